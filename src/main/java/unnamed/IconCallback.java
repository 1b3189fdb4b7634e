/*
 * Receives a component's loaded icon bitmap and notice of an updated application entry.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.Bitmap;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public interface IconCallback {
    void onIconLoaded(ComponentName componentName, Bitmap bitmap);

    void onAppUpdated(ApplicationInfo app);
}
