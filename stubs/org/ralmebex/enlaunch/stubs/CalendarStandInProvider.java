/*
 * Stand-in, not part of the launcher: the calendar provider (content://com.android.calendar) that
 * the calendar widget reads. Register it with Robolectric under the authority
 * "com.android.calendar".
 */
package org.ralmebex.enlaunch.stubs;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

/**
 * Table events: _id, title, dtstart, dtend (milliseconds) and allDay. instances/when/<begin>/<end>
 * lists every event overlapping that span as an instance (event_id, title, begin, end, allDay);
 * repeating events are not expanded.
 */
public class CalendarStandInProvider extends StandInProvider {
    public static final String AUTHORITY = "com.android.calendar";

    @Override
    protected String[] schema() {
        return new String[] {
            "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, dtstart INTEGER,"
                    + " dtend INTEGER, allDay INTEGER DEFAULT 0)"
        };
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 4 && "instances".equals(segments.get(0)) && "when".equals(segments.get(1))) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("(SELECT _id, _id AS event_id, title, dtstart AS begin, dtend AS end, allDay FROM events)");
            String where = "begin < CAST(? AS INTEGER) AND end > CAST(? AS INTEGER)" + (selection == null ? "" : " AND (" + selection + ")");
            Cursor c = qb.query(db(), projection, where, args(null, selectionArgs, segments.get(3), segments.get(2)),
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
