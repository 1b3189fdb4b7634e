/*
 * Layout params for children of a DrawerSlidingView. Each of the three constructors fills the base
 * fields, from XML attributes, from an explicit width and height, or from existing params, and
 * records the owning view.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.ralmebex.enlaunch.launcher.DrawerSlidingView;

public class SlidingLayoutParams extends ViewGroup.LayoutParams {

    final DrawerSlidingView slidingView;

    public SlidingLayoutParams(DrawerSlidingView slidingView, Context c, AttributeSet attrs) {
        super(c, attrs);
        this.slidingView = slidingView;
    }

    public SlidingLayoutParams(DrawerSlidingView slidingView, int width, int height) {
        super(width, height);
        this.slidingView = slidingView;
    }

    public SlidingLayoutParams(DrawerSlidingView slidingView, ViewGroup.LayoutParams source) {
        super(source);
        this.slidingView = slidingView;
    }

}
