/*
 * Drains the queue of applications waiting for icons and publishes the results as pooled objects.
 * Each icon comes from IconCache when present and is otherwise loaded through the theme manager.
 * Progress updates pass each result to ApplicationInfo.updateIcon and recycle it. The task ends
 * once the queue stays empty for ten seconds or the wait is interrupted, and isRunning reports
 * false from then on.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.Bitmap;

import java.util.concurrent.TimeUnit;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class IconLoaderTask extends BackgroundTask<Void, PooledIconResult, Void> {
    LauncherThemeManager iconCache = LauncherApplication.getAppComponent().getThemeManager();
    /**
     * Set in the constructor and cleared in the finally block, both under the task's own monitor,
     * so it is true from creation until the work loop exits by any path.
     */
    private boolean running;

    @Override
    protected void onProgressUpdate(PooledIconResult... values) {
        applyIcons(values);
    }

    public IconLoaderTask() {
        synchronized (this) {
            running = true;
        }
    }

    public boolean isRunning() {
        synchronized (this) {
            return running;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            for (; ; ) {
                ApplicationInfo info = null;
                try {
                    info = (ApplicationInfo) ApplicationInfo.getPendingIcons().poll(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return null;
                }
                if (info == null) {
                    break;
                }
                final ComponentName componentName = info.getComponentName();
                final Bitmap cachedIcon = IconCache.getIcon(componentName);
                final PooledIconResult r = PooledIconResult.obtain();
                r.componentName = componentName;
                if (cachedIcon != null) {
                    r.icon = cachedIcon;
                } else {
                    final Bitmap iconBitmap = LauncherApplication.getAppComponent().getThemeManager().loadComponentIcon(componentName.getPackageName(), componentName.getClassName());
                    r.icon = iconBitmap;
                }
                publishProgress(r);
            }
            return null;
        } finally {
            synchronized (this) {
                running = false;
            }
        }
    }

    protected void applyIcons(PooledIconResult... values) {
        for (PooledIconResult r : values) {
            ApplicationInfo.updateIcon(r.componentName, r.icon);
            // Recycled after use, so nothing may keep the pooled object past this point.
            r.recycle();
        }
    }

}
