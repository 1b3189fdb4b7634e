/*
 * Wraps one Bitmap as a Drawable whose bounds and intrinsic size follow that bitmap, and draws it
 * unscaled at the origin. Replacing the bitmap resets the bounds and, when BuildFlags.isHoneycomb
 * is set, asks the attached Callback to redraw. A null bitmap gives zero size and draws nothing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BitmapHolderDrawable extends Drawable {

    /**
     * Package-visible, but setBitmap is the path that keeps the bounds in step with it, so
     * assigning it directly leaves the old bounds in place.
     */
    Bitmap bitmap;

    Paint paint = new Paint();

    public BitmapHolderDrawable() {
    }

    public BitmapHolderDrawable(Bitmap b) {
        setBitmap(b);
        invalidateIfAnimated();
    }

    void invalidateIfAnimated() {
        if (BuildFlags.isHoneycomb) {
            invalidateCallback();
        }
    }

    @TargetApi(11)
    private void invalidateCallback() {
        Callback callback = getCallback();
        if (callback != null) {
            // Callback is null until a view takes this drawable, so nothing is invalidated before
            // then.
            callback.invalidateDrawable(getCurrent());
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        invalidateIfAnimated();
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;

        if (b == null) {
            setBounds(0, 0, 0, 0);
            // setBounds calls onBoundsChange only when the rectangle changes, so this direct call
            // makes the redraw happen even when the new bitmap has the same size as the old one.
            onBoundsChange(new Rect(0, 0, 0, 0));
        } else {
            setBounds(0, 0, b.getWidth(), b.getHeight());
            onBoundsChange(new Rect(0, 0, b.getWidth(), b.getHeight()));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // Drawn at (0,0) with no scaling and ignoring any bounds offset; a 40x30 bitmap
            // exactly fills the 0,0,40,30 bounds that setBitmap gave it.
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    /**
     * This method always returns PixelFormat.OPAQUE.
     * 
     * {@inheritDoc}
     */
    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * This method does nothing.
     * 
     * {@inheritDoc}
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * This method does nothing.
     * 
     * {@inheritDoc}
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public boolean holdsBitmap(Bitmap b) {
        // Identity comparison, not equals: true only for the same Bitmap object, and true for null
        // when no bitmap is held.
        return bitmap == b;
    }
}
