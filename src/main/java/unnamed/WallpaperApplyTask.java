/*
 * Takes the stream from execute's arguments when one is given, else the one from the constructor.
 * Only the application context is kept, so the task does not hold the caller. The stream is closed
 * once setStream returns or fails.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the system wallpaper from a theme wallpaper's stream, off the main thread.
 */
public class WallpaperApplyTask extends BackgroundTask<InputStream, Void, Void> {
    final Context context;
    final InputStream stream;

    public WallpaperApplyTask(Context context, InputStream stream) {
        this.context = context.getApplicationContext();
        this.stream = stream;
    }

    @Override
    protected Void doInBackground(InputStream... streams) {
        InputStream in = streams.length > 0 ? streams[0] : stream;
        if (in == null) {
            return null;
        }
        try {
            // I/O failures are logged and dropped, and the task reports no result.
            WallpaperManager.getInstance(context).setStream(in);
        } catch (IOException e) {
            Log.e("ThemeWallpaperChooser", "error applying wallpaper", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return null;
    }
}
