/*
 * Pager holding a bottom bar of four IconPagers: two large ones found directly and two small ones
 * inside a center layout. onFinishInflate looks them up, caps their item counts from integer
 * resources and loads their items from the shared ComponentsModel. It also registers one shared
 * long-click handler and sets this view as each pager's drop listener. Dropped items reach
 * onItemClick, which inserts them into the pager's adapter. The first layout that reports a change
 * snaps to page 1, so the bar opens on its second page.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

import unnamed.ComponentsModel;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickHandler;
import unnamed.ItemLongClickListener;
import unnamed.ItemPageStore;
import unnamed.PagedView;

public class BottomPager extends PagedView implements ItemClickListener {

    private IconPager leftPager;
    private IconPager rightPager;
    private IconPager leftCenterPager;
    private IconPager rightCenterPager;
    private RelativeLayout centerLayout;

    /**
     * Model captured at construction; updateItems fetches the model again rather than reading this
     * field.
     */
    ComponentsModel itemSource = LauncherApplication.getAppComponent().getModel();
    /**
     * Held weakly so this view does not keep the Launcher reachable; set by setLauncher.
     */
    public WeakReference<Launcher> launcherRef;
    private int itemCount;
    public ApplicationInfo selectedInfo;

    /**
     * Cleared after the first snap in onLayout, so later layouts keep whatever page the user is
     * on.
     */
    boolean firstLayout = true;

    public BottomPager(Context context) {
        super(context);
        initialize();
    }

    public BottomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BottomPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    void initialize() {
        setAllowOverscrolling(false);
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        itemCount = getContext().getResources().getInteger(R.integer.bottom_item_count);
        leftPager = (IconPager) findViewById(R.id.phonebar_bottom_left);
        centerLayout = (RelativeLayout) findViewById(R.id.phonebar_bottom_center);
        rightPager = (IconPager) findViewById(R.id.phonebar_bottom_right);
        leftCenterPager = (IconPager) centerLayout.findViewById(R.id.left_center_pager);
        rightCenterPager = (IconPager) centerLayout.findViewById(R.id.right_center_pager);
        centerLayout.setClickable(true);

        // Large and small pagers get different caps, read from two separate integer resources.
        int largeCount = getResources().getInteger(R.integer.bottom_item_count);
        int smallCount = getResources().getInteger(R.integer.phone_small_item_count);

        leftPager.setMaxItems(largeCount);
        rightPager.setMaxItems(largeCount);
        leftCenterPager.setMaxItems(smallCount);
        rightCenterPager.setMaxItems(smallCount);

        // Items are loaded only after all four pagers have been looked up; updateItems skips any
        // pager that is still null.
        updateItems();

        leftPager.setOnItemLongClickListener(longClickListener);
        rightPager.setOnItemLongClickListener(longClickListener);
        leftCenterPager.setOnItemLongClickListener(longClickListener);
        rightCenterPager.setOnItemLongClickListener(longClickListener);

        leftPager.setOnDropListener(this);
        rightPager.setOnDropListener(this);
        leftCenterPager.setOnDropListener(this);
        rightCenterPager.setOnDropListener(this);

        // The paging direction is taken from the right pager's orientation.
        setOrientation(rightPager.getOrientation());
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The snap needs changed as well as firstLayout. If the first pass reports no change, the
        // snap waits for the next pass that does.
        if (firstLayout && changed) {
            snapToPage(1);
            firstLayout = false;
        }
    }

    private void updateItems() {
        ComponentsModel model = LauncherApplication.getAppComponent().getModel();
        if (leftPager != null) leftPager.setItems(model.getBottomLeft());
        if (rightPager != null) rightPager.setItems(model.getBottomRight());
        if (rightCenterPager!= null) rightCenterPager.setItems(model.getBottomCRight());
        if (leftCenterPager != null) leftCenterPager.setItems(model.getBottomCLeft());
    }

    /**
     * One handler instance, built with this pager, serves all four pagers.
     */
    private final ItemLongClickListener longClickListener = new ItemLongClickHandler(this);

    @Override
    public void onItemClick(IconPager pager, int slot, ApplicationInfo item) {
        ItemPageStore adapter = pager.getAdapter();
        int pageId = adapter.getPageIndex();
        // The insert is skipped only when the item already has container -101 and sits on the page
        // this adapter shows. Any other item, including one from a different page, is inserted at
        // slot.
        if (item.container != -101L || item.screen != pageId) {
            adapter.insertItem(slot, item);
        }
    }

    public void setLauncher(Launcher l) {
        launcherRef = new WeakReference<Launcher>(l);
    }

}
