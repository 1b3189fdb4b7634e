/*
 * Stand-in, not part of the launcher: the browser's bookmarks provider (content://browser,
 * android.provider.Browser.BOOKMARKS_URI), which Android no longer ships. The bookmarks widget and
 * the bookmarks quick popup read it. Register it with Robolectric under the authority "browser".
 */
package org.ralmebex.enlaunch.stubs;

/**
 * Table bookmarks: _id, title, url, bookmark (1 for a bookmark, 0 for history), created, and the
 * thumbnail and favicon images as PNG blobs.
 */
public class BrowserBookmarksProvider extends StandInProvider {
    public static final String AUTHORITY = "browser";

    @Override
    protected String[] schema() {
        return new String[] {
            "CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                    + " bookmark INTEGER DEFAULT 1, created INTEGER DEFAULT 0, visits INTEGER DEFAULT 0,"
                    + " date INTEGER DEFAULT 0, thumbnail BLOB, favicon BLOB)"
        };
    }
}
