/*
 * Test content provider that keeps inserted rows in memory for its lifetime and answers every
 * query with all of them, in the four live folder columns. The uri, selection, arguments and sort
 * order are never consulted. Insert numbers rows by position; delete and update change nothing and
 * report 0.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.LiveFolders;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for another app's live folder provider: keeps the rows it is given and answers the
 * live folder columns for them.
 */
public class NotesLiveFolderProvider extends ContentProvider {
    static final String AUTHORITY = "org.example.notes.live";
    private final List<ContentValues> rows = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = { LiveFolders._ID, LiveFolders.NAME, LiveFolders.DESCRIPTION, LiveFolders.INTENT };
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column the stored row lacks comes back as null, since ContentValues.get
                // returns null for an absent key.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Ids start at 1 and equal position plus one, so the third insert gets _ID 3 and a URI
        // ending in /3. Any _ID the caller passed is overwritten.
        row.put(LiveFolders._ID, rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.example.note";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
