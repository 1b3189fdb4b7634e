/*
 * Shows the drawer's recently used apps as a grid. Each constructor path registers a
 * RecentAppsReceiver for the drawer theme broadcast, except in edit mode. A click launches the
 * app. A long press in touch mode builds a boxed view of the app, places it over the pressed cell
 * inside the DragLayer, starts the drop, removes the view and closes the drawer. setDragger and
 * setDrawerFragment must be called before a long press; setting the fragment also applies the
 * themed selector.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

import unnamed.RecentAppsAdapter;
import unnamed.DragSource;
import unnamed.DrawerFragment;
import unnamed.DropListener;
import unnamed.RecentAppsReceiver;

public class RecentAppsGridView extends GridView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, DragSource {

    /**
     * The long-press path casts this to DragLayer.
     */
    private DropListener dragger;
    /**
     * Fetched from the application component on the first long press and kept after that.
     */
    private RecentAppsAdapter dragViewFactory;

    /**
     * Held as a field so that the receiver stays referenced while registered.
     */
    BroadcastReceiver themeReceiver;
    private DrawerFragment drawerFragment;

    public RecentAppsGridView(Context context) {
        super(context);
        registerThemeReceiver(context);
    }

    public RecentAppsGridView(Context context, AttributeSet attrs) {
        // Delegates with the grid view style attribute, so the receiver is registered once, in the
        // three-argument constructor.
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public RecentAppsGridView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        registerThemeReceiver(context);
    }

    void registerThemeReceiver(Context context) {
        themeReceiver = new RecentAppsReceiver(this);
        // In the layout editor the application component does not exist, so no registration
        // happens.
        if (!isInEditMode()) {
            LauncherApplication.listenForBroadcast(themeReceiver, "org.example.enlaunch.launcher.drawer_theme_updated");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        if (!isInEditMode()) {
            // The column count comes from an integer resource and is skipped in the editor.
            setNumColumns(getResources().getInteger(R.integer.vertical_slider_cols));
        }
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApplicationInfo appInfo = (ApplicationInfo) parent.getItemAtPosition(position);
        // Unlike the folder views, no source bounds are set before launching.
        LauncherApplication.launchIntent(appInfo.intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean res = false;
        if (view.isInTouchMode()) {
            ApplicationInfo appInfo = (ApplicationInfo) parent.getItemAtPosition(position);

            if (dragViewFactory == null) {
                dragViewFactory = LauncherApplication.getAppComponent().getAppListAdapter();
            }

            // create a view representing the dragging app
            View tmpView = dragViewFactory.getBoxedAppView(appInfo, this);

            // lay the view out over the pressed item
            tmpView.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

            ((DragLayer) dragger).addView(tmpView);
            // The boxed view is in the DragLayer only for the duration of this call. Drag kind 0
            // is used here; the open folder passes 1.
            dragger.onDrop(view, this, appInfo, 0);
            ((DragLayer) dragger).removeView(tmpView);

            // because we were dragged out of this view we should close the
            // drawer
            drawerFragment.close(false);
            // drawerFragment must have been set, since the drawer is closed without a null check.
            res = true;
        }
        return res;
    }

    public void setDragger(DropListener dragController) {
        this.dragger = dragController;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDropCompleted(View target, boolean success) {
        // nothing to do when dragging is complete
    }

    public void setDrawerFragment(DrawerFragment drawerFragment) {
        this.drawerFragment = drawerFragment;
        // Setting the fragment also reloads the themed selector.
        updateSelector();
    }

    public void updateSelector() {
        // Themed drawable 1 replaces the grid's touch selector.
        Drawable selector = LauncherApplication.getAppComponent().getThemeManager()
                .loadDrawable(1);
        setSelector(selector);
    }

    /**
     * Default implementation does nothing.
     */
    public void onDragStateChanged(boolean active) {
    }
}
