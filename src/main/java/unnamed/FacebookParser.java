/*
 * Converts Facebook JSON and time strings into app values. Entity tag lists become FacebookEntity
 * objects, post actions become a name-to-link map, and timestamp strings become epoch milliseconds
 * or relative-time text. Both time methods share one static SimpleDateFormat and lock on the class
 * around each parse, because SimpleDateFormat is not thread-safe.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookParser {
    /**
     * The four digits after the literal '+' are read by the SSSS field as milliseconds. The date
     * and time fields are interpreted in the formatter's default time zone.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+SSSS", Locale.US);

    /**
     * Every key of entityMap names a JSON array of entity objects. Each object becomes one
     * FacebookEntity appended to entities, in key order and then array order. A null map adds
     * nothing, and a key whose value is not an array throws JSONException from getJSONArray.
     */
    public static void parseEntities(
            List<FacebookEntity> entities, JSONObject entityMap) throws JSONException {
        if (entityMap != null) {
            Iterator<String> keys = entityMap.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray list = entityMap.getJSONArray(key);
                    int count = list.length();
                    for (int i = 0; i < count; ++i) {
                        JSONObject entityObj = list.getJSONObject(i);
                        // optString and optInt give defaults for missing fields instead of
                        // throwing, so an incomplete entity is still added.
                        String id = entityObj.optString("id");
                        String name = entityObj.optString("name");
                        String category = entityObj.optString("type");
                        int offset = entityObj.optInt("offset");
                        int length = entityObj.optInt("length");
                        FacebookEntity entity = new FacebookEntity(id, category, name, offset,
                                length);
                        entities.add(entity);
                    }
                }
            }
        }
    }

    public static final CharSequence formatRelativeTime(Context context, String str) {
        CharSequence string;
        try {
            Date date0;
            synchronized (FacebookParser.class) {
                date0 = dateFormat.parse(str);
            }
            long now = date0.getTime();

            // Adds the default zone's offset at that instant. Example: in a zone at UTC+2 the
            // parsed value gains 7,200,000 ms.
            now += TimeZone.getDefault().getOffset(now);
            // Relative text at second resolution, with WEEK_IN_MILLIS as the transition
            // resolution.
            string = DateUtils.getRelativeDateTimeString(
                    context, now,
                    DateUtils.SECOND_IN_MILLIS,
                    DateUtils.WEEK_IN_MILLIS, 0);
        } catch (ParseException e) {
            Log.e("FacebookPostDetails", "error", e);
            // A string that doesn't match the pattern is logged and shown as "Unknown".
            string = "Unknown";
        }
        return string;
    }

    /**
     * Same parse and offset as formatRelativeTime, but returns the milliseconds. An unparseable
     * string gives 0.
     */
    public static final long parseTimestamp(String str) {
        long t;
        try {
            Date date0;
            synchronized (FacebookParser.class) {
                date0 = dateFormat.parse(str);
            }
            t = date0.getTime();
            t += TimeZone.getDefault().getOffset(t);
        } catch (ParseException e) {
            Log.e("FacebookPostDetails", "error", e);
            t = 0;
        }
        return t;
    }

    /**
     * Each element of the "actions" array puts name to link into targetMap and its name into the
     * returned array, in array order. A repeated name overwrites the earlier link in the map but
     * appears twice in the array. With no actions array the result is null. A missing name or link
     * throws JSONException from getString.
     */
    public static String[] parseActions(Map<String, String> targetMap, JSONObject object) throws JSONException {
        String[] links;
        JSONArray array = object.optJSONArray("actions");
        if (array != null) {
            int count = array.length();
            links = new String[count];

            for (int i = 0; i < count; ++i) {
                JSONObject actionObj = array.getJSONObject(i);
                String actionName = actionObj.getString("name");
                String actionLink = actionObj.getString("link");
                targetMap.put(actionName, actionLink);
                links[i] = actionName;
            }

        } else {
            links = null;
        }
        return links;
    }
}
