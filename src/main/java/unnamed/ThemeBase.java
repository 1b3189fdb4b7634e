package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shared helpers of the widget themes: each styles a view from a theme key, falling back to the
 * launcher's own drawable or colour when the theme does not have the key.
 */
public abstract class ThemeBase {

    protected final IconResources iconResources;

    protected ThemeBase(IconResources iconResources) {
        this.iconResources = iconResources;
    }

    /** Views that are not there (a layout without the part) are left alone. */
    protected boolean isStyleable(View view) {
        return view != null;
    }

    Drawable loadDrawable(String key) {
        return iconResources.loadDrawable(key);
    }

    protected void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    protected void setBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    protected void applyBackground(View view, String key, int fallbackRes) {
        if (view == null) {
            return;
        }
        Drawable d = loadDrawable(key);
        if (d != null) {
            view.setBackgroundDrawable(d);
        } else {
            view.setBackgroundResource(fallbackRes);
        }
    }

    protected void applyBackgroundColor(View view, String key, int fallbackColor) {
        if (view != null) {
            view.setBackgroundColor(iconResources.hasColor(key) ? iconResources.getColor(key) : fallbackColor);
        }
    }

    protected void applyImage(ImageView view, String key, int fallbackRes) {
        if (view == null) {
            return;
        }
        Drawable d = loadDrawable(key);
        if (d != null) {
            view.setImageDrawable(d);
        } else {
            view.setImageResource(fallbackRes);
        }
    }

    /** The key may name a drawable or a colour; fallbackColor is used when it is neither. */
    protected void applyTitleBackground(TextView view, String key, int fallbackColor) {
        if (view == null) {
            return;
        }
        Drawable d = loadDrawable(key);
        if (d != null) {
            view.setBackgroundDrawable(d);
        } else {
            applyBackgroundColor(view, key, fallbackColor);
        }
    }
}
