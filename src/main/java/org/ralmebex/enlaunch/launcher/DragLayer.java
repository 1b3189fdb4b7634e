/*
 * Overlays a drag-and-drop session on top of its child views. A drag starts when a source calls
 * onDrop or onDropAt, which snapshots the source view into dragBitmap and records where the finger
 * sits inside it. From then on onInterceptTouchEvent claims the touch stream, and onTouchEvent
 * moves the bitmap, asks findTargetIn which descendant will take the item, and starts edge
 * scrolling through ScrollHandler. On release finishDrop hands the item to the target under the
 * finger, and endDrag restores the source view and tells dragListener. dispatchDraw paints the
 * optional ghost hint and then the dragged bitmap above all children, and sidebarController sees
 * touches before any drag handling.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

import org.ralmebex.enlaunch.launcher.model.ItemInfo;

import unnamed.ChildViewSelector;
import unnamed.DragHost;
import unnamed.DragListener2;
import unnamed.DragScroller;
import unnamed.DragSource;
import unnamed.DropListener;
import unnamed.ItemDragListener;
import unnamed.RectPool;
import unnamed.ScrollHandler;
import unnamed.ScrollTask;
import unnamed.SidebarCallback;
import unnamed.SidebarController;

/**
 * A ViewGroup that coordinates dragging across its descendants
 */
public class DragLayer extends FrameLayout implements DropListener {
    private static final String TAG = "DragLayer";
    /**
     * True when CellLayout.isPortrait reports portrait; selects which scroll-zone layout
     * updateScrollState uses.
     */
    private final boolean isSmallScreen;

    private DragSource dragSource;
    private ItemInfo dragInfo;
    /**
     * Skipped by findTargetIn, so it is never chosen as a drop target even when the finger is over
     * it.
     */
    private DragHost excludedView;
    private ItemDragListener currentTarget;  //current drop target
    /**
     * Set by findTargetIn when a listener refuses the item; updateDropTarget sends it onItemAdded
     * with false once the pointer is over a different target, then clears it.
     */
    private ItemDragListener lastRejectedTarget;    //last target that refused the item

    float touchX; //these are the most recent co-ordinates of the finger
    float touchY;

    float downX; //the co-ordinates of the initial press
    float downY;

    boolean inFocusSearch;
    /**
     * Set when a drag starts and checked before the release is passed to finishDrop.
     */
    private boolean dropPending;
    /**
     * While true, key events are swallowed, touches are intercepted and a second drag request is
     * ignored.
     */
    private boolean dragging = false;
    private InputMethodManager inputMethodManager;

    /**
     * Becomes true once the finger has travelled past the drag threshold since the press; reset on
     * each ACTION_DOWN.
     */
    boolean moved = false;
    /**
     * Snapshot of the dragged view; set to null by endDrag.
     */
    public Bitmap dragBitmap = null;

    Paint normalPaint; //initialized lazily in dispatchDraw

    int bitmapOffsetX; //the offset of the bitmap from the original view, in particular with the bitmap sometimes smaller than original
    int bitmapOffsetY;

    float dragOffsetX; //The offset of the finger from the the original view
    float dragOffsetY;
    private final int[] location = new int[2]; //a strictly temporary holding cell

    private WeakReference<View> originalViewRef;
    private RectF dropRegion;

    /**
     * Squared distance in pixels the finger must move from the press point; comparing squared
     * values avoids a square root.
     */
    double dragThresholdSq;

    /**
     * 0 while no edge scroll is pending, 1 once scrollHandler has been posted.
     */
    public int scrollState = 0;
    private final ScrollHandler scrollHandler = new ScrollHandler(this);

    /**
     * Top-left corner of the ghost drop hint, drawn with ghostPaint while showDropHint is set.
     */
    public int hintX, hintY;

    int dragX, dragY; //these store the upper left corner of the image being dragged

    public boolean showDropHint;
    private final Paint deleteFilterPaint = new Paint();
    final Paint ghostPaint;

    private final Runnable scrollTask = new ScrollTask(this);
    public Scroller scroller;
    public DragScroller dragScroller;
    DragScroller bottomScroller;
    WeakReference<View> sourceViewRef;

