/*
 * Draws a horizontal bar filled from the left to a fraction of its width, colored by a
 * green-to-yellow-to-red gradient that spans the full view width. For a 200 px wide view at 0.25,
 * 50 px are filled and show only the green end.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class UsageBar extends View {

	Paint paint = new Paint();

	/**
	 * Fraction of width to fill; 1 fills the whole bar.
	 */
	float percentage = 1;

	public UsageBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public UsageBar(Context context) {
		this(context, null);
	}

	public UsageBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		LinearGradient shader = new LinearGradient(0, 0, getMeasuredWidth(), 0, new int[] { Color.GREEN, Color.YELLOW, Color.RED },
				null, Shader.TileMode.CLAMP);
		paint.setShader(shader);

		canvas.drawRect(0, 0, (int) (getMeasuredWidth() * percentage), getMeasuredHeight(), paint);

	}

	/**
	 * Redraws only when the value actually changes.
	 */
	public void setPercentage(float percentage) {
		if (this.percentage != percentage) {
			this.percentage = percentage;
			invalidate();
		}
	}
}
