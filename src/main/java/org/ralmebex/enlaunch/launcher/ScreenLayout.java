/*
 * Shows up to sixteen screen preview bitmaps as a centered grid, lets the user long-press one and
 * drag it to a new slot, and reports clicks and drops to a ScreenChangeListener. showScreens
 * stores the bitmaps, builds one ImageView per bitmap tagged with its index and cell, and animates
 * the layout in. onMeasure and onLayout size every cell as a fraction of the view and center each
 * row on its own. A long press starts a drag; the intercept and touch handlers follow the finger,
 * shiftScreens reorders the shown bitmaps as it crosses cells, and release reports source and
 * destination. hide drops the bitmaps and animates out.
 */
package org.ralmebex.enlaunch.launcher;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;

import unnamed.BuildFlags;
import unnamed.ScreenLayoutParams;
import unnamed.ClearDrawingCacheListener;
import unnamed.HideLayoutListener;
import unnamed.ScreenChangeListener;
import unnamed.ShowLayoutListener;

public class ScreenLayout extends ViewGroup implements View.OnClickListener,
        View.OnLongClickListener, Animation.AnimationListener {

    /**
     * Receives onScreenSelected from onClick, onScreenScrolled from a drop, and onScreenChanged
     * once the XML fade-out ends.
     */
    public ScreenChangeListener screenChangeListener;

    // Screen management
    Bitmap[] screens;
    int[] screenOrder;
    /**
     * Indexed by screen position, which is also each view's tag; an entry stays null when
     * addScreen skipped a null or recycled bitmap.
     */
    ImageView[] screenViews;
    /**
     * Order of bitmaps currently shown during a drag, starting as a copy of screens; shiftScreens
     * compares against it to find the views whose image changes, and on release it is swapped with
     * screens.
     */
    Bitmap[] dragScreens;

    /**
     * Number of cells in rows 0 to 3; layout counts the non-zero ones as the row count and uses
     * each value to center that row horizontally.
     */
    int groupSize0, groupSize1, groupSize2, groupSize3;

    /**
     * dragIndex is the tag of the pressed preview; dropIndex is the last cell shiftScreens
     * handled, so repeated move events over the same cell do nothing.
     */
    int dragIndex, dropIndex;

    // Drag management
    Bitmap dragBitmap;
    /**
     * Recorded in layout coordinates on every ACTION_DOWN seen by onInterceptTouchEvent, before
     * any child handles the press, so startDrag can measure where the finger sits inside the
     * preview.
     */
    float downX, downY; // Touch down locations

    /**
     * Finger position on the move that started the intercepted drag; the deltas below are measured
     * from it, so start plus delta is the current finger position.
     */
    int touchStartX, touchStartY;
    int dragDeltaX, dragDeltaY;

    /**
     * Finger position relative to the dragged preview's top-left, subtracted when drawing so the
     * floating bitmap keeps the grab point: down at (130, 250) on a preview at (100, 200) gives
     * (30, 50), and a finger at (300, 400) draws the bitmap at (270, 350).
     */
    float dragOffsetX, dragOffsetY;

    boolean dragging;

    /**
     * Preallocated objects handed to getChildVisibleRect in animateSwap, so no allocation happens
     * per swap.
     */
    Rect visibleRect;
    Point visibleOffset;

    // Animation management
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    /**
     * Attached to every swap translation started by animateSwap.
     */
    Animation.AnimationListener moveListener;
    /**
     * Used only on the ViewPropertyAnimator path, for show and hide respectively.
     */
    Animator.AnimatorListener showListener;
    Animator.AnimatorListener hideListener;

    /**
     * Spacing in pixels between cells, 8 density units computed in showScreens: at density 2 it is
     * 16 px.
     */
    int gap;

    /**
     * Reused by findScreenAt for every hit test to avoid allocating on each move event.
     */
    Rect hitRect;

    /**
     * Last preview index found under the finger during a move; a release that lands outside any
     * preview reports this as the destination.
     */
    int targetIndex;

    /**
     * Sets the margins of the shared static child params, allocates the scratch objects, and picks
     * the animation mechanism once: animator listeners when useLayerApi holds, otherwise resource
     * animations; hidden stays true so touches are ignored until showScreens.
     */
    public ScreenLayout(Context context) {
        super(context);

        childLayoutParams.setMargins(2, 2, 2, 2);

        visibleRect = new Rect();
        visibleOffset = new Point(0, 0);
        moveListener = new ClearDrawingCacheListener(this);

        dragging = false;
        dragRect = new Rect();
        hitRect = new Rect();

        dragPaint = new Paint();
        dragBounds = new RectF();

        if (useLayerApi) {
            initAnimatorListeners();
        } else {
            initAnimations();
        }
    }

    /**
     * Inflation constructor doing the same setup as the one above; any change to initialization
     * has to be made in both.
     */
    public ScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        childLayoutParams.setMargins(2, 2, 2, 2);

        visibleRect = new Rect();
        visibleOffset = new Point(0, 0);
        moveListener = new ClearDrawingCacheListener(this);

        dragging = false;
        dragRect = new Rect();
        hitRect = new Rect();

        dragPaint = new Paint();
        dragBounds = new RectF();

        if (useLayerApi) {
            initAnimatorListeners();
        } else {
            initAnimations();
        }
    }

    @TargetApi(12)
	private void initAnimatorListeners() {
		// Both listeners receive this layout; they are set on the ViewPropertyAnimator in
		// animateShow and animateHide.
		showListener = new ShowLayoutListener(this);
		hideListener = new HideLayoutListener(this);
	}

	private void initAnimations() {
		// This layout listens to both animations; onAnimationStart makes it visible and
		// onAnimationEnd acts only for the fade-out.
		fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_fade_in);
        fadeInAnimation.setAnimationListener(this);

        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_fade_out);
        fadeOutAnimation.setAnimationListener(this);
	}

	void setScreenChangeListener(ScreenChangeListener screenChangeListener) {
        this.screenChangeListener = screenChangeListener;
    }

    @Override
    protected void onFinishInflate() {
        // Registers itself for clicks so a tap on the area between previews also reaches onClick.
        setClickable(true);
        setOnClickListener(this);
    }

    /**
     * Sets up the view for the given list of screens and makes it visible with
     * an animation.
     * 
     * @param context
     *            the context
     * @param screens
     *            list of screens to display.
     */
    void showScreens(Context context, Bitmap[] screens) {
        // Converts 8 density units to pixels for the cell spacing; at density 3 gap is 24.
        gap = (int) (context.getResources()
        		.getDisplayMetrics().density * 8);
        // Views must exist before the layout becomes visible and starts measuring, since onMeasure
        // and onLayout read screens.length.
        setScreens(screens);
        setVisibility(VISIBLE);
        // Clearing hidden enables the touch, long-click and click handlers, which all return early
        // while it is set.
        hidden = false;
        if (useLayerApi) {
			animateShow();
		} else {
	        startAnimation(fadeInAnimation);
		}
    }

    @TargetApi(12)
	void animateShow() {
		// Starts enlarged at 1.6 and animates to normal size and full alpha, so after a previous
		// animateHide it grows back from fully transparent.
		setScaleX(1.6f);
		setScaleY(1.6f);
		animate().scaleX(1).scaleY(1).alpha(1).setListener(showListener);
	}

    @TargetApi(12)
	void animateHide() {
		// Reverse of animateShow: enlarges to 1.6 while fading to zero alpha; hideListener
		// receives the end of the animation.
		animate().scaleX(1.6f).scaleY(1.6f).alpha(0).setListener(hideListener);
	}

	/**
     * Hides this view, fading it out.
     */
    void hide() {
        // Set first so touches arriving during the fade are ignored; screens is filled without a
        // null check, so showScreens must have run before hide.
        hidden = true;
        
        // Clear references to screens
        Arrays.fill(screens, null);
        if (dragScreens != null) {
            Arrays.fill(dragScreens, null);
        }
        
        // Start the fade animation
        if (useLayerApi) {
			animateHide();
		} else {
	        startAnimation(fadeOutAnimation);
		}
    }

    /**
     * Updates the view to display the given list of screens. Sets up the
     * appropriate numbers of cells and anchors the proper views in those cells.
     * 
     * @param bitmaps
     *            the bitmaps to display in the view.
     */
    private void setScreens(Bitmap[] bitmaps) {
        // Up to nine bitmaps use the 3.5-cell grid and more use the 4.5-cell grid; onMeasure and
        // onLayout split on the same threshold, so all three stay in step.
        if (bitmaps.length <= 9) {
            setScreens9(bitmaps);
        } else {
            setScreens16(bitmaps);
        }
    }

    /**
     * Places n bitmaps in rows of up to three in row-major order, so index order reads left to
     * right, top to bottom; for example 5 gives rows of 2, 1, 2 and 8 gives 3, 2, 3. A length with
     * no case adds no views and keeps the earlier row sizes.
     */
    private void setScreens9(Bitmap[] bitmaps) {
        if (bitmaps == null) {
            return;
        }

        this.screens = bitmaps;
        // Reuses the order array when the count is unchanged, but always resets it to the identity
        // order 0..n-1.
        if (screenOrder == null || screenOrder.length != bitmaps.length) {
            screenOrder = new int[bitmaps.length];
        }
        for (int i = 0; i < screenOrder.length; i++) {
            screenOrder[i] = i;
        }
        screenViews = new ImageView[bitmaps.length];

        // Drops the views of any previous call before adding the new cells.
        removeAllViews();
        switch (bitmaps.length) {
        case 1:
            addScreen(0, 0, bitmaps, 0);
            groupSize0 = 1;
            groupSize1 = 0;
            groupSize2 = 0;
            break;
        case 2:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            groupSize0 = 2;
            groupSize1 = 0;
            groupSize2 = 0;
            break;
        case 3:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(1, 0, bitmaps, 2);
            groupSize0 = 2;
            groupSize1 = 1;
            groupSize2 = 0;
            break;
        case 4:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(1, 0, bitmaps, 2);
            addScreen(1, 1, bitmaps, 3);
            groupSize0 = 2;
            groupSize1 = 2;
            groupSize2 = 0;
            break;
        case 5:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(1, 0, bitmaps, 2);
            addScreen(2, 0, bitmaps, 3);
            addScreen(2, 1, bitmaps, 4);
            groupSize0 = 2;
            groupSize1 = 1;
            groupSize2 = 2;
            break;
        case 6:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(1, 0, bitmaps, 2);
            addScreen(1, 1, bitmaps, 3);
            addScreen(2, 0, bitmaps, 4);
            addScreen(2, 1, bitmaps, 5);
            groupSize0 = 2;
            groupSize1 = 2;
            groupSize2 = 2;
            break;
        case 7:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(1, 0, bitmaps, 2);
            addScreen(1, 1, bitmaps, 3);
            addScreen(1, 2, bitmaps, 4);
            addScreen(2, 0, bitmaps, 5);
            addScreen(2, 1, bitmaps, 6);
            groupSize0 = 2;
            groupSize1 = 3;
            groupSize2 = 2;
            break;
        case 8:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(0, 2, bitmaps, 2);
            addScreen(1, 0, bitmaps, 3);
            addScreen(1, 1, bitmaps, 4);
            addScreen(2, 0, bitmaps, 5);
            addScreen(2, 1, bitmaps, 6);
            addScreen(2, 2, bitmaps, 7);
            groupSize0 = 3;
            groupSize1 = 2;
            groupSize2 = 3;
            break;
        case 9:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(0, 2, bitmaps, 2);
            addScreen(1, 0, bitmaps, 3);
            addScreen(1, 1, bitmaps, 4);
            addScreen(1, 2, bitmaps, 5);
            addScreen(2, 0, bitmaps, 6);
            addScreen(2, 1, bitmaps, 7);
            addScreen(2, 2, bitmaps, 8);
            groupSize0 = 3;
            groupSize1 = 3;
            groupSize2 = 3;
            break;
        }
        // Cleared so a fourth row size left by an earlier large grid does not linger.
        groupSize3 = 0;
    }

    /**
     * Places 10 to 16 bitmaps in up to four rows of up to four; 10 uses three rows of 3, 4, 3 and
     * 13 uses 4, 2, 3, 4. A length above 16 adds no views and keeps the earlier row sizes.
     */
    private void setScreens16(Bitmap[] bitmaps) {
        if (bitmaps == null) {
            return;
        }

        this.screens = bitmaps;
        if (screenOrder == null || screenOrder.length != bitmaps.length) {
            screenOrder = new int[bitmaps.length];
        }
        for (int i = 0; i < screenOrder.length; i++) {
            screenOrder[i] = i;
        }
        screenViews = new ImageView[bitmaps.length];

        removeAllViews();
        switch (bitmaps.length) {
        case 10:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(0, 2, bitmaps, 2);
            addScreen(1, 0, bitmaps, 3);
            addScreen(1, 1, bitmaps, 4);
            addScreen(1, 2, bitmaps, 5);
            addScreen(1, 3, bitmaps, 6);
            addScreen(2, 0, bitmaps, 7);
            addScreen(2, 1, bitmaps, 8);
            addScreen(2, 2, bitmaps, 9);
            groupSize0 = 3;
            groupSize1 = 4;
            groupSize2 = 3;
            groupSize3 = 0;
            break;
        case 11:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(0, 2, bitmaps, 2);
            addScreen(0, 3, bitmaps, 3);
            addScreen(1, 0, bitmaps, 4);
            addScreen(1, 1, bitmaps, 5);
            addScreen(1, 2, bitmaps, 6);
            addScreen(2, 0, bitmaps, 7);
            addScreen(2, 1, bitmaps, 8);
            addScreen(2, 2, bitmaps, 9);
            addScreen(2, 3, bitmaps, 10);
            groupSize0 = 4;
            groupSize1 = 3;
            groupSize2 = 4;
            groupSize3 = 0;
            break;
        case 12:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(0, 2, bitmaps, 2);
            addScreen(1, 0, bitmaps, 3);
            addScreen(1, 1, bitmaps, 4);
            addScreen(1, 2, bitmaps, 5);
            addScreen(2, 0, bitmaps, 6);
            addScreen(2, 1, bitmaps, 7);
            addScreen(2, 2, bitmaps, 8);
            addScreen(3, 0, bitmaps, 9);
            addScreen(3, 1, bitmaps, 10);
            addScreen(3, 2, bitmaps, 11);
            groupSize0 = 3;
            groupSize1 = 3;
            groupSize2 = 3;
            groupSize3 = 3;
            break;
        case 13:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(0, 2, bitmaps, 2);
            addScreen(0, 3, bitmaps, 3);
            addScreen(1, 0, bitmaps, 4);
            addScreen(1, 1, bitmaps, 5);
            addScreen(2, 0, bitmaps, 6);
            addScreen(2, 1, bitmaps, 7);
            addScreen(2, 2, bitmaps, 8);
            addScreen(3, 0, bitmaps, 9);
            addScreen(3, 1, bitmaps, 10);
            addScreen(3, 2, bitmaps, 11);
            addScreen(3, 3, bitmaps, 12);
            groupSize0 = 4;
            groupSize1 = 2;
            groupSize2 = 3;
            groupSize3 = 4;
            break;
        case 14:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(0, 2, bitmaps, 2);
            addScreen(0, 3, bitmaps, 3);
            addScreen(1, 0, bitmaps, 4);
            addScreen(1, 1, bitmaps, 5);
            addScreen(1, 2, bitmaps, 6);
            addScreen(2, 0, bitmaps, 7);
            addScreen(2, 1, bitmaps, 8);
            addScreen(2, 2, bitmaps, 9);
            addScreen(3, 0, bitmaps, 10);
            addScreen(3, 1, bitmaps, 11);
            addScreen(3, 2, bitmaps, 12);
            addScreen(3, 3, bitmaps, 13);
            groupSize0 = 4;
            groupSize1 = 3;
            groupSize2 = 3;
            groupSize3 = 4;
            break;
        case 15:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(0, 2, bitmaps, 2);
            addScreen(0, 3, bitmaps, 3);
            addScreen(1, 0, bitmaps, 4);
            addScreen(1, 1, bitmaps, 5);
            addScreen(1, 2, bitmaps, 6);
            addScreen(2, 0, bitmaps, 7);
            addScreen(2, 1, bitmaps, 8);
            addScreen(2, 2, bitmaps, 9);
            addScreen(2, 3, bitmaps, 10);
            addScreen(3, 0, bitmaps, 11);
            addScreen(3, 1, bitmaps, 12);
            addScreen(3, 2, bitmaps, 13);
            addScreen(3, 3, bitmaps, 14);
            groupSize0 = 4;
            groupSize1 = 3;
            groupSize2 = 4;
            groupSize3 = 4;
            break;
        case 16:
            addScreen(0, 0, bitmaps, 0);
            addScreen(0, 1, bitmaps, 1);
            addScreen(0, 2, bitmaps, 2);
            addScreen(0, 3, bitmaps, 3);
            addScreen(1, 0, bitmaps, 4);
            addScreen(1, 1, bitmaps, 5);
            addScreen(1, 2, bitmaps, 6);
            addScreen(1, 3, bitmaps, 7);
            addScreen(2, 0, bitmaps, 8);
            addScreen(2, 1, bitmaps, 9);
            addScreen(2, 2, bitmaps, 10);
            addScreen(2, 3, bitmaps, 11);
            addScreen(3, 0, bitmaps, 12);
            addScreen(3, 1, bitmaps, 13);
            addScreen(3, 2, bitmaps, 14);
            addScreen(3, 3, bitmaps, 15);
            groupSize0 = 4;
            groupSize1 = 4;
            groupSize2 = 4;
            groupSize3 = 4;
            break;
        }
    }

    // Reorders the previews while dragging, animating the views whose image changes.
    private void shiftScreens(int newIndex) {
        // Also does nothing once hidden or when no drag snapshot exists.
        if (hidden || dropIndex == newIndex || dragScreens == null) {
            return;
        }
        dropIndex = newIndex;
        // screens keeps the order from the start of the drag until release, so every new order is
        // computed from that order and hovering back over the start cell restores it.
        int t = dragIndex;

        Bitmap[] n = new Bitmap[screens.length];
        // Start from a full copy so positions outside the shifted range keep their bitmaps.
        System.arraycopy(screens, 0, n, 0, screens.length);
        // Moving forward shifts the bitmaps in between one step back: [A, B, C, D] with t = 1 and
        // newIndex = 3 gives [A, C, D, B].
        if (t < newIndex) {
            for (int i = t; i < newIndex; i++) {
                n[i] = screens[i + 1];
            }
            n[newIndex] = screens[t];
        } else if (newIndex < t) {
            for (int i = newIndex + 1; i <= t; i++) {
                n[i] = screens[i - 1];
            }
            n[newIndex] = screens[t];
        }

        // For each cell, finds where the bitmap it shows now ends up; if it moved, the cell gets
        // its new image and the view at the destination slides in from this cell, so the bitmap
        // appears to travel.
        for (int i = 0; i < screenViews.length; i++) {
            int index = indexOf(dragScreens[i], n);
            if (i != index) {
                screenViews[i].setImageBitmap(n[i]);
                animateSwap(screenViews[i], screenViews[index]);
            }
        }

        // Records the newly shown order for the next call's comparison.
        for (int i = 0; i < screenViews.length; i++) {
            dragScreens[i] = n[i];
        }
    }

    /**
     * Slides b from a's position back to its own over 450 ms with deceleration: with a at (0, 0)
     * and b at (200, 0) the translation runs from x = -200 to 0.
     */
    private void animateSwap(View a, View b) {
        a.setDrawingCacheEnabled(true);
        b.setDrawingCacheEnabled(true);

        int aLeft = a.getLeft();
        int aTop = a.getTop();

        getChildVisibleRect((View) b.getParent(), visibleRect, visibleOffset);
        int bLeft = b.getLeft();
        int bTop = b.getTop();

        // Cancels any slide still running on b so the new one starts from a's cell rather than
        // stacking.
        b.clearAnimation();
        final Animation animation = new TranslateAnimation(aLeft - bLeft, 0, aTop
                - bTop, 0);
        
        animation.setAnimationListener(moveListener);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(450);
        
        b.startAnimation(animation);
    }

    /**
     * Compares by reference, not equals, returning the first matching position or -1 when the
     * bitmap is absent.
     */
    int indexOf(Bitmap bitmap, Bitmap[] n) {
        int index = -1;
        for (int i = 0; i < n.length; i++) {
            if (bitmap == n[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void addScreen(int row, int col, Bitmap[] bitmaps, int screenIndex) {
        // Skipped cells leave a null entry in screenViews and an empty slot in the grid.
        if (screenIndex >= screenViews.length) {
            return;
        }
        
        Bitmap bitmap = bitmaps[screenIndex];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        
        screenViews[screenIndex] = new ImageView(getContext());
        screenViews[screenIndex].setScaleType(ImageView.ScaleType.FIT_CENTER);
        screenViews[screenIndex].setImageBitmap(bitmap);
        screenViews[screenIndex].setBackgroundResource(R.drawable.drophint_bg);

        screenViews[screenIndex].setOnLongClickListener(this);
        screenViews[screenIndex].setOnClickListener(this);
        // The index tag is read back by onClick, onLongClick and the drop handling.
        screenViews[screenIndex].setTag(screenIndex);
        
        // Hardware layers where available; older versions draw the previews from drawing caches
        // instead.
        if (useAnimatorApi) {
        	enableLayer(screenViews[screenIndex]);
        } else {
	        setChildrenDrawnWithCacheEnabled(true);
	        screenViews[screenIndex].setDrawingCacheEnabled(true);
        }

        ScreenLayoutParams layoutParams = new ScreenLayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // cellY is the row and cellX the column; the layout methods read these to place the child.
        layoutParams.cellY = row;
        layoutParams.cellX = col;
        screenViews[screenIndex].setLayoutParams(layoutParams);
        addView(screenViews[screenIndex], layoutParams);
    }

    /**
     * The two flags are separate: with useAnimatorApi true and useLayerApi false, previews use
     * hardware layers while show and hide still use the resource animations.
     */
    static final boolean useLayerApi = BuildFlags.isHoneycombMr1; 
    static final boolean useAnimatorApi = BuildFlags.isHoneycomb;
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void enableLayer(ImageView imageView) {
		imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
    public void onAnimationEnd(Animation animation) {
        if (animation.equals(fadeOutAnimation)) {
            setVisibility(GONE);
            if (screenChangeListener != null) {
                screenChangeListener.onScreenChanged();
            }
            removeScreens();
        }
    }

    public void removeScreens() {
        // Clearing each drawable makes the views drop their bitmaps before they are detached;
        // screenViews must already have been created by setScreens.
        for (int i = 0, n = screenViews.length; i < n; i++) {
            if (screenViews[i] != null) {
                screenViews[i].setImageDrawable(null);
            }
        }
        Arrays.fill(screenViews, null);
        removeAllViews();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(VISIBLE);
    }

    /**
     * OnLongClickListener
     */
    @Override
    public boolean onLongClick(View view) {
        if (hidden) {
            return false;
        }
        startDrag(view, (Integer) view.getTag());
        return true;
    }

    Rect dragRect;

    private void startDrag(View view, int tag) {
        // Converts the preview's origin into this layout's coordinates to get its top-left.
        dragRect.set(view.getScrollX(), view.getScrollY(), 0, 0);
        offsetDescendantRectToMyCoords(view, dragRect);

        dragOffsetX = downX - dragRect.left;
        dragOffsetY = downY - dragRect.top;

        dragIndex = tag;
        // Snapshots the current order; shiftScreens updates this copy while screens keeps the
        // order from the start of the drag.
        dragScreens = new Bitmap[screens.length];

        dragBitmap = screens[dragIndex];
        System.arraycopy(screens, 0, dragScreens, 0, screens.length);

        // Makes the next move event get intercepted and makes dispatchDraw draw the floating
        // bitmap.
        dragging = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (hidden) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            return false;
        case MotionEvent.ACTION_UP:
            dragging = false;
            return false;
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                touchStartX = (int) event.getX();
                touchStartY = (int) event.getY();
                return true;
            }
            break;
        }
        return dragging;
    }

    /**
     * True until showScreens and again after hide; every touch and click handler returns early
     * while it is set.
     */
    private boolean hidden = true;

    /**
     * Forwards a completed drag, doing nothing when no listener is registered.
     */
    private void notifyMove(int sourceIndex, Integer destIndex) {
    	if (screenChangeListener == null) {
    		return;
    	}
    	screenChangeListener.onScreenScrolled(sourceIndex, destIndex);
    }
    
    /**
     * Intercept touch events and implement drag/drop.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hidden) {
            return false;
        }
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (dragging) {
                dragging = false;
                ImageView target = findScreenAt(this, (int) event.getX(),
                        (int) event.getY());
                if (target != null) {
                    Integer destIndex2 = (Integer) target.getTag();
                    notifyMove(dragIndex, destIndex2);
                } else {
                    notifyMove(dragIndex, targetIndex);
                }

                Bitmap[] temp = this.screens;
                this.screens = dragScreens;
                dragScreens = temp;
                invalidate();
            }
            break;
        case MotionEvent.ACTION_DOWN:
            // Claims gestures that start on the layout itself so later events of the same gesture
            // arrive here.
            return true;
        case MotionEvent.ACTION_MOVE:
            // Offsets from the drag start position, used with it in dispatchDraw to place the
            // floating bitmap.
            dragDeltaX = (int) (event.getX() - touchStartX);
            dragDeltaY = (int) (event.getY() - touchStartY);
            invalidate();

            ImageView target = findScreenAt(this, (int) event.getX(),
                    (int) event.getY());
            if (target != null) {
                Integer index = (Integer) target.getTag();
                shiftScreens(index);
                targetIndex = index;
            }
            break;
        }
        return true;
    }

    /**
     * Hit-tests visible children from last to first, since later children draw on top, recursing
     * into nested groups with coordinates shifted into the child's space and returning the deepest
     * ImageView containing the point, or null. The dragged preview's own cell counts as a hit.
     */
    private
    ImageView findScreenAt(ViewGroup parent, int x, int y) {
        Rect frame = hitRect;
        final int count = parent.getChildCount();
        x += parent.getScrollX();
        y += parent.getScrollY();
        for (int i = count - 1; i >= 0; i--) {
            final View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    ImageView found;
                    if (child instanceof ViewGroup) {
                        found = findScreenAt((ViewGroup) child,
                                x - child.getLeft(), y - child.getTop());
                    } else {
                        found = null;
                    }
                    if (found != null)
                        return found;
                    if (child instanceof ImageView)
                        return (ImageView) child;
                }
            }
        }
        return null;
    }

    Paint dragPaint;

    RectF dragBounds;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the floating copy appears above the grid.
        super.dispatchDraw(canvas);
        // dragBitmap is set by startDrag, so it is present whenever dragging is true.
        if (dragging && !dragBitmap.isRecycled()) {
            dragPaint.setColor(0x77FFFFFF);

            // Equals current finger position minus the grab offset, since start plus delta is the
            // current touch point.
            int x = (int) (touchStartX + dragDeltaX - dragOffsetX);
            int y = (int) (touchStartY + dragDeltaY - dragOffsetY);

            dragBounds.set(x, y, x + dragBitmap.getWidth(), y
                    + dragBitmap.getHeight());
            // Corner radius of 1.5 density units, e.g. 3 px at density 2, for the translucent
            // white frame drawn behind the bitmap at its own pixel size.
            float r = BuildFlags.displayMetrics.density * 1.5f;
            canvas.drawRoundRect(dragBounds, r, r, dragPaint);

            canvas.drawBitmap(dragBitmap, x, y, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the same nine-screen threshold as setScreens, so cell sizes match the grid that was
        // built.
        if (screens.length <= 9) {
            measureSmallGrid(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureLargeGrid(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Shared by all instances; each constructor sets its margins to 2 px.
     */
    static final LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Takes the full size offered regardless of spec mode and forces every child to one cell of a
     * third of the width and height less a margin: 1080 by 1920 gives 308 by 548 cells.
     */
    protected void measureSmallGrid(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));

        int width = (int) (getMeasuredWidth() / 3.5f);
        int height = (int) (getMeasuredHeight() / 3.5f);

        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * Same as measureSmallGrid with cells of 1/4.5 of the size: 1080 by 1920 gives 240 by 426
     * cells.
     */
    protected void measureLargeGrid(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));

        int width = (int) (getMeasuredWidth() / 4.5f);
        int height = (int) (getMeasuredHeight() / 4.5f);

        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (screens.length <= 9) {
            layoutSmallGrid(changed, l, t, r, b);
        } else {
            layoutLargeGrid(changed, l, t, r, b);
        }
    }

    /**
     * Centers the block of rows vertically and each row horizontally by its own cell count,
     * spreading cells by gap. With height 1920, gap 16 and three rows, cellHeight is 548 and the
     * tops are 122, 686 and 1250, centered on 960.
     */
    protected void layoutSmallGrid(boolean changed, int l, int t, int r, int b) {

        final int width = getWidth();
        final int height = getHeight();

        final int hCenter = width / 2;
        final int vCenter = height / 2;

        final int count = getChildCount();
        if (count <= 0) {
            return;
        }

        final int cellWidth = (int) (getWidth() / 3.5f);
        final int cellHeight = (int) (getHeight() / 3.5f);

        // Only the three small-grid rows count; groupSize3 is not read here.
        int rows = 0;

        if (groupSize0 > 0)
            rows++;
        if (groupSize1 > 0)
            rows++;
        if (groupSize2 > 0)
            rows++;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            ScreenLayoutParams cp = (ScreenLayoutParams) child.getLayoutParams();
            int row = cp.cellY;
            int col = cp.cellX;

            int top, left;
            int gap0 = 0, gap1 = 0, gap2 = 0, gap3 = 0;
            if (rows == 1) {
                top = vCenter - cellHeight / 2;
            } else if (rows == 2) {
                top = vCenter - cellHeight;
                gap0 = -gap / 2;
                gap1 = +gap / 2;
            } else if (rows == 3) {
                top = vCenter - cellHeight - cellHeight / 2;
                gap0 = -gap;
                gap1 = 0;
                gap2 = +gap;
            } else {
                top = vCenter - 2 * cellHeight;
                gap0 = -gap - gap / 2;
                gap1 = -gap / 2;
                gap2 = +gap / 2;
                gap3 = +gap + gap / 2;
            }
            // Adds the row's cell offset plus its share of spacing; symmetric gap shares keep the
            // block centered.
            top += row * cellHeight;
            if (row == 0) {
                top += gap0;
            } else if (row == 1) {
                top += gap1;
            } else if (row == 2) {
                top += gap2;
            } else {
                top += gap3;
            }

            // The row's own count, so a short row is centered rather than left-aligned.
            int cols = 0;
            switch (row) {
            case 0:
                cols = groupSize0;
                break;
            case 1:
                cols = groupSize1;
                break;
            case 2:
                cols = groupSize2;
                break;
            case 3:
                cols = groupSize3;
                break;
            }

            // Same centering horizontally: with width 1080 and two cells of 308, the lefts are 224
            // and 548, centered on 540.
            gap0 = gap1 = gap2 = gap3 = 0;
            if (cols == 1) {
                left = hCenter - cellWidth / 2;
            } else if (cols == 2) {
                left = hCenter - cellWidth;
                gap0 = -gap / 2;
                gap1 = +gap / 2;
            } else if (cols == 3) {
                left = hCenter - cellWidth - cellWidth / 2;
                gap0 = -gap;
                gap1 = 0;
                gap2 = +gap;
            } else {
                left = hCenter - 2 * cellWidth;
                gap0 = -gap - gap / 2;
                gap1 = -gap / 2;
                gap2 = +gap / 2;
                gap3 = +gap + gap / 2;
            }
            left += col * cellWidth;
            if (col == 0) {
                left += gap0;
            } else if (col == 1) {
                left += gap1;
            } else if (col == 2) {
                left += gap2;
            } else {
                left += gap3;
            }

            // Cells get exactly the size set in measureSmallGrid.
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    /**
     * Same placement as layoutSmallGrid with 1/4.5 cells and up to four rows. With width 1080, gap
     * 16 and four cells in a row, lefts are 36, 292, 548 and 804, spanning 36 to 1044 around 540.
     * Ten screens still form three rows here, though cells are sized for four.
     */
    protected void layoutLargeGrid(boolean changed, int l, int t, int r, int b) {

        final int width = getWidth();
        final int height = getHeight();

        final int hCenter = width / 2;
        final int vCenter = height / 2;

        final int count = getChildCount();
        if (count <= 0) {
            return;
        }

        final int cellWidth = (int) (getWidth() / 4.5f);
        final int cellHeight = (int) (getHeight() / 4.5f);

        int rows = 0;

        if (groupSize0 > 0)
            rows++;
        if (groupSize1 > 0)
            rows++;
        if (groupSize2 > 0)
            rows++;
        if (groupSize3 > 0)
            rows++;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            ScreenLayoutParams cp = (ScreenLayoutParams) child.getLayoutParams();
            int row = cp.cellY;
            int col = cp.cellX;

            int top, left;
            int gap0 = 0, gap1 = 0, gap2 = 0, gap3 = 0;
            if (rows == 1) {
                top = vCenter - cellHeight / 2;
            } else if (rows == 2) {
                top = vCenter - cellHeight;
                gap0 = -gap / 2;
                gap1 = +gap / 2;
            } else if (rows == 3) {
                top = vCenter - cellHeight - cellHeight / 2;
                gap0 = -gap;
                gap1 = 0;
                gap2 = +gap;
            } else {
                top = vCenter - 2 * cellHeight;
                gap0 = -gap - gap / 2;
                gap1 = -gap / 2;
                gap2 = +gap / 2;
                gap3 = +gap + gap / 2;
            }
            top += row * cellHeight;
            if (row == 0) {
                top += gap0;
            } else if (row == 1) {
                top += gap1;
            } else if (row == 2) {
                top += gap2;
            } else {
                top += gap3;
            }

            int cols = 0;
            switch (row) {
            case 0:
                cols = groupSize0;
                break;
            case 1:
                cols = groupSize1;
                break;
            case 2:
                cols = groupSize2;
                break;
            case 3:
                cols = groupSize3;
                break;
            }

            gap0 = gap1 = gap2 = gap3 = 0;
            if (cols == 1) {
                left = hCenter - cellWidth / 2;
            } else if (cols == 2) {
                left = hCenter - cellWidth;
                gap0 = -gap / 2;
                gap1 = +gap / 2;
            } else if (cols == 3) {
                left = hCenter - cellWidth - cellWidth / 2;
                gap0 = -gap;
                gap1 = 0;
                gap2 = +gap;
            } else {
                left = hCenter - 2 * cellWidth;
                gap0 = -gap - gap / 2;
                gap1 = -gap / 2;
                gap2 = +gap / 2;
                gap3 = +gap + gap / 2;
            }
            left += col * cellWidth;
            if (col == 0) {
                left += gap0;
            } else if (col == 1) {
                left += gap1;
            } else if (col == 2) {
                left += gap2;
            } else {
                left += gap3;
            }

            child.layout(left, top, left + cellWidth, top + cellHeight);
        }

    }

    /**
     * OnClickListener
     */
    @Override
    public void onClick(View v) {
        // Ignores clicks arriving during or after the hide animation.
        if (hidden) {
            return;
        }
        // Ends any drag state before reporting the clicked view's tag as the selected screen.
        dragging = false;
        screenChangeListener.onScreenSelected((Integer) v.getTag());
    }

}
