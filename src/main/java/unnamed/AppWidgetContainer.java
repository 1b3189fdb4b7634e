/*
 * Base view group for hosted app widgets that tells each child widget and its provider when the
 * container moves into or out of view. Both notify methods walk the children from last to first,
 * flag LongPressAppWidgetHostView children as visible or hidden, and send each widget's provider
 * an explicit broadcast carrying the widget id under two extra keys. Leaving the viewport also
 * stops frame animations inside the widget through the recursive stopAnimations. onLayout places
 * no children here.
 */
package unnamed;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class AppWidgetContainer extends ViewGroup {

    public AppWidgetContainer(Context context) {
        super(context);
    }

    public AppWidgetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppWidgetContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left empty, so this class assigns no positions to its children.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Marks the child widgets as visible and tells their providers they entered the viewport.
     */
    public void notifyWidgetsInViewport() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Each child gets its own try block, so one failing widget does not stop the
            // broadcasts to the rest. For example, a child whose getAppWidgetInfo returns null
            // fails when provider is read.
            try {
                View widgetView = getChildAt(i);
                if (widgetView instanceof LongPressAppWidgetHostView) {
                    ((LongPressAppWidgetHostView) widgetView).setAppWidgetVisible(true);
                }
                if (widgetView instanceof AppWidgetHostView) {
                    AppWidgetHostView appWidgetHostView = (AppWidgetHostView) widgetView;
                    AppWidgetProviderInfo appWidgetInfo = appWidgetHostView.getAppWidgetInfo();
                    int widgetId = appWidgetHostView.getAppWidgetId();
                    // setComponent makes the broadcast explicit, so only the widget's own provider
                    // receives it.
                    final Intent intent = new Intent("mobi.intuitit.android.hpp.NOTIFICATION_IN_VIEWPORT").setComponent(appWidgetInfo.provider);
                    intent.putExtra("mobi.intuitit.android.hpp.EXTRA_APPWIDGET_ID", widgetId);
                    // The id goes out under both the custom extra key and the standard
                    // AppWidgetManager key, so a receiver reading either key gets it.
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    getContext().sendBroadcast(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Marks the child widgets as hidden, stops their animations and tells their providers
     * they left the viewport.
     */
    public void notifyWidgetsOutOfViewport() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            try {
                View widgetView = getChildAt(i);
                if (widgetView instanceof LongPressAppWidgetHostView) {
                    ((LongPressAppWidgetHostView) widgetView).setAppWidgetVisible(false);
                }
                if (widgetView instanceof AppWidgetHostView) {
                    AppWidgetHostView appWidgetHostView = (AppWidgetHostView) widgetView;
                    // Animations are stopped before the broadcast and only when leaving the
                    // viewport; notifyWidgetsInViewport does not restart them.
                    stopAnimations(appWidgetHostView);
                    AppWidgetProviderInfo appWidgetInfo = appWidgetHostView.getAppWidgetInfo();
                    int widgetId = appWidgetHostView.getAppWidgetId();
                    final Intent intent = new Intent("mobi.intuitit.android.hpp.NOTIFICATION_OUT_VIEWPORT").setComponent(appWidgetInfo.provider);
                    intent.putExtra("mobi.intuitit.android.hpp.EXTRA_APPWIDGET_ID", widgetId);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    getContext().sendBroadcast(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Walks the view tree depth first and stops each ImageView whose drawable is an
     * AnimationDrawable.
     */
    public static void stopAnimations(ViewGroup vg) {
        {
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                View child = vg.getChildAt(i);
                if (child instanceof ImageView) {
                    // Any other drawable type fails the cast, and a null drawable fails on stop.
                    // Both exceptions are swallowed, so those images are skipped silently.
                    try {
                        ((AnimationDrawable) ((ImageView) child).getDrawable()).stop();
                    } catch (Exception e) {
                    }
                } else {
                    // Only nested groups are descended into; other non-image views are ignored.
                    if (child instanceof ViewGroup) {
                        stopAnimations((ViewGroup) child);
                    }
                }
            }
        }
    }
}
