package org.ralmebex.enlaunch.launcher;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs LauncherApplication and the Launcher activity from the manifest under
 * Robolectric, with the stand-in apps installed, saves a screenshot of the home screen to
 * target/home-screen.png and prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class HomeScreenStart {

    @Test
    public void start() throws Exception {
        final Launcher launcher = LauncherHost.start().get();
        final View decor = launcher.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The launcher's window is see-through; black stands for the wallpaper behind it.
        canvas.drawColor(Color.BLACK);
        decor.draw(canvas);
        final File file = new File("target/home-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(LauncherHost.describe(launcher));
        System.out.println("Screenshot: " + file.getAbsolutePath());
        assertTrue(file.length() > 0);
    }
}
