/*
 * Shows one drawer application as an icon and a label found at inflation. bind sets the title only
 * when the bound info changes; for the same info it just refreshes the icon and may call animateIn
 * if setAnimateLoad was given true. The icon comes from the info itself, then IconCache, and if
 * both are missing a load is requested and the icon holds null for now.
 */
package org.ralmebex.enlaunch.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

import unnamed.BitmapHolderDrawable;
import unnamed.BuildFlags;
import unnamed.IconCache;

/*
 * This layout is used for applications in the drawer
 *
 */
public class DrawerItem extends RelativeLayout {
    /**
     * Chooses between animateWithAnimator and animateFallback in animateIn.
     */
    private static final boolean useAnimations = BuildFlags.isHoneycombMr1;

    private TextView label;
    private ImageView icon;

    private ApplicationInfo appInfo;

    private boolean animateLoad = false;

    private BitmapHolderDrawable iconDrawable;

    public DrawerItem(Context context) {
        super(context);
    }

    public DrawerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        label = (TextView) findViewById(R.id.text);
        icon = (ImageView) findViewById(R.id.image);
    }

    public void bind(ApplicationInfo info) {
        // Rebinding the same object counts as an icon update and may animate; a null info is
        // stored but leaves the views as they are.
        if (info == appInfo) {
            if (info != null) applyInfo(info, true);
        } else {
            appInfo = info;
            if (info != null) {
                applyInfo(info, false);
                label.setText(info.title);
            }
        }
    }

    private void applyInfo(ApplicationInfo info, boolean animate) {
        Bitmap iconBitmap = info.getIcon();
        if (iconBitmap == null) iconBitmap = IconCache.getIconForApp(info);
        if (iconBitmap == null) {
            // Until the requested icon arrives, the view shows a drawable holding null.
            info.requestIcon();
        }
        setIcon(icon, iconBitmap);
        if (animateLoad && animate) {
            animateIn();
        } else {
            invalidate();
        }
    }

    /**
     * Keeps the current drawable when it already holds this bitmap, otherwise replaces it with a
     * new one, then sets the bitmap and attaches the drawable to view.
     */
    protected void setIcon(ImageView view, Bitmap bitmap) {
        if (iconDrawable == null) {
            iconDrawable = new BitmapHolderDrawable();
        }
        if (!iconDrawable.holdsBitmap(bitmap)) {
            iconDrawable = new BitmapHolderDrawable();
        }
        iconDrawable.setBitmap(bitmap);
        view.setImageDrawable(iconDrawable);
    }

    public void animateIn() {
        if (useAnimations) {
            animateWithAnimator();
        } else {
            animateFallback();
        }
    }

    private void animateFallback() {
    }

    @TargetApi(12)
    private void animateWithAnimator() {
    }

    public void setAnimateLoad(boolean load) {
        animateLoad = load;
    }

    public void clearIcon() {
    }
}
