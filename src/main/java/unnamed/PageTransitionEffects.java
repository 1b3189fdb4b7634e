/*
 * Draws page-switch effects for a CellLayout as progress runs from 0 to 1. drawLeading and
 * drawTrailing widen the clip and shift the canvas sideways by progress, and the leading page also
 * gets a camera rotation about the Y axis. drawChild picks a per-child style from the orientation
 * code: fade, scale, rotate, centered scale or zoom. Each style draws through drawViewContent,
 * which uses the child's drawing cache when enabled and otherwise draws the view into an alpha
 * layer. drawLayout paints overlay bitmaps, a stretched highlight and gradient edge lines. A
 * single Paint is shared across all of these calls.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import org.ralmebex.enlaunch.launcher.CellLayout;
import org.ralmebex.enlaunch.launcher.R;

/**
 * Transition effects which involve moving between panels.
 */
public class PageTransitionEffects extends EffectStrategy {

	final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
	
	// page transition chrome
	
	Bitmap overlayTop, overlayBottom, highlight;

	// rotation effect support
	
	static Camera camera;

	public PageTransitionEffects() {
		// Field initializers run before this body, including paint's further down, so paint is
		// already non-null here.
		paint.setAntiAlias(true);
	}
	
	@Override
	public void drawTrailing(CellLayout parent, Canvas canvas, float progress,
			boolean vertical, int orientation) {
		clipToLayout(parent, canvas, progress, vertical);
		offsetCanvas(parent, canvas, progress, vertical);
	}

	@Override
	public void drawLeading(CellLayout parent, Canvas canvas, float progress,
			boolean vertical, int orientation) {
		clipToLayout(parent, canvas, progress, vertical);
		offsetCanvas(parent, canvas, progress, vertical);
		// The rotation is applied after the offset, so it turns the page that has already been
		// shifted into place.
		applyCubeRotation(parent, canvas, progress, vertical);
	}
	
	/**
	 * Shared by drawLayout and drawViewContent; its alpha, anti-alias setting and shader persist
	 * from one call to the next.
	 */
	private final Paint paint = new Paint();
	
	@Override
	protected void drawLayout(CellLayout parent, Canvas canvas, float progress,
			boolean vertical) {
	
		// All three bitmaps are decoded together on first use, with overlayTop alone acting as the
		// "already loaded" flag.
		if (overlayTop == null) {
			overlayTop = BitmapFactory.decodeResource(parent.getResources(), R.drawable.tw_overlay_top);
			overlayBottom = BitmapFactory.decodeResource(parent.getResources(), R.drawable.tw_overlay_bottom);
			highlight = BitmapFactory.decodeResource(parent.getResources(), R.drawable.tw_highlight);
		}
	
		int max = 255;
		int min = 16;
		int a;
		// The highlight's x moves with progress: on a 480 px layout at progress 0.5 it starts at
		// 240.
		int start = (int)(parent.getWidth() * progress); // where to draw the highlight

		// Full opacity below 0.6, then a linear fade to 0 at 1.0. At progress 0.8, fade = (0.4 −
		// 0.2) / 0.4 = 0.5, giving a = 127 and min = 8.
		if (progress < 0.6f) {
			a = max;
		} else {
			float fade = (0.4f - (progress - 0.6f)) / 0.4f;
			a = (int) (max * fade);
			min = (int) (fade * min);
		}
		
		int white = Color.argb(a, 255, 255, 255);
		int whiteMin = Color.argb(min, 255, 255, 255);
		
		if (!vertical) {
			// When not vertical, the whole chrome is mirrored across the layout's width.
			canvas.translate(parent.getWidth(), 0);
			canvas.scale(-1, 1);
		}
		
		// The bottom edge line sits one pixel above the bottom spacing, shifted by the layout's
		// top offset.
		int bottom = parent.getHeight() - parent.getBottomSpacing() + parent.getTop() - 1;
		
		paint.setAntiAlias(false);
		paint.setAlpha(a);
		int x = parent.getWidth() - overlayTop.getWidth();

		// draw top overlay, mirrored
		canvas.save();
		canvas.translate(x, 0);
		// Translating to the bitmap's center, flipping, and translating back mirrors it in place
		// without moving it.
		canvas.translate(overlayTop.getWidth()/2, 0);
		canvas.scale(-1, 1);
		canvas.translate(-overlayTop.getWidth()/2, 0);
		canvas.drawBitmap(overlayTop, 0, 0, paint);
		canvas.restore();
		
		// draw bottom overlay, mirrored and stretched
		canvas.save();
		
		canvas.translate(parent.getWidth() - overlayBottom.getWidth(), 0);
		canvas.translate(overlayBottom.getWidth()/2, 0);
		canvas.scale(-1, 1);
		canvas.translate(-overlayBottom.getWidth()/2, 0);
		
		// Aligns the overlay's bottom with the bottom edge line, then stretches it horizontally by
		// 1 + 3·progress, which is 2.5× at 0.5.
		canvas.translate(0, bottom - overlayBottom.getHeight());
		canvas.scale(1 + 3*progress, 1);
		canvas.drawBitmap(overlayBottom, 0, 0, paint);
		canvas.restore();

		// draw highlight
		canvas.save();
		canvas.translate(start, 0);
		// The negative x scale mirrors the highlight and widens it fivefold, reaching leftward
		// from start; its height grows by 1 + 2·progress.
		canvas.scale(-5, 1 + 2 * progress);
		canvas.drawBitmap(highlight, 0, 0, paint);
		canvas.restore();
		
		paint.setAntiAlias(true);
		
		// white right edge
		LinearGradient shader = new LinearGradient(
				0, 0, 0, parent.getHeight() - parent.getBottomSpacing() - 10,
				new int[] {
					white,
					whiteMin,
					whiteMin,
					white
				}, null, Shader.TileMode.CLAMP);
		// setColor also sets alpha to 255, which replaces the alpha set for the bitmaps, so the
		// lines' transparency comes from the gradient colours alone.
		paint.setColor(Color.WHITE);
		paint.setShader(shader);
		paint.setStrokeWidth(0);
		canvas.drawLine(parent.getWidth() - 3, parent.getTop() + 2,
						parent.getWidth() - 3, bottom, paint);
		
		shader = new LinearGradient(
				0, 0, parent.getWidth(), 0,
				new int[] {
					whiteMin,
					whiteMin,
					white
				}, null, Shader.TileMode.CLAMP);
		
		paint.setShader(shader);
		// The top and bottom lines fade from faint at the left to bright at the right.
		canvas.drawLine(10, parent.getTop() + 1,
						parent.getWidth() - 3, parent.getTop() + 1, paint);
		canvas.drawLine(10, bottom,
						parent.getWidth() - 3, bottom, paint);
	}

