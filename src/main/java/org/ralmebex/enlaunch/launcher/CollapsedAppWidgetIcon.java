/*
 * A view shown in place of a collapsed app widget, drawing the widget info's icon bitmap labelled
 * with the provider name. createIcon inflates the view, gives the info a default icon when it has
 * none, and sets the tag and click listener. An icon-theme broadcast receiver is registered when
 * inflation finishes, and the background is reloaded each time the view is attached.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;

import unnamed.CollapsedWidgetReceiver;
import unnamed.FeatureFlags;
import unnamed.ShadowLabelView;

public class CollapsedAppWidgetIcon extends ShadowLabelView {
    LauncherAppWidgetInfo appWidgetInfo;
    
    /**
     * One receiver per icon, built with a reference to this view.
     */
    final BroadcastReceiver updateReceiver = new CollapsedWidgetReceiver(this);
    
    public CollapsedAppWidgetIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CollapsedAppWidgetIcon(Context context) {
        super(context);
    }

    static CollapsedAppWidgetIcon createIcon(int resourceId, Launcher launcher, ViewGroup group,
            LauncherAppWidgetInfo appWidgetInfo) {
        final CollapsedAppWidgetIcon collapsedIcon = (CollapsedAppWidgetIcon) LayoutInflater.from(
                launcher).inflate(resourceId, group, false);
        final Resources resources = launcher.getResources();
        
        // The default bitmap is written back into the info object, so later uses of the same info
        // skip this decode.
        if(appWidgetInfo.icon == null) {
            appWidgetInfo.icon = FeatureFlags.createIconBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher_folder));
        }
        
        collapsedIcon.setTag(appWidgetInfo);
        collapsedIcon.appWidgetInfo = appWidgetInfo;
        // The Launcher handles clicks and can reach the widget info through the tag.
        collapsedIcon.setOnClickListener(launcher);
        
        return collapsedIcon;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // String.valueOf draws "null" when providerName is null, instead of throwing.
        super.drawIcon(canvas, appWidgetInfo.icon, String.valueOf(appWidgetInfo.providerName));
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        refreshBackground();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The receiver is registered once inflation completes, not when the view is attached.
        LauncherApplication.listenForBroadcast(updateReceiver, "org.example.enlaunch.launcher.icon_theme_updated");
    }

	public void refreshBackground() {
		invalidate();
		// The drawable is reloaded from themeSettings on every call, so a theme change appears the
		// next time this runs.
		setBackgroundDrawable(themeSettings.loadDrawable(1));
	}
}
