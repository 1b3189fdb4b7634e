package unnamed;

import android.widget.Toast;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

/**
 * Reports the like outcome only as a short toast, and ignores the object id in both cases.
 */
class LikeToastCallback implements LikeCallback {
    @Override
    public void onLiked(String objectId) {
        Toast toast = Toast.makeText(LauncherApplication.getAppContext(),
                "Post liked", Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onLikeFailed(String objectId) {
        Toast toast = Toast.makeText(
                LauncherApplication.getAppContext(),
                "Like failed", Toast.LENGTH_SHORT);
        toast.show();
    }
}