	private static void clipToLayout(CellLayout parent, Canvas canvas,
			float progress, boolean vertical) {
		int width = parent.getWidth();
		int height = parent.getHeight();
		// REPLACE discards the current clip for a rectangle three times the layout's size,
		// centered on it, so content shifted beyond the layout's bounds is still drawn.
		canvas.clipRect(-width, -height, width * 2, height * 2, Region.Op.REPLACE);
	}

	private static void offsetCanvas(CellLayout parent, Canvas canvas,
			float progress, boolean vertical) {
		int width = parent.getWidth();
		float offset;
		if (vertical) {
			// For width 480 at progress 0.75, the vertical case gives 360 − 480 = −120 and the
			// other case gives 120; both reach 0 at progress 1.
			offset = width * progress - width;
		} else {
			offset = width + -progress * width;
		}
		canvas.translate(offset, 0);
	}

	private static void applyCubeRotation(CellLayout parent, Canvas canvas,
			float progress, boolean vertical) {
		int width = parent.getWidth();
		int height = parent.getHeight();
		// The angle runs from 30° at progress 0 down to 0° at 1. With width 480 at 0.5, that is
		// 15° and an offset of 400 × 0.5 = 200.
		float angle = (1.0f - progress) * 30.0f;
		float offset = width / 1.2f * (1.0f - progress);
		if (vertical) {
			offset = -offset;
		}

		canvas.translate(offset, 0);
		canvas.translate(vertical ? 0 : width, height / 2);
		// A single static camera is shared by all instances; save and restore keep each call's
		// rotation from carrying over.
		if (camera == null) {
			camera = new Camera();
		}
		camera.save();
		camera.rotateY(vertical ? angle : -angle);
		camera.applyToCanvas(canvas);
		camera.restore();
		canvas.translate(vertical ? 0 : -width, height / -2);
	}

	@Override
	public boolean drawChild(CellLayout parent, Canvas canvas, View child,
			long drawingTime, float progress, boolean vertical, int orientation) {

		// Near the start of the transition, nothing is drawn for the child.
		if (progress < 0.01)
			return false;
		
		boolean retValue = false;

		// The cache is turned on so drawViewContent can blit a bitmap; resetLayout turns it off
		// again.
		if (!child.isDrawingCacheEnabled() && isEnabled()) {
			child.setDrawingCacheEnabled(true);
		}
		
		// Codes 0 and 5 both fade; any code outside 0–5 draws nothing.
		switch (orientation) {
		case 0:
		case 5:
			retValue = drawFadedView(parent, canvas, child, drawingTime, progress, vertical); break;
		case 1:
			retValue = drawScaledView(parent, canvas, child, drawingTime, progress, vertical); break;
		case 2:
			retValue = drawRotatedView(parent, canvas, child, drawingTime, progress, vertical); break;
		case 3:
			retValue = drawScaledCentered(parent, canvas, child, drawingTime, progress, vertical); break;
		case 4:
			retValue = drawZoomedView(parent, canvas, child, drawingTime, progress, vertical); break;
		default:
			break;
		}
		return retValue;
	}

