/*
 * Reads browser bookmarks off the UI thread and reconciles the adapters with them. doInBackground
 * walks a content-provider cursor and publishes each row that has a url. onProgressUpdate collects
 * the published rows in loaded. onPostExecute then removes adapter bookmarks whose ids were not
 * loaded, adds new ids and notifies both adapters. Cancellation drops the collected rows and
 * notifies without changing items.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Browser;

import java.util.ArrayList;
import java.util.List;

class BookmarkLoadTask extends BackgroundTask<Context, Bookmark, Void> {
	int loadedCount = 0;
	final List<Bookmark> loaded = new ArrayList<Bookmark>();
	BookmarkAdapterSet target;

	@Override
	protected void onProgressUpdate(Bookmark... values) {
            addLoaded((Bookmark[])values);
        }

    public BookmarkLoadTask(BookmarkAdapterSet target) {
		this.target = target;
	}

	@Override
	protected Void doInBackground(Context... args) {
		Context context = args[0];
		// With no context there is nothing to query, so the task cancels itself.
		if (context == null) {
			cancel(true);
		} else {
			Cursor cursor = queryBookmarks(context);
			if (cursor != null) {
				try {
					// The indexes refer to the three columns requested in queryBookmarks.
					int idIndex = cursor.getColumnIndex("_id");
					int titleIndex = cursor.getColumnIndex("title");
					int urlIndex = cursor.getColumnIndex("url");
					while (cursor.moveToNext()) {
                        // Checked on each row so an interrupted worker stops reading early.
                        if (Thread.currentThread().isInterrupted()) {
							break;
						}

                        String url = cursor.getString(urlIndex);
                        // Rows without a url are skipped; the adapter builds a view intent from
                        // the url.
                        if (url != null) {
                            Bookmark bookmark = new Bookmark();
                            bookmark.url = url;
                            bookmark.title = cursor.getString(titleIndex);
                            bookmark.bookmarkId = cursor.getLong(idIndex);
                            publishProgress(bookmark);
                        }
					}
				} catch (IllegalStateException e) {
					// ignored
				} finally {
					// The cursor is closed whether the loop ends, breaks or throws.
					cursor.close();
				}
			}
		}
		return null;
	}

	protected void addLoaded(Bookmark... values) {
		// A null array adds nothing.
		for (int i = 0, n = values == null ? 0 : values.length; i < n; ++i) {
			Bookmark b = values[i];
			loaded.add(b);
			loadedCount++;
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		LongKeyedMap<Bookmark> map = target.getBookmarks();
		List<Bookmark> removed = null;
		for (int i = 0, n = map.size(); i < n; i++) {
			Bookmark bookmark = map.valueAt(i);
			// contains matches by id, so a bookmark stays when any loaded row has its id.
			if (!loaded.contains(bookmark)) {
				if (removed == null) {
					removed = new ArrayList<Bookmark>();
				}
				removed.add(bookmark);
			}
		}

		for (int i = 0, n = loaded.size(); i < n; i++) {
			Bookmark bookmark = loaded.get(i);
			// Only unknown ids are added, so existing bookmarks keep their cached bitmaps and load
			// flags.
			if (map.get(bookmark.bookmarkId) == null) {
				target.addBookmark(bookmark);
			}
		}
		// removed is still null when every current bookmark was found again.
		if (removed != null) {
			target.addBookmarks(removed);
		}
		loaded.clear();
		target.notifyChanged();
	}

	@Override
	protected void onCancelled() {
		loaded.clear();
		target.notifyChanged();
	}

	Cursor queryBookmarks(Context context) {
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] { "_id", "title", "url" };
		// Selects rows flagged as bookmarks rather than history, newest first.
		return cr.query(Browser.BOOKMARKS_URI, projection,
				"bookmark = 1", null,
				"created DESC");
	}
}
