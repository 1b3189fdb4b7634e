/*
 * Draws a page indicator for the workspace, reading the workspace scroll offset on every draw so
 * that the marks blend between the current screen and the neighbour it is scrolling toward.
 * setWorkspace must come before setScreenAndCount, which ignores calls while no workspace is set
 * and otherwise stores the index and count and asks for a redraw. In landscape it draws a row of
 * dot bitmaps with a moving inner dot, and in portrait it stacks one bar per screen. show and hide
 * fade the view in and out, and the fade-out callbacks keep it visible while the animation runs,
 * then set it GONE.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class ScreenIndicator extends View implements Animation.AnimationListener {

	private int screenCount;
	private int currentScreen;
	private Paint paint = new Paint();
	Bitmap dotBitmap;
	Bitmap currentDotBitmap;
	Bitmap innerDotBitmap;

	private Workspace workspace;
	Animation fadeInAnimation;
	Animation fadeOutAnimation;

	public ScreenIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	void setWorkspace(Workspace w) {
		workspace = w;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until a count and a workspace exist, and the zero-count check also
		// keeps the modulo below from dividing by zero.
		if (screenCount == 0 || workspace == null) { return; }

		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) { return; }

		// The three bitmaps are decoded on the first real draw and reused by later draws.
		if (dotBitmap == null) {
			dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_no_inner);
			currentDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_no_inner);
			innerDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_inner);
		}

		paint.setColor(0x55A5D8);
		paint.setStyle(Paint.Style.FILL);

		// When scrolling is reversed the offset is mirrored. For example, 5 children of width 480
		// with scrollX 480 give 2400 - 480 - 480 = 1440.
		int scrollX = workspace.isReverseScrolling()
				? (workspace.getChildCount() * workspace.getWidth()) - workspace.getScrollX() - workspace.getWidth()
				: workspace.getScrollX();
		View currentScreenView = workspace.getChildAt(currentScreen);

		int screenLeft = currentScreenView.getLeft();
		int screenWidth = currentScreenView.getWidth();
		int left = currentScreen;
		int topPadding = 50;
		int bottomPadding = 50;

		// This picks the neighbour the scroll is moving toward, and adding screenCount before the
		// modulo keeps the index from going negative. For example, current 0 of 5 while scrolling
		// left gives (0 - 1 + 5) % 5 = 4, which wraps to the last screen.
		int right = (left + (scrollX > screenLeft ? 1 : -1) + screenCount) % screenCount;
		// This is the distance between the scroll offset and the current screen's left edge, and
		// it is 0 once scrolling has settled.
		int leftDistance = Math.abs(screenLeft - scrollX);
		int totalDistance = (screenCount - 1) * workspace.getWidth();

		if (width > height) {
			// landscape mode

			paint.setAlpha((screenWidth - leftDistance) * 255 / screenWidth);

			// compute sizes & positions
			int dotRowMargin = (screenWidth - (workspace.getWidth() >> 4) * screenCount) >> 1;
			// margin is the span left after both side margins. With a screen and workspace 480
			// wide and 5 screens, 480 >> 4 = 30, (480 - 150) >> 1 = 165, and margin is 480 - 330 =
			// 150.
			int margin = (screenWidth - dotRowMargin) - dotRowMargin;
			double percentScrolled = (double)scrollX / totalDistance;
			// The scroll fraction is mapped onto that span. Continuing the example, scrollX 960 of
			// a 1920 range gives 0.5 * 150 + 165 = 240.
			int dotRowPos = (int)(percentScrolled * margin) + dotRowMargin;

			// draw dots
			paint.setAlpha(255);
			// The dot order runs opposite to the screen index, so screen 0 of 5 marks dot 4.
			int reverseLeft = screenCount - left - 1;
			for (int i = 0; i < screenCount; i++) {
				// Dot i sits where the inner dot would be if the workspace were scrolled to screen
				// i.
				double percentComplete = (double)(screenWidth * i) / totalDistance;
				int dotPos = (int)(percentComplete*margin) + dotRowMargin;
				if (i == reverseLeft) {
					// Each bitmap is shifted left by the view height, at the top edge.
					canvas.drawBitmap(currentDotBitmap, dotPos - height, 0, null);
				} else {
					canvas.drawBitmap(dotBitmap, dotPos - height, 0, null);
				}
			}

			// draw current position dot
			canvas.drawBitmap(innerDotBitmap, dotRowPos - height, 0, null);

		} else {
			// portrait mode

			int reverseLeft = screenCount - left - 1;
			// Each screen gets an equal slice of the height, and any remainder from the integer
			// division is left unused at the bottom.
			int dotRowHeight = height / screenCount;
			int reverseRight = screenCount - right - 1;
			int offset = 0;
			for (int i = 0; i < screenCount; i++) {
				// draw the background for this dot row --- this is a duller color & is always present.
				paint.setColor(0x70186EEA);
				// Each dim bar is inset 50 px from the top and bottom of its slice.
				canvas.drawRect(0, offset + topPadding, width, offset + dotRowHeight - bottomPadding, paint);

				// draw the current dot row
				if (i == reverseLeft) {
					paint.setColor(0xFFFFFFFF);
					int curDis = screenWidth - Math.abs(screenLeft - scrollX);
					// The current row fades as the scroll leaves it. With screenWidth 480 and a
					// distance of 120, alpha is 360 * 255 / 480 = 191.
					paint.setAlpha(curDis * 255 / screenWidth);
					canvas.drawBitmap(currentDotBitmap, 0, offset + topPadding, paint);
				} else if (i == reverseRight) {
					// setup the brighter dot color for the next screen
					paint.setColor(0xFFFFFFFF);
					int nextDis = Math.abs(screenLeft - scrollX);
					// The neighbour's bright overlay grows with the distance, so 120 of 480 gives
					// alpha 63.
					paint.setAlpha(nextDis * 255 / screenWidth);
					canvas.drawRect(0, offset + topPadding, width, offset + dotRowHeight - bottomPadding, paint);
				}
				offset += dotRowHeight;
			}
		}
	}

	void setScreenAndCount(int current, int count) {
		// An index at or past the count, a count of zero or less, or a missing workspace leaves
		// the previous state as it was.
		if (current >= count || count <= 0 || workspace == null) { return; }
		currentScreen = current;
		screenCount = count;
		invalidate();
	}

	void show() {
		if (fadeInAnimation == null) {
			fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_faster);
		}
		setVisibility(View.VISIBLE);
		startAnimation(fadeInAnimation);
	}

	public void hide() {
		if (fadeOutAnimation == null) {
			fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_fast);
			// Only the fade-out gets this listener, so the callbacks below react to it alone.
			fadeOutAnimation.setAnimationListener(this);
		}
		startAnimation(fadeOutAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (fadeOutAnimation == animation) {
			// GONE stops the view from taking layout space, and show makes it VISIBLE again.
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (fadeOutAnimation == animation) {
			// The view stays visible while it fades out, even if it was hidden when the fade-out
			// started.
			setVisibility(View.VISIBLE);
		}
	}
}
