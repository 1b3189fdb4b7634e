package unnamed;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Splits a provider URI into its table and selection. content://authority/table addresses the
 * whole table with the caller's selection; content://authority/table/id addresses one row, and
 * then no further selection is allowed.
 */
public class UriParams {
    public final String table;
    public final String selection;
    public final String[] selectionArgs;

    public UriParams(Uri uri, String where, String[] args) {
        if (uri.getPathSegments().size() == 1) {
            table = uri.getPathSegments().get(0);
            selection = where;
            selectionArgs = args;
        } else if (uri.getPathSegments().size() != 2) {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        } else if (!TextUtils.isEmpty(where)) {
            throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
        } else {
            table = uri.getPathSegments().get(0);
            selection = "_id=" + ContentUris.parseId(uri);
            selectionArgs = null;
        }
    }

    public UriParams(Uri uri) {
        if (uri.getPathSegments().size() == 1) {
            table = uri.getPathSegments().get(0);
            selection = null;
            selectionArgs = null;
        } else {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }
}
