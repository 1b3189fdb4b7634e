/*
 * Stand-in, not part of the launcher: the SMS provider (content://sms) of the messaging app, read
 * by the messaging widgets and the conversations quick popup. Register it with Robolectric under
 * the authority "sms".
 */
package org.ralmebex.enlaunch.stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * Table sms: _id, thread_id, address, body, date, read, type (1 received, 2 sent). content://sms
 * is the whole table and content://sms/<id> one message. A message inserted without a thread
 * joins the thread of its address, or opens a new one.
 */
public class SmsStandInProvider extends StandInProvider {
    public static final String AUTHORITY = "sms";

    @Override
    protected String[] schema() {
        return new String[] {
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                    + " body TEXT, date INTEGER, read INTEGER DEFAULT 0, type INTEGER DEFAULT 1)"
        };
    }

    /**
     * The table's Uri as the base class reads it: content://sms/sms[/<id>].
     */
    private static Uri tableUri(Uri uri) {
        Uri.Builder table = uri.buildUpon().path("sms");
        List<String> segments = uri.getPathSegments();
        if (!segments.isEmpty()) {
            table.appendPath(segments.get(segments.size() - 1));
        }
        return table.build();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(tableUri(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!values.containsKey("thread_id")) {
            String address = values.getAsString("address");
            Cursor c = db().rawQuery("SELECT IFNULL((SELECT thread_id FROM sms WHERE address = ? LIMIT 1),"
                    + " (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms))", new String[] { String.valueOf(address) });
            try {
                c.moveToFirst();
                values.put("thread_id", c.getLong(0));
            } finally {
                c.close();
            }
        }
        if (!values.containsKey("date")) {
            values.put("date", System.currentTimeMillis());
        }
        Uri row = super.insert(tableUri(uri), values);
        return Uri.withAppendedPath(Uri.parse("content://sms"), row.getLastPathSegment());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return super.update(tableUri(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return super.delete(tableUri(uri), selection, selectionArgs);
    }
}
