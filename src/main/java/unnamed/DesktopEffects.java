/*
 * Routes workspace page drawing to one effect strategy, chosen once when the class loads, and
 * passes it the current effect mode on every call. The static initializer reads the drawing-cache
 * switch and the effect mode from the default preferences. It then registers a listener so that
 * later preference changes update the strategy's enabled flag and effectMode.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.View;

import org.ralmebex.enlaunch.launcher.CellLayout;
import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class DesktopEffects {
	/**
	 * Read by every draw call and rewritten by PrefChangeListener when the effect preference
	 * changes.
	 */
	static int effectMode = 0;

	static final EffectStrategy strategy =
			BuildFlags.useTransitionEffects ? new TransitionEffects() : new PageTransitionEffects();
	private static final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new PrefChangeListener();

	static {
		final SharedPreferences pref = LauncherApplication.getDefaultPrefs();

		strategy.setEnabled(pref.getBoolean("pref_desktop_drawing_cache_enabled", true));
		// The mode is stored as a string preference, so a value that is not numeric makes parseInt
		// throw while the class initializes.
		effectMode = Integer.parseInt(pref.getString("pref_desktop_effect", "0"));
		LauncherApplication.registerPrefsListener(prefListener);
	}

	public static void draw(CellLayout cl, Canvas c, float fraction, boolean show) {
		strategy.render(cl, c, fraction, show, effectMode);
	}

	public static boolean drawChild(CellLayout cl, Canvas c, View child, long drawingTime, float fraction, boolean show) {
		return strategy.drawChild(cl, c, child, drawingTime, fraction, show, effectMode);
	}

	public static void drawTransition(CellLayout cl, Canvas c, float fraction, boolean show) {
		strategy.renderOverlay(cl, c, fraction, show, effectMode);
	}

	public static void reset(CellLayout cl) {
		strategy.resetLayout(cl);
	}
}
