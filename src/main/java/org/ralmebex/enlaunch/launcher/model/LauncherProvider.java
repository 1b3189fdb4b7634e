/*
 * Exposes the launcher's SQLite database as a ContentProvider. Each call turns its Uri and any
 * selection into a table and where clause through UriParams. It then runs them on the helper
 * obtained in onCreate. Inserts, updates and deletes that change rows send a change notification
 * for the Uri unless its notify parameter turns it off. Query cursors are registered on their Uri
 * so observers hear of those changes.
 */
package org.ralmebex.enlaunch.launcher.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.AccountDatabaseHelper;
import unnamed.UriParams;

public class LauncherProvider extends ContentProvider
{
    public static final Uri appWidgetResetUri;
    /**
     * Volatile, so the helper set in onCreate is visible to provider calls arriving on other
     * threads.
     */
    private volatile SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate()
    {
        this.dbHelper = AccountDatabaseHelper.getInstance(this.getContext().getApplicationContext());
        return true;
    }

    @Override
    public String getType(final Uri uri)
    {
        final UriParams params = new UriParams(uri, null, null);
        // A Uri with no selection is reported as a directory type and one with a selection as a
        // single item, each ending in the table name.
        return TextUtils.isEmpty(params.selection) ? ("vnd.android.cursor.dir/" + params.table) : ("vnd.android.cursor.item/" + params.table);
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
    {
        final UriParams params = new UriParams(uri, selection, selectionArgs);
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(params.table);
        final Cursor result = qb.query(this.dbHelper.getReadableDatabase(), projection, params.selection, params.selectionArgs, (String) null, (String) null, sortOrder);
        // Lets the cursor's observers learn of later notifyChange calls on this Uri.
        result.setNotificationUri(this.getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues initialValues)
    {
        Uri result = null;
        final UriParams params = new UriParams(uri);
        final long rowId = this.dbHelper.getWritableDatabase().insert(params.table, (String) null, initialValues);
        // SQLiteDatabase.insert returns -1 on error; then null is returned and nothing is
        // notified.
        if (rowId > 0L)
        {
            // The new row id is appended to the request Uri, and that per-row Uri is the one
            // notified.
            result = ContentUris.withAppendedId(uri, rowId);
            this.notifyUriChanged(result);
        }
        return result;
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values)
    {
        int rowsAffected = 0;
        final UriParams params = new UriParams(uri);
        final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // One transaction for the batch, so rows inserted before a failure are rolled back.
        db.beginTransaction();
        try
        {
            for (final ContentValues initialValues : values)
            {
                // A failed insert aborts the whole batch without committing
                if (db.insert(params.table, null, initialValues) < 0L)
                {
                    // Returns 0, since rowsAffected has not been updated yet; finally still ends
                    // the transaction without marking it successful, and no notification is sent.
                    return rowsAffected;
                }
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        this.notifyUriChanged(uri);
        // Reached only after every insert succeeded, so the count is the full array length.
        rowsAffected = values.length;
        return rowsAffected;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        final UriParams params = new UriParams(uri, selection, selectionArgs);
        final int count = this.dbHelper.getWritableDatabase().delete(params.table, params.selection, params.selectionArgs);
        // Observers are notified only when rows actually changed; update follows the same rule.
        if (count > 0)
        {
            this.notifyUriChanged(uri);
        }
        return count;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
    {
        final UriParams params = new UriParams(uri, selection, selectionArgs);
        final int count = this.dbHelper.getWritableDatabase().update(params.table, values, params.selection, params.selectionArgs);
        if (count > 0)
        {
            this.notifyUriChanged(uri);
        }
        return count;
    }

    private void notifyUriChanged(final Uri uri)
    {
        final String notify = uri.getQueryParameter("notify");
        // Notifies when notify is absent or exactly "true"; any other value, such as "false",
        // suppresses it.
        if (notify == null || "true".equals(notify))
        {
            this.getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    static {
        appWidgetResetUri = Uri.parse("content://org.example.enlaunch.launcher.settings/appWidgetReset");
    }
}
