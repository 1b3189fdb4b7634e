package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Device and platform flags shared by the whole launcher, with the bitmap helpers that depend on
 * the display: icon size and density are read by initialize, first from LauncherApplication.onCreate.
 */
public class BuildFlags {

    public static final boolean DEBUG = false;

    public static final boolean isHoneycomb = Build.VERSION.SDK_INT >= 11;
    public static final boolean isHoneycombMr1 = Build.VERSION.SDK_INT >= 12;

    // Property animators, LayoutTransition, drawable fade durations and 3D view transforms all
    // came with Honeycomb.
    public static final boolean supportsAnimation = isHoneycomb;
    public static final boolean animatorAvailable = isHoneycomb;
    public static final boolean layoutTransitions = isHoneycomb;
    public static final boolean supportsFadeDurations = isHoneycomb;
    public static final boolean useTransitionEffects = isHoneycomb;

    public static DisplayMetrics displayMetrics;
    public static int iconWidth;
    public static int iconHeight;

    private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    protected BuildFlags() {
    }

    /**
     * Reads the display metrics and the launcher icon size from the context's resources.
     */
    public static synchronized void initialize(Context context) {
        final Resources res = context.getResources();
        iconWidth = iconHeight = (int) res.getDimension(android.R.dimen.app_icon_size);
        displayMetrics = res.getDisplayMetrics();
    }

    /**
     * Scales to exactly width x height. A null source gives null.
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null) return null;
        if (src.getWidth() == width && src.getHeight() == height) return src;
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * An icon-sized bitmap: the source is shrunk to fit the icon size with its aspect kept, and
     * centred. A source of exactly the icon size is returned as is.
     */
    public static Bitmap createIconBitmap(Bitmap src) {
        return fitBitmap(src, 1.0f);
    }

    /**
     * Fits the source into the icon size times scale, keeping its aspect; smaller sources keep
     * their size. The result is always scaled-icon-sized with the image centred.
     */
    public static Bitmap fitBitmap(Bitmap src, float scale) {
        if (src == null) return null;
        final int width = (int) (iconWidth * scale);
        final int height = (int) (iconHeight * scale);
        final int srcWidth = src.getWidth();
        final int srcHeight = src.getHeight();
        if (width <= 0 || height <= 0 || (srcWidth == width && srcHeight == height)) return src;
        int w = srcWidth;
        int h = srcHeight;
        if (w > width || h > height) {
            final float ratio = Math.min((float) width / w, (float) height / h);
            w = Math.max(1, (int) (w * ratio));
            h = Math.max(1, (int) (h * ratio));
        }
        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final int left = (width - w) / 2;
        final int top = (height - h) / 2;
        synchronized (paint) {
            canvas.drawBitmap(src, null, new Rect(left, top, left + w, top + h), paint);
        }
        return result;
    }

    /**
     * A copy with rounded corners of the given radius in pixels. A null source gives null.
     */
    public static Bitmap getRoundedBitmap(Bitmap src, float radius) {
        if (src == null) return null;
        final Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, p);
        return result;
    }

    /**
     * Scales the bitmap by scale and, when tint is set, colours its opaque parts with color
     * (its alpha sets the strength). The source must be mutable when it is tinted unscaled.
     */
    public static Bitmap tintBitmap(Bitmap src, boolean tint, float scale, int color) {
        if (src == null) return null;
        Bitmap result = src;
        if (scale != 1.0f) {
            result = Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * scale)),
                    Math.max(1, (int) (src.getHeight() * scale)), true);
        }
        if (tint) {
            new Canvas(result).drawColor(color, PorterDuff.Mode.SRC_ATOP);
        }
        return result;
    }
}
