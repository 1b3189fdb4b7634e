/*
 * Hosts one app widget's host view at a size worked out from the widget's minimum size and its
 * cell span. attachWidget computes that size and stores it in the width and height fields, then
 * moves the info's host view into this container and sends a ready broadcast to the widget's
 * provider. onMeasure then measures the child at exactly that size and reports it plus padding,
 * and onLayout places the child inside the padding. attachWidget has to run before layout, since
 * onLayout reads hostView without a null check.
 */
package unnamed;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.ViewParent;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;

public class AppWidgetContainer2 extends AppWidgetContainer {
	AppWidgetHostView hostView;
	AppWidgetManager widgetManager;
	int width, height;
	
	public AppWidgetContainer2(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hostView != null) {
			// EXACTLY forces the child to the size computed in attachWidget; the incoming measure
			// specs are not used for the child or for this view's own size.
			int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			hostView.measure(w, h);
		}
		// The reported size is the stored size plus padding, and it is reported even when no host
		// view is attached yet.
		setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
				height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Requires attachWidget to have set hostView. The child is placed in this view's own
		// coordinates, inside the padding.
		hostView.layout(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(),
				bottom - top - getPaddingBottom());
	}
	
	public void attachWidget(LauncherAppWidgetInfo info, int cellWidth, int cellHeight) {
		int appWidgetId = info.appWidgetId;
		
		if (widgetManager == null) {
			widgetManager = AppWidgetManager.getInstance(getContext());
		}
		
		AppWidgetProviderInfo widgetInfo = widgetManager.getAppWidgetInfo(appWidgetId);
		// A widget whose provider is gone has no info and is sized by its span alone.
		int originalWidth = widgetInfo == null ? 0 : widgetInfo.minWidth;
        int originalHeight = widgetInfo == null ? 0 : widgetInfo.minHeight;
		// The rounding unit is four times the cell dimension resource, truncated to whole pixels
		// on the next lines.
		float cellmincellWidth = getResources().getDimension(R.dimen.cell_width) * 4;
        float cellmincellHeight = getResources().getDimension(R.dimen.cell_height) * 4;
        
        int cellMin_cellWidth = (int)cellmincellWidth;
        int cellMin_cellHeight = (int)cellmincellHeight;
        
        int width = (originalWidth % cellMin_cellWidth) != 0 ? (originalWidth / cellMin_cellWidth) + 1 : (originalWidth / cellMin_cellWidth);
        width = width * cellMin_cellWidth;
        
        int height = (originalHeight % cellMin_cellHeight) != 0 ? (originalHeight / cellMin_cellHeight) + 1: (originalHeight / cellMin_cellHeight);
        height = height * cellMin_cellHeight;
        
        // The span times the caller's cell size is a floor: a 2-cell span with 100 px cells gives
        // 200, which replaces a rounded width of 0 but not one of 640.
        int widthSpanned = info.getBaseSpanX() * cellWidth;
        int heightSpanned = info.getBaseSpanY() * cellHeight;
       
        if (widthSpanned > width) {
             width = widthSpanned;
        }
        
        if (heightSpanned > height) {
             height = heightSpanned;
        }
        
        // The locals shadow the fields, so these assignments are what onMeasure later reads.
        this.width = width;
        this.height = height;
        
        this.hostView = info.hostView;
        
        if (widgetInfo != null) {
			sendReadyBroadcast(appWidgetId, widgetInfo.provider);
		}
        
        // Clears any widget from an earlier attach, so the container holds a single child.
        removeAllViews();
        // The host view may still be a child of another container; addView would throw
        // IllegalStateException if it still had a parent.
        ViewParent parent = hostView.getParent();
        
        if (parent != null) {
			((ViewGroup)parent).removeView(hostView);
		}
        
        addView(hostView);
        
        notifyWidgetsInViewport();
	}
	
	private void sendReadyBroadcast(int appWidgetId, ComponentName appWidgetProviderName) {
		// The ready intent carries the widget id under two extra keys plus an API version of 2,
		// and it is addressed directly to the provider's component.
		Intent readyIntent = new Intent("mobi.intuitit.android.hpp.ACTION_READY")
				.putExtra("mobi.intuitit.android.hpp.EXTRA_APPWIDGET_ID", appWidgetId)
				.putExtra("appWidgetId", appWidgetId)
				.putExtra("mobi.intuitit.android.hpp.EXTRA_API_VERSION", 2)
				.setComponent(appWidgetProviderName);

		getContext().sendBroadcast(readyIntent);
	}
}
