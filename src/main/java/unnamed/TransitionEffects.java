/*
 * Animates each child of a CellLayout during a page transition. Most modes set view properties
 * such as alpha, scale, rotation and translation; mode 4 instead draws the child onto a
 * transformed canvas. drawChild gives each child a hardware layer and dispatches on the mode. At
 * progress 1 a child is fully in place, and forward picks the side it enters from. resetLayout
 * restores every property these effects set and removes the layers; the render and overlay hooks
 * draw nothing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.View;

import org.ralmebex.enlaunch.launcher.CellLayout;

@TargetApi(11)
public class TransitionEffects extends EffectStrategy {
	private final Paint paint = new Paint();

	public TransitionEffects() {
		this.paint.setAntiAlias(true);
	}

	public void drawLeading(CellLayout layout, Canvas canvas, float progress, boolean forward, int mode) {
	}

	public void drawTrailing(CellLayout layout, Canvas canvas, float progress, boolean forward, int mode) {
	}

	protected void drawLayout(CellLayout layout, Canvas canvas, float progress, boolean forward) {
	}

	/**
	 * Layer type 2 is View.LAYER_TYPE_HARDWARE; the check skips the call on every frame after the
	 * first.
	 */
	void enableLayer(View view) {
		if (view.getLayerType() != 2) {
			view.setLayerType(2, null);
			view.setDrawingCacheEnabled(true);
		}

	}

	/**
	 * Layer type 0 is View.LAYER_TYPE_NONE.
	 */
	void disableLayer(View view) {
		if (view.getLayerType() != 0) {
			view.setLayerType(0, (Paint) null);
		}

	}

	public boolean drawChild(CellLayout container, Canvas canvas, View child, long drawingTime, float progress, boolean forward, int mode) {
		// Below 1% progress the method returns false without touching the child; an unknown mode
		// returns true without changing the child either.
		if (progress < 0.01D) {
			return false;
		} else {
			this.enableLayer(child);
			boolean drawThis;
			switch (mode) {
				case 0:
					drawThis = fadeIn(container, canvas, child, drawingTime, progress, forward);
					break;
				case 1:
					drawThis = zoomIn(container, canvas, child, drawingTime, progress, forward);
					break;
				case 2:
					drawThis = rotateIn(container, canvas, child, drawingTime, progress, forward);
					break;
				case 3:
					drawThis = slideIn(container, canvas, child, drawingTime, progress, forward);
					break;
				case 4:
					drawThis = pageTurn(container, canvas, child, drawingTime, progress, forward);
					break;
				case 5:
					drawThis = flipIn(container, canvas, child, drawingTime, progress, forward);
					break;
				default:
					drawThis = true;
			}

			return drawThis;
		}
	}

	/**
	 * Alpha stays at 0 up to progress 0.1, rises linearly to 1 at 0.6 and then stays at 1; e.g.
	 * progress 0.35 gives (0.35-0.1)/0.5 = 0.5.
	 */
	private static boolean fadeIn(CellLayout container, Canvas canvas, View child, long drawingTime, float progress, boolean forward) {
		float val = 1.0F;
		if (progress < 0.6F) {
			if (progress > 0.1F) {
				val = (progress - 0.1F) / 0.5F;
			} else {
				val = 0.0F;
			}
		}

		child.setAlpha(val);
		return true;
	}

	// Draws the child directly onto the scaled and shifted canvas instead of using view properties.
	private static boolean pageTurn(CellLayout container, Canvas canvas, View child, long drawingTime, float progress, boolean forward) {
		int left = child.getLeft();
		int top = child.getTop();
		int width = container.getWidth();
		int height = container.getHeight();
		int saveCount = canvas.save();
		// REPLACE discards the current clip in favour of an area three times the container's size
		// in each direction, so content moved off the page is still drawn.
		canvas.clipRect(-width, -height, 2 * width, 2 * height, Region.Op.REPLACE);
		canvas.translate((float) (width / 2), (float) (height / 2));
		if (forward) {
			// Scaling is about the container centre. Forward starts enlarged and shrinks to
			// normal: progress 0.5 gives scale 2. Backward starts small and grows to normal.
			canvas.scale(1.0F / progress, 1.0F / progress);
		} else {
			canvas.scale(progress, progress);
		}

		canvas.translate((float) (-width / 2), (float) (-height / 2));
		// The offset is width*(progress-1) forward and width*(1-progress) backward; a 480-wide
		// page at progress 0.75 gives -120 or +120, and the offset reaches 0 at progress 1.
		float tx = forward ? (float) width * progress - (float) width : -progress * (float) width + (float) width;
		canvas.translate((float) left + tx, (float) top);
		drawInto(canvas, child, progress);
		canvas.restoreToCount(saveCount);
		return false;
	}

	@TargetApi(11)
	private static void drawInto(Canvas canvas, View view, float alpha) {
		view.draw(canvas);
	}

	@TargetApi(11)
	public void resetLayout(CellLayout layout) {
		layout.setAlpha(1.0F);
		layout.setRotationX(0.0F);
		layout.setRotationY(0.0F);
		layout.setRotation(0.0F);
		layout.setScaleX(1.0F);
		layout.setScaleY(1.0F);
		layout.setTranslationX(0.0F);
		layout.setTranslationY(0.0F);
		int cc = layout.getChildCount();

		for (int i = 0; i < cc; ++i) {
			View child = layout.getChildAt(i);
			this.disableLayer(child);
			child.setAlpha(1.0F);
			child.setRotationX(0.0F);
			child.setRotationY(0.0F);
			child.setRotation(0.0F);
			child.setScaleX(1.0F);
			child.setScaleY(1.0F);
			child.setTranslationX(0.0F);
			child.setTranslationY(0.0F);
		}

	}

	private static boolean flipIn(CellLayout container, Canvas canvas, View child, long drawingTime, float progress, boolean forward) {
		int left = child.getLeft();
		int top = child.getTop();
		int width = container.getWidth();
		int height = container.getHeight();
		canvas.clipRect(-width, -height, 2 * width, 2 * height, Region.Op.REPLACE);
		float tx = forward ? (float) width * progress - (float) width : -progress * (float) width + (float) width;
		if (forward) {
			// The slide offset is pushed further out by half the container width times 1-progress;
			// e.g. width 480 at progress 0.5 forward gives tx -240, and the child moves to
			// -240-120 = -360.
			float rotation = 1.0F - progress;
			child.setTranslationX(tx - (float) (width / 2) * rotation);
		} else {
			float rotation = 1.0F - progress;
			child.setTranslationX(tx + (float) (width / 2) * rotation);
		}

		if (forward) {
			// The pivot, given in child coordinates, lands on the container's left edge (its right
			// edge when backward). The Y rotation starts at 30 degrees (-30 backward) and eases to
			// 0 at progress 1.
			child.setPivotX((float) (-left));
			child.setPivotY((float) (-top + width / 2));
			child.setRotationY(30.0F * (1.0F - progress));
		} else {
			child.setPivotX((float) (-left + width));
			child.setPivotY((float) (-top + width / 2));
			child.setRotationY(-30.0F * (1.0F - progress));
		}

		child.setAlpha(progress);
		return true;
	}

	private static boolean slideIn(CellLayout container, Canvas canvas, View child, long drawingTime, float progress, boolean forward) {
		int width = child.getWidth();
		int height = child.getHeight();
		// This reduces to progress for any non-zero child width.
		float scale = (float) width * progress / (float) width;
		int widthC = container.getWidth();
		int heightC = container.getHeight();
		canvas.clipRect(-widthC, -heightC, 2 * widthC, 2 * heightC, Region.Op.REPLACE);
		float tx = forward ? (float) widthC * progress - (float) widthC : -progress * (float) widthC + (float) widthC;
		child.setTranslationX(tx);
		child.setPivotX((float) (width / 2));
		child.setPivotY((float) (height / 2));
		child.setScaleX(scale);
		child.setScaleY(scale);
		child.setAlpha(progress);
		return true;
	}

	private static boolean rotateIn(CellLayout container, Canvas canvas, View child, long drawingTime, float progress, boolean forward) {
		int width = child.getWidth();
		int widthC = container.getWidth();
		int heightC = container.getHeight();
		float scale = (float) width * progress / (float) width;
		canvas.clipRect(-widthC, -heightC, 2 * widthC, 2 * heightC, Region.Op.REPLACE);
		child.setPivotX((float) width / 2.0F);
		child.setPivotY((float) width / 2.0F);
		// Rotation is truncated to whole degrees. Forward runs from -180 to 0: progress 0.25 gives
		// -135. Backward mirrors it with positive angles. Alpha then follows the same curve as
		// fadeIn.
		int rotation = forward ? (int) (-180.0F * (1.0F - progress)) : (int) (180.0F * (1.0F - progress));
		child.setRotation((float) rotation);
		child.setScaleX(scale);
		child.setScaleY(scale);
		float alpha = 1.0F;
		if (progress < 0.6F) {
			if (progress > 0.1F) {
				alpha = (progress - 0.1F) / 0.5F;
			} else {
				alpha = 0.0F;
			}
		}

		child.setAlpha(alpha);
		return true;
	}

	private static boolean zoomIn(CellLayout container, Canvas canvas, View child, long drawingTime, float progress, boolean forward) {
		int left = child.getLeft();
		int top = child.getTop();
		int width = child.getWidth();
		int height = child.getHeight();
		int widthC = container.getWidth();
		int heightC = container.getHeight();
		float scale = (float) width * progress / (float) width;
		canvas.clipRect(-widthC, -heightC, 2 * widthC, 2 * heightC, Region.Op.REPLACE);
		float alpha = progress;
		child.setAlpha(alpha);
		// tx is -2 times the horizontal distance from the child's centre to the container's
		// centre. The applied shift is tx*(progress-1)*progress, which is 0 at both ends; the left
		// terms cancel. E.g. a child centred 100 px left of centre gets tx = 200 and a shift of
		// -50 at progress 0.5.
		float tx = (float) (((width >> 1) + left - (widthC >> 1)) * -2);
		child.setTranslationX((float) left + tx * (progress - 1.0F) * progress - (float) left);
		float ty = (float) (((height >> 1) + top - (heightC >> 1)) * 2);
		child.setTranslationY((float) top + ty * (progress - 1.0F) * progress - (float) top);
		child.setPivotX((float) (width / 2));
		child.setPivotY((float) (height / 2));
		child.setScaleX(scale);
		child.setScaleY(scale);
		return true;
	}
}
