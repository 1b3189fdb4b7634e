/*
 * Queries a live folder's content cursor in the background and installs an adapter over it on
 * completion. The folder is held weakly, so a pending query does not keep it alive. Whenever the
 * result is not handed to an adapter, the cursor is closed here.
 */
package unnamed;

import android.database.Cursor;

import java.lang.ref.WeakReference;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.LiveFolder;
import org.ralmebex.enlaunch.launcher.model.LiveFolderInfo;

public class LiveFolderCursorLoader extends BackgroundTask<LiveFolderInfo, Void, Cursor> {
    private final WeakReference<LiveFolder> folderRef;
    private LiveFolderInfo folderInfo;

    public LiveFolderCursorLoader(LiveFolder liveFolder) {
        folderRef = new WeakReference<LiveFolder>(liveFolder);
    }

    @Override
    protected Cursor doInBackground(LiveFolderInfo... params) {
        Cursor cursor = null;
        LiveFolder folder = folderRef.get();
        if (folder != null) {
            // Only the first argument is used; it is kept for building the adapter after the
            // query.
            folderInfo = params[0];
            cursor = LiveFolderAdapter.queryFolderCursor(folder.launcher, folderInfo);
        }
        return cursor;
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        if (!isCancelled()) {
            if (cursor != null) {
                LiveFolder folder = folderRef.get();
                if (folder != null) {
                    Launcher launcher = folder.launcher;
                    ((FolderView)folder).setContentAdapter(new LiveFolderAdapter(launcher, folderInfo, cursor));
                    folder.setLoading(false);
                } else {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
