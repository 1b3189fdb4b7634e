/*
 * Shows an opened user folder: a grid of ApplicationInfo items under a title, with more and close
 * buttons. bindShortcut fills a reused AppListAdapter from a Shortcut and applies its title and
 * color. A click launches the item. A long press in touch mode starts a drag through the
 * DropListener, closes the folder and notifies the folder listener. When the drop ends,
 * onDropCompleted removes the item if the drop succeeded and reports it with the saved
 * coordinates. setLauncher and setDragger must be called before buttons or long presses are used,
 * since those paths call them without null checks.
 */
package org.ralmebex.enlaunch.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

import unnamed.AppListAdapter;
import unnamed.DragSource;
import unnamed.DropListener;
import unnamed.FolderActionListener;
import unnamed.FolderColorListener;
import unnamed.OpenFolderClickListener;
import unnamed.RenameCancelListener;
import unnamed.RenameConfirmListener;

/**
 * A <code>UserFolder</code> represents the open view of a folder that the user
 * has opened. In this normal <code>GridView</code> mode, each item is clickable
 * and fires the attached intent.
 */
public class OpenUserFolder extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, DragSource, FolderColorListener {

    protected GridView contentGrid;
    protected DropListener dragger;
    protected Launcher launcher;
    protected ImageView moreButton;
    protected ImageView closeButton;
    protected TextView titleView;
    protected ApplicationInfo draggedItem;
    /**
     * The color last bound or picked; the color picker receives it as the current value.
     */
    int circleColor;
    /**
     * dragX, dragY and dragZ hold the item's screen, cellX and cellY from the long press, for
     * onDropCompleted to pass to the listener.
     */
    int dragX;
    int dragY;
    int dragZ;
    /**
     * Created on the first bindShortcut and reused after that.
     */
    private AppListAdapter contentAdapter;
    /**
     * Set if the user explicitly set a title for this folder.
     */
    private boolean hasCustomTitle;

    /**
     * Optional; every call to it is guarded by a null check.
     */
    private FolderActionListener folderListener;

    public OpenUserFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * Code to handle various setup and transitions
     */
    static OpenUserFolder create(Context context) {
        // The root of the shortcut_contents layout must be an OpenUserFolder.
        OpenUserFolder res = (OpenUserFolder) LayoutInflater.from(context).inflate(
                R.layout.shortcut_contents, null);
        return res;
    }

    protected void notifyItemRemoved(ApplicationInfo item) {
        // Without a listener this does nothing; otherwise the item goes to the listener's
        // onAppAdded.
        if (folderListener != null) {
            folderListener.onAppAdded(item);
        }
    }

    @Override
    public void onDropCompleted(View target, boolean result) {
        // Only a successful drop removes the item from the grid. The listener hears about the
        // result either way, and draggedItem is then cleared.
        if (result) {
            contentAdapter.removeApp(draggedItem);
        }
        if (folderListener != null) {
            folderListener.onItemMoved(draggedItem, result, dragX, dragY, dragZ);
        }
        // release the item
        draggedItem = null;
    }

    /*
     * User event handlers and interaction callbacks
     */
    void refreshLayout() {
        requestFocus();
        requestLayout();
    }

    public void setOpenFolderListener(FolderActionListener folderListener) {
        this.folderListener = folderListener;
    }

    /**
     * Handle color updates.
     */
    protected void onColorChanged(int newColor) {
        // Forwards the new color through the listener's onItemRemoved.
        if (folderListener != null) {
            folderListener.onItemRemoved(newColor);
        }
    }

