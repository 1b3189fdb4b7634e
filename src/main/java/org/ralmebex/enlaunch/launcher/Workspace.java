package org.ralmebex.enlaunch.launcher;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;
import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo.SearchWidgetInfo;

import unnamed.AppWidgetContainer;
import unnamed.BuildFlags;
import unnamed.CellInfo;
import unnamed.CellLayoutParams;
import unnamed.ComponentsModel;
import unnamed.DragScroller;
import unnamed.DragSource;
import unnamed.DropListener;
import unnamed.FolderView;
import unnamed.Invalidator;
import unnamed.ItemDragListener;
import unnamed.LauncherThemeManager;
import unnamed.PagedView;
import unnamed.ResourceStyles;
import unnamed.SavedStateCreator;
import unnamed.SearchWidget;
import unnamed.TensionInterpolator;
import unnamed.TranslationAnimation;
import unnamed.WallpaperScroller;
import unnamed.WeakViewHolder;
import unnamed.WorkspacePrefsListener;
import unnamed.WorkspaceScaleListener;

/**
 * The workspace is a wide area with a wallpaper and a finite number of screens.
 * Each screen contains a number of icons, folders or widgets the user can
 * interact with.
 */
public class Workspace extends PagedView implements DragScroller, DragSource,
    ItemDragListener {

  private static final String TAG = "Workspace";

  ScaleGestureDetector scaleDetector;
  int dragStartX;
  int dragStartY;
  boolean draggingLeft;
  boolean draggingTop;
  boolean draggingRight;
  boolean draggingBottom;
  /**
   * During a resize these hold the last accepted span and cell, which commitResize writes to the
   * item.
   */
  int originalSpanX;
  int originalSpanY;
  int originalCellX;
  int originalCellY;
  Animation fadeOutAnimation;
  Animation dropAnimation;
  View dragView;
  int bottomSpacing;
  int rightSpacing;
  int topSpacing;
  boolean layoutSuppressed;
  public boolean locked;
  private VelocityTracker velocityTracker;
  private float lastTouchX;
  private float lastTouchY;
  private View.OnLongClickListener longClickListener;
  private Launcher launcher;
  private DropListener dragController;
  private boolean ignoreTouch;
  private int touchSlop;
  private int maxFlingVelocity;
  /**
   * The drawable used to paint the left and right handles.
   */
  private Drawable horizontalHandle;
  /**
   * The drawable used to paint the top and bottom handles.
   */
  private Drawable verticalHandle;
  protected Scroller scroller;
  Interpolator scrollInterpolator;
  public Scroller wrapScroller;
  boolean resizing;
  int lastWidth;
  int lastHeight;
  Rect originalBounds;
  private boolean firstMeasure = true;
  /**
   * Target screen we are snapping to.
   */
  private int pendingScreen = -1;
  private final WeakViewHolder dragState;
  /**
   * The last cell found, passed back to findNearestCell as a reuse buffer. It is null when nothing
   * fit.
   */
  private int[] dropCell;
  /**
   * 0 while at rest, 1 while scrolling between screens.
   */
  private int touchState;
  public boolean reverseScrolling;
  /**
   * Shared scratch array, overwritten by many methods. Its contents mean something only right
   * after the call that filled them.
   */
  private final int[] cellCoords;
  boolean wrapAround = true;
  boolean dragOverlayEnabled;
  boolean dragAnimations;
  public boolean scrollWallpaper;
  public boolean bounceEnabled;
  final LauncherThemeManager backgroundCache;
  final ComponentsModel model;
  private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
  final Runnable scrollRunnable;
  private int lastChildCount;
  float wallpaperOffsetX;
  float wallpaperOffsetStep;
  boolean dropValid;
  final Rect dragBounds;
  /**
   * Handle on the left.
   */
  Rect leftHandleBounds;
  /**
   * Handle on the right.
   */
  Rect rightHandleBounds;
  /**
   * Handle on the top.
   */
  Rect topHandleBounds;
  /**
   * Handle on the bottom.
   */
  Rect bottomHandleBounds;
  Rect tempBounds;
  Rect cellBounds;
  public final WallpaperManager wallpaperManager;
  private int defaultScreen;
  /**
   * The screen shown, or the last one settled on while a scroll runs.
   */
  int currentScreen;
  /**
   * True while a long press may turn into dragging the pressed item.
   */
  boolean dragging;

  /**
   * Used to inflate the Workspace from XML.
   *
   * @param context  The application's context.
   * @param attrs    The attributes set containing the Workspace's customization
   *                 values.
   * @param defStyle The default style.
   */
  public Workspace(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    dragState = new WeakViewHolder();
    dropCell = null;
    touchState = 0;
    reverseScrolling = false;
    cellCoords = new int[2];
    wrapAround = true;
    dragOverlayEnabled = true;
    dragAnimations = true;
    scrollWallpaper = true;
    bounceEnabled = true;
    backgroundCache = LauncherApplication.getAppComponent().getThemeManager();
    model = LauncherApplication.getAppComponent().getModel();

    preferenceListener = new WorkspacePrefsListener(this);
    scrollRunnable = new WallpaperScroller(this);
    lastChildCount = -1;
    wallpaperOffsetX = -1;
    wallpaperOffsetStep = -1;
    dropValid = true;
    dragBounds = new Rect();
    leftHandleBounds = new Rect();
    rightHandleBounds = new Rect();
    topHandleBounds = new Rect();
    bottomHandleBounds = new Rect();
    tempBounds = new Rect();
    cellBounds = new Rect();
    wallpaperManager = WallpaperManager.getInstance(context);
    try {
      // The preference holds a 1-based screen number, so the default "4" becomes index 3. If
      // reading or parsing fails, the first styled attribute is used as is, with default 4.
      defaultScreen = Integer.parseInt(LauncherApplication
          .getDefaultPrefs()
          .getString("pref_default_screen", "4")) - 1;
    } catch (Exception e) {
      final TypedArray array = context.obtainStyledAttributes(attrs,
          ResourceStyles.Workspace,
          defStyle,
          0);
      defaultScreen = array.getInt(0, 4);
      array.recycle();
    }
    // This must run after preferenceListener and defaultScreen are set, because it registers the
    // listener and copies defaultScreen into currentScreen.
    loadPreferences(context);
  }

  /**
   * Used to inflate the Workspace from XML.
   *
   * @param context The application's context.
   * @param attrs   The attributes set containing the Workspace's customization
   *                values.
   */
  public Workspace(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void initScroller() {
    if (bounceEnabled) {
      scrollInterpolator = new TensionInterpolator();
      scroller = new Scroller(getContext(), scrollInterpolator);
    } else {
      scrollInterpolator = new DecelerateInterpolator(1.5f);
      scroller = new Scroller(getContext(), scrollInterpolator);
    }
  }

  private void loadPreferences(final Context context) {
    final Resources resources = context.getResources();
    horizontalHandle = resources.getDrawable(R.drawable.camera_crop_width);
    verticalHandle = resources.getDrawable(R.drawable.camera_crop_height);
    final SharedPreferences preferences = LauncherApplication
        .getDefaultPrefs();
    final boolean wrapAround = preferences.getBoolean("pref_wrap_around_desktops",
        true);
    final boolean scrollWallpaper = preferences.getBoolean("pref_scroll_wallpaper",
        true);
    final boolean reverseScrolling = preferences.getBoolean("pref_reverse_scrolling",
        false);
    final boolean dragAnimations = preferences.getBoolean("pref_enable_drag_animations",
        true);
    final boolean dragOverlay = preferences.getBoolean("drag_overlay_enabled",
        true);
    final boolean bounceEnabled = preferences.getBoolean("pref_desktop_bounce_enabled",
        false);
    LauncherApplication.registerPrefsListener(preferenceListener);
    this.wrapAround = wrapAround;
    this.scrollWallpaper = scrollWallpaper;
    this.reverseScrolling = reverseScrolling;
    this.dragAnimations = dragAnimations;
    dragOverlayEnabled = dragOverlay;
    this.bounceEnabled = bounceEnabled;
    // Runs after bounceEnabled is assigned, because that choice selects the interpolator. Calling
    // it replaces any scroller in flight.
    initScroller();
    currentScreen = defaultScreen;
    final ViewConfiguration configuration = ViewConfiguration.get(
        getContext());
    // A third of the system slop makes a drag turn into paging sooner. For example, 24 px becomes
    // 8 px.
    touchSlop = configuration.getScaledTouchSlop() / 3;
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // Only CellLayout children are allowed, because the code casts every child to CellLayout.
    if (!(child instanceof CellLayout)) {
      throw new IllegalArgumentException(
          "A Workspace can only have CellLayout children.");
    }
    child.setOnLongClickListener(longClickListener);
    super.addView(child, index, params);
  }

  /**
   * Out-of-range positions are ignored, so screens must be added first.
   */
  void setDefaultScreen(final int position) {
    if (position < getChildCount() && position >= 0) {
      defaultScreen = position;
    }
  }

  boolean isDefaultScreen() {
    return currentScreen == defaultScreen;
  }

  /**
   * Returns the index of the currently displayed screen.
   *
   * @return The index of the currently displayed screen.
   */
  public int getCurrentScreen() {
    return currentScreen;
  }

  /**
   * Sets the current screen.
   *
   * @param position The new screen.
   */
  public void setCurrentScreenImmediate(final int position) {
    // Clamped, and not animated. For example, 7 with 5 screens becomes 4.
    currentScreen = Math.max(0, Math.min(position, getChildCount() - 1));
    scrollTo(currentScreen * getWidth(), 0);
    invalidate();
  }

  void addInCurrentScreen(View child,
      final int x,
      final int y,
      final int spanX,
      final int spanY,
      final boolean insert) {
    addInScreen(child, currentScreen, x, y, spanX, spanY, insert);
  }

  /**
   * Adds the specified child in the specified screen. The position and
   * dimension of the child are defined by x, y, spanX and spanY.
   *
   * @param child   The child to add in one of the workspace's screens.
   * @param screen  The screen in which to add the child.
   * @param x       The X position of the child in the screen's grid.
   * @param y       The Y position of the child in the screen's grid.
   * @param spanX   The number of cells spanned horizontally by the child.
   * @param spanY   The number of cells spanned vertically by the child.
   */
  public void addInScreen(View child,
      int screen,
      final int x,
      final int y,
      final int spanX,
      final int spanY,
      final boolean insert) {
    if (screen < 0 || screen >= getChildCount()) {
      Log.e(Workspace.TAG,
          "The screen must be >= 0 and < " + getChildCount()
              + ". Now you are querying "
              + screen);
      return;
    }
    final CellLayout group = (CellLayout) getChildAt(screen);
    // The child's params are replaced first, because addInCellLayout casts them to
    // CellLayoutParams and edits them in place.
    final ViewGroup.LayoutParams lp = group.generateDefaultLayoutParams();
    child.setLayoutParams(lp);
    addInCellLayout(child, screen, x, y, spanX, spanY, insert);
  }

  void addInCellLayout(final View child,
      final int screen,
      final int x,
      final int y,
      final int spanX,
      final int spanY,
      final boolean insert) {
    final CellLayout group = (CellLayout) getChildAt(screen);
    CellLayoutParams lp = (CellLayoutParams) child
        .getLayoutParams();
    if (lp == null) {
      lp = new CellLayoutParams(x, y, spanX, spanY);
    } else {
      lp.cellX = x;
      lp.cellY = y;
      lp.cellHSpan = spanX;
      lp.cellVSpan = spanY;
    }
    group.addView(child, lp);
    // Folder views do not get the workspace's long-click listener.
    if (!(child instanceof FolderView)) {
      child.setOnLongClickListener(longClickListener);
    }
  }

  void addInScreen(View child, final WidgetInfo info, final boolean insert) {
    addInScreen(child, info.screen, info.cellX, info.cellY, info.getSpanX(),
        info.getSpanY(), insert);
  }

  /**
   * Registers the specified listener on each screen contained in the
   * workspace.
   *
   * @param l The listener used to respond to long clicks.
   */
  @Override
  public void setOnLongClickListener(final View.OnLongClickListener l) {
    longClickListener = l;
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      getChildAt(i).setOnLongClickListener(l);
    }
  }

  /**
   * The range runs from the left edge to the last screen's right edge minus one view width. For
   * example, 5 screens of 480 give 2400 - 480 = 1920. At least one screen must exist.
   */
  private void updateWallpaperScroll() {
    if (scrollWallpaper) {
      final View lastChild = getChildAt(getChildCount() - 1);
      updateWallpaperOffsets(lastChild.getRight()
          - (getRight() - getLeft()));
    }
  }

  /**
   * Update the wallpaper offsets.
   *
   * @param xScrollRange The horizontal scroll range of all screens.
   */
  private void updateWallpaperOffsets(final int xScrollRange) {
    // Skipped while wrapScroller animates the wallpaper across a wrap, so the two updates do not
    // compete.
    if ((wrapScroller == null) || wrapScroller.isFinished()) {
      try {
        // Negative scrollX during a wrap counts as 0, and the offset is capped at 1. For example,
        // scrollX 960 over a range of 1920 gives 0.5.
        final int scrollX = Math.max(0, getScrollX());
        float xOffset = Float.valueOf(scrollX) / xScrollRange;
        if (xOffset > 1.0f) {
          xOffset = 1.0f;
        }
        setWallpaperOffsets(xOffset, 0.0f);
        // The step is 1 / (screens - 1), for example 0.25 for 5 screens. It is pushed only when
        // the screen count changes.
        final int childCount = getChildCount() - 1;
        if (childCount != lastChildCount) {
          lastChildCount = childCount;
          setWallpaperOffsetSteps(1.0f / childCount, 0.0f);
        }
      } catch (final Exception e) {

      }
    }

  }

  /**
   * Updates the wallpaper offsets.
   *
   * @param xOffset The horizontal offset of the wallpaper.
   * @param yOffset The vertical offset of the wallpaper.
   */
  private void setWallpaperOffsets(final float xOffset, final float yOffset) {
    // The last value is cached so unchanged offsets skip the WallpaperManager call. The initial -1
    // guarantees the first call goes through. Reverse scrolling mirrors the offset, so 0.25
    // becomes 0.75.
    if (wallpaperOffsetX != xOffset) {
      wallpaperOffsetX = xOffset;
      if (reverseScrolling) {
        wallpaperManager.setWallpaperOffsets(getWindowToken(), 1.0f - xOffset, yOffset);
      } else {
        wallpaperManager.setWallpaperOffsets(getWindowToken(), xOffset, yOffset);
      }
    }
  }

  /**
   * Updates the wallpaper offset steps.
   *
   * @param xOffset horizontal wallpaper offset step.
   * @param yOffset vertical wallpaper offset step.
   */
  private void setWallpaperOffsetSteps(final float xOffset, final float yOffset) {
    if (wallpaperOffsetStep != xOffset) {
      wallpaperOffsetStep = xOffset;
      wallpaperManager.setWallpaperOffsetSteps(xOffset, yOffset);
    }
  }

  /**
   * While the scroller runs, the view follows it. Once it finishes, the pending screen becomes
   * current (clamped), widgets on the old and new screens are told about the viewport change, and
   * drop targets are shown again.
   */
  @Override
  public void computeScroll() {
    if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
      updateWallpaperScroll();
      notifyCurrentScreen();
    } else if (pendingScreen != -1) {
      final int lastScreen = currentScreen;
      currentScreen = Math.max(0,
          Math.min(pendingScreen, getChildCount() - 1));
      notifyCurrentScreen();
      if (lastScreen != currentScreen) {
        View child = getChildAt(lastScreen);
        if (child instanceof AppWidgetContainer) {
          ((AppWidgetContainer) child).notifyWidgetsOutOfViewport();
        }
        child = getChildAt(currentScreen);
        if (child instanceof AppWidgetContainer) {
          ((AppWidgetContainer) child).notifyWidgetsInViewport();
        }
      }
      // Restores the settled screen to full scale after drawScreensWithWrap scaled it mid-scroll.
      getCurrentCellLayout().setScaleState(1.0f, true);
      final int count = getChildCount();
      for (int i = 0; i < count; i++) {
        ((CellLayout) getChildAt(i)).showDropTargets();
      }
      pendingScreen = -1;
    }
  }

  void notifyCurrentScreen() {
    if (launcher != null) {
      launcher.showScreenIndicator(currentScreen);
    }
  }

  @Override
  public void scrollTo(final int x, final int y) {
    super.scrollTo(x, y);
  }

  @Override
  public boolean isOpaque() {
    // Returns false so whatever lies behind the workspace, such as the wallpaper, is still drawn.
    return false;
  }

  @Override
  protected boolean drawChild(final Canvas canvas,
      final View child,
      final long drawingTime) {
    return super.drawChild(canvas, child, drawingTime);
  }

  /**
   * Requests another frame so the scaling keeps updating while screens move.
   */
  private void drawScreens(final Canvas canvas) {
    drawScreensWithWrap(canvas);
    Invalidator.invalidate(this);
  }

  /**
   * Draws the screen under scrollX and its neighbour, each scaled by how much of it is in view.
   * For width 480 and scrollX 600: childIndex 1, offset 120, fraction 0.25, so screen 1 gets 0.75
   * and screen 2 gets 0.25.
   */
  private void drawScreensWithWrap(final Canvas canvas) {
    final long drawingTime = getDrawingTime();
    final int childCount = getChildCount();
    int childIndex = getScrollX() / getWidth();
    final float childPosition = getScrollX() % getWidth();
    // Integer division truncates toward zero, so this is true only for scrollX of -2 or less,
    // where childIndex is still 0 and the neighbour is -1.
    final boolean isNegativeScroll = getScrollX() < getWidth() * childIndex - 1;
    int otherChildIndex;
    if (isNegativeScroll) {
      otherChildIndex = childIndex - 1;
    } else {
      otherChildIndex = childIndex + 1;
    }
    final float childPositionInPercentage = (childPosition == 0) ? 0
        : Math.abs(childPosition / getWidth());
    final float alpha = 1.0f - childPositionInPercentage;
    if (isNegativeScroll) {
      final CellLayout currentScreen = (CellLayout) getChildAt(childIndex);
      if (currentScreen != null) {
        currentScreen.setScaleState(alpha, isNegativeScroll);
        drawChild(canvas, currentScreen, drawingTime);
      }
    }
    if ((otherChildIndex < childCount) && (otherChildIndex >= 0)) {
      final CellLayout otherScreen = (CellLayout) getChildAt(otherChildIndex);
      otherScreen.setScaleState(1 - alpha, !isNegativeScroll);
      drawChild(canvas, otherScreen, drawingTime);
    } else if (wrapAround) {
      // Draw the screen from the other end next to the current one.
      if (otherChildIndex == -1) {
        // The last screen is laid out at (count - 1) * width. Shifting by -count * width puts it
        // one width left of the origin: with 5 screens of 480, 1920 - 2400 = -480. The second
        // translate undoes the shift.
        canvas.translate(-getWidth() * childCount, 0);
        final CellLayout childScreen = (CellLayout) getChildAt(childCount - 1);
        childScreen.setScaleState(1 - alpha, !isNegativeScroll);
        drawChild(canvas, childScreen, drawingTime);
        canvas.translate(getWidth() * childCount, 0);
      } else {
        // Screen 0 is shifted to count * width, directly right of the last screen. The translate
        // after the draw restores the canvas.
        canvas.translate(getWidth() * childCount, 0);
        final CellLayout childScreen = (CellLayout) getChildAt(0);
        childScreen.setScaleState(1 - alpha, !isNegativeScroll);
        drawChild(canvas, childScreen, drawingTime);
        canvas.translate(-getWidth() * childCount, 0);
      }
    }
    if (!isNegativeScroll) {
      final CellLayout currentScreen = (CellLayout) getChildAt(childIndex);
      if (currentScreen != null) {
        currentScreen.setScaleState(alpha, isNegativeScroll);
        drawChild(canvas, currentScreen, drawingTime);
      }
    }
  }

  @Override
  protected void dispatchDraw(final Canvas canvas) {
    // dragController must be set before the first draw.
    CellLayout.setDrawOverlay(dragOverlayEnabled && dragController
        .isDropEnabled());
    // At rest only the current screen is drawn, at full scale.
    if (touchState != 1 && pendingScreen == -1) {
      final CellLayout screen = (CellLayout) getChildAt(currentScreen);
      screen.setScaleState(1.0f, true);
      try {
        drawChild(canvas, screen, getDrawingTime());
      } catch (NullPointerException e) {
      }
    } else {
      drawScreens(canvas);
    }
    final Paint paint = new Paint();
    paint.setARGB(125, 50, 50, 50);
    if (resizing) {
      final int top = 0;
      final int left = getScrollX();
      final int right = getScrollX() + getWidth();
      final int bottom = top + getHeight();
      // dragBounds is in content coordinates, so the dimmed areas use scrollX for the visible left
      // and right.
      final Rect rect = dragBounds;
      // Dim everything around the resize frame.
      canvas.drawRect(left, top, rect.left, bottom, paint);
      canvas.drawRect(rect.left, top, rect.right, rect.top, paint);
      canvas.drawRect(rect.left, rect.bottom, rect.right, bottom, paint);
      canvas.drawRect(rect.right, top, right, bottom, paint);
      final Paint resizeOutlinePaint = new Paint();
      resizeOutlinePaint.setColor(Color.BLACK);
      resizeOutlinePaint.setStyle(Paint.Style.STROKE);
      resizeOutlinePaint.setStrokeWidth(1.0f * BuildFlags.displayMetrics.density);
      // The outline colour follows dropValid from the most recent tryResize.
      if (dropValid) {
        resizeOutlinePaint.setColor(0xFFFF8A00);
      } else {
        resizeOutlinePaint.setColor(0xFFFF3400);
      }
      canvas.drawRect(rect, resizeOutlinePaint);
      final int horizontalHandleLeftRight = horizontalHandle.getIntrinsicWidth() / 2;
      final int horizontalHandleTopBottom = horizontalHandle.getIntrinsicHeight() / 2;
      final int verticalHandleTopBottom = verticalHandle.getIntrinsicHeight() / 2;
      final int verticalHandleLeftRight = verticalHandle.getIntrinsicWidth() / 2;
      // We compute centers at each of the 4 edges, in order to
      // position the 4 handles relative to those centers.
      final int leftEdgeCenterX = rect.left + 1;
      final int rightEdgeCenterX = rect.right + 1;
      final int topEdgeCenterY = rect.top + 4;
      final int bottomEdgeCenterY = rect.bottom + 3;
      final int topEdgeCenterX = rect.left + (rect.right - rect.left) / 2;
      final int leftEdgeCenterY = (rect.bottom - rect.top) / 2 + rect.top;
      // These bounds are kept in fields because the touch handlers hit-test against them. They are
      // refreshed only while a resize is drawn.
      leftHandleBounds.set(leftEdgeCenterX - horizontalHandleLeftRight,
          leftEdgeCenterY - horizontalHandleTopBottom,
          leftEdgeCenterX + horizontalHandleLeftRight,
          leftEdgeCenterY + horizontalHandleTopBottom);
      horizontalHandle.setBounds(leftHandleBounds);
      horizontalHandle.draw(canvas);
      rightHandleBounds.set(rightEdgeCenterX - horizontalHandleLeftRight,
          leftEdgeCenterY - horizontalHandleTopBottom,
          rightEdgeCenterX + horizontalHandleLeftRight,
          leftEdgeCenterY + horizontalHandleTopBottom);
      horizontalHandle.setBounds(rightHandleBounds);
      horizontalHandle.draw(canvas);
      topHandleBounds.set(topEdgeCenterX - verticalHandleLeftRight,
          topEdgeCenterY - verticalHandleTopBottom,
          topEdgeCenterX + verticalHandleLeftRight,
          topEdgeCenterY + verticalHandleTopBottom);
      verticalHandle.setBounds(topHandleBounds);
      verticalHandle.draw(canvas);
      bottomHandleBounds.set(topEdgeCenterX - verticalHandleLeftRight,
          bottomEdgeCenterY - verticalHandleTopBottom,
          topEdgeCenterX + verticalHandleLeftRight,
          bottomEdgeCenterY + verticalHandleTopBottom);
      verticalHandle.setBounds(bottomHandleBounds);
      verticalHandle.draw(canvas);
    }
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec,
      final int heightMeasureSpec) {
    final int width = MeasureSpec.getSize(widthMeasureSpec);
    final int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
    // During a drag with unchanged size, children keep their last measurement, and the mode checks
    // below are skipped.
    if (dragController.isDropEnabled() && (lastHeight == height)
        && (lastWidth == width)) {
      return;
    }
    lastWidth = width;
    lastHeight = height;
    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    if (widthMode != MeasureSpec.EXACTLY) {
      throw new IllegalStateException(
          "Workspace can only be used in EXACTLY mode.");
    }
    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    if (heightMode != MeasureSpec.EXACTLY) {
      throw new IllegalStateException(
          "Workspace can only be used in EXACTLY mode.");
    }
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = getChildAt(i);
      child.measure(widthMeasureSpec, heightMeasureSpec);
    }
    // On the first measure only, scrollX is placed on currentScreen and the wallpaper range is set
    // to (screens - 1) * width.
    if (firstMeasure) {
      scrollTo(currentScreen * width, 0);
      updateWallpaperOffsets((getChildCount() - 1) * width);
      firstMeasure = false;
    }
  }

  @Override
  public void onLayout(final boolean changed,
      final int l,
      final int t,
      final int r,
      final int b) {
    // Screens sit side by side at full measured width. A screen that is gone or not shown takes no
    // space, so the screens after it shift left.
    if (!layoutSuppressed) {
      int childLeft = 0;
      final int count = getChildCount();
      for (int i = 0; i < count; i++) {
        final View child = getChildAt(i);
        if ((child.getVisibility() != View.GONE) && child.isShown()) {
          final int childWidth = child.getMeasuredWidth();
          child.layout(childLeft, 0, childLeft + childWidth, child
              .getMeasuredHeight());
          childLeft += childWidth;
        }
      }
    }
  }

  @Override
  public boolean requestChildRectangleOnScreen(final View child,
      final Rect rectangle,
      final boolean immediate) {
    // Returning false means focus changes inside a screen never scroll the workspace.
    return false;
  }

  @Override
  protected boolean onRequestFocusInDescendants(final int direction,
      final Rect previouslyFocusedRect) {
    // launcher must be set. Focus goes to the screen being snapped to if there is one.
    if (!launcher.locked) {
      final int focusableScreen;
      if (pendingScreen != -1) {
        focusableScreen = pendingScreen;
      } else {
        focusableScreen = currentScreen;
      }
      final View v = getChildAt(focusableScreen);
      if (v != null) {
        v.requestFocus(direction, previouslyFocusedRect);
      }
    }
    return false;
  }

  @Override
  public boolean dispatchUnhandledMove(final View focused, final int direction) {
    // Arrow keys stop at the first and last screens even when wrapAround is on.
    if (direction == View.FOCUS_LEFT) {
      if (getCurrentScreen() > 0) {
        snapToScreen(getCurrentScreen() - 1);
        return true;
      }
    } else if (direction == View.FOCUS_RIGHT) {
      if (getCurrentScreen() < (getChildCount() - 1)) {
        snapToScreen(getCurrentScreen() + 1);
        return true;
      }
    }
    return super.dispatchUnhandledMove(focused, direction);
  }

  @Override
  public void addFocusables(final ArrayList<View> views,
      final int direction,
      final int focusableMode) {
    // Only the current screen, plus its neighbour in the key direction, offers focusables.
    if (!launcher.locked) {
      getChildAt(currentScreen).addFocusables(views, direction);
      if (direction == View.FOCUS_LEFT) {
        if (currentScreen > 0) {
          getChildAt(currentScreen - 1).addFocusables(views, direction);
        }
      } else if (direction == View.FOCUS_RIGHT) {
        if (currentScreen < (getChildCount() - 1)) {
          getChildAt(currentScreen + 1).addFocusables(views, direction);
        }
      }
    }
  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent v) {
    if (locked) {
      return false;
    }
    // While resizing, every event is intercepted. A touch outside all handles and outside the
    // frame ends the resize.
    if (resizing) {
      if (!isInsideHandle(leftHandleBounds, v)
          && !isInsideHandle(rightHandleBounds, v)
          && !isInsideHandle(topHandleBounds, v)
          && !isInsideHandle(bottomHandleBounds, v)
          && !isInsideDragBounds(v)) {
        endResize();
      }
      return true;
    }
    if (ignoreTouch || launcher.locked) {
      return true;
    }
    final int atomicAction = v.getAction();
    // Once paging has started, moves are intercepted without being re-evaluated.
    if ((atomicAction == MotionEvent.ACTION_MOVE)
        && (touchState == 1)) {
      return true;
    }
    final float xpos = v.getX();
    final float ypos = v.getY();
    switch (atomicAction) {
      case MotionEvent.ACTION_MOVE : {
        if (resizing) {
          dragging = false;
          (getChildAt(currentScreen)).cancelLongPress();
          return false;
        }
        final int xDiff = (int) Math.abs(xpos - lastTouchX);
        final int yDiff = (int) Math.abs(ypos - lastTouchY);
        // A move pages only when the horizontal distance beats both the slop and the vertical
        // distance. With slop 8, dx 10 and dy 4 pages. A larger vertical move ends any resize and
        // long press but does not page. lastTouchX is not updated here, so distances are measured
        // from the down point.
        final boolean xPaged = xDiff > touchSlop && xDiff > yDiff;
        final boolean yPaged = yDiff > touchSlop && yDiff > xDiff;
        if (xPaged || yPaged) {
          endResize();
          if (xPaged) {
            touchState = 1;
          }
          if (dragging) {
            dragging = false;
            (getChildAt(currentScreen)).cancelLongPress();
          }
        }
        break;
      }
      case MotionEvent.ACTION_DOWN : {
        lastTouchX = xpos;
        lastTouchY = ypos;
        dragging = true;
        // A down while a scroll is still running is captured at once, so the user can catch a
        // moving page.
        touchState = scroller.isFinished() ? 0 : 1;
        break;
      }
      case MotionEvent.ACTION_CANCEL :
      case MotionEvent.ACTION_UP : {
        touchState = 0;
        dragging = false;
        break;
      }
    }

    return touchState != 0;
  }

  /**
   * Adds scrollX so the touch point is in the same content coordinates as dragBounds.
   */
  boolean isInsideDragBounds(final MotionEvent ev) {
    return dragBounds.contains((int) ev.getX() + getScrollX(), (int) ev.getY());
  }

  boolean isInsideHandle(final Rect handle, final MotionEvent ev) {
    // Handles are widened by 20 dp on each side horizontally only. At density 2 that is 40 px.
    int padding = (int) (BuildFlags.displayMetrics.density * 20);
    tempBounds.set(handle);
    tempBounds.left -= padding;
    tempBounds.right += padding;
    return tempBounds.contains((int) ev.getX() + getScrollX(), (int) ev.getY());
  }

  public void refreshLauncher() {
    launcher.workspace.refresh();
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    // The scale detector is created on first touch and sees every event, even while locked or
    // resizing.
    if (scaleDetector == null) {
      scaleDetector = new ScaleGestureDetector(getContext(), new WorkspaceScaleListener(this));
    }
    scaleDetector.onTouchEvent(event);
    // A second pointer stops paging and snaps to the nearest screen. The scale detector has
    // already seen the event.
    if (event.getPointerCount() > 1) {
      if (touchState == 1) {
        touchState = 0;
        updateWallpaperScroll();
        snapToNearestScreen();
      }
      return true;
    }
    // An active edge keeps receiving events even after the finger leaves its handle. Otherwise the
    // handle under the finger is chosen, and a touch anywhere else ends the resize.
    if (resizing) {
      if (draggingLeft) {
        handleLeftEdgeDrag(event);
      } else if (draggingTop) {
        handleTopEdgeDrag(event);
      } else if (draggingRight) {
        handleRightEdgeDrag(event);
      } else if (draggingBottom) {
        handleBottomEdgeDrag(event);
      } else if (isInsideHandle(leftHandleBounds, event)) {
        handleLeftEdgeDrag(event);
      } else if (isInsideHandle(rightHandleBounds, event)) {
        handleRightEdgeDrag(event);
      } else if (isInsideHandle(topHandleBounds, event)) {
        handleTopEdgeDrag(event);
      } else if (isInsideHandle(bottomHandleBounds, event)) {
        handleBottomEdgeDrag(event);
      } else {
        endResize();
      }
      return true;
    }
    // Returning false leaves the event unconsumed while locked.
    if (locked) {
      return false;
    }
    if (ignoreTouch || launcher.locked) {
      return true;
    }
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);
    final int action = event.getAction();
    final float x = event.getX();
    switch (action) {
      case MotionEvent.ACTION_DOWN : {
        if (!scroller.isFinished()) {
          scroller.abortAnimation();
        }
        getCurrentCellLayout().onDragEnd();
        lastTouchX = x;
        break;
      }
      case MotionEvent.ACTION_UP : {
        if (touchState != 0) {
          final VelocityTracker velocityTracker = Workspace.this.velocityTracker;
          // Velocity is in px/s, capped at the system maximum. The 500 px/s threshold decides
          // direction, and reverseScrolling swaps which sign means forward.
          velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
          final int velocityX = (int) velocityTracker.getXVelocity();
          boolean backward = false;
          boolean forward = false;
          if (reverseScrolling) {
            backward = velocityX < -500;
            forward = velocityX > 500;
          } else {
            backward = velocityX > 500;
            forward = velocityX < -500;
          }
          if (backward && (currentScreen > 0)) {
            snapToScreen(currentScreen - 1);
          } else if (forward && (currentScreen < (getChildCount() - 1))) {
            snapToScreen(currentScreen + 1);
          } else if (wrapAround && backward && (currentScreen <= 0)) {
            final int additionalX = getWidth() * getChildCount();
            // Wrapping backward from the first screen shifts scrollX forward by the full strip
            // width, so the snap to the last screen continues the motion. With 5 screens 480 px
            // wide, scrollX -100 becomes 2300, just past the last screen at 1920, and the snap
            // animates back to 1920.
            scrollTo(getScrollX() + additionalX, 0);
            if (reverseScrolling) {
              scrollWrapBackward();
            } else {
              scrollWrapForward();
            }
            snapToScreen(getChildCount() - 1);
          } else if (wrapAround && forward && (currentScreen >= (getChildCount() - 1))) {
            // Wrapping forward from the last screen shifts scrollX back by the full strip width.
            // With 5 screens 480 px wide, 2020 becomes -380, and the snap to screen 0 animates
            // from there.
            final int additionalX = getWidth() * getChildCount();
            scrollTo(getScrollX() - additionalX, 0);
            if (reverseScrolling) {
              scrollWrapForward();
            } else {
              scrollWrapBackward();
            }
            snapToScreen(0);
          } else {
            snapToNearestScreen();
          }
          // The tracker is released only after a fling decision; other paths keep it for the next
          // gesture.
          if (Workspace.this.velocityTracker != null) {
            Workspace.this.velocityTracker.recycle();
            Workspace.this.velocityTracker = null;
          }
        } else {
          // An up without paging hides the drop targets on the current screen.
          getCurrentCellLayout().hideDropTargets();
        }
        touchState = 0;
        break;
      }
      case MotionEvent.ACTION_MOVE : {
        if (touchState != 0) {
          // The delta is taken from the previous event. reverseScrolling inverts it, so content
          // moves against the finger.
          final int deltaX = (int) (lastTouchX - x);
          lastTouchX = x;
          if (reverseScrolling) {
            scrollBy(-deltaX, 0);
          } else {
            scrollBy(deltaX, 0);
          }
          notifyCurrentScreen();
          updateWallpaperScroll();
          if (launcher != null) {
            launcher.updateScreenIndicator();
            launcher.cancelScreenHide(0);
          }
          break;
        }
        return false;
      }
      case MotionEvent.ACTION_CANCEL : {
        if (touchState == 1) {
          snapToNearestScreen();
        }
        touchState = 0;
        break;
      }
    }
    return true;
  }

  private void handleLeftEdgeDrag(final MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE : {
        // dragStartX and the current x both include scrollX, so their difference is the finger
        // movement. Adding originalBounds.left and scrollX gives content coordinates. For example,
        // 60 - 100 + 200 + 960 = 1120.
        final int deltaX = (int) (event.getX() + getScrollX()) - dragStartX + originalBounds.left
            + getScrollX();
        final int maxResizeWidth = getMaxResizeWidth();
        // The left edge moves only while the frame stays at least getMaxResizeWidth() wide (four
        // cells, for example 320 px with 80 px cells).
        if ((deltaX + maxResizeWidth) <= dragBounds.right) {
          dragBounds.left = deltaX;
          commitResize(false);
        }
        break;
      }
      case MotionEvent.ACTION_DOWN :
        dragStartX = (int) (event.getX() + getScrollX());
        draggingLeft = true;
        break;
      // Lifting or cancelling ends this edge drag and commits the current frame to the item.
      case MotionEvent.ACTION_UP :
      case MotionEvent.ACTION_CANCEL :
        draggingLeft = false;
        commitResize(true);
        break;
    }
  }

  private void handleRightEdgeDrag(final MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE : {
        final int deltaX = (int) (event.getX() + getScrollX()) - dragStartX + originalBounds.right
            + getScrollX();
        final int maxResizeWidth = getMaxResizeWidth();
        // The right edge moves only while the frame stays at least four cells wide.
        if (dragBounds.left <= (deltaX - maxResizeWidth)) {
          dragBounds.right = deltaX;
          commitResize(false);
        }
        break;
      }
      case MotionEvent.ACTION_DOWN :
        dragStartX = (int) (event.getX() + getScrollX());
        draggingRight = true;
        break;
      case MotionEvent.ACTION_UP :
      case MotionEvent.ACTION_CANCEL :
        draggingRight = false;
        commitResize(true);
        break;
    }
  }

  private void handleTopEdgeDrag(final MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE : {
        // Vertical edges use raw y, since the workspace scrolls only horizontally.
        final int deltaY = (int) event.getY() - dragStartY + originalBounds.top;
        final int maxResizeHeight = getMaxResizeHeight();
        // The top edge moves only while the frame stays at least four cells tall.
        if ((deltaY + maxResizeHeight) <= dragBounds.bottom) {
          dragBounds.top = deltaY;
          commitResize(false);
        }
        break;
      }
      case MotionEvent.ACTION_DOWN :
        dragStartY = (int) event.getY();
        draggingTop = true;
        break;
      case MotionEvent.ACTION_UP :
      case MotionEvent.ACTION_CANCEL :
        draggingTop = false;
        commitResize(true);
        break;
    }
  }

  private void handleBottomEdgeDrag(final MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE : {
        final int deltaY = (int) event.getY() - dragStartY + originalBounds.bottom;
        final int maxResizeHeight = getMaxResizeHeight();
        if (dragBounds.top <= (deltaY - maxResizeHeight)) {
          dragBounds.bottom = deltaY;
          commitResize(false);
        }
        break;
      }
      case MotionEvent.ACTION_DOWN :
        dragStartY = (int) event.getY();
        draggingBottom = true;
        break;
      case MotionEvent.ACTION_UP :
      case MotionEvent.ACTION_CANCEL :
        draggingBottom = false;
        commitResize(true);
        break;
    }
  }

  /**
   * Maps the resize frame onto the grid and applies it through tryResize. The frame is first
   * clamped to the visible screen, above bottomSpacing. When commit is true, the accepted cell and
   * span are written to the item and persisted.
   */
  boolean commitResize(final boolean commit) {
    final CellLayout cellLayout = getCurrentCellLayout();
    final ItemInfo info = (ItemInfo) dragView.getTag();
    final int originalScrollX = getScrollX();
    if (dragBounds.left < originalScrollX) {
      dragBounds.left = originalScrollX;
    }
    if (dragBounds.top < 0) {
      dragBounds.top = 0;
    }
    if (dragBounds.right > (originalScrollX + getWidth())) {
      dragBounds.right = originalScrollX + getWidth();
    }
    if (dragBounds.bottom > (getHeight() - bottomSpacing)) {
      dragBounds.bottom = getHeight() - bottomSpacing;
    }
    // dragBounds is in scrolled content coordinates, so scrollX is removed before converting to a
    // cell.
    final int adjustedX = dragBounds.left - originalScrollX;
    final int adjustedY = dragBounds.top;
    cellLayout.pixelToCell(adjustedX - 1, adjustedY - 1, cellCoords);
    final float xSnap = adjustedX / BuildFlags.displayMetrics.density;
    final float ySnap = adjustedY / BuildFlags.displayMetrics.density;
    int newCellX = cellCoords[0];
    int newCellY = cellCoords[1];
    // Any left or top more than 5 dp from the screen origin moves to the cell after the one
    // pixelToCell reports. At density 2, adjustedX 11 is 5.5 dp and bumps newCellX by one.
    if (xSnap > 5) {
      newCellX++;
    }
    if (ySnap > 5) {
      newCellY++;
    }
    cellLayout.cellToPixel(newCellX, newCellY, cellCoords);
    final int childLeft = cellCoords[0] + getScrollX();
    final int childTop = cellCoords[1];
    final int itemCellX = info.cellX;
    final int itemCellY = info.cellY;
    final int padding = (int) (2 * BuildFlags.displayMetrics.density);
    // The span is measured from the snapped cell's origin to the frame's right and bottom edges,
    // with 2 dp of slack. It is never less than one cell.
    dropCell = cellLayout.pixelToCellCoords(dragBounds.right - childLeft + padding,
        dragBounds.bottom - childTop
            + padding);
    int spanX = dropCell[0];
    int spanY = dropCell[1];
    if (spanX < 1) {
      spanX = 1;
    }
    if (spanY < 1) {
      spanY = 1;
    }
    tryResize(info,
        cellLayout,
        newCellX,
        newCellY,
        spanX,
        spanY,
        itemCellX,
        itemCellY);
    // info receives originalSpanX and the other original fields, which tryResize has just set to
    // the accepted values. originalBounds is kept in screen coordinates for the next edge drag.
    if (commit) {
      originalBounds.set(dragBounds);
      originalBounds.left -= getScrollX();
      originalBounds.right -= getScrollX();
      info.setSpanX(originalSpanX);
      info.setSpanY(originalSpanY);
      info.cellX = originalCellX;
      info.cellY = originalCellY;
      ComponentsModel.updateItemAsync(info);
    }
    return false;
  }

  /**
   * Validates the requested cell and span, then applies the result to dragView's layout params. On
   * failure the last accepted cell and span are restored and the frame is clamped to them. Returns
   * whether the request was accepted.
   */
  private boolean tryResize(final ItemInfo info,
      final CellLayout cellLayout,
      final int newCellX,
      final int newCellY,
      final int spanX,
      final int spanY,
      final int itemCellX,
      final int itemCellY) {
    boolean valid = true;
    int finalCellX = newCellX;
    int finalCellY = newCellY;
    int finalSpanX = spanX;
    int finalSpanY = spanY;
    // findCellAt reads the requested spans from cellCoords and writes back the free spans
    // available from that cell.
    cellCoords[0] = spanX;
    cellCoords[1] = spanY;
    cellLayout.findCellAt(newCellX, newCellY, cellCoords);
    final int freeSpanX = cellCoords[0];
    final int freeSpanY = cellCoords[1];
    if (freeSpanX < spanX) {
      valid = false;
    }
    if (freeSpanY < spanY) {
      valid = false;
    }
    if (valid) {
      // When the frame's origin moved up or left of the item's cell, free space is rechecked from
      // the item's own cell. The extent must fit within the shift plus the free span.
      if ((newCellX < itemCellX) || (newCellY < itemCellY)) {
        cellLayout.cellToPixel(itemCellX, itemCellY, cellCoords);
        final int adjustedX = cellCoords[0] + getScrollX();
        final int adjustedY = cellCoords[1];
        dropCell = cellLayout.pixelToCellCoords(dragBounds.right - adjustedX + 1,
            dragBounds.bottom - adjustedY
                + 1);
        cellCoords[0] = dropCell[0];
        cellCoords[1] = dropCell[1];
        cellLayout.findCellAt(itemCellX, itemCellY, cellCoords);
        final int endCellX = cellCoords[0];
        final int endCellY = cellCoords[1];
        final int shiftX = (newCellX - itemCellX) + freeSpanX;
        final int shiftY = (newCellY - itemCellY) + freeSpanY;
        if (endCellX > shiftX) {
          valid = false;
        }
        if (endCellY > shiftY) {
          valid = false;
        }
      }
    }
    if (valid) {
      cellCoords[0] = freeSpanX;
      cellCoords[1] = freeSpanY;
      valid &= info.isCellAvailable(cellCoords, getMaxResizeWidth(), getMaxResizeHeight());
      dropValid = valid;
      if (finalSpanX > cellCoords[0]) {
        finalSpanX = cellCoords[0];
      }
      if (finalSpanY > cellCoords[1]) {
        finalSpanY = cellCoords[1];
      }
    } else {
      // Fall back to the last accepted size and keep the frame inside it.
      finalSpanX = originalSpanX;
      finalCellX = originalCellX;
      finalSpanY = originalSpanY;
      finalCellY = originalCellY;
      // Left and top may not pass the origin of the cell before the accepted one (plus 1 px).
      // Right and bottom may not pass the end of the cell after the accepted span (minus 2 px).
      cellLayout.cellToPixel(finalCellX - 1, finalCellY - 1, cellCoords);
      dragBounds.left = Math.max(dragBounds.left,
          getScrollX() + cellCoords[0]
              + 1);
      dragBounds.top = Math.max(dragBounds.top, cellCoords[1] + 1);
      cellLayout.cellToPixel(finalCellX + finalSpanX, finalCellY + finalSpanY, cellCoords);
      dragBounds.right = Math.min(dragBounds.right,
          getScrollX() + cellCoords[0]
              + cellLayout.getCellWidth() - 2);
      dragBounds.bottom = Math.min(dragBounds.bottom,
          cellCoords[1] + cellLayout.getCellHeight()
              - 2);
      dropValid = valid;
    }
    // The params are updated in both branches. The original fields then hold the last accepted
    // state, which later drags compare against.
    final CellLayoutParams lp = (CellLayoutParams) dragView.getLayoutParams();
    lp.cellX = finalCellX;
    lp.cellY = finalCellY;
    lp.cellHSpan = finalSpanX;
    lp.cellVSpan = finalSpanY;
    originalCellX = finalCellX;
    originalCellY = finalCellY;
    originalSpanX = finalSpanX;
    originalSpanY = finalSpanY;
    dragView.requestLayout();
    Invalidator.invalidate(this);
    return valid;
  }

  /**
   * Resizes only LauncherAppWidgetInfo items or enabled WidgetInfo items; anything else ends the
   * resize. dragView must already be set.
   */
  private void startResize(final View foundView,
      final int cellX,
      final int cellY,
      final int hSpan,
      final int vSpan) {
    boolean resizable = false;
    final ItemInfo dragInfo = ((ItemInfo) dragView.getTag());
    if (dragInfo instanceof WidgetInfo) {
      resizable = ((WidgetInfo) dragInfo).isEnabled();
    }
    if ((dragInfo instanceof LauncherAppWidgetInfo) || resizable) {
      // The view's own cells are freed so the frame can grow over them.
      removeFromCells(foundView);
      resizing = true;
      originalCellX = cellX;
      originalCellY = cellY;
      originalSpanX = hSpan;
      originalSpanY = vSpan;
      if (originalBounds == null) {
        originalBounds = new Rect();
      }
      // originalBounds is in screen coordinates; dragBounds is the same rectangle shifted into
      // content coordinates by scrollX.
      getCurrentCellLayout().cellToRect(cellX, cellY, hSpan, vSpan, originalBounds);
      dragBounds.set(originalBounds);
      dragBounds.left += getScrollX();
      dragBounds.right += getScrollX();
      invalidate();
    } else {
      endResize();
    }
  }

  /**
   * Animates 0 to childCount * 100 over 500 ms for scrollRunnable. While it runs,
   * updateWallpaperOffsets makes no changes.
   */
  private void scrollWrapForward() {
    if (scrollWallpaper) {
      if (wrapScroller == null) {
        wrapScroller = new Scroller(launcher);
      }
      final int childCount = getChildCount();
      final int duration = 500;
      final int distance = childCount * 100;
      wrapScroller.startScroll(0, 0, distance, 0, duration);
      post(scrollRunnable);
    }
  }

  /**
   * The same animation as scrollWrapForward, run from childCount * 100 back to 0.
   */
  private void scrollWrapBackward() {
    if (scrollWallpaper) {
      if (wrapScroller == null) {
        wrapScroller = new Scroller(launcher);
      }
      final int childCount = getChildCount();
      final int duration = 500;
      final int distance = childCount * 100;
      wrapScroller.startScroll(distance, 0, -distance, 0, duration);
      post(scrollRunnable);
    }
  }

  /**
   * Rounds to the nearest screen. For example, with width 480, (700 + 240) / 480 = 1. The target
   * is clamped later.
   */
  private void snapToNearestScreen() {
    final int screenWidth = getWidth();
    final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
    snapToScreen(whichScreen);
  }

  /**
   * Force-finishing first is required, because scrollToScreenWithDuration does nothing while the
   * scroller is busy.
   */
  public void scrollToScreen(final int screen) {
    if (!scroller.isFinished()) {
      scroller.forceFinished(true);
    }
    final int duration = 150;
    scrollToScreenWithDuration(screen, duration);
  }

  /**
   * Scrolls smoothly to another screen.
   *
   * @param whichScreen The screen to snap to.
   */
  void snapToScreen(final int whichScreen) {
    scrollToScreenWithDuration(whichScreen, -1);
  }

  /**
   * Ignored while a scroll is running. pendingScreen is set before every startScroll, and
   * currentScreen changes only when computeScroll sees the scroller finish.
   */
  void scrollToScreenWithDuration(final int whichScreen, final int duration) {
    if (scroller.isFinished()) {
      final int screen = Math.max(0, Math.min(whichScreen,
          getChildCount() - 1));
      final boolean pageChanged = screen != currentScreen;
      pendingScreen = screen;
      final View focusedChild = getFocusedChild();
      // Focus is dropped from the screen being left, so it does not stay on an off-screen child.
      if ((focusedChild != null) && pageChanged
          && (focusedChild == getChildAt(currentScreen))) {
        focusedChild.clearFocus();
      }
      final int delta = (getWidth() * screen) - getScrollX();
      int translatedDuration;
      // A duration of -1 means 2 ms per dp travelled. For example, 480 px at density 1.5 is 320
      // dp, giving 640 ms.
      if (duration == -1) {
        translatedDuration = (int) (2 * (Math.abs(delta)
            / BuildFlags.displayMetrics.density));
      } else {
        translatedDuration = duration;
      }
      scroller
          .startScroll(getScrollX(), 0, delta, 0, translatedDuration);
      invalidate();
    }
  }

  public void snapToCurrentScreen() {
    if (!scroller.isFinished()) {
      scroller.forceFinished(true);
    }
    scrollTo(currentScreen * getWidth(), 0);
    invalidate();
  }

  @Override
  public void requestChildFocus(final View child, final View focused) {
    // Only the current or target screen may take focus; requests from other screens are dropped.
    if (child == getCurrentCellLayout()) {
      super.requestChildFocus(child, focused);
    }
  }

  public void endResize() {
    if (resizing) {
      if (fadeOutAnimation == null) {
        if (dragAnimations) {
          fadeOutAnimation = AnimationUtils.loadAnimation(launcher,
              android.R.anim.fade_out);
        }
      }
      resizing = false;
      invalidate();
    }
  }

  /**
   * Order matters. The view is left out of cell occupancy first, then recorded as the drag view,
   * and any resize ends before its screen and a weak reference are kept for onDragEnter and
   * onDropCompleted.
   */
  void beginDrag(final View view) {
    removeFromCells(view);
    dragView = view;
    if (view instanceof AppWidgetHostView) {
      final AppWidgetHostView appWidget = (AppWidgetHostView) view;
      AppWidgetContainer.stopAnimations(appWidget);
      final AppWidgetProviderInfo info = appWidget.getAppWidgetInfo();
      if (info != null) {
        final int appWidgetId = appWidget.getAppWidgetId();
        // Tells the widget's provider the widget has left the viewport. The id is sent under both
        // extra keys.
        final Intent intent = new Intent(
            "mobi.intuitit.android.hpp.NOTIFICATION_OUT_VIEWPORT").setComponent(info.provider);
        intent.putExtra("mobi.intuitit.android.hpp.EXTRA_APPWIDGET_ID", appWidgetId);
        intent.putExtra("appWidgetId", appWidgetId);
        getContext().sendBroadcast(intent);
      }
    }
    endResize();
    dragState.index = currentScreen;
    dragState.viewRef = new WeakReference<View>(view);
    final CellLayout cellLayout = (CellLayout) getChildAt(currentScreen);
    cellLayout.bringChildToFront(view);
    cellLayout.refreshOccupiedCells(view);
    final ItemInfo info = ((ItemInfo) view.getTag());
    dragController.onDrop(view, this, info, 0);
    final CellLayoutParams lp = (CellLayoutParams) view.getLayoutParams();
    showDropHint();
    // The hint position is moved down by the launcher's top offset when it has one.
    if (launcher.fullscreenShifted) {
      dragController.onPageChanged(lp.getPixelX(), lp.getPixelY()
          + launcher.fullscreenOffset);
    } else {
      dragController.onPageChanged(lp.getPixelX(), lp.getPixelY());
    }
    if (dragOverlayEnabled) {
      invalidate();
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final SavedState state = new SavedState(super.onSaveInstanceState());
    state.screen = currentScreen;
    return state;
  }

  @Override
  protected void onRestoreInstanceState(final Parcelable state) {
    final SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    // A saved screen of -1 leaves currentScreen unchanged.
    if (savedState.screen != -1) {
      currentScreen = savedState.screen;
    }
  }

  void addApplication(final ApplicationInfo info,
      final CellInfo cellInfo,
      final boolean insertAtFirst) {
    final CellLayout layout = (CellLayout) getChildAt(cellInfo.index);
    final int[] xy = new int[2];
    layout.cellToPixel(cellInfo.cellX, cellInfo.cellY, xy);
    addItemToLayout(xy[0], xy[1], info, layout, insertAtFirst);
  }

  @Override
  public void onDragEnter(final DragSource source,
      final int x,
      final int y,
      final int xOffset,
      final int yOffset,
      final ItemInfo dragInfo,
      final View dragView) {
    View foundView;
    final CellLayout layout = getCurrentCellLayout();
    hideDropHint();
    // Items from other sources get a new view. Items from this workspace reuse the dragged view,
    // which is null if its weak reference has been cleared.
    if (source != this) {
      foundView = addItemToLayout(x - xOffset, y - yOffset, dragInfo, layout);
    } else if (dragState != null) {
      if (dragState.viewRef == null) {
        foundView = null;
      } else {
        foundView = dragState.viewRef.get();
      }
      if (foundView instanceof AppWidgetHostView) {
        final AppWidgetHostView appWidget = (AppWidgetHostView) foundView;
        final AppWidgetProviderInfo info = appWidget.getAppWidgetInfo();
        if (info != null) {
          final int appWidgetId = appWidget.getAppWidgetId();
          final Intent intent = new Intent(
              "mobi.intuitit.android.hpp.NOTIFICATION_IN_VIEWPORT").setComponent(info.provider);
          intent.putExtra("mobi.intuitit.android.hpp.EXTRA_APPWIDGET_ID", appWidgetId);
          intent.putExtra("appWidgetId", appWidgetId);
          getContext().sendBroadcast(intent);
        }
      }
      final int index = scroller.isFinished() ? currentScreen
          : pendingScreen;
      if (foundView != null) {
        // The view moves between screens when the drop screen differs from the one it was taken
        // from.
        if (index != dragState.index) {
          final CellLayout originalScreen = (CellLayout) getChildAt(dragState.index);
          originalScreen.removeView(foundView);
          layout.addView(foundView);
        }
        final ItemInfo tag = ((ItemInfo) foundView.getTag());
        int spanX = tag.getSpanX();
        int spanY = tag.getSpanY();
        // Widgets with displayMode 8 are placed as 4 x 4.
        if ((dragInfo instanceof LauncherAppWidgetInfo)
            && (((LauncherAppWidgetInfo) dragInfo).displayMode == 8)) {
          spanX = 4;
          spanY = 4;
        }
        dropCell = Workspace.findFreeCell(x - xOffset,
            y - yOffset,
            spanX,
            spanY,
            foundView,
            layout,
            dropCell);
        layout.moveViewToCell(foundView, dropCell);
        final CellLayoutParams lp = (CellLayoutParams) foundView.getLayoutParams();
        ComponentsModel.moveItem(tag,
            -100L,
            index,
            lp.cellX,
            lp.cellY);
        this.dragView = foundView;
      }
    } else {
      foundView = null;
    }
    if ((foundView != null) && dragAnimations) {
      final CellLayoutParams lp = (CellLayoutParams) foundView.getLayoutParams();
      layout.cellToRect(lp.cellX, lp.cellY, 1, 1, cellBounds);
      // The view animates from the drop point to its cell origin over 400 ms with overshoot. A
      // single animation object is reused.
      final int deltaX = x - xOffset - cellBounds.left;
      final int deltaY = y - yOffset - cellBounds.top;
      if (dropAnimation == null) {
        dropAnimation = new TranslationAnimation(deltaX, 0.0f, deltaY, 0.0f);
      } else {
        ((TranslationAnimation) dropAnimation).setValues(deltaX, 0.0f, deltaY, 0.0f);
      }
      dropAnimation.setDuration(400L);
      dropAnimation.setInterpolator(new OvershootInterpolator());
      foundView.startAnimation(dropAnimation);
      foundView.invalidate();
    }
    // Passing null recomputes occupancy with every view counted, including the dropped one.
    removeFromCells(null);
  }

  public View getDragView() {
    return dragView;
  }

  void refreshDragView() {
    if (dragView != null) {
      final View view = dragView;
      final CellLayoutParams lp = (CellLayoutParams) view.getLayoutParams();
      startResize(view, lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan);
    }
  }

  @Override
  public void onDragExit(final DragSource source,
      final int x,
      final int y,
      final int xOffset,
      final int yOffset,
      final ItemInfo dragInfo,
      final View dragView) {
    updateDropHint(x, y, xOffset, yOffset, dragInfo);
  }

  @Override
  public void onDragOver(final DragSource source,
      final int x,
      final int y,
      final int xOffset,
      final int yOffset,
      final ItemInfo dragInfo,
      final View dragView) {
    updateDropHint(x, y, xOffset, yOffset, dragInfo);
  }

  private void showDropHint() {
    dragController.setShowDrophint(true);
  }

  private void updateDropHint(final int x,
      final int y,
      final int xOffset,
      final int yOffset,
      final Object dragInfo) {
    final CellLayout layout = getCurrentCellLayout();
    final ItemInfo itemInfo = (ItemInfo) dragInfo;
    final View ignoreView = dragState.viewRef == null ? null
        : dragState.viewRef.get();
    int spanX = itemInfo.getSpanX();
    int spanY = itemInfo.getSpanY();
    if ((dragInfo instanceof LauncherAppWidgetInfo)
        && (((LauncherAppWidgetInfo) dragInfo).displayMode == 8)) {
      spanX = 4;
      spanY = 4;
    }
    final int[] next = Workspace.findFreeCell(x - xOffset, y - yOffset, spanX, spanY, ignoreView,
        layout, dropCell);
    // A null cell hides the hint. Otherwise the hint moves to the top-left of the cell rect.
    if (next != null) {
      dropCell = next;
      showDropHint();
      layout.cellToRect(dropCell[0], dropCell[1], itemInfo.getSpanX(), itemInfo.getSpanY(),
          cellBounds);
      dragController.onPageChanged(cellBounds.left, cellBounds.top);

    } else {
      dragController.setShowDrophint(false);
    }
  }

  @Override
  public void onItemAdded(final DragSource source,
      final int x,
      final int y,
      final int xOffset,
      final int yOffset,
      final ItemInfo dragInfo,
      final View dragView,
      final boolean toTopOfList) {
    dragController.setShowDrophint(false);
  }

  private void hideDropHint() {
    dragController.setShowDrophint(false);
  }

  private View addItemToLayout(final int x,
      final int y,
      final Object itemInfo,
      final CellLayout layout) {
    return addItemToLayout(x, y, itemInfo, layout, false);
  }

  private View addItemToLayout(final int x,
      final int y,
      final Object itemInfo,
      final CellLayout layout,
      final boolean toTopOfList) {
    // Only item types 0 and 1 are accepted; any other type throws. Every new view is placed as 4 x
    // 4.
    ItemInfo info = (ItemInfo) itemInfo;
    switch (info.itemType) {
      case 0 :
      case 1 : {
        // Items placed on the workspace screens use container -100.
        if (info.container == -1L) {
          info = new ApplicationInfo((ApplicationInfo) info);
        } else if (info.container == -101L) {
          info.container = -100L;
        } else {
          ((ApplicationInfo) info).children.clear();
          info.container = -100L;
        }
        final View view = launcher.createShortcutView(layout,
            (ApplicationInfo) info);
        dropCell = Workspace.findFreeCell(x, y, 4, 4, view, layout, dropCell);
        // When no cell is free, the user sees a toast and the returned view is never attached.
        if (dropCell != null) {
          layout.addView(view, toTopOfList ? 0 : -1);
          view.setOnLongClickListener(longClickListener);
          layout.moveViewToCell(view, dropCell);
          final CellLayoutParams lp = (CellLayoutParams) view.getLayoutParams();
          lp.cellHSpan = 4;
          lp.cellVSpan = 4;

          model.addItem(info);
          ComponentsModel.placeItem(info,
              -100L,
              indexOfChild(layout),
              lp.cellX,
              lp.cellY);
          dragView = view;
        } else {
          Toast.makeText(launcher, R.string.out_of_space, Toast.LENGTH_SHORT).show();
        }
        return view;
      }
      default :
        throw new IllegalStateException("Unknown item type: " + info.itemType);
    }
  }

  /**
   * While scrolling, this is the screen being snapped to, not the one under scrollX.
   */
  private CellLayout getCurrentCellLayout() {
    final int ctscreen = scroller.isFinished() ? currentScreen
        : pendingScreen;
    final CellLayout layout = (CellLayout) getChildAt(ctscreen);
    return layout;
  }

  @Override
  public boolean canAcceptItem(final DragSource source,
      final int x,
      final int y,
      final int xOffset,
      final int yOffset,
      final ItemInfo dragInfo,
      final View dragView) {
    boolean result = false;
    final CellLayout layout = getCurrentCellLayout();
    // A null item is checked as 4 x 4. The search overwrites cellCoords.
    final int spanX = dragInfo == null ? 4 : dragInfo.getSpanX();
    final int spanY = dragInfo == null ? 4 : dragInfo.getSpanY();
    result = layout.findVacantCell(spanX, spanY, cellCoords);
    if (!result) {
      dragController.setShowDrophint(false);
    }
    return result;
  }

  private static int[] findFreeCell(final int xOffset,
      final int yOffset,
      final int spanX,
      final int spanY,
      final View ignoreView,
      final CellLayout layout,
      int[] targetCell) {
    // Callers treat a null result as no room.
    return layout.findNearestCell(xOffset, yOffset, spanX, spanY, targetCell);
  }

  void setLauncher(final Launcher launcher) {
    this.launcher = launcher;
  }

  public void setDragController(final DropListener dragController) {
    this.dragController = dragController;
  }

  @Override
  public void onDropCompleted(final View target, final boolean success) {
    // Expects beginDrag to have set viewRef. On success to another target the view leaves its
    // original screen and the model; on failure only its hover rect is cleared.
    final View dragView = dragState.viewRef.get();
    if (dragView != null) {
      if (success) {
        if ((target != this) && (dragState != null)) {
          final CellLayout layout = (CellLayout) getChildAt(dragState.index);
          layout.removeView(dragView);
          model.removeItem((ItemInfo) dragView.getTag());
        }
      } else if (dragState != null) {
        final CellLayout layout = (CellLayout) getChildAt(dragState.index);
        layout.clearHoverRect(dragView);
      }
    }
  }

  @Override
  public void scrollLeft() {
    if (reverseScrolling) {
      scrollNextIfIdle();
    } else {
      scrollPreviousIfIdle();
    }
  }

  @Override
  public void scrollRight() {
    if (reverseScrolling) {
      scrollPreviousIfIdle();
    } else {
      scrollNextIfIdle();
    }
  }

  /**
   * Does nothing while a snap is pending or the scroller is running, and never wraps past the
   * ends.
   */
  private void scrollPreviousIfIdle() {
    if ((pendingScreen == -1) && (currentScreen > 0)
        && scroller.isFinished()) {
      snapToScreen(currentScreen - 1);
    }
  }

  private void scrollNextIfIdle() {
    if ((pendingScreen == -1) && (currentScreen < (getChildCount() - 1))
        && scroller.isFinished()) {
      snapToScreen(currentScreen + 1);
    }
  }

  private static SearchWidget findSearchWidget(final CellLayout currentScreen) {
    SearchWidget searchHost = null;
    final int count = currentScreen.getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = currentScreen.getChildAt(i);
      final Object tag = child.getTag();
      if (tag instanceof SearchWidgetInfo) {
        final SearchWidgetInfo widgetInfo = (SearchWidgetInfo) tag;
        searchHost = widgetInfo.getSearchHost();
        break;
      }
    }
    return searchHost;
  }

  /**
   * Returns the first search widget host on the current screen, or null if there is none.
   */
  SearchWidget getSearchWidget() {
    final CellLayout currentScreen = (CellLayout) getChildAt(Workspace.this.currentScreen);
    return Workspace.findSearchWidget(currentScreen);
  }

  public void enableTouch() {
    ignoreTouch = false;
  }

  boolean isDragging() {
    return dragging;
  }

  public void setDragging(final boolean dragging) {
    this.dragging = dragging;
  }

  /**
   * Matching views are collected first and removed after the scan, so indices stay valid. Only
   * ACTION_MAIN intents with a component are matched, and each intent must be non-null. Layout is
   * requested once per screen that lost views.
   */
  void removePackageItems(final String packageName) {
    final ArrayList<View> children = new ArrayList<View>();
    final ComponentsModel model = this.model;
    final int screenCount = getChildCount();
    for (int screen = 0; screen < screenCount; screen++) {
      final CellLayout cellLayout = (CellLayout) getChildAt(screen);
      final int childCount = cellLayout.getChildCount();
      children.clear();
      for (int i = 0; i < childCount; i++) {
        final View view = cellLayout.getChildAt(i);
        final Object tag = view.getTag();
        if ((tag instanceof ApplicationInfo)) {
          final ApplicationInfo info = (ApplicationInfo) tag;
          final Intent intent = info.intent;
          final ComponentName name = intent.getComponent();
          if (Intent.ACTION_MAIN.equals(intent.getAction())
              && (name != null)) {
            if (packageName.equals(name.getPackageName())) {
              model.removeItem(info);
              ComponentsModel.deleteItemAsync(info);
              children.add(view);
            }
          }
        }
      }
      final int n = children.size();
      for (int j = 0; j < n; j++) {
        cellLayout.removeViewInLayout(children.get(j));
      }
      if (n > 0) {
        cellLayout.requestLayout();
        cellLayout.invalidate();
      }

    }
  }

  void checkPackageItems(final String packageName) {
    final int screenCount = getChildCount();
    for (int screen = 0; screen < screenCount; screen++) {
      final CellLayout cellLayout = (CellLayout) getChildAt(screen);
      final int childCount = cellLayout.getChildCount();
      for (int i = 0; i < childCount; i++) {
        final Object tag = cellLayout.getChildAt(i).getTag();
        if (tag instanceof ApplicationInfo) {
          final ComponentName name = ((ApplicationInfo) tag).intent.getComponent();
          // Items of the package get their icon loaded again.
          if (name != null && packageName.equals(name.getPackageName())) {
            ((ApplicationInfo) tag).requestIcon();
            cellLayout.getChildAt(i).invalidate();
          }
        }
      }
    }
  }

  /**
   * defaultScreen must be an existing screen.
   */
  void goToDefaultScreen() {
    snapToScreen(defaultScreen);
    getChildAt(defaultScreen).requestFocus();
  }

  void resetLayout() {
    relayout();
  }

  /**
   * Lays every screen out again.
   */
  void relayout() {
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      getChildAt(i).requestLayout();
    }
    requestLayout();
  }

  /**
   * Recounts the occupied cells of every screen, so cells of removed or hidden items are free
   * again, and redraws. A widget being resized stays out of the count.
   */
  public void refresh() {
    removeFromCells(resizing ? dragView : null);
    relayout();
    invalidate();
  }

  /**
   * Ends a resize and closes an open folder without animation.
   */
  void closeAllOpenViews() {
    endResize();
    if (launcher != null) {
      launcher.closeFolderIfOpen(false);
    }
  }

  /**
   * Widgets on the current screen leave the viewport while the launcher is paused and come back
   * when it resumes.
   */
  void onLauncherPause() {
    final View child = getChildAt(currentScreen);
    if (child instanceof AppWidgetContainer) {
      ((AppWidgetContainer) child).notifyWidgetsOutOfViewport();
    }
  }

  void onLauncherResume() {
    final View child = getChildAt(currentScreen);
    if (child instanceof AppWidgetContainer) {
      ((AppWidgetContainer) child).notifyWidgetsInViewport();
    }
  }

  /**
   * Sets the cell a drop lands on; null forgets the last one.
   */
  public void setDropTarget(final int[] cell) {
    dropCell = cell;
  }

  /**
   * Recomputes occupancy on every screen, leaving out excluded; null counts every view.
   */
  public void removeFromCells(final View excluded) {
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final CellLayout childAt = (CellLayout) getChildAt(i);
      childAt.markOccupiedCells(excluded);
    }
  }

  /**
   * Four cell heights of the current or target screen. The edge handlers keep the frame at least
   * this tall.
   */
  public int getMaxResizeHeight() {
    return getCurrentCellLayout().getCellHeight() * 4;
  }

  public int getMaxResizeWidth() {
    return getCurrentCellLayout().getCellWidth() * 4;
  }

  public int getCurrentCellHeight() {
    return getCurrentCellLayout().getCellHeight();
  }

  public int getCurrentCellWidth() {
    return getCurrentCellLayout().getCellWidth();
  }

  @Override
  public boolean dispatchKeyEvent(final KeyEvent event) {
    // Every key goes to the current screen's layout only.
    return getCurrentCellLayout().dispatchKeyEvent(event);
  }

  void invalidateScreens() {
    invalidate();
  }

  /**
   * The value is stored for drag-area and resize clamping and pushed to the screens present now.
   */
  public void setBottomSpacing2(final int bottomSpacing2) {
    final int childCount = getChildCount();
    bottomSpacing = bottomSpacing2;
    for (int i = 0; i < childCount; i++) {
      ((CellLayout) getChildAt(i)).setBottomSpacing(bottomSpacing2);
    }
  }

  public void setRightSpacing2(final int rightSpacing2) {
    final int childCount = getChildCount();
    rightSpacing = rightSpacing2;
    for (int i = 0; i < childCount; i++) {
      ((CellLayout) getChildAt(i)).setRightSpacing(rightSpacing2);
    }
  }

  public void setTopSpacing2(final int topSpacing2) {
    topSpacing = topSpacing2;
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      ((CellLayout) getChildAt(i)).setTopSpacing(topSpacing2);
    }
  }

  void applyIconBackgrounds() {
    int childCount = getChildCount();
    for (int screen = 0; screen < childCount; screen++) {
      CellLayout workspaceScreen = (CellLayout) getChildAt(screen);
      int count = workspaceScreen.getChildCount();
      for (int i = 0; i < count; i++) {
        View child = workspaceScreen.getChildAt(i);
        if (child.getTag() instanceof ApplicationInfo) {
          child.setBackgroundDrawable(backgroundCache.loadDrawable(1));
        }
      }
    }
  }

  @Override
  public boolean isInsideDragArea(final int x, final int y) {
    // Bounded by top padding, bottomSpacing and rightSpacing; there is no left bound.
    return (y <= (getHeight() - bottomSpacing))
        && (y >= getPaddingTop())
        && (x <= (getWidth() - rightSpacing));
  }

  @Override
  public int getDragAreaRight() {
    return getWidth() - rightSpacing;
  }

  public void setLayoutSuppressed(final boolean suppressed) {
    layoutSuppressed = suppressed;
  }

  public boolean isReverseScrolling() {
    return reverseScrolling;
  }

  /**
   * Keeps the screen number across a configuration change.
   */
  public static class SavedState extends BaseSavedState {
    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    int screen = -1;

    SavedState(final Parcelable superState) {
      super(superState);
    }

    public SavedState(final android.os.Parcel in) {
      super(in);
      screen = in.readInt();
    }

    @Override
    public void writeToParcel(final android.os.Parcel out, final int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(screen);
    }
  }

}