    public DragListener2 dragListener;
    ChildViewSelector focusDispatcher;

    boolean overDropRegion;
    private final SidebarController sidebarController;

    /**
     * Vertical offset added to the image's starting row in onDropAt; set through
     * applyScrollOffset.
     */
    int scrollOffset;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.isSmallScreen = CellLayout.isPortrait(context);

        // SRC_ATOP keeps the bitmap's alpha and paints the colour only over its visible pixels, so
        // the dragged image takes that tint while over the drop region.
        int deleteFilterColor = context.getResources().getColor(R.color.delete_color_filter);
        deleteFilterPaint.setColorFilter(
                new PorterDuffColorFilter(deleteFilterColor, PorterDuff.Mode.SRC_ATOP));
        int snagCalloutColor = context.getResources().getColor(R.color.snag_callout_color);

        Paint snagCalloutPaint = new Paint();
        snagCalloutPaint.setColor(snagCalloutColor);
        snagCalloutPaint.setStrokeWidth(3);
        snagCalloutPaint.setAntiAlias(true);

        // The ghost paint keeps 20% of the colour saturation and an alpha of 200 out of 255, so
        // the hint reads as a faded copy.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.2f);
        ColorMatrixColorFilter paintFilter = new ColorMatrixColorFilter(cm);
        ghostPaint = new Paint();
        ghostPaint.setColorFilter(paintFilter);
        ghostPaint.setAlpha(200);

