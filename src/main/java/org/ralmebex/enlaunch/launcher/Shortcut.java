/*
 * Draws a launcher shortcut that shows one app icon, or a folder of icons once it holds several,
 * with slot positions and scales supplied by a FolderLayout; it is also a drop target for apps and
 * for other Shortcut views. Drag callbacks edit the items list and a set of timing flags, and
 * onDraw reads those flags on every frame to choose among a single-icon open/close animation, a
 * plain icon, or a folder image cached in an offscreen bitmap. The folder bitmap is rebuilt only
 * when cacheDirty is false, so each method that changes what the folder shows clears that flag and
 * calls invalidate. items is kept as primaryItem followed by its children, and setPrimaryItem must
 * run before any drag or draw callback, because those read primaryItem and items.get(0). Changes
 * go out to storage through ComponentsModel, and broadcasts, preference changes and
 * ApplicationInfo callbacks come back in through the receivers and listeners registered in the
 * constructor.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;

import unnamed.BuildFlags;
import unnamed.ComponentsModel;
import unnamed.DefaultFolderLayout;
import unnamed.CircleLayout;
import unnamed.DragSource;
import unnamed.FolderActionListener;
import unnamed.FolderLayout;
import unnamed.GridLayout;
import unnamed.IconCallback;
import unnamed.Invalidator;
import unnamed.ItemDragListener;
import unnamed.ShadowLabelView;
import unnamed.ShortcutPreferenceListener;
import unnamed.ShortcutRefreshReceiver;
import unnamed.ShortcutRemoveReceiver;
import unnamed.ShortcutUpdateReceiver;

public class Shortcut extends ShadowLabelView implements ItemDragListener, FolderActionListener, IconCallback
{
    /**
     * Outline color of the folder, drawn with its alpha forced to opaque; onItemRemoved also
     * copies it into every item.
     */
    private int circleColor;
    /**
     * posX, posY and posScreen are copied from the primary item and passed to
     * ComponentsModel.placeItem when a single app is dropped here.
     */
    private int posX;
    private int posY;
    private int posScreen;
    /**
     * Owner of the folder; its children list is kept parallel to items from index 1 on.
     */
    ApplicationInfo primaryItem;
    /**
     * Offscreen canvas and bitmap sized to the view, shared by the single-item animation and the
     * folder cache, so each path erases the bitmap before drawing into it.
     */
    private final Canvas bufferCanvas;
    private Bitmap buffer;
    // true while the folder bitmap in buffer is up to date; set to false to force a redraw
    private boolean cacheDirty;
    Paint paint;
    private final Paint strokePaint;
    private Paint gradientPaint;
    /**
     * Reused output array for layoutItem, which returns a slot centre as x at index 0 and y at
     * index 1; each result is read right after the call.
     */
    private int[] positions;
    /**
     * Inset rectangle recomputed by updateBounds; used for the outline, the clip shape and the
     * plain background fill.
     */
    public final RectF bounds;
    private long closeStartTime;
    private final Path clipPath;
    private final float openDurationMs;
    private final float closeDurationMs;
    private boolean multiClosing;
    /**
     * touchOffsetX/Y is where the drop started and targetX/Y is the newest item's slot, both in
     * view coordinates; drawMovingPrimary interpolates between them.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    private int targetX;
    private int targetY;
    private long moveStartTime;
    /**
     * True during the 200 ms fly-in that follows a drop.
     */
    private boolean moving;
    private final Interpolator interpolator;
    /**
     * True while a one-item shortcut animates open to make room for a hovering item.
     */
    private boolean singleOpening;
    private long openStartTime;
    /**
     * True while the one-item close animation runs; onDraw keeps calling drawOpeningFrame until it
     * ends.
     */
    private boolean animating;
    /**
     * Index the last unparented item had before it was removed; while multiClosing, items after it
     * slide back from slot i+1. Integer.MAX_VALUE turns that shift off.
     */
    private int removedIndex;
    public List<ApplicationInfo> items;
    /**
     * Start of the current spinner cycle in drawBorderAndSpinner.
     */
    private long spinStartTime;
    private final RectF arcBounds;
    private final int stepDuration;
    private final int cycleDuration;
    private final Paint itemPaint;
    private Paint shadowPaint;
    private BlurMaskFilter shadowFilter;
    /**
     * Alpha masks used as icon shadows, keyed by the icon bitmap; the weak keys let an entry go
     * once nothing else holds that icon.
     */
    private final WeakHashMap<Bitmap, Bitmap> alphaCache;

    private Paint deletePaint;
    private static final int pageSize = 200;
    /**
     * Item drawn with the delete color filter in drawItems.
     */
    ApplicationInfo deleteCandidate;
    /**
     * Item hovering over the folder; while non-null the folder draws an extra slot for it, a red
     * outline and the spinner.
     */
    private ApplicationInfo draggedItem;
    /**
     * True once a frame has gone through the folder path; drawBorderAndSpinner restarts the
     * spinner on a frame where it is still false.
     */
    private boolean drawnAsFolder;
    private FolderLayout layout;
    private final float baseScale;
    private boolean multiOpening;
    private final float cornerRadius;
    /**
     * Holds only icons obtained from an item, never the default icon, so a missing icon is looked
     * up again on the next draw.
     */
    private final Map<ComponentName, Bitmap> iconCache;

    private final BroadcastReceiver iconThemeReceiver;
    private final BroadcastReceiver pauseReceiver;
    private final BroadcastReceiver resumeReceiver;
    // Held here: SharedPreferences keeps its listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new ShortcutPreferenceListener(this);

    /**
     * The layout starts as DefaultFolderLayout and registerReceivers replaces it from the saved
     * preference; broadcasts and ApplicationInfo callbacks are hooked up here, at construction.
     */
    public Shortcut(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.layout = DefaultFolderLayout.getInstance();
        this.baseScale = 1.0f;
        this.itemPaint = new Paint();
        this.bounds = new RectF();
        this.alphaCache = new WeakHashMap<Bitmap, Bitmap>();
        this.strokePaint = new Paint();
        this.openDurationMs = 400.0f;
        this.closeDurationMs = 200.0f;
        this.clipPath = new Path();
        this.bufferCanvas = new Canvas();
        // 3 dp in pixels, for example 6 px at density 2.
        this.cornerRadius = (3.0f * BuildFlags.displayMetrics.density);
        this.interpolator = new AccelerateDecelerateInterpolator();
        this.arcBounds = new RectF();
        this.stepDuration = 600;
        this.cycleDuration = 3 * this.stepDuration;
        this.iconCache = new HashMap<ComponentName, Bitmap>();
        this.iconThemeReceiver = new ShortcutUpdateReceiver(this);
        this.pauseReceiver = new ShortcutRemoveReceiver(this);
        this.resumeReceiver = new ShortcutRefreshReceiver(this);
        this.paint = new Paint();
        this.items = new ArrayList<ApplicationInfo>();
        ApplicationInfo.addListener(this);
        registerReceivers();
    }

    /**
     * Looks the icon up first in iconCache, then on the item. If the item has none yet, it asks
     * the item to load it and returns the shared default icon without caching it; onIconLoaded
     * later stores the real bitmap and forces a redraw.
     */
    private Bitmap bitmapFor(final ApplicationInfo item)
    {
        final ComponentName component = item.getComponentName();
        Bitmap icon = this.iconCache.get(component);
        if (icon == null)
        {
            icon = item.getIcon();
            if (icon == null)
            {
                item.requestIcon();
                icon = LauncherApplication.getDefaultIcon();
            }
            else
                this.iconCache.put(component, icon);
        }
        return icon;
    }

    /**
     * Hooks the three launcher broadcasts to their receivers, registers the preference listener
     * held in prefsListener, and applies the saved folder layout, defaulting to
     * "folder_layout_arm" (GridLayout).
     */
    protected void registerReceivers()
    {
        LauncherApplication.listenForBroadcast(this.iconThemeReceiver, "org.example.enlaunch.launcher.icon_theme_updated");
        LauncherApplication.listenForBroadcast(this.pauseReceiver, "org.example.enlaunch.launcher.onpause");
        LauncherApplication.listenForBroadcast(this.resumeReceiver, "org.example.enlaunch.launcher.onresume");
        final SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        prefs.registerOnSharedPreferenceChangeListener(this.prefsListener);
        setFocusable(true);
        setLayoutType(prefs.getString("pref_default_folder_type", "folder_layout_arm"));
        super.onFinishInflate();
    }
    
    /**
     * Reports the view as not opaque, because the folder draws translucent fills, shadows and
     * rounded or oval shapes that leave the area behind them visible.
     */
    @Override
    public boolean isOpaque()
    {
        return false;
    }

    /**
     * Accepts only items whose itemType is 0 or 1; the drop coordinates and the source are not
     * consulted.
     */
    @Override
    public boolean canAcceptItem(final DragSource source, final int x, final int y, final int originX, final int originY, final ItemInfo item, final View v)
    {
        return item.itemType == 0 || item.itemType == 1;
    }

    /**
     * Dropping another Shortcut merges all of its items into this folder, re-parents them and
     * saves each one; dropping a single app appends it and places it in the model at this
     * shortcut's screen and cell. Either way items and primaryItem.children grow together, and a
     * fly-in animation of the newest item starts.
     */
    @Override
    public void onDragEnter(final DragSource source, final int x, final int y, final int originX, final int originY, final ItemInfo item, final View v)
    {
        if (v instanceof Shortcut)
        {
            final Shortcut other = (Shortcut)v;
            final int numItems = other.items.size();
            for (int i = 0; i < numItems; ++i)
            {
                final ApplicationInfo child = other.items.get(i);
                this.items.add(child);
                this.primaryItem.children.add(child);
                child.container = this.primaryItem.id;
                ComponentsModel.updateItemAsync(child);
            }
            invalidate();
            this.draggedItem = null;
        }
        else
        {
            final ApplicationInfo info = (ApplicationInfo)item;
            this.primaryItem.children.add(info);
            this.items.add(info);
            this.draggedItem = null;
            invalidate();
            ComponentsModel.placeItem(info, this.primaryItem.id, this.posScreen, this.posX, this.posY);
        }
        this.animating = false;
        // The newest item is last in items; its slot for index size-1 is the fly-in target,
        // computed from half the icon size.
        final Bitmap bmp = bitmapFor(this.items.get(this.items.size() - 1));
        final int bw = bmp.getWidth() / 2;
        final int bh = bmp.getHeight() / 2;
        final int[] target = this.layout.layoutItem(this.items.size() - 1, this.positions, false, this, bw, bh);
        this.targetX = target[0];
        this.targetY = target[1];
        // The drop point, minus the given origin and this view's left and top, gives the fly-in
        // start in view coordinates.
        this.touchOffsetX = x - originX - getLeft();
        this.touchOffsetY = y - originY - getTop();
        this.moving = true;
        this.moveStartTime = System.currentTimeMillis();
    }

    boolean hasSingleItem()
    {
        return this.items.size() == 1;
    }

    @Override
    public void onDragExit(final DragSource source, final int x, final int y, final int originX, final int originY, final ItemInfo item, final View v)
    {
        // Runs when an accepted item hovers here: the view starts opening, with singleOpening for
        // a one-item shortcut and multiOpening otherwise, and records the item as draggedItem so
        // an extra slot is drawn.
        if (item.itemType == 0 || item.itemType == 1)
        {
            // Keeps every item on its own slot during the opening, since no index is greater than
            // Integer.MAX_VALUE.
            this.removedIndex = Integer.MAX_VALUE;
            if (this.items.size() == 1)
            {
                this.singleOpening = true;
                this.openStartTime = System.currentTimeMillis();
            }
            else
            {
                this.multiOpening = true;
                this.openStartTime = System.currentTimeMillis();
            }
            this.multiClosing = false;
            this.animating = false;
            this.draggedItem = (ApplicationInfo)item;
            this.cacheDirty = false;
            // Clearing drawnAsFolder restarts the spinner when the folder path draws again.
            this.drawnAsFolder = false;
            invalidate();
        }
    }

    @Override
    public void onDragOver(final DragSource source, final int x, final int y, final int originX, final int originY, final ItemInfo item, final View dragView)
    {
    }

    /**
     * Reverses a running open animation into a close. The close clock is set back by
     * closeDurationMs times the part of the opening not yet done, so closing resumes at the same
     * visible point. If the opening has already finished, the close starts from the beginning.
     */
    @Override
    public void onItemAdded(final DragSource source, final int x, final int y, final int originX, final int originY, final ItemInfo item, final View v, final boolean success)
    {
        if (item.itemType == 0 || item.itemType == 1)
        {
            float fraction;
            if (this.singleOpening && this.items.size() == 1)
            {
                // Example: 100 ms into the 400 ms opening, fraction is 0.25 and openStartTime
                // becomes now minus 150 ms; the close then reads 1 - 150/200 = 0.25 and runs for
                // the last 50 ms.
                final long elapsed = (int)(System.currentTimeMillis() - this.openStartTime);
                fraction = elapsed / this.openDurationMs;
                this.openStartTime = System.currentTimeMillis();
                this.openStartTime -= (int)(this.closeDurationMs * (1.0f - fraction));
                fraction = (int)(System.currentTimeMillis() - this.openStartTime) / this.closeDurationMs;
                this.animating = true;
                this.singleOpening = false;
            }
            else if (this.items.size() == 1)
            {
                this.openStartTime = System.currentTimeMillis();
                this.animating = true;
            }
            else if (this.multiOpening && this.items.size() > 1)
            {
                final long elapsed = (int)(System.currentTimeMillis() - this.openStartTime);
                fraction = elapsed / this.openDurationMs;
                this.openStartTime = System.currentTimeMillis();
                this.openStartTime -= (int)(this.closeDurationMs * (1.0f - fraction));
                fraction = (int)(System.currentTimeMillis() - this.openStartTime) / this.closeDurationMs;
                this.multiClosing = true;
                this.multiOpening = false;
            }
            else if (this.items.size() > 1)
            {
                this.openStartTime = System.currentTimeMillis();
                this.multiClosing = true;
                this.multiOpening = false;
            }
            this.draggedItem = null;
            this.cacheDirty = false;
            invalidate();
        }
    }

    /**
     * Takes the grid cell, screen and color from info and appends it and its children to items;
     * this must run once before drawing or dragging, because a second call would append
     * duplicates.
     */
    void setPrimaryItem(final ApplicationInfo info)
    {
        this.posX = info.cellX;
        this.posY = info.cellY;
        this.posScreen = info.screen;
        this.circleColor = info.color;
        this.primaryItem = info;
        this.items.add(this.primaryItem);
        this.items.addAll(this.primaryItem.children);
    }

    /**
     * Drops every cached icon so bitmapFor fetches them again, forces the folder to rebuild and
     * reloads the background drawable.
     */
    public void clearIconCache()
    {
        this.iconCache.clear();
        invalidate();
        this.cacheDirty = false;
        setBackgroundDrawable(themeSettings.loadDrawable(1));
    }

    /**
     * Chooses one of three frames: the single-item open/close animation, a plain icon with its
     * title when one item sits alone, or the cached folder bitmap with the optional fly-in and the
     * folder title drawn on top.
     */
    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        if (this.singleOpening || this.animating)
        {
            this.drawnAsFolder = false;
            drawOpeningFrame(canvas);
        }
        else if (this.items.size() == 1 && this.draggedItem == null)
        {
            this.drawnAsFolder = false;
            final ApplicationInfo info = this.items.get(0);
            final Bitmap icon = bitmapFor(info);
            drawIcon(canvas, icon, String.valueOf(info.title));
        }
        else
        {
            drawBufferedFolder(canvas);
            this.drawnAsFolder = true;
            if (this.moving)
            {
                // The fly-in lasts 200 ms; at 100 ms, for example, drawMovingPrimary gets a
                // fraction of 0.5.
                final long millis = System.currentTimeMillis() - this.moveStartTime;
                if (millis > 200L)
                    this.moving = false;
                else
                {
                    // Widens the clip to three times the view size around it, so the icon can be
                    // drawn where the drop began, even outside this view.
                    canvas.clipRect(-getWidth(), -getHeight(), getWidth() * 2, getHeight() * 2, Region.Op.REPLACE);
                    drawMovingPrimary(canvas, millis / 200.0f);
                    Invalidator.invalidate(this);
                }
            }
            // The folder title is drawn only when the primary item has a non-empty folderTitle.
            ApplicationInfo first = this.primaryItem;
            if (first.folderTitle != null && first.folderTitle.length() > 0)
            {
                drawIconAndLabel(canvas, null, String.valueOf(first.folderTitle), false);
            }
        }
    }

    /**
     * Moves the newest icon from the drop point toward its slot while shrinking it from the cell
     * scale plus 0.5 down to the cell scale. Example: touchOffsetX 10, targetX 50 and fraction 0.5
     * give x = 10 + 40 * 0.5 = 30.
     */
    private void drawMovingPrimary(final Canvas canvas, final float fraction)
    {
        final float firstScale = (1.0f - fraction) * 0.5f + this.layout.getCellScale(this.items.size() - 1, this.items.size());
        final float dX = (float)((this.targetX - this.touchOffsetX) * fraction);
        final float dY = (float)((this.targetY - this.touchOffsetY) * fraction);
        final Bitmap bmp = bitmapFor(this.items.get(this.items.size() - 1));
        canvas.save();
        canvas.translate(dX + this.touchOffsetX, dY + this.touchOffsetY);
        canvas.scale(firstScale, firstScale);
        canvas.translate(bmp.getWidth() / -2, bmp.getHeight() / -2);
        canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
        canvas.restore();
        this.cacheDirty = false;
    }

    /**
     * Renders one frame of the single-item animation into the offscreen buffer and then copies it
     * to the view. It requests the next frame every time; the chain stops once onDraw no longer
     * picks this path.
     */
    private void drawOpeningFrame(final Canvas canvas)
    {
        float fraction = 0.0f;
        if (this.buffer == null)
            this.buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        long millis = (int)(System.currentTimeMillis() - this.openStartTime);
        Invalidator.invalidate(this);
        boolean done = false;
        if (this.singleOpening)
        {
            // Once the 400 ms opening has passed, singleOpening is cleared, so later frames take
            // the folder path and show the dragged item in its slot.
            if (millis > openDurationMs)
            {
                this.singleOpening = false;
                millis = (long)openDurationMs;
            }
            else
            done = false;
        }
        else
        if (millis > closeDurationMs)
        {
            done = true;
            this.animating = false;
            this.singleOpening = false;
            millis = (long)closeDurationMs;
        }
        this.buffer.eraseColor(0);
        this.bufferCanvas.setBitmap(this.buffer);
        // Opening progress is millis / 400 (200 ms gives 0.5); closing runs backward as 1 - millis
        // / 200 (50 ms gives 0.75). The accelerate-decelerate curve then eases the value.
        final float f = (this.singleOpening ? (millis / openDurationMs) : (1.0f - millis / closeDurationMs));
        fraction = this.interpolator.getInterpolation(f);
        drawContents(this.bufferCanvas, fraction);
        canvas.drawBitmap(this.buffer, 0.0f, 0.0f, null);
        this.cacheDirty = false;
        // After the last frame the bitmap is freed; drawBufferedFolder creates a new one when it
        // next needs it.
        if (done)
        {
            this.buffer.recycle();
            this.buffer = null;
        }
    }

    /**
     * Draws the oval outline and then tints it with a moving gradient, before clipping to the oval
     * and filling the background. The cornerRadius argument carries the animation fraction passed
     * down from drawContents.
     */
    private void drawOvalBackground(final Canvas canvas, final float cornerRadius)
    {
        if (this.gradientPaint == null)
        {
            this.gradientPaint = new Paint();
            // SRC_IN keeps the gradient only where pixels are already drawn, so it colors the
            // outline just stroked and nothing else.
            this.gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.gradientPaint.setStyle(Paint.Style.FILL);
        }
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(1.0f * BuildFlags.displayMetrics.density);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is opaque black when nothing hovers and opaque red while an item is dragged
        // over.
        if (this.draggedItem == null)
            this.strokePaint.setColor(-16777216);
        else
            this.strokePaint.setColor(-65536);
        canvas.drawOval(this.bounds, this.strokePaint);
        final float viewWidth = (float)getWidth();
        final float viewHeight = (float)getHeight();
        // Alpha is 128 * fraction + 127, so 127 at fraction 0 and 255 at fraction 1. The stops sit
        // at fraction, fraction + 0.01 and fraction + 0.11, so the narrow red-to-white band slides
        // diagonally as the fraction grows.
        final int[] gradientColors = new int[] { Color.argb((int)(128.0f * cornerRadius) + 127, 255, 0, 0), Color.argb((int)(128.0f * cornerRadius) + 127, 255, 255, 255), 0 };
        final float[] stops = new float[] { cornerRadius, 0.01f + cornerRadius, 0.11f + cornerRadius };
        final LinearGradient gradient = new LinearGradient(viewWidth, 0.0f, 0.0f, viewHeight, gradientColors, stops, Shader.TileMode.CLAMP);
        this.gradientPaint.setShader(gradient);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.gradientPaint);
        this.clipPath.reset();
        // The clip matches the outline shape: an oval for scrollable layouts, a rounded rectangle
        // otherwise.
        if (this.layout.isScrollable())
        {
            this.clipPath.addOval(this.bounds, Path.Direction.CCW);
        }
        else
        {
            this.clipPath.addRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
        }
        canvas.clipPath(this.clipPath);
        drawDefaultBackground(canvas, cornerRadius);
    }

    /**
     * Sets bounds from dp insets scaled by density: by default left, top and right are 8 and
     * bottom is 20, while scrollable layouts use left 9, top 12, right 9 and bottom 16. At density
     * 2 the default gives (16, 16) to (width - 16, height - 40).
     */
    private void updateBounds()
    {
        int top = 8;
        int bottom = 20;
        int right = 8;
        int left = 8;
        if (this.layout.isScrollable())
        {
            top = 9;
            bottom = 16;
            left = 9;
            right = 12;
        }
        this.bounds.set(top * BuildFlags.displayMetrics.density, right * BuildFlags.displayMetrics.density, getWidth() - left * BuildFlags.displayMetrics.density, (float)(getHeight() - bottom * BuildFlags.displayMetrics.density));
    }

    /**
     * Same steps as drawOvalBackground, but the outline is a rounded rectangle with radius
     * cornerRadius; the argument again carries the animation fraction.
     */
    private void drawRoundBackground(final Canvas canvas, final float cornerRadius)
    {
        if (this.gradientPaint == null)
        {
            this.gradientPaint = new Paint();
            this.gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.gradientPaint.setStyle(Paint.Style.FILL);
        }
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(1.0f * BuildFlags.displayMetrics.density);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        if (this.draggedItem == null)
            this.strokePaint.setColor(-16777216);
        else
            this.strokePaint.setColor(-65536);
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.strokePaint);
        final float viewWidth = (float)getWidth();
        final float viewHeight = (float)getHeight();
        final int[] gradientColors = new int[] { Color.argb((int)(128.0f * cornerRadius) + 127, 255, 0, 0), Color.argb((int)(128.0f * cornerRadius) + 127, 255, 255, 255), 0 };
        final float[] stops = new float[] { cornerRadius, 0.01f + cornerRadius, 0.11f + cornerRadius };
        final LinearGradient gradient = new LinearGradient(viewWidth, 0.0f, 0.0f, viewHeight, gradientColors, stops, Shader.TileMode.CLAMP);
        this.gradientPaint.setShader(gradient);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.gradientPaint);
        this.clipPath.reset();
        if (this.layout.isScrollable())
        {
            this.clipPath.addOval(this.bounds, Path.Direction.CCW);
        }
        else
        {
            this.clipPath.addRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
        }
        canvas.clipPath(this.clipPath);
        drawDefaultBackground(canvas, cornerRadius);
    }

    /**
     * Recomputes bounds first, because the view size or layout may have changed since the last
     * frame, then picks the outline shape from the layout.
     */
    private void drawBackground(final Canvas canvas, final float cornerRadius)
    {
        updateBounds();
        if (this.layout.isScrollable())
        {
            drawOvalBackground(canvas, cornerRadius);
        }
        else
        {
            drawRoundBackground(canvas, cornerRadius);
        }
    }

    /**
     * Draws the single-item animation at the given fraction: the background, the title fading out,
     * the dragged item fading into slot 1, and the primary icon moving from the view centre to
     * slot 0. All slot positions assume a two-item layout.
     */
    private void drawContents(final Canvas canvas, final float fraction)
    {
        drawBackground(canvas, fraction);
        final ApplicationInfo item = this.items.get(0);
        final float verticalPadding = 20.0f * BuildFlags.displayMetrics.density;
        this.setTextSize(12 * BuildFlags.displayMetrics.scaledDensity);
        final Bitmap icon = bitmapFor(item);
        final int iw = icon.getWidth();
        final int ih = icon.getHeight();
        final int width = getWidth();
        // The label reserves its text ascent plus 20 dp at the bottom, and the icon is centred in
        // the space above it.
        final float contentHeight = getTextAscent() + verticalPadding;
        final int height = getHeight();
        float centeringOffset = (width - iw) / 2;
        float middle = (height - contentHeight - ih) / 2.0f;
        final float baseline = height - contentHeight;
        // The label's alpha factor is 1 - fraction, so the title is fully visible when closed and
        // gone when fully open.
        drawLabel(canvas, String.valueOf(item.title), baseline, width, 1.0f - fraction);
        canvas.save();
        // The hovering item sits at slot 1 with the two-item cell scale, and its alpha is 255 *
        // fraction.
        if (this.draggedItem != null)
        {
            final Bitmap secondIcon = bitmapFor(this.draggedItem);
            final int w = secondIcon.getWidth() / 2;
            final int h = secondIcon.getHeight() / 2;
            canvas.save();
            this.positions = this.layout.layoutItem(1, this.positions, true, this, w, h);
            canvas.translate(this.positions[0], this.positions[1]);
            final float scale = this.layout.getCellScale(1, 2);
            canvas.scale(scale, scale);
            canvas.translate(-w, -h);
            this.strokePaint.setAlpha((int)(255.0f * fraction));
            canvas.drawBitmap(secondIcon, 0.0f, 0.0f, this.strokePaint);
            canvas.restore();
        }
        // The primary icon's centre starts at the middle of the area above the label and reaches
        // slot 0 at fraction 1.
        final float deltaX = iw / 2;
        final float deltaY = ih / 2;
        final float endX = width / 2;
        final float endY = (height - (float)contentHeight) / 2.0f;
        this.positions = this.layout.layoutItem(0, this.positions, true, this, (int)deltaX, (int)deltaY);
        final float dx = this.positions[0] - endX;
        final float dy = this.positions[1] - endY;
        final float endScale = this.layout.getCellScale(0, 2);
        canvas.translate(dx * fraction + endX, dy * fraction + endY);
        // The scale shrinks from 1 to the slot scale; with endScale 0.5 and fraction 0.5 it is
        // 0.75.
        final float scale2 = 1.0f - (1.0f - endScale) * fraction;
        canvas.scale(scale2, scale2);
        canvas.translate(icon.getWidth() / -2, icon.getHeight() / -2);
        this.strokePaint.setAlpha(255);
        canvas.drawBitmap(icon, 0.0f, 0.0f, this.strokePaint);
        canvas.restore();
    }

    /**
     * Copies the cached folder image to the view, re-rendering it through drawItems first when
     * cacheDirty is false.
     */
    private void drawBufferedFolder(final Canvas canvas)
    {
        if (this.buffer == null)
            this.buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (!this.cacheDirty)
        {
            updateBounds();
            // The flag is set before drawItems runs, so animations inside drawItems and
            // drawBorderAndSpinner can clear it again and force a rebuild on the next frame.
            this.cacheDirty = true;
            this.buffer.eraseColor(0);
            this.bufferCanvas.setBitmap(this.buffer);
            this.strokePaint.setAntiAlias(true);
            final int sc = this.bufferCanvas.save();
            drawItems(this.bufferCanvas);
            this.bufferCanvas.restoreToCount(sc);
        }
        canvas.drawBitmap(this.buffer, 0.0f, 0.0f, null);
    }

    /**
     * Strokes the folder outline in circleColor, or red while an item hovers. During a hover,
     * scrollable layouts also get a spinning arc, and the view keeps redrawing.
     */
    private void drawBorderAndSpinner(final Canvas canvas)
    {
        this.strokePaint.setStrokeWidth(1.0f * BuildFlags.displayMetrics.density);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        if (this.draggedItem == null)
            this.strokePaint.setColor(0xFF000000 | circleColor);
        else
            this.strokePaint.setColor(-65536);
        if (this.layout.isScrollable())
        {
            canvas.drawOval(this.bounds, this.strokePaint);
        }
        else
        {
            canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.strokePaint);
        }
        if (this.draggedItem != null)
        {
            // The arc radius is a third plus an eighth of the width: for a width of 240 that is 80
            // + 30 = 110.
            final int arcRadius = getWidth() / 3;
            final int arcRadius2 = arcRadius + getWidth() / 8;
            if (!this.drawnAsFolder)
                this.spinStartTime = System.currentTimeMillis();
            // Time is taken modulo 2400 ms, and the arc shows only in the first 600 ms of each
            // period. In that window cycleFraction runs from 0 to 1 and the start angle turns
            // through 800 degrees, drawing a 20-degree arc.
            final int elapsedTime = (int)(System.currentTimeMillis() - this.spinStartTime) % 2400;
            final float cycleFraction = elapsedTime / 600.0f;
            final boolean drawDecor = elapsedTime <= 600;
            this.strokePaint.setColor(-1);
            if (drawDecor && this.layout.isScrollable())
            {
                final int arcCenterX = getWidth() / 2;
                final int arcCenterY = getHeight() / 2;
                arcBounds.set(arcCenterX - arcRadius2, arcCenterY - arcRadius2, arcCenterX + arcRadius2, arcCenterY + arcRadius2);
                int alpha = 255;
                final float rotation = 800.0f * cycleFraction;
                // The arc fades in over the first tenth and fades partly out in the last tenth: at
                // 30 ms, cycleFraction 0.05 gives alpha 12, and at 570 ms, 0.95 gives 242.
                if (cycleFraction > 0.9f)
                    alpha = (int)((1.0f - (cycleFraction - 0.9f)) * 255.0f);
                else if (cycleFraction < 0.1f)
                    alpha = (int)(255.0f * cycleFraction);
                this.strokePaint.setAlpha(alpha);
                canvas.drawArc(this.arcBounds, rotation, 20.0f, false, this.strokePaint);
            }
            // Invalidating and clearing cacheDirty on each hover frame rebuilds the folder bitmap,
            // which keeps the spinner moving.
            invalidate();
            this.cacheDirty = false;
        }
    }

    /**
     * Fills the clipped area with the chosen texture, or with a plain color when the preference
     * maps to resource 0. The cornerRadius argument is used as an opacity fraction here.
     */
    private void drawDefaultBackground(final Canvas canvas, final float cornerRadius)
    {
        final int drawableId = getDefaultBackgroundResourceId();
        if (drawableId == 0)
        {
            this.strokePaint.setStyle(Paint.Style.FILL);
            this.strokePaint.setColor(1426063360);
            // With the plain fill the alpha is 85 * fraction, so 85 when the folder is fully
            // shown.
            this.strokePaint.setAlpha((int)(85.0f * cornerRadius));
            canvas.drawRect(bounds, this.strokePaint);
        }
        else
        {
            final Bitmap back = BitmapFactory.decodeResource(getResources(), drawableId);
            // Tile counts cover the whole view with room to spare: width 100 with 48 px tiles
            // gives 100/48 + 1 = 3, and the inclusive loop then draws 4 columns (192 px). The
            // caller's clip trims the excess.
            final int numHorizontal = getWidth() / back.getWidth() + 1;
            final int numVertical = getHeight() / back.getHeight() + 1;
            this.strokePaint.setAlpha((int)(255.0f * cornerRadius));
            for (int i = 0; i <= numHorizontal; ++i)
            {
                for (int j = 0; j <= numVertical; ++j)
                    canvas.drawBitmap(back, (float)(back.getWidth() * i), (float)(back.getHeight() * j), this.strokePaint);
            }
        }
    }

    /**
     * Paints the folder into the buffer canvas: a clipped background, then each icon from the last
     * slot to the first, with a blurred shadow. While multiOpening or multiClosing is set, each
     * icon is interpolated between its slot without the extra item and its slot with it.
     */
    private void drawItems(final Canvas canvas)
    {
        this.clipPath.reset();
        if (this.layout.isScrollable())
        {
            this.clipPath.addOval(this.bounds, Path.Direction.CCW);
        }
        else
        {
            this.clipPath.addRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
        }
        canvas.save();
        canvas.clipPath(this.clipPath);
        drawDefaultBackground(canvas, 1.0f);
        // No more icons are drawn than the layout allows, and any extra slot for the hovering item
        // comes after the capped count.
        final int numDrawables = Math.min(this.items.size(), this.layout.getMaxItemCount());
        // a dragged item is drawn in an extra slot after the folder's own items
        final boolean pretendExists = this.draggedItem != null;
        final int dragIndex = pretendExists ? numDrawables : -1;
        final int drawnItems = pretendExists ? (numDrawables + 1) : numDrawables;
        float fraction = 0.0f;
        this.itemPaint.setAntiAlias(true);
        float scaleX = 0.0f;
        float scaleY = 0.0f;
        boolean scaling = false;
        // Opening progress is elapsed / 400 and closing runs 1 - elapsed / 200; once the duration
        // passes, the flag is cleared and icons snap to their final slots.
        if (this.multiOpening || this.multiClosing)
        {
            scaling = true;
            scaleX = (System.currentTimeMillis() - this.openStartTime);
            scaleY = scaleX;
            fraction = scaleY;
            if (this.multiOpening)
            {
                if (fraction > this.openDurationMs)
                {
                    scaling = false;
                    this.multiOpening = false;
                    fraction = scaleX;
                }
                else
                    fraction = fraction / this.openDurationMs;
            }
            if (this.multiClosing)
            {
                if (fraction > this.closeDurationMs)
                {
                    fraction = scaleX;
                    this.multiClosing = false;
                    scaling = false;
                }
                else
                {
                    fraction = 1.0f - fraction / this.closeDurationMs;
                }
            }
        }
        // While the slide runs, the cache is marked stale and another frame is requested.
        if (scaling)
        {
            this.cacheDirty = false;
            Invalidator.invalidate(this);
        }
        // Items are painted from last to first, so the primary item at index 0 ends up on top.
        for (int i = drawnItems - 1; i >= 0; --i)
        {
            // Restoring here removes the background clip, so the outline, spinner and primary icon
            // are drawn unclipped and may extend past bounds.
            if (i == 0)
            {
                canvas.restore();
                drawBorderAndSpinner(this.bufferCanvas);
            }
            final boolean dragged = i == dragIndex;
            final ApplicationInfo item = dragged ? this.draggedItem : this.items.get(i);
            int cW = 0;
            int cH = 0;
            Paint paintToUse = this.itemPaint;
            // The delete candidate is drawn with a SRC_ATOP color filter tint, unless this pass is
            // drawing the hovering item in the extra slot.
            if (item == this.deleteCandidate && !dragged)
            {
                if (this.deletePaint == null)
                {
                    this.deletePaint = new Paint();
                    final int color = getContext().getResources().getColor(R.color.delete_color_filter);
                    this.deletePaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                }
                paintToUse = this.deletePaint;
            }
            final Bitmap icon = bitmapFor(item);
            cW = icon.getWidth();
            cH = icon.getHeight();
            // Each icon's position is start + (end - start) * fraction; with startX 40, endX 80
            // and fraction 0.25, x is 50. The hovering item skips this and sits directly at its
            // slot.
            if (scaling && !dragged)
            {
                this.positions = this.layout.layoutItem(i, this.positions, false, this, cW, cH);
                final int startX = this.positions[0];
                final int startY = this.positions[1];
                // After a removal, items past the removed index start the close at their old slot
                // i+1 and end at slot i, because fraction falls from 1 to 0.
                if (i > this.removedIndex && this.multiClosing)
                    this.positions = this.layout.layoutItem(i + 1, this.positions, true, this, cW, cH);
                else
                    this.positions = this.layout.layoutItem(i, this.positions, true, this, cW, cH);
                final int endX = this.positions[0];
                final int endY = this.positions[1];
                if (startX != endX || startY != endY)
                {
                    final float deltaX = endX - startX;
                    final float deltaY = endY - startY;
                    this.positions[0] = ((int)(deltaX * fraction + startX));
                    this.positions[1] = ((int)(deltaY * fraction + startY));
                }
            }
            else
            {
                this.positions = this.layout.layoutItem(i, this.positions, pretendExists, this, cW, cH);
            }
            // Scale comes from the layout for this slot and item count; the primary icon is always
            // opaque, while other icons take their alpha from the layout's item scale.
            final float s = this.layout.getCellScale(i, drawnItems);
            final float f = (i == 0) ? 1.0f : this.layout.getItemScale(i, s);
            paintToUse.setAlpha((int)(f * 255.0f));
            if (this.shadowPaint == null)
            {
                this.shadowPaint = new Paint();
                this.shadowFilter = new BlurMaskFilter(3.0f * BuildFlags.displayMetrics.density, BlurMaskFilter.Blur.OUTER);
                this.shadowPaint.setMaskFilter(this.shadowFilter);
                this.shadowPaint.setColorFilter(new PorterDuffColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP));
                this.shadowPaint.setColor(-16777216);
                this.shadowPaint.setAntiAlias(true);
            }
            // Each icon's alpha mask is extracted once and reused as its shadow.
            Bitmap shadow = this.alphaCache.get(icon);
            if (shadow == null)
            {
                shadow = icon.extractAlpha();
                this.alphaCache.put(icon, shadow);
            }
            // Moves to the slot centre, scales, then shifts by half the icon size so the scaled
            // icon is centred on that point.
            canvas.save();
            canvas.translate(this.positions[0], this.positions[1]);
            canvas.scale(s, s);
            canvas.translate(icon.getWidth() / -2, (float)(icon.getHeight() / -2));
            canvas.drawBitmap(shadow, 0.0f, 0.0f, this.shadowPaint);
            paintToUse.setAntiAlias(true);
            paintToUse.setDither(true);
            paintToUse.setFilterBitmap(true);
            canvas.drawBitmap(icon, 0.0f, 0.0f, paintToUse);
            canvas.restore();
        }
    }
    
    /**
     * Stores the loaded icon only when some item here has the same component, then rebuilds the
     * folder; icons for other components and a null component are ignored.
     */
    @Override
    public void onIconLoaded(final ComponentName component, final Bitmap icon)
    {
        boolean exists = false;
        for (int i = 0, numItems = this.items.size(); i < numItems; ++i)
        {
            final ComponentName c = this.items.get(i).getComponentName();
            if (c != null && component != null && (component.equals(c)))
            {
                exists = true;
                break;
            }
        }
        if (exists)
        {
            this.iconCache.put(component, icon);
            this.cacheDirty = false;
            invalidate();
        }
    }

    /**
     * When a member app changes, items is rebuilt from primaryItem and its children, and all
     * cached icons are dropped so they are fetched again.
     */
    @Override
    public void onAppUpdated(final ApplicationInfo info)
    {
        if (this.items.contains(info))
        {
            this.items.clear();
            this.iconCache.clear();
            this.items.add(this.primaryItem);
            this.items.addAll(this.primaryItem.children);
            this.cacheDirty = false;
            invalidate();
        }
    }

    /**
     * Marks the given item as the one to tint in drawItems, whether or not it belongs to this
     * folder.
     */
    @Override
    public void onAppAdded(final ApplicationInfo info)
    {
        this.deleteCandidate = info;
        this.cacheDirty = false;
        invalidate();
    }

    /**
     * Reacts to an item leaving: if it was the primary item, the next item takes its place; for
     * any other unparented item, it is removed and the remaining icons animate, with the single
     * close if one item is left and the multiClosing slide otherwise.
     */
    @Override
    public void onItemMoved(final ApplicationInfo info, final boolean unparented, final int screen, final int x, final int y)
    {
        this.deleteCandidate = null;
        if (info == this.primaryItem && unparented)
        {
            promoteItem(info, screen, x, y);
        }
        else if (unparented)
        {
            // The index is captured before removal so drawItems knows which later items to slide
            // back.
            this.removedIndex = this.items.indexOf(info);
            this.primaryItem.children.remove(info);
            this.items.remove(info);
            if (this.items.size() == 1)
            {
                this.openStartTime = System.currentTimeMillis();
                this.animating = true;
            }
            else
            {
                this.openStartTime = System.currentTimeMillis();
                this.multiClosing = true;
            }
        }
        this.cacheDirty = false;
        invalidate();
    }

    /**
     * Removes info and makes the next item the primary one, moves it to the given screen and cell
     * and saves it, then re-parents the remaining items to it in order. At least one item must
     * remain after the removal, otherwise items.get(0) throws.
     */
    void promoteItem(final ApplicationInfo info, final int screen, final int newX, final int newY)
    {
        this.items.remove(info);
        final int numItems = this.items.size();
        this.primaryItem = this.items.get(0);
        this.primaryItem.container = -100L;
        this.primaryItem.cellX = newX;
        this.primaryItem.cellY = newY;
        this.primaryItem.screen = screen;
        ComponentsModel.updateItemAsync(this.primaryItem);
        this.primaryItem.children.clear();
        if (numItems > 1)
        {
            for (int i = 1; i < numItems; ++i)
            {
                final ApplicationInfo item = this.items.get(i);
                this.primaryItem.children.add(item);
                item.container = this.primaryItem.id;
                ComponentsModel.updateItemAsync(item);
            }
        }
    }

    /**
     * Applies the given color as the folder color and writes it into every item, saving each one.
     */
    @Override
    public void onItemRemoved(final int color)
    {
        this.circleColor = color;
        this.cacheDirty = false;
        for (int i = 0, numItems = this.items.size(); i < numItems; ++i)
        {
            final ApplicationInfo item = this.items.get(i);
            final ApplicationInfo applicationInfo = item;
            final int color2 = this.circleColor;
            applicationInfo.color = color2;
            final ApplicationInfo info = item;
            ComponentsModel.updateItemAsync(info);
        }
        invalidate();
    }

    /**
     * Writes the new title into every item's folderTitle and saves each one; onDraw reads the
     * title from the primary item.
     */
    @Override
    public void onTitleChanged(final CharSequence newTitle)
    {
        this.cacheDirty = false;
        for (int i = 0, numItems = this.items.size(); i < numItems; ++i)
        {
            final ApplicationInfo item = this.items.get(i);
            final ApplicationInfo applicationInfo = item;
            final CharSequence folderTitle = newTitle;
            applicationInfo.folderTitle = folderTitle;
            final ApplicationInfo info = item;
            ComponentsModel.updateItemAsync(info);
        }
        invalidate();
    }

    /**
     * Maps the "pref_default_folder_icon" preference to a tiled background drawable; any
     * unrecognised value gives 0, which drawDefaultBackground draws as a plain translucent fill.
     */
    int getDefaultBackgroundResourceId()
    {
        final String scheme = LauncherApplication.getDefaultPrefs().getString("pref_default_folder_icon", "folder_dark1");
        return scheme.equals("folder_dark1") ? R.drawable.folder_dotted_dark_bg : (scheme.equals("folder_dark2") ? R.drawable.folder_dotted2_dark_bg : (scheme.equals("folder_ios") ? R.drawable.folder_ios_bg : (scheme.equals("folder_red1") ? R.drawable.folder_dotted_bg : (scheme.equals("folder_red2") ? R.drawable.folder_dotted2_bg : (scheme.equals("folder_blue") ? R.drawable.folder_dotted2_blue_bg : (scheme.equals("folder_green") ? R.drawable.folder_dotted2_green_bg : (scheme.equals("folder_yellow") ? R.drawable.folder_dotted2_yellow_bg : 0)))))));
    }
    
    /**
     * Drops the buffer reference so the next draw allocates a bitmap at the current view size and
     * renders it fresh.
     */
    public void resetBuffer()
    {
        this.buffer = null;
        this.cacheDirty = false;
    }
    
    /**
     * Re-reads the folder layout preference and forces the folder image to rebuild.
     */
    public void refreshFromPreferences()
    {
        final SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        setLayoutType(prefs.getString("pref_default_folder_type", "folder_layout_arm"));
        invalidateCache();
    }
    
    public int getCircleColor()
    {
        return this.circleColor;
    }
    
    public CharSequence getFolderTitle()
    {
        return this.primaryItem.folderTitle;
    }
    
    public void invalidateCache()
    {
        this.cacheDirty = false;
        invalidate();
    }

    /**
     * "folder_layout_arm" selects GridLayout, "folder_layout_circle" selects CircleLayout and
     * "folder_layout_ios" selects DefaultFolderLayout; any other name keeps the current layout.
     * Callers must invalidate the cache themselves to redraw.
     */
    public void setLayoutType(final String layoutName)
    {
        if ("folder_layout_arm".equals(layoutName))
            selectArmLayout();
        else if ("folder_layout_circle".equals(layoutName))
            selectCircleLayout();
        else if ("folder_layout_ios".equals(layoutName))
            selectIosLayout();
    }
    
    private void selectIosLayout()
    {
        this.layout = DefaultFolderLayout.getInstance();
    }

    private void selectCircleLayout()
    {
        this.layout = CircleLayout.getInstance();
    }

    private void selectArmLayout()
    {
        this.layout = GridLayout.getInstance();
    }
}
