/*
 * An image view that serves as a drop target for deleting launcher items during drags. onDragStart
 * slides it in, reserves its window area with the drag layer and sets acceptsDrop, which
 * canAcceptItem reports; onDragEnd slides it out. The background LevelListDrawable switches
 * between level 0 and level 1 as a highlight. onDragExit records a package URI and posts message 0
 * with a one-second delay to a handler built with this view, and launchUninstall starts the system
 * delete activity only when pendingDelete is true and deleteUri is set.
 */
package org.ralmebex.enlaunch.launcher;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;
import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;

import unnamed.BuildFlags;
import unnamed.ComponentsModel;
import unnamed.DeleteZoneAnimationListener;
import unnamed.DeleteZoneAnimationSet;
import unnamed.DeleteZoneHandler;
import unnamed.DragListener2;
import unnamed.DragSource;
import unnamed.ItemDragListener;
import unnamed.MatrixTranslateAnimation;
import unnamed.ResourceStyles;

public class DeleteZone extends ImageView implements DragListener2, ItemDragListener
{
    
    
    @Override
    public boolean canAcceptItem(DragSource source, int x, int y, int xOffset, int yOffset, ItemInfo dragInfo, View dragView)
    {
        // Reflects the drop region outcome computed in onDragStart; onItemAdded and onDragCancel
        // reset it to true.
        return acceptsDrop;
    }
    
    
    private Launcher launcher;
    private Animation extraHideAnimation, extraShowAnimation;
    private AnimationSet hideAnimation, showAnimation;
    private ApplicationInfo dragApp;
    private LauncherAppWidgetInfo dragWidget;
    private DragLayer dragLayer;
    private LevelListDrawable levelDrawable;
    private boolean shown;
    private boolean acceptsDrop;
    private final int[] location = new int[2];
    private final RectF dropBounds = new RectF();
    private View extraView;
    /**
     * Slide axis read from the first styleable attribute: 1, the default, slides vertically, any
     * other value horizontally.
     */
    private int direction;

    public DeleteZone(Context context)
    {
        super(context);
    }


    public DeleteZone(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        // The TypedArray is recycled right after its one value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyles.DeleteZone, defStyle, 0);
        this.direction = a.getInt(0, 1);
        a.recycle();
    }

    /**
     * @return the launcher
     */
    public static Launcher getLauncher(DeleteZone zone)
    {
        return zone.launcher;
    }