        sidebarController = new SidebarController();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 32 density-independent pixels, squared: at density 2.0 that is 64 px, giving 4096.
        // onTouchEvent later replaces it with a width-based value.
        dragThresholdSq =
                Math.pow(32.0F * getContext().getResources().getDisplayMetrics().density, 2);
        // FrameLayout sets the will-not-draw flag by default; clearing it lets onDraw run for this
        // layer.
        setWillNotDraw(false);
    }

    /*
      * Interface to DropListener
      */

    @Override
    public boolean isDropEnabled() {
        return dragging;
    }

    @Override
    public void onDrop(View source, DragSource dragSource, ItemInfo dragInfo, int dragAction) {
        // Uses the source itself as the reference view with no offset, so the finger offset is
        // measured from the source's own corner.
        onDropAt(source, dragSource, dragInfo, dragAction, source, 0);
    }

    @Override
    public void onDropAt(View source, DragSource dragSource, ItemInfo dragInfo, int dragAction,
                         View rect, int offsetX) {
        // A second request while a drag is running is ignored.
        if (dragging) return;

        if (dragInfo == null) throw new IllegalArgumentException("dragInfo == null");

        // Held weakly and handed to every target callback as the drop location.
        sourceViewRef = new WeakReference<>(source);
        if (inputMethodManager == null) {
            Context context = getContext();
            inputMethodManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hides the soft keyboard before the drag begins.
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

        if (dragListener != null) {
            dragListener.onDragStart(source, dragSource, dragInfo, dragAction);
        }

        // r starts at the source's scroll position and is converted into this layer's coordinates
        // through rect's ancestors; if rect is not a descendant the call throws, a warning is
        // logged and the previous drag offsets stay in place.
        Rect r = RectPool.obtain();
        r.set(source.getScrollX(), source.getScrollY(), 0, 0);
        try {
            offsetDescendantRectToMyCoords(rect, r);
            // When rect differs from source, the offset is shifted by offsetX and half the source
            // width; e.g. touchX 300, r.left 250, offsetX 20 and width 80 give 300 - 250 - 20 + 40
            // = 70.
            if (rect != source) {
                // If we are dragging from inside the icon, apply and correction if needed
                // so the offset from the icon is the same;
                dragOffsetX = touchX - r.left - offsetX + source.getWidth() / 2 ;
            } else {
                dragOffsetX = touchX - r.left;
            }
            dragOffsetY = touchY - r.top;
        } catch (Exception e) {
            Log.w(TAG, "exception?", e);
            // we're probably in an inconsistent state, but just keep going and hope for the best
        }
        RectPool.recycle(r);

        source.clearFocus();
        source.setPressed(false);

        // Caching is forced on and the cache background made transparent only for the snapshot;
        // both settings are put back once the bitmap has been copied.
        boolean willNotCache = source.willNotCacheDrawing();
        source.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = source.getDrawingCacheBackgroundColor();
        source.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-zero background colour would carry that colour, so it is thrown
        // away and rebuilt transparent.
        if (color != 0) {
            source.destroyDrawingCache();
        }
        source.buildDrawingCache();

        Bitmap cache = source.getDrawingCache();
        // If the view yields no cache, no drag state is set and dragging stays false.
        if (cache != null) {
            int width = cache.getWidth();
            int height = cache.getHeight();

            Matrix matrix = new Matrix();
            // For any non-zero width sx works out to 1, so the copy keeps the cache's size and
            // both bitmap offsets below come out 0.
            float scale = 0.0F + source.getWidth();
            float sx = scale / source.getWidth();
            matrix.setScale(sx, sx);
            dragBitmap = Bitmap.createBitmap(cache, 0, 0, width, height, matrix, true);
            source.destroyDrawingCache();
            source.setWillNotCacheDrawing(willNotCache);
            source.setDrawingCacheBackgroundColor(color);

            bitmapOffsetX = (dragBitmap.getWidth() - width) / 2;
            bitmapOffsetY = (dragBitmap.getHeight() - height) / 2;
            // Top-left of the dragged image in this layer's scrolled content is the finger
            // position minus its offset inside the view; e.g. scrollX 0, touchX 300, dragOffsetX
            // 70 and bitmapOffsetX 0 give px 230.
            int px = (int) (getScrollX() + touchX - dragOffsetX - bitmapOffsetX);
            int py = (int) (getScrollY() + touchY - dragOffsetY - bitmapOffsetY + scrollOffset);

            overDropRegion = false;
            hintX = px;
            hintY = py;
            dragX = px;
            dragY = py;
            // Action 0 hides the source so the item looks lifted out; other actions leave it
            // visible, and endDrag shows it again.
            if (dragAction == 0) source.setVisibility(GONE);
            dragging = true;
            dropPending = true;
            originalViewRef = new WeakReference<>(source);
            this.dragSource = dragSource;
            this.dragInfo = dragInfo;
            // Redraws only the area the bitmap now covers.
            invalidate(px, py, px + dragBitmap.getWidth(), py + dragBitmap.getHeight());
            // A 20 ms vibration marks the start of the drag.
            Vibrator vibro = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibro.vibrate(20);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Masks events while dragging starts.
        return dragging || super.dispatchKeyEvent(event);
    }

    /**
     * Clears the drag flag and bitmap, makes the original view visible again and tells
     * dragListener; when no drag is running it does nothing, so a second call has no effect.
     */
    private void endDrag() {
        if (dragging) {
            dragging = false;
            if (dragBitmap != null) {
                dragBitmap = null;
            }
            View originalView = originalViewRef == null ? null : originalViewRef.get();
            if (originalView != null) originalView.setVisibility(VISIBLE);
            if (dragListener != null) {
                dragListener.onDragEnd();
            }
        }
    }

    /*
        * UI callbacks now:
        * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Sidebar gestures take priority; a touch it intercepts never reaches the drag logic
        // below.
        if (sidebarController.interceptTouch(event)) return true;

        final int action = event.getAction();

        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            // Each new press records the start point, clears the moved flag and forgets the
            // current target.
            case MotionEvent.ACTION_DOWN:
                touchX = x;
                touchY = y;
                downX = x;
                downY = y;
                moved = false;
                currentTarget = null;
                break;
            // A release seen here finishes the drop; dropPending is cleared only when a target
            // accepted the item, but endDrag stops the drag either way.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (dropPending) {
                        if (finishDrop(x, y)) dropPending = false;
                    }
                    endDrag();
                }
                break;
        }

        // Returning dragging sends every later touch of a drag to onTouchEvent instead of to the
        // children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the sidebar is active it consumes every touch.
        if (sidebarController.isActive()) {
            sidebarController.handleTouch(event);
            return true;
        }

        if (!dragging) return false;

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        final int scrollZone =
                (int) getResources().getDimension(R.dimen.scrollZone);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX = x;
                touchY = y;
                // A press inside either side strip of scrollZone width starts a pending scroll
                // that scrollHandler runs after 200 ms.
                if (x < scrollZone || x > getWidth() - scrollZone) {
                    scrollState = 1;
                    postDelayed(scrollHandler, 200L);
                } else {
                    scrollState = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The first movement beyond the threshold calls dragListener.onDragCancel, and the
                // moved flag keeps it from being called again in this gesture.
                if (!moved) { //if it hasn't moved past the threshold yet
                    double dx = this.downX - x;
                    double dy = this.downY - y;
                    dx *= dx;
                    dy *= dy;
                    // The threshold becomes one sixteenth of the width, squared; a 1080 px wide
                    // layer gives 67 px, so 4489.
                    dragThresholdSq = Math.pow(getWidth() >> 4, 2);
                    if ((dx + dy) > dragThresholdSq) {
                        dragListener.onDragCancel();
                        moved = true;
                    }
                }
                touchX = x;
                touchY = y;
                // updateDropTarget compares against the previous currentTarget before it is
                // replaced here.
                currentTarget =
                        updateDropTarget((int) x, (int) y);

                // overDropRegion switches the dragged image to the delete tint in dispatchDraw.
                boolean inDropRegion = dropRegion != null && dropRegion.contains(x, y);
                if (inDropRegion) {
                    overDropRegion = true;
                } else {
                    overDropRegion = false;
                }

                updateScrollState(inDropRegion, scrollZone, (int) x, (int) y);
                // The old rectangle is invalidated before dragX and dragY move and the new one
                // after, so both the vacated and the newly covered areas are redrawn.
                invalidate(dragX, dragY, dragX + dragBitmap.getWidth(), dragY + dragBitmap.getHeight());
                int px = (int) (getScrollX() + touchX - dragOffsetX - bitmapOffsetX);
                int py = (int) (getScrollY() + touchY - dragOffsetY - bitmapOffsetY);
                dragX = px;
                dragY = py;
                invalidate(px, py, px + dragBitmap.getWidth(), py + dragBitmap.getHeight());
                break;
            case MotionEvent.ACTION_UP:
                // Pending edge scrolls are cancelled before the drop is delivered.
                removeCallbacks(scrollHandler);
                if (dropPending) {
                    finishDrop(x, y);
                    dropPending = false;
                }
                endDrag();
                break;
            // A cancel ends the drag without offering the item to any target.
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(scrollHandler);
                endDrag();
                break;
        }
        return true;
    }

    /**
     * Picks at most one scroll direction from the finger position and posts scrollHandler for it
     * after 200 ms. Left and right drive dragScroller, up and down drive bottomScroller; direction
     * 0 means left or up and 1 means right or down. A new scroll starts only while scrollState is
     * 0, and leaving every zone while it is 1 cancels the pending one.
     */
    private void updateScrollState(boolean inDropRegion, int scrollZone, int x, int y) {
        boolean scrollLeft = false;
        boolean scrollRight = false;
        boolean scrollUp = false;
        boolean scrollDown = false;

        boolean scrollMain = dragScroller.isInsideDragArea(x, y);
        // The right strip ends at the scroller's drag-area edge rather than the layer width; with
        // a bound of 1000 and scrollZone 60 it covers x from 941 to 999.
        int scrollBound = dragScroller.getDragAreaRight();
        // In portrait only the side strips are used: on the left the main scroller moves if the
        // finger is inside its drag area, otherwise the bottom scroller moves up; the right strip
        // likewise picks right or down.
        if (isSmallScreen) {
            // The side strips scroll the main scroller while it is in its scroll area,
            // otherwise they scroll the bottom scroller.
            if (!inDropRegion && x < scrollZone) {
                if (scrollState == 0 && scrollMain) {
                    scrollLeft = true;
                } else if (scrollState == 0) {
                    scrollUp = true;
                }
            } else if (!inDropRegion && x > scrollBound - scrollZone && x < scrollBound) {
                if (scrollState == 0 && scrollMain) {
                    scrollRight = true;
                } else if (scrollState == 0) {
                    scrollDown = true;
                }
            } else if (scrollState == 1) {
                if (scrollState == 1) {
                    scrollState = 0;
                    scrollHandler.setDirection(1);
                    removeCallbacks(scrollHandler);
                }
            }
        } else {
            // In landscape, top and bottom bands of scrollZone height drive the bottom scroller.
            // The left strip is tested first, then bottom, right and top, so a corner point goes
            // to the zone tested earlier.
            boolean inBottomScrollWidget = y > (getHeight() - scrollZone);
            boolean inTopScrollWidget = y < scrollZone;
            if (!inDropRegion && x < scrollZone) {
                if (scrollState == 0) {
                    if (scrollMain) {
                        scrollLeft = true;
                    }
                }
            } else if (!inDropRegion && inBottomScrollWidget) {
                if (scrollState == 0) {
                    scrollDown = true;
                }
            } else if (!inDropRegion && x > scrollBound - scrollZone
                    && x < scrollBound) {
                if (scrollState == 0) {
                    if (scrollMain) {
                        scrollRight = true;
                    }
                }
            } else if (!inDropRegion && inTopScrollWidget) {
                if (scrollState == 0) {
                    scrollUp = true;
                }
            } else if (scrollState == 1) {
                if (scrollState == 1) {
                    scrollState = 0;
                    scrollHandler.setDirection(1);
                    removeCallbacks(scrollHandler);
                }
            }
        }

        if (scrollLeft) {
            if (scrollState == 1) {
                removeCallbacks(scrollHandler);
            }
            scrollState = 1;
            scrollHandler.setDirection(0);
            scrollHandler.setScroller(dragScroller);
            postDelayed(scrollHandler, 200L);
        } else if (scrollRight) {
            if (scrollState == 1) {
                removeCallbacks(scrollHandler);
            }
            scrollState = 1;
            scrollHandler.setDirection(1);
            scrollHandler.setScroller(dragScroller);
            postDelayed(scrollHandler, 200L);
        } else if (scrollUp) {
            if (scrollState == 1) {
                removeCallbacks(scrollHandler);
            }
            scrollState = 1;
            scrollHandler.setDirection(0);
            scrollHandler.setScroller(bottomScroller);
            postDelayed(scrollHandler, 200L);
        } else if (scrollDown) {
            if (scrollState == 1) {
                removeCallbacks(scrollHandler);
            }
            scrollState = 1;
            scrollHandler.setDirection(1);
            scrollHandler.setScroller(bottomScroller);
            postDelayed(scrollHandler, 200L);
        }
    }

    /**
     * Finds the listener under (x, y); if it is the same as last time it gets onDragOver,
     * otherwise the previous target gets onItemAdded with false and the new one gets onDragExit.
     * location receives coordinates local to the found target.
     */
    private ItemDragListener updateDropTarget(int x, int y) {
        final int[] location = this.location;

        ItemDragListener target = findTargetAt(x, y, location);
        View dropLocation = sourceViewRef == null ? null : sourceViewRef.get();

        if (target != null) {
            if (currentTarget == target) {
                target.onDragOver(dragSource, location[0], location[1],
                        (int) dragOffsetX, (int) dragOffsetY, dragInfo, dropLocation);
            } else {
                if (currentTarget != null) {
                    currentTarget.onItemAdded(dragSource, location[0], location[1],
                            (int) dragOffsetX, (int) dragOffsetY, dragInfo, dropLocation, false);
                }
                target.onDragExit(dragSource, location[0], location[1],
                        (int) dragOffsetX, (int) dragOffsetY, dragInfo, dropLocation);
            }
            if (lastRejectedTarget != null && lastRejectedTarget != currentTarget) {
                lastRejectedTarget.onItemAdded(dragSource, location[0], location[1],
                        (int) dragOffsetX, (int) dragOffsetY, dragInfo, dropLocation, false);
                // Then forget where it has been
                lastRejectedTarget = null;
            }
        } else if (currentTarget != null) {
            // With nothing under the finger, the previous target is sent onItemAdded with false.
            currentTarget.onItemAdded(dragSource, location[0], location[1], (int) dragOffsetX,
                    (int) dragOffsetY, dragInfo, dropLocation, false);
        }
        return target;
    }

    /**
     * Offers the item to the target under (x, y): it first gets onItemAdded with true and is then
     * asked canAcceptItem; on acceptance it also gets onDragEnter. Returns true only when a target
     * accepted.
     */
    private boolean finishDrop(float x, float y) {
        invalidate();
        final int[] location = this.location;

        ItemDragListener target = findTargetAt((int) x, (int) y, location);
        View dropLocation = sourceViewRef == null ? null : sourceViewRef.get();
        boolean changed;

        if (target != null) {
            target.onItemAdded(dragSource, location[0], location[1],
                    (int) dragOffsetX, (int) dragOffsetY, dragInfo, dropLocation, true);
            if (target.canAcceptItem(dragSource, location[0], location[1],
                    (int) dragOffsetX, (int) dragOffsetY, dragInfo, dropLocation)) {
                target.onDragEnter(dragSource, location[0], location[1],
                        (int) dragOffsetX, (int) dragOffsetY, dragInfo, dropLocation);
                // Targets come from findTargetIn, which returns only child views, so the cast to
                // View holds.
                dragSource.onDropCompleted((View) target, true);
                changed = true;
            } else {
                dragSource.onDropCompleted((View) target, false);
                changed = false;
            }
        } else {
            // With nothing under the finger, the source is not notified.
            changed = false;
        }
        return changed;
    }

    /**
     * Starts the search at this layer; dropAt receives the hit point in the found target's
     * coordinates.
     */
    ItemDragListener findTargetAt(int x, int y, int[] dropAt) {
        return findTargetIn(this, x, y, dropAt);
    }

    /**
     * Depth-first hit test. Children are tried from the last drawn, which is topmost, so a view on
     * top wins over those beneath it. A group's children are searched before the group itself is
     * tested, with coordinates shifted into its space on the way down.
     */
    private ItemDragListener findTargetIn(ViewGroup parent, int x, int y, int[] dropAt) {
        // Each recursion level takes its own rectangle and returns it in the finally block, also
        // on early return.
        Rect bounds = RectPool.obtain();
        try {
            int children = parent.getChildCount();
            // Adding the parent's scroll puts the point in the same space as the children's hit
            // rectangles.
            int myX = x + parent.getScrollX();
            int myY = y + parent.getScrollY();

            View excludedView = (View) this.excludedView;

            // Iterate in reverse since the views are in reverse stacking order
            for (int i = children - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                if (child.getVisibility() == VISIBLE && child != excludedView
                        ) {
                    child.getHitRect(bounds);
                    if (bounds.contains(myX, myY)) {
                        ItemDragListener cld = null;
                        // x and y are only moved into child coordinates when entering a child group
                        if (child instanceof ViewGroup) {
                            // E.g. a point at 300,500 with parent scroll 0,100 becomes 300,600; a
                            // child group at left 200, top 400 then receives 100,200.
                            x = myX - child.getLeft();
                            y = myY - child.getTop();
                            cld = findTargetIn((ViewGroup) child, x, y, dropAt);
                        }
                        if (cld != null) return cld;
                        if (child instanceof ItemDragListener) {
                            ItemDragListener itemTarget = (ItemDragListener) child;
                            // Offsets are passed as zero during the search; the real finger
                            // offsets go only to the later callbacks.
                            if (itemTarget.canAcceptItem(dragSource, x, y, 0, 0, dragInfo,
                                    sourceViewRef == null ? null : sourceViewRef.get())) {
                                dropAt[0] = x;
                                dropAt[1] = y;
                                return itemTarget;
                            } else {
                                // A refusing listener ends the whole search, so views beneath it
                                // are not offered the item; it is remembered for updateDropTarget.
                                lastRejectedTarget = (ItemDragListener) child;
                                // Now we return null so that the 'last' item will not be triggered on;
                                return null;
                            }
                        }
                    }
                }
            }
            return null;
        } finally {
            RectPool.recycle(bounds);
        }
    }

    public void setLauncherFocusDispatcher(ChildViewSelector dispatcher) {
        focusDispatcher = dispatcher;
    }

    public void setDragScoller(DragScroller s) {
        dragScroller = s;
    }

    public void setBottomScoller(DragScroller s) {
        bottomScroller = s;
    }

    public void setDragListener(DragListener2 l) {
        dragListener = l;
    }

    /**
     * Stores the rectangle used to detect hovering over the drop region and returns true if the
     * initial press lay inside it; null clears the region and returns false.
     */
    boolean updateDropRegion(RectF deleteRect) {
        dropRegion = deleteRect;
        return dropRegion != null && deleteRect.contains(downX, downY);
    }

    /**
     * Shifts the recorded press point by the same offset that onDropAt adds to the image's
     * starting row.
     */
    void applyScrollOffset(int offset) {
        scrollOffset = offset;
        downY += offset;
    }

    @Override
    public void setShowDrophint(boolean b) {
        // Only a real change triggers a redraw, and only of the hint's area.
        if (b != showDropHint) {
            showDropHint = b;
            if (dragBitmap != null && !dragBitmap.isRecycled()) {
                invalidate(hintX, hintY, hintX + dragBitmap.getWidth(), hintY + dragBitmap.getHeight());
            }
        }
    }

    /**
     * With the hint hidden it jumps to the new spot; with it shown it slides there on a
     * decelerating Scroller, e.g. from hintX 100 to newX 400 the scroll delta is 300. scrollTask,
     * built with this layer, is posted once the scroll starts.
     */
    @Override
    public void onPageChanged(int newX, int newY) {
        if (hintX != newX || hintY != newY) {
            if (!showDropHint) {
                hintX = newX;
                hintY = newY;
                invalidate(hintX, hintY, hintX + dragBitmap.getWidth(), hintY + dragBitmap.getHeight());
            } else {
                if (scroller == null) {
                    scroller = new Scroller(getContext(), new DecelerateInterpolator());
                }
                // Any running slide is stopped so the new one starts from the current hint
                // position.
                scroller.forceFinished(true);
                scroller.startScroll(hintX, hintY, -(hintX - newX), -(hintY - newY));
                post(scrollTask);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Children are drawn first, then the ghost hint, then the dragged bitmap, so the dragged image
     * lies above everything else; normalPaint draws it at alpha 200.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (normalPaint == null) {
            normalPaint = new Paint();
            normalPaint.setAlpha(200);
        }
        super.dispatchDraw(canvas);
        //draw the drophint if it exists and is enabled
        if (dragBitmap != null && !dragBitmap.isRecycled() && showDropHint) {
            canvas.drawBitmap(dragBitmap, hintX, hintY, ghostPaint);
        }
        //draw the object being dragged
        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            //render differently if it's over the drop region
            if (overDropRegion) {
                canvas.drawBitmap(dragBitmap, dragX, dragY, deleteFilterPaint);
            } else {
                canvas.drawBitmap(dragBitmap, dragX, dragY, normalPaint);
            }
        }
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    /**
     * With a focus dispatcher set, the dispatcher picks the next view; inFocusSearch blocks
     * re-entry, so a nested search started while the dispatcher is working returns null instead of
     * recursing. Without one the normal FrameLayout search runs.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus;
        if (focusDispatcher != null && !inFocusSearch) {
            inFocusSearch = true;
            nextFocus = focusDispatcher.findChildAt(focused, direction);
            inFocusSearch = false;
        } else if (focusDispatcher != null) {
            nextFocus = null;
        } else {
            nextFocus = super.focusSearch(focused, direction);
        }
        return nextFocus;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Arrow moves that no child handled go to the focus dispatcher when one is set.
        return focusDispatcher != null ? focusDispatcher.onChildTouch(focused, direction)
                : super.dispatchUnhandledMove(focused, direction);
    }

    public void setSidebarCallback(SidebarCallback sidebarCallback) {
        sidebarController.setCallback(sidebarCallback);
    }

    @Override
    protected void onSizeChanged(int newW, int newH, int oldW, int oldH) {
        super.onSizeChanged(newW, newH, oldW, oldH);
        // The sidebar is given the new height on every resize.
        sidebarController.setHeight(newH);
    }
}
