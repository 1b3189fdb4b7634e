/*
 * Shows the drawer's applications in a grid. A tap launches the app, or in editing mode toggles
 * whether it is hidden. A long press in touch mode hands a new ApplicationInfo built from the item
 * to the DropListener with drag action 1 (a DragLayer hides the source only for action 0) and then
 * closes the drawer. setDragger and setLauncher must be called before a long press, and setAdapter
 * expects an AppAdapter.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

import unnamed.AppAdapter;
import unnamed.DragHost;
import unnamed.DragSource;
import unnamed.DrawerFragment;
import unnamed.DrawerGridViewReceiver;
import unnamed.DropListener;

public class DrawerGridView extends GridView implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        DragSource, DragHost {
    private DrawerFragment launcher;
    private DropListener dragger;
    private AppAdapter adapter;
    boolean editing = false;

    BroadcastReceiver themeReceiver;

    public DrawerGridView(Context context) {
        super(context);
        init(context);
    }

    public DrawerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DrawerGridView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.gridViewStyle);
        init(context);
    }

    void init(Context context) {
        setEditingVisibility(false);

        themeReceiver = new DrawerGridViewReceiver(this);
        // The theme broadcast is not registered in the layout editor preview.
        if (!isInEditMode()) {
            LauncherApplication.listenForBroadcast(
                    themeReceiver, "org.example.enlaunch.launcher.drawer_theme_updated");
        }

        setVerticalFadingEdgeEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter that is not an AppAdapter fails here with ClassCastException.
        this.adapter = (AppAdapter) adapter;
        super.setAdapter(adapter);
        applySelector();
    }

    public void setEditingVisibility(boolean editing) {
        this.editing = editing;
        // Before an adapter exists there is nothing to lay out again.
        if (adapter != null) {
            requestLayout();
        }
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApplicationInfo info = (ApplicationInfo) parent.getItemAtPosition(position);
        if (isEditing()) {
            // In editing mode a tap changes the item's hidden state instead of launching, and
            // requestLayout refreshes the grid.
            adapter.toggleHidden(info);
            requestLayout();
        } else {
            LauncherApplication.launchIntent(info.intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses outside touch mode are left to the default handling.
        if (!view.isInTouchMode()) return false;

        ApplicationInfo original = (ApplicationInfo) parent.getItemAtPosition(position);
        // The drag carries a new ApplicationInfo built from the original, not the adapter's own
        // object.
        ApplicationInfo dragItem = new ApplicationInfo(original);

        dragger.onDrop(view, this, dragItem, 1);
        launcher.close(false);

        return true;
    }

    @Override
    public void setDragger(DropListener dragger) {
        this.dragger = dragger;
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
    }

    @Override
    public void setLauncher(DrawerFragment launcher) {
        this.launcher = launcher;
        applySelector();
    }

    /**
     * Called from both setAdapter and setLauncher, so the selector is reloaded whenever either
     * changes.
     */
    public void applySelector() {
        setSelector(LauncherApplication.getAppComponent().getThemeManager().loadDrawable(1));
    }

    @Override
    public void clearDragState() {}
}
