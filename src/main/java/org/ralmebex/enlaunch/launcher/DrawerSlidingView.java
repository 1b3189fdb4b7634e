/*
 * Shows adapter items as a horizontal row of pages, each page a grid of columns by rows cells held
 * in its own DrawerItemContainer, and scrolls between pages by changing this view's horizontal
 * scroll. Pages sit side by side at page times pageWidth. refreshPages fills only the current page
 * and its two neighbours through loadPage, which reuses old child views as scrap. Touch handling
 * moves through the touchState values: drags scroll directly, and on release a fling or snap
 * starts the Scroller. computeScroll then runs that animation and refreshes pages once it ends.
 * Taps and D-pad keys drive a selector rectangle over a page-local selectedPosition, and
 * dispatchDraw paints that rectangle with the edge glows.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

import unnamed.AppAdapter;
import unnamed.CheckForLongPress;
import unnamed.DragHost;
import unnamed.DragSource;
import unnamed.DrawerFragment;
import unnamed.DrawerItemContainer;
import unnamed.DropListener;
import android.widget.EdgeEffect;
import unnamed.EmptyCallbacks;
import unnamed.FeatureFlags;
import unnamed.GridPosition;
import unnamed.Invalidator;
import unnamed.ItemClickTask;
import unnamed.PlacementSpec;
import unnamed.LongKeyedMap;
import unnamed.LongPressTask;
import unnamed.PageDotsView;
import unnamed.PressedReset;
import unnamed.SlidingLayoutParams;
import unnamed.SlidingViewDataObserver;
import unnamed.TapTimeoutTask;
import unnamed.LauncherThemeManager;

public class DrawerSlidingView extends AdapterView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DragSource, DragHost {
	static final boolean DEBUG = FeatureFlags.DEBUG;
	/**
	 * Touch state values: REST 0, SCROLLING 1, PRESSED 3, CLICKED 4 and RELEASING 5; touchState
	 * holds one of them.
	 */
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int TOUCH_STATE_REST = 0;
	// Clip-to-padding flag bits (0x02 | 0x20)
	private static final int CLIP_TO_PADDING_MASK = 0x22;
	/**
	 * Null inside the layout editor, so setLauncher, which loads the selector from it, only works
	 * at runtime.
	 */
	final LauncherThemeManager model = isInEditMode() ? null : LauncherApplication.getAppComponent().getThemeManager();
	/**
	 * Only the bits of CLIP_TO_PADDING_MASK are read here; dispatchDraw clears them while it draws
	 * and sets them again afterwards.
	 */
	int flags;
	/**
	 * Adapter position of the child under the finger at ACTION_DOWN; it is set back to -1 on
	 * ACTION_UP.
	 */
	public int pressedPosition;
	public LongPressTask unpressRunnable;
	private EdgeEffect leftEdgeEffect;
	private EdgeEffect rightEdgeEffect;
	private ItemClickTask tapRunnable;
	private Runnable pressRunnable;
	private static final int TOUCH_STATE_PRESSED = 3;
	private static final int TOUCH_STATE_CLICKED = 4;
	private static final int TOUCH_STATE_RELEASING = 5;
	public int touchState = 0;
	/**
	 * Horizontal anchor for drags; onTouchEvent moves it to the current x after each scroll step,
	 * so deltaX is the motion since the last step, not since the finger went down.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Page total from computePageCount, which returns at least 1 once an adapter is set.
	 */
	public int pageCount;
	private int touchSlop;
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	private CheckForLongPress longPressRunnable;
	/**
	 * Measured width, used as the stride between pages for both scrolling and placing containers.
	 */
	private int pageWidth;
	private Paint paint;
	/**
	 * True until the first layout adds the page indicator as child 0.
	 */
	private boolean needsInit = true;
	int previousPage;
	public AppAdapter adapter;
	SlidingViewDataObserver dataObserver;
	public int previousItemCount;
	Scroller scroller;
	/**
	 * Target page of the running scroll animation, or -1; computeScroll uses it to refresh pages
	 * once, after the animation finishes.
	 */
	private int pendingPage = -1;
	DrawerFragment launcher;
	public PageDotsView pageIndicator;
	/**
	 * Height of the strip above the grid; containers are laid out below it, and the selector
	 * rectangle is shifted down by it.
	 */
	private int indicatorHeight;
	private int columns = 4;
	private int rows = 4;
	/**
	 * Page index to container; refreshPages empties far pages but keeps them in this map for
	 * reuse.
	 */
	private final SparseArray<DrawerItemContainer> pages = new SparseArray<DrawerItemContainer>();
	public int scrollOffset;
	public int currentPage;
	public int pendingTouch = 0;
	/**
	 * Set when the adapter changes and cleared by refreshPages; while it is set, the tap reset and
	 * the long-press callback are not posted.
	 */
	public boolean pagesDirty;
	int selectorPaddingLeft;
	/**
	 * Index of the selected child within the current page's container, not an adapter position; -1
	 * means nothing is selected.
	 */
	public int selectedPosition = -1;

	/**
	 * Delegates with absListViewStyle as the default style; the three-argument constructor already
	 * runs initView, so on this path initView runs a second time and rebuilds the scroller, paint,
	 * indicator and edge effects.
	 */
	public DrawerSlidingView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.absListViewStyle);
		initView();
	}

	public DrawerSlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView, called below, sets this back to false, so after construction the selector is
		// drawn beneath the items.
		drawAboveChildren = true;
		if (isInEditMode()) {
			indicatorHeight = 16;
		} else {
			// 16dp converted to pixels; at density 2.0 the strip is 32 px tall.
			indicatorHeight = (int)(16 * FeatureFlags.displayMetrics.density);
		}
		initView();
	}

	@SuppressWarnings("deprecation")
	public DrawerSlidingView(Context context) {
		super(context);
		initView();
	}

	boolean drawAboveChildren = false;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int rowHeight = (int) getResources().getDimension(R.dimen.drawer_item_height);
		int rows = h / rowHeight;
		if (rows != 0)
			setRowCount(rows);
	}

	@Override
	public boolean isOpaque() {
		return false;
	}

	private void initView() {
		setClipChildren(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		drawAboveChildren = false;
		setFocusable(true);
		setWillNotDraw(false);

		// The scroller drives page snaps. It is forced finished because scrollToPage ignores
		// requests while an animation is still running.
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
		currentPage = 0;
		scroller.forceFinished(true);
		paint = new Paint();
		paint.setDither(false);
		ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// The indicator is created here but only added as a child during the first onLayout.
		pageIndicator = new PageDotsView(getContext());
		columns = isInEditMode() ? 4 : getResources().getInteger(R.integer.vertical_slider_cols);

		leftEdgeEffect = new EdgeEffect(getContext());
		rightEdgeEffect = new EdgeEffect(getContext());
	}

	@Override
	protected void onFinishInflate() {
		// Registering this view as its own listener makes clicks launch the app and long clicks
		// start a drag.
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	@Override
	public void setLauncher(DrawerFragment launcher) {
		this.launcher = launcher;
		// setSelectorDrawable reads padding from the drawable, so the theme manager must return a
		// non-null drawable here.
		setSelectorDrawable(model.loadDrawable(1));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Keeps the page indicator in step with the horizontal scroll.
		pageIndicator.setLeftImpl(l);
	}

	public DrawerItemContainer getPage(int page) {
		return pages.get(page);
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame applies the new scroll position and re-anchors the
		// selector to the selected child; positionSelector ignores the null returned for
		// selectedPosition -1. If the page has no container yet, a layout is requested so that
		// refreshPages creates it.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());

			ViewGroup page = getPage(currentPage);
			if (page != null) {
				positionSelector(page.getChildAt(selectedPosition));
				Invalidator.invalidate(DrawerSlidingView.this);
			} else {
				requestLayout();
			}
		} else if (pendingPage != -1) {
			if (currentPage == previousPage) {
				refreshPages(false);
			} else {
				refreshPages(false);
			}
			
			previousPage = -1;
			pageIndicator.setCurrentItem(currentPage);
			pendingPage = -1;
			pendingTouch = 0;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		boolean clipToPadding = (flags & CLIP_TO_PADDING_MASK) == CLIP_TO_PADDING_MASK;
		int saveCount = 0;
		if (clipToPadding) {
			saveCount = canvas.save();
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			// The clip is shifted by the scroll offset, so it covers the visible viewport in the
			// scrolled canvas; only the left side is inset by padding.
			canvas.clipRect(scrollX + getPaddingLeft(), scrollY, scrollX + getRight() - getLeft(),
					scrollY + getBottom() - getTop());
			flags &= ~CLIP_TO_PADDING_MASK;
		}
		// The selector is drawn either under or over the item views, depending on
		// drawAboveChildren.
		boolean drawAboveChildren = this.drawAboveChildren;
		if (!drawAboveChildren)
			drawSelector(canvas);

		super.dispatchDraw(canvas);

		if (drawAboveChildren)
			drawSelector(canvas);
		if (clipToPadding) {
			canvas.restoreToCount(saveCount);
			flags |= CLIP_TO_PADDING_MASK;
		}
		
			
		// Rotating by 270 degrees makes the glow run down the left edge. A true result from draw
		// means the glow is still animating, so another frame is requested.
		if (!leftEdgeEffect.isFinished()) {
			final int restoreCount = canvas.save();
			canvas.rotate(270);
			canvas.translate(-getHeight() - getPaddingTop(), getWidth() * 0);
			leftEdgeEffect.setSize(getHeight(), getWidth());
			if (leftEdgeEffect.draw(canvas)) {
				Invalidator.invalidate(DrawerSlidingView.this);
			}
			canvas.restoreToCount(restoreCount);
		}

		if (!rightEdgeEffect.isFinished()) {
			final int restoreCount = canvas.save();
			// The canvas is in scrolled content coordinates, so the right glow is placed at the
			// end of the last page; with 3 pages of 1080 px, the canvas is translated by -3240
			// after the 90 degree rotation.
			final int width = getWidth() * pageCount;

			canvas.rotate(90);
			canvas.translate(-getPaddingTop(), -width);
			rightEdgeEffect.setSize(getHeight(), getWidth());
			if (rightEdgeEffect.draw(canvas)) {
				Invalidator.invalidate(DrawerSlidingView.this);
			}
			canvas.restoreToCount(restoreCount);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes both spec sizes as they are, whatever the mode, and records the width as the page
		// stride.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
		pageWidth = width;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// On the first layout, the indicator is given fixed bounds across the top strip and added
		// at index 0; addViewInLayout adds it without requesting another layout during this pass.
		if (needsInit) {
			pageIndicator.setTotalItems(pageCount);
			pageIndicator.setAlwaysDrawnWithCacheEnabled(false);
			LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pageIndicator.measure(pageWidth, indicatorHeight);
			pageIndicator.layout(0, 0, pageWidth, indicatorHeight);
			addViewInLayout(pageIndicator, 0, indicatorParams);
			needsInit = false;
		}
		// Pages are not built in the layout editor, where the theme manager is null.
		if (!isInEditMode()) {
			refreshPages(changed);
		}
		invalidate();
	}

	/**
	 * Passing true marks every page stale so each one is rebuilt. Pages within one of currentPage
	 * are then loaded, and all others are emptied and marked stale, so at most three pages hold
	 * item views. On page 2 of 6, pages 1, 2 and 3 are loaded and pages 0, 4 and 5 are emptied.
	 */
	private void refreshPages(boolean containerChanged) {
		if (containerChanged) {
			for (int i = 0, j = pages.size(); i < j; i++)
				pages.valueAt(i).setUpToDate(false);
		}
		final int leftEdge = currentPage - 1;
		final int rightEdge = currentPage +1;
		final int pageCount = computePageCount();
		for (int page = 0; page < pageCount; page++) {
			if (page < leftEdge || page > rightEdge) {
				DrawerItemContainer otherPage = getPage(page);
				if (otherPage != null) {
					otherPage.removeAllViews();
					otherPage.setUpToDate(false);
				}
			} else {
				loadPage(page);
			}
		}
		invalidate();
		pagesDirty = false;
	}
	/**
	 * Scrap map reused by each loadPage call; keys are view ids when the adapter has stable ids,
	 * and child indexes otherwise. It is cleared before and after every rebuild.
	 */
	private final LongKeyedMap<View> viewRecycler = new LongKeyedMap<View>();
	/**
	 * Extra left inset for the grid; it is 0 here.
	 */
	private int columnOffset = 0;
	/**
	 * Does nothing without an adapter or for a page outside 0..pageCount-1. An up-to-date
	 * container is only laid out again at its offset. Otherwise its old children become scrap, and
	 * the grid is refilled row by row from the first adapter position of the page.
	 */
	void loadPage(int page) {
		if (adapter != null && page >= 0 && page < pageCount) {
			DrawerItemContainer container = pages.get(page);
			final boolean newContainer = container == null;
			if (newContainer)
				container = new DrawerItemContainer(getContext());

			final int offsetX = page * pageWidth;

			if (!container.isUpToDate()) {
				//Temporarily store old children as scrap
				final int oldChildCount = container.getChildCount();
				viewRecycler.clear();
				final boolean hasStableIds = adapter.hasStableIds();
				// With stable ids, each child is keyed by its view id, which the code below sets
				// to the item id, so a child for the same item can be found again.
				for (int i = oldChildCount - 1; i >= 0; i--) {
					View child = container.getChildAt(i);
					if (hasStableIds) {
						viewRecycler.put(child.getId(), child);
					} else {
						viewRecycler.put(i, child);
					}
				}
				container.removeAllViews();
				// First adapter position on this page; page 2 of a 4 by 4 grid starts at 32.
				int index = page * columns * rows;
				int y = getPaddingTop();
				final int paddingBottom = getPaddingBottom();
				int x = getPaddingLeft() + columnOffset;
				final int paddingRight = getPaddingRight();
				final int measuredWidth = getMeasuredWidth() - x - paddingRight;
				// Height left after padding and the indicator strip, because the container is
				// placed starting at indicatorHeight.
				final int measuredHeight = getMeasuredHeight() - y - paddingBottom - indicatorHeight;
				// Integer division; a 1080 px width over 4 columns gives 270 px cells, and any
				// remainder stays empty at the right.
				final int cellWidth = measuredWidth / columns;
				// For example, 968 px over 4 rows gives 242 px, minus 1 gives 241 px cells.
				final int cellHeight = measuredHeight / rows - 1;
				// One LayoutParams instance is shared by every child on this page.
				SlidingLayoutParams lp = new SlidingLayoutParams(DrawerSlidingView.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// Height is measured without a limit and width exactly to the cell; the layout
				// call below then forces each child into its cell bounds either way.
				int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height);
				int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), 0, lp.width);
				for (int row = 0; row < rows; row++) {
					int xx = x;

					for (int column = 0; column < columns; column++) {
						// On a partial last page, the cells past the adapter count stay empty.
						if (index < adapter.getCount()) {
							View child;
							final long itemId = adapter.getItemId(index);
							child = null;
									
							// Reuse order: an exact id match from scrap; otherwise a new view when
							// scrap is empty or ids are stable; otherwise the first remaining
							// scrap view is passed as the convertView.
							if (hasStableIds) {
								child = viewRecycler.get(itemId);
								if (child != null) {
									viewRecycler.remove(itemId);
								}
							}
							if (child != null) {
								// The return value is discarded, so the adapter must bind data
								// into the view passed in.
								adapter.getView(index, child, this);
							} else {
								if (viewRecycler.size() == 0) {
									child = adapter.getView(index, null, this);
									child.setId((int)itemId);
								} else if (hasStableIds) {
									child = adapter.getView(index, null, this);
									// We need to apply an id to this for View Recycling.
									child.setId((int)itemId);
								} else {
									long key = viewRecycler.keyAt(0);
									View oldChild = viewRecycler.get(key);
									viewRecycler.remove(key);
									child = adapter.getView(index, oldChild, this);
									child.setId((int)itemId);
								}
							}
	
							child.setLayoutParams(lp);
							child.setSelected(false);
							child.setPressed(false);
							child.measure(widthSpec, heightSpec);
							child.layout(xx, y, xx + cellWidth, y + cellHeight);
							// The preventRequestLayout flag set to true adds the child without
							// triggering another layout while this one is running.
							container.addViewInLayout(child, container.getChildCount(), lp , true);
							child.invalidate();
							xx += cellWidth;
							index++;
						}
					}
					y += cellHeight;
				}
				// A new container is added and remembered in pages; in every case it spans one
				// page width at page times pageWidth, from indicatorHeight to the bottom.
				if (newContainer) {
					addViewInLayout(container, page, new SlidingLayoutParams(DrawerSlidingView.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					container.layout(offsetX, indicatorHeight, offsetX + pageWidth, getMeasuredHeight());
					pages.put(page, container);
				} else {
					container.layout(offsetX, indicatorHeight, offsetX + pageWidth, getMeasuredHeight());
				}
				// Scrap views that were not reused are released here instead of being kept between
				// rebuilds.
				viewRecycler.clear();
				container.setUpToDate(true);
			} else {
				container.layout(offsetX, indicatorHeight, offsetX + pageWidth, getMeasuredHeight());
			}
		}
	}

	/**
	 * ACTION_DOWN sets PRESSED, or SCROLLING if a page animation is still running. Both differ
	 * from REST, so every gesture is intercepted and taps are resolved here by findChildAt rather
	 * than by the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchX = x;
			touchY = y;
			touchState = scroller.isFinished()
					? TOUCH_STATE_PRESSED
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - touchX);
			final int yDiff = (int) Math.abs(y - touchY);

			final int touchSlop = this.touchSlop;
			boolean xMoved = xDiff > touchSlop;
			boolean yMoved = yDiff > touchSlop;

			// Only horizontal motion past the slop switches to scrolling; vertical motion alone
			// changes nothing here.
			if (xMoved || yMoved) {
				if (xMoved) {
					touchState = TOUCH_STATE_SCROLLING;
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stops any page animation where it is, so the finger takes over from the current
			// scroll position.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			touchState = TOUCH_STATE_PRESSED;
			final View child = findChildAt((int) x, (int) y);
			if (child != null) {
				if (pressRunnable == null) {
					pressRunnable = new TapTimeoutTask(this);
				}
				// TapTimeoutTask runs after the tap timeout unless ACTION_UP removes it first.
				postDelayed(pressRunnable, ViewConfiguration.getTapTimeout());
				pressedPosition = getPositionForView(child);
			}
			touchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if ((touchState == TOUCH_STATE_SCROLLING || touchState == TOUCH_STATE_PRESSED)) {
				// Scroll to follow the motion event
				final int deltaX = (int) (touchX - x);
				if (Math.abs(deltaX) > touchSlop
						|| touchState == TOUCH_STATE_SCROLLING) {
					touchState = TOUCH_STATE_SCROLLING;
					touchX = x;

					// Largest valid scrollX; with 3 pages of 1080 px it is 2160, so a stretch of
					// 2200 pulls the right glow by 40/1080.
					final int availableToScroll = getWidth() * (pageCount - 1);
					// Pull the edge glow when scrolling past either end
					float stretch = ((float) getScrollX() + (float) deltaX);
					if (stretch > availableToScroll) {
						rightEdgeEffect.onPull(
								(stretch - availableToScroll) / (float) getWidth());
					} else if (stretch < 0) {
						leftEdgeEffect.onPull(
								(0 - stretch) / (float) getWidth());
					}
					if (!rightEdgeEffect.isFinished() || !leftEdgeEffect.isFinished())
						Invalidator.invalidate(DrawerSlidingView.this);

					// A leftward scroll stops at 0. A rightward scroll is applied only while
					// scrollX is still below (pageCount - 1) times pageWidth.
					if (deltaX < 0) {
						if (getScrollX() > 0) {
							scrollBy(Math.max(deltaX, -getScrollX()), 0);
						}
					} else if (deltaX > 0) {
						final int availableToScroll1 = pageCount * pageWidth
								- getScrollX() - pageWidth;
						if (availableToScroll1 > 0) {
							scrollBy(deltaX, 0);
						}
					}
				}

				// Measured from touchY, which only onInterceptTouchEvent sets on ACTION_DOWN.
				final int deltaY = (int) (touchY - y);
				if (Math.abs(deltaY) > touchSlop
						|| touchState == TOUCH_STATE_SCROLLING) {
					touchState = TOUCH_STATE_SCROLLING;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			leftEdgeEffect.onRelease();
			rightEdgeEffect.onRelease();
			if (touchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in pixels per second, capped at the system maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();

				// A fling faster than 500 px/s with the finger moving right goes back one page,
				// and one moving left goes forward. For example, 800 px/s rightward on page 2 goes
				// to page 1; slower releases snap to the nearest page.
				if (velocityX > 500 && currentPage > 0) {
					scrollToPage(currentPage - 1);
				} else if (velocityX < -500 && currentPage < pageCount - 1) {
					scrollToPage(currentPage + 1);
				} else {
					snapToPage();
				}

				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			} else {
				// A tap counts only if the finger is still over the child pressed at ACTION_DOWN;
				// a release anywhere else selects the first item instead.
				View child1 = getViewAtPosition(pressedPosition);
				if (child1 != null && child1.equals(findChildAt((int) x, (int) y))) {
					if (tapRunnable == null)
						tapRunnable = new ItemClickTask(DrawerSlidingView.this);
					final ItemClickTask tapRunnable = this.tapRunnable;
					tapRunnable.child = child1;
					tapRunnable.position = pressedPosition;
					tapRunnable.rememberAttachCount();
					if (touchState == TOUCH_STATE_PRESSED || touchState == TOUCH_STATE_CLICKED) {
						final Handler handler = getHandler();
						if (handler != null)
							handler.removeCallbacks(touchState == TOUCH_STATE_PRESSED ? pressRunnable : unpressRunnable);
						pendingTouch = 0;
						touchState = TOUCH_STATE_CLICKED;
						// Restarting the transition lets the press animation play from its first
						// layer. PressedReset is then posted for the pressed-state duration, and
						// the break below skips the reset, so the state stays CLICKED and the
						// selector stays visible.
						if (!pagesDirty) {
							final Drawable selector = selectorDrawable;
							if (selector != null) {
								final Drawable d = selector.getCurrent();
								if (d != null && d instanceof TransitionDrawable) {
									((TransitionDrawable) d).resetTransition();
								}
							}
							postDelayed(new PressedReset(this, child1, tapRunnable), ViewConfiguration.getPressedStateDuration());
						}
						break;
					}
				} else {
					selectFirstItem();
				}
			}
			// Scroll releases and taps that are not clicks end here, clearing the press, the
			// selection and any pending unpress callback.
			touchState = TOUCH_STATE_REST;
			pressedPosition = -1;
			clearSelection();
			Invalidator.invalidate(DrawerSlidingView.this);
			{
				final Handler handler = getHandler();
				if (handler != null)
					handler.removeCallbacks(unpressRunnable);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (touchState == TOUCH_STATE_SCROLLING) {
				snapToPage();
			}
			touchState = TOUCH_STATE_REST;
			leftEdgeEffect.onRelease();
			rightEdgeEffect.onRelease();
			break;
		}

		// Always consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return handleKeyEvent(keyCode, 1, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return handleKeyEvent(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// For ACTION_UP, handleKeyEvent skips navigation and falls through to the AdapterView key
		// handling.
		handled = handleKeyEvent(keyCode, 1, event);

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: {
			// The pressed flag set by triggerPressedState on key down is required, so a click
			// fires only on the release that follows that press.
			if (isPressed() && selectedPosition >= 0 && adapter != null
					&& selectedPosition < adapter.getCount()) {
				ViewGroup page = getPage(currentPage);
				View v = page.getChildAt(selectedPosition);
				final int position = getPositionForView(v);
				// This reaches onItemClick through the listener registered in onFinishInflate.
				performItemClick(v, position, adapter.getItemId(position));
				setPressed(false);
				if (v != null)
					v.setPressed(false);
				handled = true;
			}
			break;
		}
		}

		return handled;
	}

	/**
	 * Rebuilds pages first when they are stale, so selection indexes match the current children.
	 * Keys the code does not use go to AdapterView according to the event action.
	 */
	private boolean handleKeyEvent(int keyCode, int repeatCount, KeyEvent event) {
		boolean handled = false;
		if (adapter != null) {
			if (pagesDirty) {
				refreshPages(false);
			}
			int action = event.getAction();
			if (action != KeyEvent.ACTION_UP) {
				// With no selection, any navigation or confirm key only selects the first item and
				// is consumed.
				if (selectedPosition < 0) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_SPACE:
					case KeyEvent.KEYCODE_ENTER:
						selectFirstItem();
						return true;
					}
				}

				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					handled = moveSelection(View.FOCUS_UP);
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					handled = moveSelection(View.FOCUS_DOWN);
					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
					handled = moveSelection(View.FOCUS_LEFT);
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					handled = moveSelection(View.FOCUS_RIGHT);
					break;

				case KeyEvent.KEYCODE_SPACE:
					handled = false;
					break;

				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER: {
					// Only the first key-down starts the pressed state; repeats are still
					// consumed.
					if (pageCount > 0 && event.getRepeatCount() == 0) {
						triggerPressedState();
					}
					return true;
				}
				}
			}

			if (!handled) {
				switch (action) {
				case KeyEvent.ACTION_DOWN:
					handled = super.onKeyDown(keyCode, event);
					break;

				case KeyEvent.ACTION_UP:
					handled = super.onKeyUp(keyCode, event);
					break;

				case KeyEvent.ACTION_MULTIPLE:
					handled = super.onKeyMultiple(keyCode, repeatCount, event);
					break;
				}
			}
		}
		return handled;
	}

	/**
	 * Works in page-local indexes: column = selection % columns and row = selection / columns, so
	 * with 4 columns, selection 6 is row 1, column 2. Up and down stay on the page. Left and right
	 * at an edge move to the neighbouring page, and those page moves always return true.
	 */
	boolean moveSelection(int direction) {
		boolean focusGained = false;
		int selection = selectedPosition == -1 ? 0 : selectedPosition;

		final int columns = this.columns;
		final int rows = this.rows;
		DrawerItemContainer page = getPage(currentPage);

		int column = selection % columns;
		final int columnCount = this.columns;
		int row = selection / columns;
		final int rowCount = this.rows;
		
		switch (direction) {
		case View.FOCUS_UP:
			if (row > 0) {
				row--;
				focusGained = true;
			}
			break;

		case View.FOCUS_DOWN:
			if (row < rows - 1 && row < rowCount) {
				row++;
				focusGained = true;
			}
			break;

		case View.FOCUS_LEFT:
			if (column > 0) {
				column--;
				focusGained = true;
			} else {
				if (currentPage > 0) {
					setSelection(-1);
					scrollToPage(currentPage - 1);
					// scrollToPage updates currentPage at once, before the animation, so this
					// reads the neighbour that refreshPages kept loaded. While a scroll is still
					// running, scrollToPage does nothing and this reads the same page.
					ViewGroup nextPage = getPage(currentPage);

					int newSelected = 0;

					// Example with 4 columns and row 2: the target is 8 + 3 = 11. lastIndex steps
					// 3, 7 while below a child count of 10, so the selection clamps to 7, the last
					// column of the last full row.
					int newRow = row * columns;
					newSelected = newRow + columns - 1;
					int widthCount = newSelected;
					int lastIndex = columns - 1;
					while (lastIndex + columns < nextPage.getChildCount()) {
						lastIndex += columns;
					}

					if (widthCount > lastIndex) {
						newSelected = lastIndex;
					} else {
						newSelected = widthCount;
					}

					if (newSelected < nextPage.getChildCount()) {
						playSoundEffect(SoundEffectConstants
								.getContantForFocusDirection(direction));
						setSelection(Math.max(0, newSelected));
						View newChild = nextPage.getChildAt(newSelected);
	
						positionSelector(newChild);
					}
					invalidate();
					return true;
				}
			}
			break;

		case View.FOCUS_RIGHT:
			if (column < columns - 1 && column < columnCount) {
				column++;
				focusGained = true;
			} else {
				if (currentPage < pageCount - 1) {
					scrollToPage(currentPage + 1);
					ViewGroup nextPage = getPage(currentPage);

					int newSelected = 0;

					// Example with 4 columns and row 2: the target is 8. With 6 children,
					// lastIndex steps 0, 4, so the selection clamps to 4, the first column of the
					// last filled row.
					int newRow = row * columns;
					newSelected = newRow + 0;
					int widthCount = newSelected;
					int lastIndex = 0;
					while (lastIndex + columns < nextPage.getChildCount()) {
						lastIndex += columns;
					}

					if (widthCount > lastIndex) {
						newSelected = lastIndex;
					} else {
						newSelected = widthCount;
					}

					if (newSelected < nextPage.getChildCount()) {
						playSoundEffect(SoundEffectConstants
								.getContantForFocusDirection(direction));
						setSelection(Math.max(0, newSelected));
						View newChild = nextPage.getChildAt(newSelected);

						positionSelector(newChild);
					}
					invalidate();
					return true;
				}
			}
			break;
		}

		// On a partial page, a move past the last child changes nothing but still returns true;
		// with 4 columns and 6 children, moving down from 3 would target 7 and stays put.
		if (focusGained) {
			selection = column + row * columns;
			if (selection < page.getChildCount()) {
				playSoundEffect(SoundEffectConstants
						.getContantForFocusDirection(direction));
				setSelection(Math.max(0, selection));
				View newChild = page.getChildAt(selection);

				positionSelector(newChild);
				invalidate();
			}
		}

		return focusGained;
	}

	/**
	 * Clears pressed state on the current page and selects its child 0. Returns false for an empty
	 * page, and true whenever pageCount is above 0, even if the page has no container yet.
	 */
	boolean selectFirstItem() {
		boolean handled = false;
		if (pageCount > 0) {
			DrawerItemContainer page = getPage(currentPage);
			if (page != null) {
				final int childCount = page.getChildCount();
				if (childCount <= 0)
					return false;
				for (int i = 0; i < childCount; i++) {
					page.getChildAt(i).setPressed(false);
				}
				positionSelector(page.getChildAt(0));
				setSelection(0);
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Converts an adapter position to an index on the current page; on page 2 of a 4 by 4 grid,
	 * position 35 becomes child 3. Positions on other pages give an out-of-range index, and
	 * getChildAt returns null for those.
	 */
	public View getViewAtPosition(int position) {
		int selectedPage = currentPage;
		if (currentPage > 0)
			position -= (currentPage * (columns * rows));
		DrawerItemContainer page = getPage(selectedPage);
		return page != null ? page.getChildAt(position) : null;
	}

	@Override
	public int getPositionForView(View view) {
		int position = 0;
		int selectedPage = currentPage;
		if (currentPage > 0)
			position += (currentPage * (columns * rows));
		DrawerItemContainer page = getPage(selectedPage);
		for (int i = 0; i < page.getChildCount(); i++) {
			View current = page.getChildAt(i);
			if (current.equals(view)) {
				position += i;
				return position;
			}
		}
		return INVALID_POSITION;
	}

	/**
	 * Hit rects are in container coordinates, so only the container's top offset is added. X needs
	 * no offset while the view rests on currentPage, because each container's children start at
	 * its own left edge.
	 */
	View findChildAt(int x, int y) {
		if (pageCount > 0) {
			final Rect frame = new Rect();
			final ViewGroup page = getPage(currentPage);
			if (page != null) {
				for (int i = 0; i < page.getChildCount(); i++) {
					final View child = page.getChildAt(i);
					if (child.getVisibility() == View.VISIBLE) {
						child.getHitRect(frame);
						frame.offset(0, page.getTop());
						if (frame.contains(x, y)) {
							return child;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Rounds to the nearest page: with 1080 px pages, scrollX 1700 gives (1700 + 540) / 1080 = 2,
	 * and scrollX 1500 gives 1.
	 */
	void snapToPage() {
		int screenWidth = pageWidth;
		int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		scrollToPage(whichScreen);
	}

	/**
	 * Ignored while an animation runs; the target is clamped to 0..pageCount-1. currentPage
	 * changes immediately, while pendingPage makes computeScroll refresh the pages when the scroll
	 * ends.
	 */
	void scrollToPage(int whichScreen) {
		if (scroller.isFinished()) {
			whichScreen = Math.max(0, Math.min(whichScreen, pageCount - 1));
	
			final boolean changingPages = whichScreen != currentPage;
			pendingPage = whichScreen;
			previousPage = currentPage;
			currentPage = whichScreen;
			pageIndicator.setCurrentItem(currentPage);
			final View focusedChild = getFocusedChild();
			if (focusedChild != null && changingPages
					&& focusedChild == getPage(previousPage)) {
				focusedChild.clearFocus();
			}
			final int newX = whichScreen * pageWidth;
			final int delta = newX - getScrollX();
			if (delta != 0) {
				// Two milliseconds per dp of travel; 1080 px at density 3 is 360 dp, which takes
				// 720 ms.
				final int duration = (int) (2 * ((float) Math.abs(delta) / FeatureFlags.displayMetrics.density));
				scroller.startScroll(getScrollX(), 0, delta, 0, duration);
				Invalidator.invalidate(this);
			}
		}
	}

	public AppAdapter getDataAdapter() {
		return adapter;
	}

	/**
	 * Moves the observer from the old adapter to the new one, recomputes counts and marks pages
	 * stale; the requested layout then runs refreshPages. A null adapter only clears the
	 * reference.
	 */
	public void setDataAdapter(AppAdapter data) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = data;
		if (adapter != null) {
			previousItemCount = itemCount;
			itemCount = data.getCount();
			pageCount = computePageCount();
			pageIndicator.setTotalItems(pageCount);
			pagesDirty = true;
			dataObserver = new SlidingViewDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}
		requestLayout();
	}

	public int itemCount;

	/**
	 * Emptying selectorRect stops drawSelector from painting until a child is positioned again.
	 */
	void clearSelection() {
		if (selectedPosition != -1) {
			setSelection(-1);
			selectorRect.setEmpty();
		}
	}

	@Override
	public View getSelectedView() {
		ViewGroup page = getPage(currentPage);
		return itemCount > 0 && selectedPosition >= 0 ? page
				.getChildAt(selectedPosition) : null;
	}

	@Override
	public void setSelection(int position) {
		selectedPosition = position;
		invalidate();
	}

	/**
	 * Ceiling of items over cells per page, with a minimum of 1; 35 items on a 4 by 4 grid give 3
	 * pages. It requires a non-null adapter.
	 */
	public int computePageCount() {
		int items = adapter.getCount();
		if (items == 0)
			return 1;
	
		int pages = items / (columns * rows);
		if (items % (columns * rows) > 0)
			pages += 1;
		return pages;
	}

	/**
	 * The CLICKED and RELEASING states keep the selector drawn during a touch click.
	 */
	boolean isTouchPressed() {
		switch (touchState) {
		case TOUCH_STATE_CLICKED:
		case TOUCH_STATE_RELEASING:
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		if (selectorDrawable != null) {
			selectorDrawable.setState(getDrawableState());
		}
	}

	public Drawable selectorDrawable;
	int selectorPaddingTop;
	int selectorPaddingRight;
	int selectorPaddingBottom;
	Rect selectorRect = new Rect();

	/**
	 * Child bounds are relative to their container; offset and indicatorHeight turn them into
	 * visible-view coordinates. With page 1, width 1080, scrollX 1080 and child left 270, offset
	 * is 0, and setSelectorBounds then adds the scroll back to give content x 1350.
	 */
	public void positionSelector(View child) {
		if (child != null) {
			final Rect selectorRect = this.selectorRect;
			final int offset = (getWidth() * currentPage) - this.getScrollX();
			selectorRect.set(child.getLeft() + offset, child.getTop() + indicatorHeight, offset + child.getRight(), child.getBottom() + indicatorHeight);

			setSelectorBounds(selectorRect.left, selectorRect.top, selectorRect.right, selectorRect.bottom);
			refreshDrawableState();
		}
	}

	/**
	 * Grows the rectangle by the drawable's padding and converts it to the scrolled canvas
	 * coordinates that dispatchDraw uses.
	 */
	private void setSelectorBounds(int left, int top, int right, int bottom) {
		selectorRect.set(left - selectorPaddingLeft + this.getScrollX(), top - selectorPaddingTop + this.getScrollY(), right + selectorPaddingRight + this.getScrollX(), bottom
				+ selectorPaddingBottom + this.getScrollY());
	}

	/**
	 * The selector shows for keyboard focus outside touch mode, or during a touch click.
	 */
	boolean shouldDrawSelector() {
		return hasFocus() && !isInTouchMode() || isTouchPressed();
	}

	private void drawSelector(Canvas canvas) {
		if (shouldDrawSelector()) {
			Rect selectorRect = this.selectorRect;
			if (selectorRect != null && !selectorRect.isEmpty()) {
				final Drawable selector = selectorDrawable;
				if (selector != null) {
					selector.setBounds(selectorRect);
					selector.setState(getDrawableState());
					selector.draw(canvas);
				}
			}
		}
	}

	/**
	 * The new drawable must be non-null, because its padding is read right away; the old
	 * drawable's callback is removed before the new one is attached.
	 */
	public void setSelectorDrawable(Drawable selectorDrawable) {
		if (this.selectorDrawable != null) {
			this.selectorDrawable.setCallback(null);
			unscheduleDrawable(this.selectorDrawable);
		}
		this.selectorDrawable = selectorDrawable;
		Rect rect = new Rect();
		selectorDrawable.getPadding(rect);
		selectorPaddingLeft = rect.left;
		selectorPaddingTop = rect.top;
		selectorPaddingRight = rect.right;
		selectorPaddingBottom = rect.bottom;

		selectorDrawable.setCallback(this);
		selectorDrawable.setState(getDrawableState());
	}
	
	/**
	 * Opaque black, returned by getSolidColor, which the framework uses when drawing fading edges.
	 */
	private int solidColor = 0xff000000;
	@Override
	public int getSolidColor() {
		return solidColor;
	}

	/**
	 * Acts only when a selector exists, the rectangle is set, and the view is focused or
	 * touch-pressed. Adding the page offset to the page-local selectedPosition cancels the
	 * subtraction in getViewAtPosition, so this resolves to the selected child of the current
	 * page. A child with focusable content is left unpressed.
	 */
	void triggerPressedState() {
		final Drawable selector = selectorDrawable;
		final Rect rect = selectorRect;
		if (selector != null && (isFocused() || isTouchPressed()) && rect != null
				&& !rect.isEmpty()) {
			View child = getViewAtPosition(selectedPosition + currentPage * columns * rows);
			if (child != null) {
				if (child.hasFocusable()) {
					return;
				}
				child.setPressed(true);
			}
			setPressed(true);

			final boolean longClickable = isLongClickable();
			final Drawable d = selector.getCurrent();
			if (d != null && d instanceof TransitionDrawable) {
				if (longClickable) {
					((TransitionDrawable) d).startTransition(ViewConfiguration
							.getLongPressTimeout());
				} else {
					((TransitionDrawable) d).resetTransition();
				}
			}
			// When long-clickable, the transition runs over the long-press timeout, and
			// CheckForLongPress is posted for the same delay unless the pages are stale.
			if (longClickable && !pagesDirty) {
				if (longPressRunnable == null) {
					longPressRunnable = new CheckForLongPress(this);
				}
				this.longPressRunnable.rememberAttachCount();
				postDelayed(longPressRunnable, ViewConfiguration
						.getLongPressTimeout());
			}
		}
	}
	@Override
	public int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}

	/**
	 * Invokes the long-click listener, which this view registered as itself, and gives haptic
	 * feedback only when the listener handles it.
	 */
	public boolean dispatchItemLongClick(View view, int position, long id) {
		boolean handled = false;
		if (getOnItemLongClickListener() != null) {
			handled = getOnItemLongClickListener().onItemLongClick(this, view,
					position, id);
		}
		if (handled) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
		return handled;
	}
	@Override
    public Adapter getAdapter() {
        return getDataAdapter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A non-AppAdapter argument fails this cast with a ClassCastException.
        setDataAdapter((AppAdapter)adapter);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new SlidingLayoutParams(this, lp);
    }

    public SlidingLayoutParams createLayoutParams(AttributeSet attrs) {
        return new SlidingLayoutParams(this, getContext(), attrs);
    }
    /**
     * Only SlidingLayoutParams are accepted; other params are wrapped by generateLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof SlidingLayoutParams;
    }
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}
    /**
     * Static wrappers give outside callers access to state saving, state restoring and the pages
     * map.
     */
    public static void restoreViewState(DrawerSlidingView launcherView, Parcelable viewState) {
    	launcherView.onRestoreInstanceState(viewState);
	}
    public static Parcelable saveViewState(DrawerSlidingView launcherView) {
    	return launcherView.onSaveInstanceState();
	}
    public static SparseArray getPages(DrawerSlidingView launcherView) {
    	return launcherView.pages;
	}
	/**
	 * The placement strategy is chosen by the DEBUG feature flag.
	 */
	final PlacementSpec layoutStrategy = DEBUG ? new EmptyCallbacks() : new GridPosition() ;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter items must be ApplicationInfo; the item's intent is launched.
		LauncherApplication.launchIntent(((ApplicationInfo)getItemAtPosition(position)).intent);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only in touch mode: a copy of the item info is handed to the drop listener with this
		// view as the source, then launcher.close(false) is called. setDragger must have been
		// called first.
		if (view.isInTouchMode()) {
			final ApplicationInfo info = new ApplicationInfo((ApplicationInfo) parent
					.getItemAtPosition(position));
			dragger.onDrop(view, this, info, 1);
			launcher.close(false);
			return true;
		}
		return false;
	}
	private DropListener dragger;
	@Override
	public void onDropCompleted(View target, boolean success) {
	}
	@Override
	public void setDragger(DropListener dragger) {
		this.dragger = dragger;
	}
	/**
	 * A new row count moves page boundaries, so with an adapter present the view jumps back to
	 * page 0 at scroll 0 and lays out again; an unchanged count does nothing.
	 */
	public void setRowCount(int rows) {
		if (this.rows == rows)
			return;
		this.rows = rows;
		if (adapter != null) {
			scrollTo(0, 0);
			pageCount = computePageCount();
			currentPage = 0;
			pageIndicator.setTotalItems(pageCount);
			pageIndicator.setCurrentItem(0);
			scrollOffset = 0;
			pendingTouch = 0;
			requestLayout();
		}
	}
	@Override
	public void clearDragState() {
		// The instanceof check skips the page indicator and any other non-page children.
		int children = getChildCount();
		for (int i = 0; i < children; i++) {
			if (getChildAt(i) instanceof DrawerItemContainer) {
				((DrawerItemContainer) getChildAt(i)).refreshItems();
			}
		}
	}
}
