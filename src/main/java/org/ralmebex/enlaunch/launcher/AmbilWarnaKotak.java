/*
 * Draws a color square for the hue held in hsv. Across the width the color blends from white to
 * the full color, and down the height the result fades to black. setHue stores a new hue and
 * invalidates the view. onDraw then copies the bitmap that renderBitmap repaints on each draw.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class AmbilWarnaKotak extends View {
	/**
	 * Hue, saturation and value. Only the hue is ever changed, so saturation and value stay at 1
	 * and col is the fullest color of that hue.
	 */
	final float[] hsv = { 1.f, 1.f, 1.f };
	Bitmap bitmap;
	Paint paint;
	Canvas canvas = new Canvas();
	Shader gradientShader;
	int lastColor;

	public AmbilWarnaKotak(Context context) {
		this(context, null);
	}

	public AmbilWarnaKotak(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AmbilWarnaKotak(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Bitmap bitmap = renderBitmap();
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	Bitmap renderBitmap() {
		// The bitmap is sized from the measured size on the first draw and is reused after that.
		if (bitmap == null)
			bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);

		if (paint == null) {
			paint = new Paint();
			gradientShader = new LinearGradient(0f, 0f, 0f, getMeasuredHeight(), 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
		}
		int col = Color.HSVToColor(hsv);
		if (lastColor != col) {

			Shader shader = new LinearGradient(0f, 0f, getMeasuredWidth(), 0f, 0xFFFFFFFF, col, Shader.TileMode.CLAMP);
			// MULTIPLY darkens the horizontal white-to-color ramp by the vertical white-to-black
			// ramp. The top-left corner comes out white, the top-right the pure color, and the
			// bottom row black.
			Shader composed = new ComposeShader(gradientShader, shader, PorterDuff.Mode.MULTIPLY);
			paint.setShader(composed);
		}

		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);

		return bitmap;
	}

	public void setHue(float hue) {
		hsv[0] = hue;
		invalidate();
	}
}