    /*
     * State management and internal functions
     */

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each of these views must exist in the layout, because the listener calls right after use
        // them without a null check.
        contentGrid = (GridView) findViewById(R.id.folder_content);
        contentGrid.setOnItemClickListener(this);
        contentGrid.setOnItemLongClickListener(this);
        moreButton = (ImageView) findViewById(R.id.folder_more);
        moreButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.folder_close);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.folder_title);
        titleView.setOnClickListener(new OpenFolderClickListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApplicationInfo appInfo = (ApplicationInfo) parent.getItemAtPosition(position);
        // The item's own Intent is changed in place, so the source bounds stay on appInfo.intent
        // after the launch.
        if (view != null) {
            Intent toLaunch = appInfo.intent;
            Rect tmpBounds = new Rect();
            view.getGlobalVisibleRect(tmpBounds);
            toLaunch.setSourceBounds(tmpBounds);
        }
        LauncherApplication.launchIntent(appInfo.intent);
    }

    @Override
    public void onClick(View v) {
        // handle interactions with open folder buttons
        if (moreButton == v) {
            showFolder();
        } else if (closeButton == v) {
            // The close button passes true, while a long-press drag closes the folder with false.
            launcher.closeUserFolder(this, true);
        }
    }

    protected void showFolder() {
        launcher.showFolderColorPicker(circleColor, this);
    }

    /**
     * Tints the background of the content grid with the given color.
     */
    protected final void applyBackgroundColor(int newColor) {
        Drawable tmpD = contentGrid.getBackground();
        if (tmpD != null) {
            // mutate() keeps the tint off other views that share the drawable.
            tmpD.mutate().setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);
            contentGrid.invalidate();
        }
    }

    public void setFolderView(View view) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean res = false;
        // A drag starts only in touch mode. onDropCompleted reads draggedItem, dragX, dragY and dragZ,
        // so they must hold this item before the drag ends.
        if (view.isInTouchMode()) {
            ApplicationInfo appInfo = (ApplicationInfo) parent.getItemAtPosition(position);
            dragX = appInfo.screen;
            dragY = appInfo.cellX;
            dragZ = appInfo.cellY;
            // Drag kind 1 is used here; the recent apps grid passes 0.
            dragger.onDrop(view, this, appInfo, 1);
            launcher.closeUserFolder(this, false);
            draggedItem = appInfo;
            // The listener learns that the item is leaving the folder before the drag's result is
            // known.
            notifyItemRemoved(appInfo);
            res = true;
        }
        return res;
    }

    public void setDragger(DropListener dragController) {
        this.dragger = dragController;
    }


    /*
     * Helper and utility methods
     */

    void setContentAdapter(ListAdapter adapter) {
        contentGrid.setAdapter(adapter);
    }

    void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    void clearFolderContents() {
        // Focus goes back to the current workspace screen. The grid's adapter must be an
        // AppListAdapter, and its list is emptied directly.
        Workspace screens = launcher.getWorkspace();
        screens.getChildAt(screens.getCurrentScreen()).requestFocus();
        ((AppListAdapter) contentGrid.getAdapter()).apps.clear();
    }

    void bindShortcut(Shortcut shortcut) {
        if (contentAdapter == null) {
            contentAdapter = new AppListAdapter();
        }
        // The adapter is emptied and reattached before the new items are added, so nothing from
        // the previous shortcut remains.
        contentAdapter.clearApps();
        setContentAdapter(contentAdapter);
        contentAdapter.addApps(shortcut.items);
        // An empty title falls back to the grey unnamed label (see setHeaderText).
        setHeaderText(shortcut.getFolderTitle());
        circleColor = shortcut.getCircleColor();
        applyBackgroundColor(circleColor);
    }

    /**
     * @see #onColorChanged(int)
     */
    @Override
    public void onColorSelected(int colorType, int colorValue) {
        // Only color type 0 is handled; any other type is ignored.
        if (colorType == 0) {
            circleColor = colorValue;
            applyBackgroundColor(colorValue);
            onColorChanged(colorValue);
        }
    }

    /**
     * Displays the rename folder dialog.
     *
     * @see #renameFolder(CharSequence)
     */
    public void showRenameDialog() {
        Context layoutContext = getContext();
        View view = View.inflate(layoutContext, R.layout.rename_folder, null);
        final EditText editText = (EditText) view.findViewById(R.id.folder_name);
        // The field is filled only with a title the user set, so the unnamed placeholder never
        // appears as editable text.
        if (hasCustomTitle) {
            editText.setText(titleView.getText());
        }

        AlertDialog.Builder build = new AlertDialog.Builder(layoutContext);
        build.setIcon(0);
        build.setTitle(layoutContext.getString(R.string.rename_folder_title));
        build.setCancelable(true);
        build.setNegativeButton(layoutContext.getString(android.R.string.cancel),
                new RenameCancelListener(this));
        build.setPositiveButton(layoutContext.getString(android.R.string.ok),
                new RenameConfirmListener(this, editText));
        build.setView(view);
        build.create().show();
    }


    /**
     * Renames this folder with the specified title.
     *
     * @param title The new title for the folder.
     * @see #showRenameDialog()
     */
    public void renameFolder(CharSequence title) {
        if (folderListener != null) {
            // The listener is told before the header changes. An empty title shows the placeholder
            // and clears hasCustomTitle.
            folderListener.onTitleChanged(title);
        }
        setHeaderText(title);
    }

    /**
     * Set header text.
     */
    private void setHeaderText(CharSequence title) {
        // For example, "" shows the unnamed label in grey and sets hasCustomTitle to false, while
        // "Games" shows in white and sets it to true.
        boolean emptyText = TextUtils.isEmpty(title);
        if (emptyText) {
            title = getResources().getString(R.string.unnamed_folder);
            // grey out undefined folders
            titleView.setTextColor(Color.GRAY);
        } else {
            titleView.setTextColor(0xFFFFFFFF);
        }
        titleView.setText(title);
        hasCustomTitle = !emptyText;
    }
}
