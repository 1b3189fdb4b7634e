/*
 * Shows a folder whose items are loaded in the background from a LiveFolderInfo, in list or grid
 * layout. bind cancels any running loader, starts a new LiveFolderCursorLoader for the info, and
 * switches the view to its loading indicator. A click on a live item launches the folder's base
 * intent with the item id appended to its data URI; other items launch their own intent. Long
 * clicks are ignored. focusCurrentPage cancels a running load and resets the adapter.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import org.ralmebex.enlaunch.launcher.model.FolderInfo;
import org.ralmebex.enlaunch.launcher.model.LiveFolderInfo;

import unnamed.AsyncStatus;
import unnamed.BackgroundTask;
import unnamed.FolderView;
import unnamed.LiveFolderAdapter;
import unnamed.LiveFolderCursorLoader;
import unnamed.LiveFolderItemTag;

/**
 * A <code>LiveFolder</code> displays a list of items loaded from a cursor. Live folders can be
 * displayed in list or grid mode.
 */
public class LiveFolder extends FolderView {

    /**
     * Holds only the latest loader; each bind replaces it.
     */
    private BackgroundTask<LiveFolderInfo, Void, Cursor> contentLoader;
    /**
     * Starts false, so the first setLoading(true) actually switches the views.
     */
    private boolean loading;
    private View loadingView;

    public LiveFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * Code to handle various setup and transitions for live folders
     */
    static LiveFolder create(Context context, FolderInfo info) {
        // a live folder can be displayed in grid or list mode
        int tmpResId = isListMode(info) ? R.layout.live_folder_list : R.layout.live_folder_grid;
        // The inflated layout's root must be a LiveFolder, or this cast throws.
        LiveFolder res = (LiveFolder) LayoutInflater.from(context).inflate(tmpResId, null);
        return res;
    }

    private static boolean isListMode(FolderInfo folderInfo) {
        // displayMode 2 selects the list layout, and any other value selects the grid; info must
        // be a LiveFolderInfo.
        return ((LiveFolderInfo) folderInfo).displayMode == 2;
    }


    /*
     * View overrides and user interaction handlers
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LiveFolderItemTag tag = (LiveFolderItemTag) view.getTag();
        // For live items the base intent must carry a data URI. The item id becomes a new last
        // path segment; for example, data ending in "items" with itemId 7 gives a path ending
        // "items/7".
        if (tag.isLiveItem) {
            Intent baseIntent = ((LiveFolderInfo) info).intent;
            if (baseIntent != null) {
                // A copy, so the intent stored in the folder info keeps its original data.
                Intent launchIntent = new Intent(baseIntent);
                Uri data = baseIntent.getData();
                Uri.Builder uriBuilder = data.buildUpon();
                Uri launchUri = uriBuilder.appendPath(Long.toString(tag.itemId)).build();
                launchIntent.setData(launchUri);
                Rect sourceBounds = new Rect();
                // The tapped view's on-screen rectangle becomes the launch intent's source bounds.
                view.getGlobalVisibleRect(sourceBounds);
                launchIntent.setSourceBounds(sourceBounds);
                LauncherApplication.launchIntent(launchIntent);
            }
        } else {
            if (tag.intent != null) {
                LauncherApplication.launchIntent(tag.intent);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        loadingView = findViewById(R.id.loader);
    }

    /**
     * The live folder is read-only so do nothing.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }


    /*
     * Methods to control display.
     */

    @Override
    public void bind(FolderInfo info) {
        super.bind(info);
        // Cancels a running load so that only the loader for the newly bound info keeps working.
        if (contentLoader != null && contentLoader.getStatus() == AsyncStatus.RUNNING) {
            contentLoader.cancel(true);
        }
        contentLoader = new LiveFolderCursorLoader(this);
        contentLoader.execute((LiveFolderInfo) info);
        setLoading(true);
    }

    @Override
    public void requestContentLayout() {
        super.requestContentLayout();
        requestFocus();
    }

    @Override
    public void focusCurrentPage() {
        super.focusCurrentPage();
        if (contentLoader != null && contentLoader.getStatus() == AsyncStatus.RUNNING) {
            contentLoader.cancel(true);
        }
        LiveFolderAdapter adapter = (LiveFolderAdapter) contentView.getAdapter();
        if (adapter != null) {
            adapter.reset();
        }
    }

    /**
     * Does nothing when the state is unchanged; otherwise it shows either the content or the
     * loading view and hides the other.
     */
    public void setLoading(boolean loading) {
        if (loading != this.loading) {
            if (loading) {
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
            this.loading = loading;
        }
    }

    @Override
    public void applyColor(int color) {
        super.applyColor(color);
        Drawable tmpD = loadingView.getBackground();
        if (tmpD != null) {
            // mutate() keeps the tint off other views that share the same drawable resource.
            tmpD.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            loadingView.invalidate();
        }
    }

}
