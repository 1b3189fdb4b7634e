/*
 * Base for page-transition renderers: subclasses supply the drawing hooks, and render and
 * renderOverlay pick which hook runs from the effect mode. In render, mode 3 goes to drawTrailing
 * and mode 5 to drawLeading. In renderOverlay, mode 5 goes to drawLayout. Every other mode draws
 * nothing in either method. The enabled flag is only stored here for callers to read.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;

import org.ralmebex.enlaunch.launcher.CellLayout;

public abstract class EffectStrategy {
	private boolean enabled;

	public void render(CellLayout layout, Canvas canvas, float progress, boolean forward, int mode) {
		switch (mode) {
			case 3:
				this.drawTrailing(layout, canvas, progress, forward, mode);
				break;
			case 5:
				this.drawLeading(layout, canvas, progress, forward, mode);
		}

	}

	void renderOverlay(CellLayout layout, Canvas canvas, float progress, boolean forward, int mode) {
		switch (mode) {
			case 5:
				this.drawLayout(layout, canvas, progress, forward);
			default:
		}
	}

	public abstract boolean drawChild(CellLayout layout, Canvas canvas, View child, long drawingTime, float progress, boolean forward, int mode);

	protected abstract void drawLayout(CellLayout layout, Canvas canvas, float progress, boolean forward);

	public abstract void drawLeading(CellLayout layout, Canvas canvas, float progress, boolean forward, int mode);

	public abstract void drawTrailing(CellLayout layout, Canvas canvas, float progress, boolean forward, int mode);

	public abstract void resetLayout(CellLayout layout);

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
