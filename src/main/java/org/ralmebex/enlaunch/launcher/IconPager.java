/*
 * A strip of app icons, horizontal in portrait and vertical otherwise, filled from an
 * ItemPageStore and acting both as drag source and as drop target. Each child is an ImageView
 * tagged with its ApplicationInfo; onLayout spaces the children evenly and records the gap and
 * pitch. During a drag, placeDragView inserts a preview ImageView at the slot under the pointer,
 * and onDragEnter commits it and reports its index to the drop listener. A long press passes an
 * icon to the long-click listener and removes it, and onDropCompleted reports it again when it
 * landed on another target. Icon-load callbacks, store listeners and a theme broadcast receiver
 * keep the icons current.
 */
package org.ralmebex.enlaunch.launcher;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;

import unnamed.BuildFlags;
import unnamed.DragSource;
import unnamed.IconCallback;
import unnamed.ItemClickListener;
import unnamed.ItemDragListener;
import unnamed.ItemLongClickListener;
import unnamed.ItemPageStore;
import unnamed.ItemsChangedListener;
import unnamed.LauncherThemeManager;
import unnamed.PagerChangeReceiver;
import unnamed.PagerRefreshListener;

/**
 * A {@link ViewGroup}, with some {@link ApplicationInfo}s .
 */
