/*
 * Stand-in, not part of the launcher: the contacts provider (content://com.android.contacts) that
 * the people widget and the contacts quick popup read. Register it with Robolectric under the
 * authority "com.android.contacts".
 */
package org.ralmebex.enlaunch.stubs;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.List;

/**
 * Table contacts: _id, display_name, lookup, starred, the photo as a blob and a phone number. The photo of one
 * contact is read as contacts/<id>/photo with the photo in column data15, as the platform's
 * openContactPhotoInputStream asks for it.
 */
public class ContactsStandInProvider extends StandInProvider {
    public static final String AUTHORITY = "com.android.contacts";

    @Override
    protected String[] schema() {
        return new String[] {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                    + " lookup TEXT, starred INTEGER DEFAULT 0, photo BLOB, number TEXT)"
        };
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 3 && "photo".equals(segments.get(2))) {
            return db().rawQuery("SELECT photo AS data15 FROM contacts WHERE _id = ? AND photo IS NOT NULL",
                    new String[] { segments.get(1) });
        }
        if (segments.size() == 2 && "phone_lookup".equals(segments.get(0))) {
            return lookupPhone(segments.get(1), projection);
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * phone_lookup/<number>: the contacts whose number matches, as the platform compares numbers
     * (formatting aside), with their _id, display_name and number.
     */
    private Cursor lookupPhone(String number, String[] projection) {
        if (projection == null) {
            projection = new String[] { "_id", "display_name", "number" };
        }
        MatrixCursor result = new MatrixCursor(projection);
        Cursor c = db().query("contacts", null, "number IS NOT NULL", null, null, null, null);
        try {
            while (c.moveToNext()) {
                if (PhoneNumberUtils.compare(c.getString(c.getColumnIndex("number")), number)) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = c.getString(c.getColumnIndex(projection[i]));
                    }
                    result.addRow(row);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }
}
