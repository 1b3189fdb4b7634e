/*
 * Stand-in base, not part of the launcher: the content providers of other apps (browser,
 * contacts, calendar) that the launcher's widgets read. Each subclass keeps its tables in an
 * in-memory SQLite database and is registered with Robolectric by the start and the tests.
 */
package org.ralmebex.enlaunch.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows live in the table named by the Uri's first path segment; a second segment selects one row
 * by _id. Every change notifies the Uri.
 */
public abstract class StandInProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    /**
     * CREATE TABLE statements of this provider's tables.
     */
    protected abstract String[] schema();

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : schema()) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    protected SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    protected static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    protected static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    /**
     * The row id of a single-row Uri goes first, ahead of the caller's arguments.
     */
    protected static String[] args(Uri uri, String[] selectionArgs, String... leading) {
        List<String> all = new ArrayList<String>(Arrays.asList(leading));
        if (uri != null && uri.getPathSegments().size() >= 2) {
            all.add(uri.getPathSegments().get(1));
        }
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        return all.toArray(new String[all.size()]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = db().query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
