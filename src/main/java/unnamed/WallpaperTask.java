/*
 * Sets the device wallpaper from the first input stream passed in; any further streams are
 * ignored, and an empty argument list throws. The stream is closed in every case, even when
 * setting the wallpaper fails. Errors from setting or closing are logged and not rethrown, and the
 * task always returns null.
 */
package unnamed;

import android.app.WallpaperManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.ralmebex.enlaunch.launcher.Launcher;

public class WallpaperTask extends BackgroundTask<InputStream, Void, Void> {
    final Launcher launcher;
    
    public WallpaperTask(final Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    protected Void doInBackground(final InputStream... rs) {
        try {
            WallpaperManager.getInstance(this.launcher).setStream(rs[0]);
        }
        catch (IOException e) {
            Log.e("Launcher", "error applying wallpaper", (Throwable)e);
        }
        finally {
            try {
                rs[0].close();
            }
            catch (IOException e) {
                Log.e("Launcher", "error closing wallpaper stream", (Throwable)e);
            }
        }
        return null;
    }
}
