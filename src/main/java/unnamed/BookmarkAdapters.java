/*
 * Owns the two bookmark adapters, one for list cells and one for grid cells, and reloads them from
 * the browser bookmarks provider. A reload starts when the desktop-ready broadcast arrives or when
 * the bookmarks content changes, through RefreshReceiver and ContentChangeObserver. Each reload
 * runs a fresh BookmarkLoadTask that is given the shared BookmarkAdapterSet. The static helpers
 * fetch one bookmark's thumbnail or favicon bitmap by row id, returning null whenever it cannot be
 * read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.Browser;
import android.widget.ListAdapter;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

public class BookmarkAdapters {
    // listens for the desktop ready broadcast
    private final BroadcastReceiver readyReceiver;
    /**
     * Created with a Handler on the constructing thread, so change callbacks are posted back to
     * that thread.
     */
    private final ContentObserver bookmarksObserver;
    private final Context context;

    /**
     * Shared by every load task, so results from any reload land in the same pair of adapters.
     */
    private final BookmarkAdapterSet cellFactory;

    BookmarkAdapter listAdapter;
    BookmarkAdapter gridAdapter;
    private BookmarkLoadTask loader;

    public BookmarkAdapters(Context context) {
        this.context = context;

        // The boolean flag is the only difference between the two adapters besides the cell
        // layout.
        listAdapter = new BookmarkAdapter(R.layout.widget_cell_list, false);
        gridAdapter = new BookmarkAdapter(R.layout.widget_cell, true);
        cellFactory = new BookmarkAdapterSet(this);
        // This first task is only created; the first reload() cancels it before it ever runs.
        loader = new BookmarkLoadTask(cellFactory);
        readyReceiver = new RefreshReceiver(this);

        LauncherApplication.listenForBroadcast(readyReceiver, "org.example.enlaunch.launcher.desktop.ready");

        bookmarksObserver = new ContentChangeObserver(this, new Handler());

        // notifyForDescendants is true, so changes under child URIs of the bookmarks table also
        // trigger the observer.
        context.getContentResolver().registerContentObserver(
                Browser.BOOKMARKS_URI, true, bookmarksObserver);
    }

    public void reload() {
        // cancel the running load and start a new one
        loader.cancel(true);
        loader = new BookmarkLoadTask(cellFactory);
        loader.execute(context);
    }

    public ListAdapter getGridAdapter() {
        return gridAdapter;
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    /**
     * Every failure returns null: a null cursor, a missing thumbnail column (getColumnIndex gives
     * -1) or a null blob each throw, and the catch absorbs it.
     */
    public static Bitmap loadThumbnail(long id) {
        ContentResolver cr =
                LauncherApplication.getAppComponent().getContext().getContentResolver();

        String[] projection = new String[]{
                Browser.BookmarkColumns._ID,
                Browser.BookmarkColumns.TITLE,
                Browser.BookmarkColumns.URL, "thumbnail"
        };
        // Built from a long, so the selection only ever holds digits and an optional minus sign.
        String where = Browser.BookmarkColumns._ID + "=" + id;

        Bitmap thumbnail = null;

        try {
            Cursor cursor =
                    cr.query(Browser.BOOKMARKS_URI, projection, where, null, null);
            try {
                int thumbnailIndex =
                        cursor.getColumnIndex("thumbnail");

                int idIndex = cursor.getColumnIndex(Browser.BookmarkColumns._ID);

                while (cursor.moveToNext()) {
                    // The id is checked again, and the first matching row ends the loop.
                    if (cursor.getLong(idIndex) == id) {
                        byte[] data = cursor.getBlob(thumbnailIndex);
                        thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);

                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // no thumbnail available
        }

        return thumbnail;
    }

    /**
     * Same lookup as loadThumbnail, reading the favicon column instead; it likewise returns null
     * on any exception or when no row matches.
     */
    public static Bitmap loadFavicon(long id) {
        Context context = LauncherApplication.getAppComponent().getContext();
        Bitmap favicon = null;

        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{
                Browser.BookmarkColumns._ID, Browser.BookmarkColumns.FAVICON
        };

        String where = Browser.BookmarkColumns._ID + "=" + id;

        try {
            Cursor cursor =
                    cr.query(Browser.BOOKMARKS_URI, projection, where, null, null);
            try {
                int faviconIndex =
                        cursor.getColumnIndex(Browser.BookmarkColumns.FAVICON);

                int idIndex = cursor.getColumnIndex(Browser.BookmarkColumns._ID);

                // Loop through the cursor
                while (cursor.moveToNext()) {
                    if (cursor.getLong(idIndex) == id) {
                        byte[] data = cursor.getBlob(faviconIndex);
                        favicon = BitmapFactory.decodeByteArray(data, 0, data.length);
                        break;
                    }
                }

            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // no favicon available
        }

        return favicon;
    }
}
