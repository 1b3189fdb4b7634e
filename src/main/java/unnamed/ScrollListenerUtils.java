/*
 * Helpers for list scrolling: installs a null-tolerant forwarding scroll listener on a ListView
 * and holds one shared decelerate interpolator.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollListenerUtils {
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    public static void setForwardingScrollListener(ListView listView, AbsListView.OnScrollListener listener) {
        listView.setOnScrollListener(new ForwardingScrollListener(listener));
    }
}