	private boolean drawScaledView(CellLayout parent, Canvas canvas, View child,
									long drawingTime, float progress, boolean vertical) {

		int cl = child.getLeft();
		int ct = child.getTop();
		int cw = child.getWidth();
		int ch = child.getHeight();
		int w = parent.getWidth();
		int h = parent.getHeight();

		float x = cl + ((-2) * (cl + (cw >> 1) - (w >> 1)) * (progress-1) * progress - (child.getPaddingLeft()));
		float y = ct + (2 * (ct + (ch >> 1) - (h >> 1)) * (progress-1) * progress - (child.getPaddingTop()));
		// The cw factors cancel, so the scale is just progress.
		float scale = (cw * progress / cw);

		canvas.save();
		canvas.clipRect(-w, -h, w * 2, h * 2, Region.Op.REPLACE);
		canvas.translate(x + child.getPaddingLeft(), y + child.getPaddingTop());
		
		canvas.scale(scale, scale);
		drawViewContent(canvas, child, progress);
		canvas.restore();

		return false;
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean drawRotatedView(CellLayout parent, Canvas canvas, View child,
									long drawingTime, float progress, boolean vertical) {

		int cl = child.getLeft();
		int ct = child.getTop();
		int cw = child.getWidth();
		int w = parent.getWidth();
		int h = parent.getHeight();

		float scale = (cw * progress / cw);

		// Half a turn at progress 0, unwinding to none at 1: at 0.5 it is −90° when vertical and
		// 90° otherwise, turning about the parent's center.
		int angle = vertical ? (int)(-180 * (1.0f - progress)) : (int)(180 * (1.0f - progress));

		canvas.save();
		canvas.clipRect(-w, -h, w * 2, h * 2, Region.Op.REPLACE);
		canvas.translate(cl, ct);
		canvas.rotate(angle, w >> 1, h >> 1);
		canvas.scale(scale, scale);
		// Alpha stays 0 up to 0.1, then rises linearly to 1 at 0.6; at 0.35 it is 0.5.
		final float alpha = progress < 0.6f ? (progress > 0.1f ? ((progress - 0.1f) / 0.5f) : 0.0f) : 1.0f;
		drawViewContent(canvas, child, alpha);
		canvas.restore();

		return false;
	}

	private void drawViewContent(Canvas canvas, final View child, float alpha) {
		final int a = (int) (alpha * 255);

		final Bitmap b = child.getDrawingCache();
		// With a cache, the bitmap is drawn with the shared paint's alpha. Without one, the view
		// draws itself into an offscreen layer of the same alpha, which restore then composites.
		if (isEnabled() && b != null) {
			paint.setAlpha(a);
			canvas.drawBitmap(b, 0, 0, paint);
		} else {
			canvas.saveLayerAlpha(0, 0, child.getWidth(),
				child.getHeight(), a, 0);
			child.draw(canvas);
			canvas.restore();
		}
	}

	private boolean drawScaledCentered(CellLayout parent, Canvas canvas, View child,
									long drawingTime, float progress, boolean vertical) {

		int cl = child.getLeft();
		int ct = child.getTop();
		int cw = child.getWidth();
		int ch = child.getHeight();

		float scale = (cw * progress / cw);

		int save = canvas.save();
		canvas.translate(cl , ct);
		// Moves to the child's center so the scale shrinks it toward its own middle, then moves
		// back to the child's origin.
		canvas.translate(cw / 2, ch / 2);
		canvas.scale(scale, scale);
		canvas.translate(-cw / 2, -ch / 2);

		drawViewContent(canvas, child, progress);
	    
	    canvas.restoreToCount(save);

		return false;
	}

	private boolean drawFadedView(CellLayout parent, Canvas canvas, View child,
								long drawingTime, float progress, boolean vertical) {
		final float alpha = progress < 0.6f ? (progress > 0.1f ? ((progress - 0.1f) / 0.5f) : 0.0f) : 1.0f;
		int cl = child.getLeft();
		int ct = child.getTop();
		canvas.translate(cl, ct);
		drawViewContent(canvas, child, alpha);
		// The translation is undone by hand rather than through save and restore.
		canvas.translate(-cl, -ct);

		return false;
	}

	private boolean drawZoomedView(CellLayout parent, Canvas canvas, View child,
									long drawingTime, float progress, boolean vertical) {
		int cl = child.getLeft();
		int ct = child.getTop();
		int w = parent.getWidth();
		int h = parent.getHeight();

		int save = canvas.save();
		canvas.clipRect(-w, -h, w * 2, h * 2, Region.Op.REPLACE);
		canvas.translate(w / 2, h / 2);
		
		if (vertical) {
			// The vertical case zooms in by 1/p (2× at p = 0.5); the other case shrinks to p. Both
			// scale about the parent's center.
			canvas.scale(1.0f / progress, 1.0f / progress);
		} else {
			canvas.scale(progress, progress);
		}
		
		canvas.translate(-w / 2, -h / 2);
		// The same slide as offsetCanvas, here combined with the child's own position.
		float translation = vertical ? (w * progress - w) : (-progress * w + w);
		
		canvas.translate(translation + cl, ct);
		drawViewContent(canvas, child, progress);
		canvas.restoreToCount(save);

		return false;
	}

    @Override
    public void resetLayout(CellLayout parent) {
		// The caches are cleared only when the effect is enabled, mirroring drawChild, which only
		// enables them in that case.
		if (isEnabled()) {
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				child.setDrawingCacheEnabled(false);
			}
		}    	
    }	
}