public class IconPager extends ViewGroup
		implements IconCallback, View.OnClickListener,
		View.OnLongClickListener, DragSource, ItemDragListener {

	/**
	 * Either LinearLayout.HORIZONTAL or VERTICAL; it picks the layout and hit-test axis.
	 */
	private int orientation;
	/**
	 * Capacity checked by canAcceptItem; while it is 0, before setMaxItems, every drop is refused.
	 */
	private int maxItems;
	/**
	 * Registered in init for the icon theme update broadcast.
	 */
	private final BroadcastReceiver iconThemeReceiver = new PagerChangeReceiver(
			this);

	boolean allowOverscrolling = false;

	/**
	 * Pitch from one icon's start to the next (icon side plus gap), set in onLayout.
	 */
	int extent;
	/**
	 * Gap between neighbouring icons, set in onLayout.
	 */
	int cellSize;

	/**
	 * The item dragged over the strip; the preview view is tagged with it.
	 */
	private ItemInfo dragItem;
	/**
	 * Preview inserted during a drag, created lazily; onDragEnter leaves it in place as a normal
	 * icon and drops this reference.
	 */
	private ImageView dragView;
	/**
	 * -1 until createDragView first computes 4 dp in pixels.
	 */
	int dragPadding = -1;
	/**
	 * True while a preview occupies a slot, so canAcceptItem does not count it.
	 */
	private boolean dragging;
	/**
	 * Child index of the preview, or -1 when none is placed.
	 */
	private int dragIndex;
	/**
	 * True only while listener callbacks run in onDragEnter, onLongClick and onDropCompleted; read
	 * through isDragging.
	 */
	private boolean suppressEvents;

	private ItemLongClickListener itemLongClickListener;
	private ItemClickListener dropListener;

	/**
	 * Index and item saved at long press for onDropCompleted.
	 */
	private int longClickIndex;

	private ApplicationInfo longClickInfo;

	public IconPager(Context context) {
		super(context);
		init();
	}

	public IconPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IconPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private ItemPageStore adapter;
	private ItemsChangedListener adapterObserver;

	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@TargetApi(11)
	private void enableLayoutTransition() {
		LayoutTransition transition = new LayoutTransition();

		setLayoutTransition(transition);
	}

	private void init() {
		// Portrait lays the icons out in a row, landscape in a column.
		if (CellLayout.isPortrait(getContext())) {
			orientation = LinearLayout.HORIZONTAL;
		} else {
			orientation = LinearLayout.VERTICAL;
		}

		setClickable(true);

		// LayoutTransition exists only from API 11, hence the guard.
		if (BuildFlags.isHoneycomb) {
			enableLayoutTransition();
		}

		// Registers for icon-load callbacks delivered to onIconLoaded.
		ApplicationInfo.addListener(this);

		adapterObserver = new PagerRefreshListener(this);

		LauncherApplication.listenForBroadcast(iconThemeReceiver,
				"org.example.enlaunch.launcher.icon_theme_updated");
	}

	/**
	 * Rebuilds every child from the current store.
	 */
	public void refresh() {
		removeAllViews();
		populateViews(getAdapter());
	}

	protected void setOrientation(int orientation) {
		if (orientation == LinearLayout.HORIZONTAL) {
			this.orientation = LinearLayout.HORIZONTAL;
		} else {
			this.orientation = LinearLayout.VERTICAL;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child is a square whose side is the cross dimension; the rest of the length is
		// split into childCount gaps, with half a gap before the first. Example: width 500, height
		// 60, three children, no padding: cellSize (500 - 180) / 3 = 106, icons at 53, 219 and
		// 385, extent 166.
		int width = r - l;
		int height = b - t;

		int childCount = getChildCount();
		int separator;
		int pos;
		int cellSize;

		// With no children, nothing is laid out; the whole free length counts as one gap so that
		// extent still has a value.
		if (childCount == 0) {
			if (orientation == LinearLayout.HORIZONTAL) {
				cellSize = (getWidth() - height - getPaddingLeft()
						- getPaddingRight());
				extent = cellSize + height;
			} else {
				cellSize = (getHeight() - width - getPaddingTop()
						- getPaddingBottom());
				extent = cellSize + width;
			}

			this.cellSize = cellSize;
			return;
		} else {
			switch (orientation) {
			case LinearLayout.HORIZONTAL:
				cellSize = (getWidth() - height * childCount - getPaddingLeft() - getPaddingRight())
						/ childCount;
				pos = cellSize / 2 + getPaddingLeft();

				extent = height + cellSize;
				this.cellSize = cellSize;
				for (int i = 0; i < childCount; i++) {
					final View child = getChildAt(i);
					child.layout(pos, 0, pos + height, height);
					pos += cellSize + height;
				}
				break;
			case LinearLayout.VERTICAL:
				cellSize = (getHeight() - width * childCount - getPaddingTop() - getPaddingBottom())
						/ childCount;
				// Same spacing as the horizontal case, measured along the height.
				pos = (int) (cellSize / 2f) + getPaddingTop();
				extent = width + cellSize;
				this.cellSize = cellSize;

				for (int i = 0; i < childCount; i++) {
					final View child = getChildAt(i);
					child.layout(0, pos, width, pos + width);
					pos += cellSize + width;
				}
				break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super fixes this view's size first. Children get the strip's cross size exactly on one
		// axis and this view's own incoming spec on the other.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		int childHeightSpec;
		int childWidthSpec;

		if (orientation == LinearLayout.HORIZONTAL) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
					MeasureSpec.EXACTLY);
			for (int s = 0; s < childCount; s++) {
				getChildAt(s).measure(childHeightSpec, heightMeasureSpec);
			}
		} else {
			childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
					MeasureSpec.EXACTLY);
			for (int s = 0; s < childCount; s++) {
				getChildAt(s).measure(widthMeasureSpec, childWidthSpec);
			}

		}
	}

	public void setAllowOverscrolling(boolean allowOverscrolling) {
		this.allowOverscrolling = allowOverscrolling;
	}

	@Override
	public boolean canAcceptItem(DragSource source, int x, int y,
			int targetX, int targetY, ItemInfo info, final View view) {

		// While dragging, the preview is already a child, so it is not counted: maxItems 4 with 4
		// children including the preview leaves 3 and accepts.
		int count = getChildCount();
		if (dragging) {
			count--;
		}

		if (count >= maxItems) {
			return false;
		}

		// A Shortcut view is accepted only when it holds exactly one item, so multi-item shortcuts
		// are refused; other views must carry an ApplicationInfo.
		if (view instanceof Shortcut) {
			Shortcut shortcut = (Shortcut) view;
			if (shortcut.items.size() == 1) {
				// Only single-item shortcuts are accepted
			} else {
				return false;
			}
		} else if (!(info instanceof ApplicationInfo)) {
			return false;
		}

		return true;
	}

	/**
	 * Resets dragIndex so that placeDragView always inserts the preview, then shows the dragged
	 * app's icon in it.
	 */
	@Override
	public void onDragExit(DragSource source, int x, int y, int targetX,
			int targetY, ItemInfo info, final View view) {
		// Preview the icon here
		dragIndex = -1;
		dragItem = info;
		dragging = true;
		if (info instanceof ApplicationInfo) {
			final ApplicationInfo appInfo = (ApplicationInfo) info;

			placeDragView(x, y, appInfo.getComponentName());
			dragView.setImageBitmap(appInfo.getIcon());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDragOver(DragSource source, int x, int y,
			int targetX, int targetY, ItemInfo info,
			final View view) {

		// Moves the preview along with the pointer; only ApplicationInfo items get one.
		dragging = true;

		if (info instanceof ApplicationInfo) {
			final ApplicationInfo appInfo = (ApplicationInfo) info;
			placeDragView(x, y, appInfo.getComponentName());
		}
	}

	@Override
	public void onItemAdded(DragSource source, int x, int y,
			int targetX, int targetY, ItemInfo info, final View view,
			boolean success) {
		// On a failed drop the preview is removed. The dragView field keeps the view, so the next
		// drag reuses it.
		if (!success) {
			final ViewGroup pager = this;
			dragging = false;
			dragItem = null;
			dragIndex = -1;
			final int index = pager.indexOfChild(dragView);
			if (index != -1) {
				pager.removeViewAt(index);
				pager.requestLayout();
				pager.invalidate();
			}
		}
	}

	/**
	 * Reports suppressEvents, not the dragging field.
	 */
	public static boolean isDragging(IconPager pager) {
		return pager.suppressEvents;
	}

	/**
	 * Commits the preview: its child index, or the last dragIndex if it was detached, goes to the
	 * drop listener with the item cast to ApplicationInfo. The view stays as a clickable icon, and
	 * the reference is cleared so the next drag creates a fresh preview.
	 */
	@Override
	public void onDragEnter(DragSource source, int x, int y, int targetX,
			int targetY, ItemInfo info, final View view) {
		dragging = false;
		dragItem = null;
		final ImageView dragView = this.dragView;
		if (dragView != null) {
			suppressEvents = true;
			int index = indexOfChild(dragView);
			if (index == -1) {
				index = dragIndex;
			}
			if (index != -1 && dropListener != null) {
				dropListener.onItemClick(this, index, (ApplicationInfo) info);
			}
			dragView.setClickable(true);

			this.dragView = null;
			dragIndex = -1;
			suppressEvents = false;
		}
	}

	/**
	 * Moves the drag preview to the slot under the given position.
	 * 
	 * @param rawX
	 * @param rawY
	 * @param component
	 */
	private void placeDragView(int rawX, int rawY, ComponentName component) {
		boolean fromPager = false;

		if (dragView == null) {
			dragView = createDragView();
		}

		final int rawExtent = extent;

		int size;
		int pos;
		final ImageView dragView = this.dragView;

		if (orientation == LinearLayout.HORIZONTAL) {
			// Slot size is the strip length divided by the child count, with 0 treated as 1 to
			// avoid dividing by zero. Example: width 400, 4 children, x 250 gives size 100 and
			// index 2.
			pos = rawX + getScrollX();
			int count = getChildCount();
			if (count == 0) {
				count = 1;
			}
			size = getWidth() / count;

		} else {
			pos = rawY + getScrollY();
			int count = getChildCount();
			if (count == 0) {
				count = 1;
			}
			size = getHeight() / count;
		}

		int index = pos / size;

		// 1 when a child tagged with the dragged item is already present, so the clamp below
		// excludes it.
		int drawingIndex = (findViewWithTag(dragItem) != null) ? 1 : 0;

		int count = getChildCount();

		// With 4 children including the preview, index 5 becomes min(5, 3) = 3.
		index = Math.min(index, count - drawingIndex);
		// Views move only when the slot changes, not on every drag move.
		if (index != dragIndex) {
			if (drawingIndex == 1) {
				removeView(dragView);
			}

			dragView.setTag(dragItem);
			// addView throws for a view that still has a parent, so the preview is detached first.
			final ViewParent parent = dragView.getParent();
			if (parent != null) {
				ViewGroup group = (ViewGroup) parent;
				group.removeView(dragView);
			}
			// The removal above can shrink the count, and a negative position gives a negative
			// index, so the index is clamped to 0 through childCount.
			index = Math.min(Math.max(index, 0), getChildCount());
			addView(dragView, index);
			dragIndex = index;

			requestLayout();
			invalidate();
		}
	}

	private ImageView createDragView() {
		ImageView v = new ImageView(getContext());
		if (dragPadding == -1) {
			// 4 dp computed once, for example 6 px at density 1.5.
			dragPadding = (int) (4f * BuildFlags.displayMetrics.density);
		}
		v.setPadding(dragPadding, dragPadding, dragPadding, dragPadding);
		v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Previews and normal icons share these listeners: a click launches the app and a long
		// press starts a drag.
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);

		LauncherThemeManager themeManager = LauncherApplication
				.getAppComponent().getThemeManager();
		v.setBackgroundDrawable(themeManager.loadDrawable(2));

		return v;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onIconLoaded(ComponentName component, Bitmap src) {
		// Updates each child whose tagged component matches; every child is cast to
		// ApplicationInfo and ImageView.
		final int childCount = getChildCount();
		View view;
		for (int i = 0; i < childCount; i++) {
			view = getChildAt(i);
			ApplicationInfo appInfo = (ApplicationInfo) view.getTag();
			if (appInfo.getComponentName().equals(component)) {
				((ImageView) view).setImageBitmap(src);
			}
		}
	}

	@Override
	public void onAppUpdated(ApplicationInfo info) {
	}

	public static ItemPageStore getItems(IconPager pager) {
		return pager.adapter;
	}

	/**
	 * Passing the current store does nothing. Otherwise the listener moves to the new store and
	 * the views are rebuilt; null leaves the strip empty.
	 */
	public void setItems(ItemPageStore adapter) {
		if (this.adapter != adapter) {
			if (this.adapter != null) {
				this.adapter.removeListener(adapterObserver);
			}

			this.adapter = adapter;
			removeAllViews();

			if (adapter != null) {
				adapter.addListener(adapterObserver);
				populateViews(adapter);
			}
		}
	}

	public ItemPageStore getAdapter() {
		return adapter;
	}

	public static void populateFrom(IconPager pager, ItemPageStore adapter) {
		pager.populateViews(adapter);
	}

	/**
	 * Null entries are skipped, so a child's index can differ from its store position. A missing
	 * icon is requested and shown as the default until onIconLoaded replaces it.
	 */
	private void populateViews(ItemPageStore pageStore) {
		if (pageStore != null) {

			int len = pageStore.size();

			for (int i = 0; i < len; i++) {
				ApplicationInfo item = pageStore.getItem(i);

				if (item != null) {
					ImageView v = createDragView();

					Bitmap icon = item.getIcon();
					if (icon == null) {
						item.requestIcon();
						v.setImageBitmap(LauncherApplication.getDefaultIcon());
					} else {
						v.setImageBitmap(icon);
					}

					v.setTag(item);

					addView(v);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Launches the intent of the item tagged on the clicked icon.
		Intent intent = ((ApplicationInfo) v.getTag()).intent;
		LauncherApplication.launchIntent(intent);
		
	}

	@Override
	public boolean onLongClick(View v) {
		// Saves the index and item, notifies the listener, then removes the icon. The long press
		// is consumed even when no listener is set.
		if (itemLongClickListener != null) {
			int index = indexOfChild(v);
			longClickIndex = index;
			longClickInfo = (ApplicationInfo) v.getTag();
			suppressEvents = true;
			itemLongClickListener.onItemLongClick(this, adapter, index, v);	
			removeViewAt(index);
			suppressEvents = false;

		}

		return true;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOnItemLongClickListener(
			ItemLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	public void setOnDropListener(ItemClickListener dropListener) {
		this.dropListener = dropListener;
	}

	@Override
	public void onDropCompleted(View dropView, boolean success) {
		// Reports the saved item again only when the drop succeeded on a target other than this
		// strip.
		suppressEvents = true;

		if (success && dropView != this && itemLongClickListener != null) {
			itemLongClickListener.onItemLongClick(this, adapter, longClickIndex, longClickInfo);
		}
		
		suppressEvents = false;
	}
}
