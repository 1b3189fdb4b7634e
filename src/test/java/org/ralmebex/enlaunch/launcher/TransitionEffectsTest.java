package org.ralmebex.enlaunch.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The desktop effect chosen in the screen settings turns the screens' items while the workspace
 * scrolls from one screen to the next, and the items stand straight again once it settles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class TransitionEffectsTest {
    private ActivityController<Launcher> controller;

    @After
    public void stop() {
        if (controller != null) {
            // The effect is kept for the process; later tests start with the default again.
            LauncherApplication.getDefaultPrefs().edit().remove("pref_desktop_effect").commit();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void chosenEffectTurnsItemsWhileSwipingScreens() throws Exception {
        controller = LauncherHost.start();
        final Launcher launcher = controller.get();
        listenToThisApplication();
        LauncherApplication.getDefaultPrefs().edit().putString("pref_desktop_effect", "2").commit();

        final Workspace workspace = launcher.workspace;
        final View item = ((ViewGroup) workspace.getChildAt(workspace.getCurrentScreen())).getChildAt(0);
        workspace.scrollRight();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        workspace.computeScroll();
        workspace.draw(new Canvas(Bitmap.createBitmap(workspace.getWidth(), workspace.getHeight(),
                Bitmap.Config.ARGB_8888)));
        assertNotEquals(0f, item.getRotation(), 0f);

        LauncherHost.finishScroll(launcher);
        assertEquals(4, workspace.getCurrentScreen());
        assertEquals(0f, item.getRotation(), 0f);
        assertEquals(1f, item.getAlpha(), 0f);
    }

    /**
     * DesktopEffects registers its preference listener once per process, with the application
     * that loaded it; each test has a new application, so the listener is handed to this one.
     */
    private static void listenToThisApplication() throws ReflectiveOperationException {
        final java.lang.reflect.Field listener = Class.forName("unnamed.DesktopEffects")
                .getDeclaredField("prefListener");
        listener.setAccessible(true);
        LauncherApplication.registerPrefsListener((OnSharedPreferenceChangeListener) listener.get(null));
    }
}
