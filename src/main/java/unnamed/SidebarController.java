package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

/**
 * Watches the drag layer's touches for a rightward swipe that starts in the sidebar hotspot, a
 * strip on the left edge placed by the sidebar settings, and has the launcher slide the sidebar
 * in. Once it has opened the sidebar it keeps the rest of that gesture.
 */
public class SidebarController {
    private SidebarCallback callback;
    private int height;
    private boolean tracking;
    private boolean active;
    private float downX;
    private float downY;
    private int touchSlop = -1;

    public void setCallback(SidebarCallback callback) {
        this.callback = callback;
    }

    /**
     * Height of the drag layer; the hotspot is placed within it.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns true once a swipe from the hotspot has opened the sidebar; the following events of
     * that gesture then go to handleTouch.
     */
    public boolean interceptTouch(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                active = false;
                tracking = callback != null && callback.isVisible() && isInHotspot(x, y);
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    final float dx = x - downX;
                    final float dy = Math.abs(y - downY);
                    if (dx > getTouchSlop() && dx > dy) {
                        tracking = false;
                        active = callback.isOpen();
                    } else if (-dx > getTouchSlop() || dy > getTouchSlop() * 2) {
                        // Moving back or mostly vertically is not a sidebar swipe.
                        tracking = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
        }
        return active;
    }

    /**
     * Consumes the rest of the opening gesture.
     */
    public void handleTouch(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            active = false;
        }
    }

    /**
     * The strip is pref_sidebar_width dp wide and pref_sidebar_height_percentage percent of the
     * layer high, its top at (layer height - strip height) * pref_sidebar_y_percentage / 1000, as
     * the settings preview draws it.
     */
    boolean isInHotspot(float x, float y) {
        SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        float density = LauncherApplication.getAppContext().getResources().getDisplayMetrics().density;
        int width = (int) (prefs.getInt("pref_sidebar_width", 10) * density);
        int stripHeight = (int) (prefs.getInt("pref_sidebar_height_percentage", 20) / 100f * height);
        int top = (int) ((height - stripHeight) * (prefs.getInt("pref_sidebar_y_percentage", 100) / 1000f));
        return x <= width && y >= top && y <= top + stripHeight;
    }

    private int getTouchSlop() {
        if (touchSlop < 0) {
            Context context = LauncherApplication.getAppContext();
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
        return touchSlop;
    }
}
