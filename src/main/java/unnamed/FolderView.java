/*
 * Shows one folder: a title, a close button, a color button and a list or grid of its apps. A
 * click on an app launches its intent, and a long press in touch mode hands the app to the drop
 * listener and closes the folder. A chosen color tints the content background and is saved back to
 * the FolderInfo. onFinishInflate must run before bind or any click, and setLauncher and
 * setDragger must be called before the buttons or a long press are used.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.Workspace;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.FolderInfo;

/**
 * {@link View} responsible for displaying the content of a given {@link FolderInfo}.
 */
public class FolderView extends RelativeLayout implements View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        DragSource, FolderColorListener {
    protected ImageView moreButton;
    protected ImageView closeButton;
    protected AbsListView contentView;
    protected TextView titleView;
    protected FolderInfo info;
    protected Launcher launcher;
    protected DropListener dragger;
    /**
     * Current tint, passed to the picker so it opens on it; set by bind and by onColorSelected.
     */
    int color;

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlwaysDrawnWithCacheEnabled(false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The layout must provide all four ids, or a later call on the missing view throws
        // NullPointerException.
        contentView = (AbsListView) findViewById(R.id.folder_content);
        contentView.setOnItemClickListener(this);
        contentView.setOnItemLongClickListener(this);

        closeButton = (ImageView) findViewById(R.id.folder_close);
        closeButton.setOnClickListener(this);
        closeButton.setOnLongClickListener(this);

        moreButton = (ImageView) findViewById(R.id.folder_more);
        moreButton.setOnClickListener(this);
        moreButton.setOnLongClickListener(this);

        titleView = (TextView) findViewById(R.id.folder_title);
        titleView.setOnLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApplicationInfo info = (ApplicationInfo) parent.getItemAtPosition(position);
        // view can be null, and then the intent is launched without source bounds.
        if (view != null) {
            // Pass the on-screen bounds of the clicked item along with the intent
            Rect bounds = new Rect();
            view.getGlobalVisibleRect(bounds);
            // This writes into info.intent itself, so the bounds stay on that intent for later
            // launches.
            info.intent.setSourceBounds(bounds);
        }
        LauncherApplication.launchIntent(
                info.intent);
    }

    @Override
    public void onClick(View v) {
        // The only other view wired to this listener is the close button, so any non-color click
        // closes the folder.
        if (moreButton == v) {
            showColorChooser();
        } else {
            launcher.closeFolderView(this);
        }
    }

    protected void showColorChooser() {
        launcher.showFolderColorPicker(color, this);
    }

    public void applyColor(int color) {
        Drawable bg = contentView.getBackground();
        if (bg != null) {
            // mutate gives this background its own state, so the MULTIPLY filter doesn't tint
            // other drawables loaded from the same resource; with no background nothing is tinted.
            bg.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            contentView.invalidate();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so the long click is not consumed and default handling goes on.
        return false;
    }

    @SuppressWarnings("unused")
    public void setFolderView(View folderView) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Outside touch mode the press is left unhandled and nothing is dragged.
        if (!view.isInTouchMode()) {
            return false;
        }
        ApplicationInfo info = (ApplicationInfo) parent.getItemAtPosition(position);
        // dragger must have been set, or this throws NullPointerException; the folder closes after
        // the hand-off and before the onItemDragStarted hook runs.
        dragger.onDrop(view, this, info, 1);
        launcher.closeFolderView(this);
        onItemDragStarted(info);
        return true;
    }

    protected void onItemDragStarted(ApplicationInfo info) {

    }

    public void setDragger(DropListener dragger) {
        this.dragger = dragger;
    }

    @Override
    public void onDropCompleted(View target, boolean success) {

    }

    /**
     * Sets the adapter of the {@link AbsListView} that shows the content
     * of the {@link FolderInfo} being displayed.
     */
    void setContentAdapter(ListAdapter adapter) {
        // Any other AbsListView subclass is left without an adapter.
        if (contentView instanceof ListView) {
            ((ListView) contentView).setAdapter(adapter);
        } else if (contentView instanceof GridView) {
            ((GridView) contentView).setAdapter(adapter);
        }
    }

    /**
     * Sets the {@link Launcher} used by this view.
     */
    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Returns the current {@link FolderInfo}.
     */
    public FolderInfo getInfo() {
        return info;
    }

    /**
     * Requests a new layout of the content.
     */
    public void requestContentLayout() {
        contentView.requestLayout();
    }

    /**
     * Sets content focus to the current page of the {@link Workspace}.
     */
    public void focusCurrentPage() {
        final Workspace workspace = launcher.getWorkspace();
        // Requires setLauncher first; focuses the workspace page currently shown.
        final View currentPage = workspace.getChildAt(workspace.getCurrentPage());
        currentPage.requestFocus();
    }

    public void bind(FolderInfo info) {
        this.info = info;
        titleView.setText(info.title);
        this.color = info.color;
        // Requires onFinishInflate to have run, since titleView and contentView come from it.
        applyColor(info.color);
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Only dialog 0 is handled and other ids are ignored; the color is applied on screen,
        // stored in info and then saved asynchronously.
        if (dialogId == 0) {
            this.color = color;
            applyColor(color);
            info.color = color;
            ComponentsModel.updateItemAsync(info);
        }
    }
}
