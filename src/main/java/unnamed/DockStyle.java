package unnamed;

import android.graphics.drawable.Drawable;

/**
 * How a theme draws the dock (phone bar): its background and layout flags.
 */
public class DockStyle {
    public Drawable background;
    public int iconPadding;
    public int color;
    public int height;
    public int width;
    public int lineItemCount;
    public int lineHeight;
    public int lineWidth;
    public int backgroundColor;
    public boolean showBorder;
    public boolean tinted;
    public boolean alternateStyle;
    public boolean alternateLayout;
    public boolean enabled;
    public boolean visible;
    public boolean isVisible;
    public boolean showBackground;
}