    public DeleteZone(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    

    /* Get a reference to the level list drawable and let it fade between
     * levels where supported.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The background must be a LevelListDrawable or this cast throws; every highlight change
        // goes through it.
        levelDrawable = (LevelListDrawable) getBackground();
        if (BuildFlags.supportsFadeDurations)
        {
            levelDrawable.setEnterFadeDuration(250);
            levelDrawable.setExitFadeDuration(250);
        }
    }
    
    
    

    // Resets the highlight and cancels any pending uninstall
    @Override
    public void onItemAdded(DragSource source, int x, int y, int xOffset, int yOffset,
            ItemInfo dragInfo, View dragView, boolean external)
    {        
        // Clears the highlight and removes any delayed message 0 so a queued uninstall offer is
        // not delivered.
        acceptsDrop = true;
        levelDrawable.setLevel(0);
        handler.removeMessages(0);
    }
    
    
    

    // Removes the dropped item and launches the uninstaller if one is pending
    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
            ItemInfo dragInfo, View dragView)
    {        
        // A queued message 0 is removed first so a delayed uninstall offer cannot arrive after the
        // item is handled.
        handler.removeMessages(0);
        
        // A container value of -1 skips removal; -100 goes through the launcher and any other
        // value through ComponentsModel. Both branches then call launchUninstall, which does
        // nothing unless pendingDelete and deleteUri are both set.
        if (dragInfo.container == -1L)
        {
            launchUninstall();
        } else {
            if (dragInfo.container == -100L)
                launcher.removeItem(dragInfo);
            else
                ComponentsModel.deleteItemAsync(dragInfo);
            
            launchUninstall();
        }
    }
    
    
    
    

    // Highlights this view and schedules an uninstall offer for non-system apps and widgets
    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
            ItemInfo dragInfo, View dragView)
    {
        // Level 1 highlights the zone; any earlier uninstall target is cleared before a new one is
        // computed.
        levelDrawable.setLevel(1);
        pendingDelete = false;
        deleteUri = null;
        
        // Any failure, such as a missing widget provider or a failed package lookup, is swallowed;
        // deleteUri is assigned only after the lookups succeed, so a failure leaves it null.
        try {
            if (dragInfo instanceof LauncherAppWidgetInfo)
            {
                dragWidget = (LauncherAppWidgetInfo) dragInfo;
                handler.removeMessages(0);
                
                AppWidgetManager widgets = AppWidgetManager.getInstance(launcher);
                AppWidgetProviderInfo providerInfo = widgets.getAppWidgetInfo(dragWidget.appWidgetId);
                android.content.pm.ApplicationInfo appInfo = launcher.getPackageManager().getApplicationInfo(providerInfo.provider.getPackageName(), 0);
                
                // Only packages without FLAG_SYSTEM get an uninstall URI and a delayed message.
                boolean systemApp = (appInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
                if (!systemApp)
                {
                    deleteUri = Uri.fromParts("package", providerInfo.provider.getPackageName(), null);
                    // Message 0 arrives after 1000 ms unless onItemAdded, onDragEnter or a later
                    // onDragExit removes it first.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
            else if (dragInfo instanceof ApplicationInfo)
            {
                dragApp = (ApplicationInfo) dragInfo;
                if (dragApp != null && dragApp.intent != null)
                {
                    handler.removeMessages(0);
                    
                    // Hidden apps get no uninstall target.
                    if (!dragApp.hidden)
                    {
                        deleteUri = Uri.fromParts("package", dragApp.intent.getComponent().getPackageName(), null);
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    
    
    
    
    // Do nothing
    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
            ItemInfo dragInfo, View dragView)
    {
        // no-op
    }
    

    // Shows this view when a drag with an item starts
    @Override
    public void onDragStart(View dragView, DragSource source, ItemInfo dragInfo, int dragAction)
    {
        // A drag without item info shows nothing but still sets isShowing below.
        if (dragInfo != null)
        {
            launcher.closeSidebar();

            shown = true;
            // Animations are created on the first drag and reused after that.
            prepareAnimations();
            
            // Initializes and starts the show animation
            final int[] pos = location;
            getLocationInWindow(pos);
            // Bounds take the window x position and this view's width, and span from the window
            // top to this view's bottom.
            dropBounds.set(pos[0], 0, pos[0] + getRight() - getLeft(), getBottom());
            // If updateDropRegion returns true, drops here are refused for this drag.
            acceptsDrop = !dragLayer.updateDropRegion(dropBounds);

            levelDrawable.setLevel(0);    
            startAnimation(showAnimation);
            
            if (extraView != null)
            	extraView.startAnimation(extraShowAnimation);
            
            setVisibility(View.VISIBLE);
        }
        isShowing = true;
    }

    
    

    // Hides this view when the drag ends
    @Override
    public void onDragEnd()
    {
        // shown keeps a drag that never showed this view from clearing the drop region or playing
        // the hide animation.
        if (shown)
        {
            shown = false;
            // Passing null releases the region reserved in onDragStart.
            dragLayer.updateDropRegion(null);
            startAnimation(hideAnimation);
            
            if (extraView != null)
            	extraView.startAnimation(extraHideAnimation);
            
            setVisibility(View.GONE);
        }
        isShowing = false;
    }
    
    

    @Override
    public void onDragCancel()
    {
        // A cancelled drag restores acceptance for the next one.
        acceptsDrop = true;
    }


    // Initializes the animations that have not already been created; direction 1 slides
    // vertically, any other value horizontally
    private void prepareAnimations()
    {
        // With direction 1 the zone enters from one own height above and leaves upward; otherwise
        // it enters from one own width to the right and leaves rightward. 200 ms each,
        // accelerating.
        if (showAnimation == null)
        {
            showAnimation = new DeleteZoneAnimationSet();
            showAnimation.setInterpolator(new AccelerateInterpolator());
            showAnimation.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            if (direction == 1)
                showAnimation.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0));
            else
                showAnimation.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0));
            showAnimation.setDuration(200);
        }
        
        // extraView moves the other way: while the zone shows it slides out by one own size and
        // stays there through fill-after, and when the zone hides it slides back from that offset.
        if (extraHideAnimation == null)
        {
            if (direction == 1)
                extraHideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            else
                extraHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            
            extraHideAnimation.setDuration(200);
        }

        if (hideAnimation == null)
        {
            hideAnimation = new DeleteZoneAnimationSet();
            hideAnimation.setInterpolator(new AccelerateInterpolator());
            hideAnimation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            if (direction == 1)
                hideAnimation.addAnimation(new MatrixTranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1));
            else
                hideAnimation.addAnimation(new MatrixTranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0));
            
            hideAnimation.setDuration(200);
            // Only the hide set carries a listener, built with this view.
            hideAnimation.setAnimationListener(new DeleteZoneAnimationListener(this));
        }
        
        if (extraShowAnimation == null)
        {
            if (direction == 1)
                extraShowAnimation = new MatrixTranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            else
                extraShowAnimation = new MatrixTranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            
            extraShowAnimation.setFillAfter(true);
            extraShowAnimation.setDuration(200);
        }
    }


    /**
     * @param l the launcher to set
     */
    void setLauncher(Launcher l)
    {
        launcher = l;
    }
    


    /**
     * @param dragLayer the dragLayer to set
     */
    void setDragLayer(DragLayer dragLayer)
    {
        this.dragLayer = dragLayer;
    }
    

    
    /**
     * Created during field initialization and reused for message 0 across drags.
     */
    Handler handler = new DeleteZoneHandler(this);
    static boolean isShowing = false;
    public boolean pendingDelete = false;
    Uri deleteUri = null;

    
    private void launchUninstall()
    {
        // pendingDelete is cleared before starting the activity, so one pending offer launches at
        // most one uninstall; a failed start is ignored.
        if (pendingDelete && deleteUri != null)
        {
            pendingDelete = false;
            try
            {
                // ACTION_DELETE with a package URI asks the system to uninstall that package.
                Intent uninstall = new Intent(Intent.ACTION_DELETE, deleteUri);
                LauncherApplication.startActivityOrThrow(uninstall);
            } catch (Exception e) {}
        }
    }

    
    
}
