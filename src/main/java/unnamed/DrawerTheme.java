package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import org.ralmebex.enlaunch.launcher.DrawerTab;

/**
 * The app drawer part of a theme: background, colours, selectors, tabs and pager dots.
 */
public interface DrawerTheme {

    String getName();

    void load();

    boolean isAvailable();

    Drawable getDrawerBackground();

    /** -1 means the theme has no colour of its own. */
    int getDrawerBackgroundColor();

    int getDrawerTint();

    Drawable getSelector(Context context, int type);

    boolean applyDrawerTab(DrawerTab tab, int which, boolean selected, boolean update);

    TransitionDrawable getDrawerTransition();

    void releaseDrawables();
}
