/*
 * Static entry points for Facebook images. Items are queued on, or removed from, one shared
 * FacebookPhotoLoader, and getAvatar returns a user's avatar.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

public class FacebookLoader {
    static FacebookPhotoLoader loader = new FacebookPhotoLoader();
    /**
     * Created during class initialisation, so it binds to the looper of the thread that first
     * loads this class.
     */
    static Handler handler = new Handler();

    public static void startLoading(FacebookItem item) {
        loader.enqueueItem(item);
    }

    public static void stopLoading(FacebookItem item) {
        loader.removeItem(item);
    }

    /**
     * Returns the bitmap already stored on the UserInfo when there is one. Only when that is null
     * and an avatarUrl is known does it load the Graph picture URL built from avatarUrl through
     * RemoteImageCache, with the blocking flag set to true.
     */
    static Bitmap getAvatar(UserInfo info) {
        Bitmap avatar;
        if (info.getAvatar() == null && info.avatarUrl != null) {
            Uri pictureUri = Uri.parse("http://graph.facebook.com/" + info.avatarUrl
                    + "/picture");
            boolean blocking = true;
            avatar = RemoteImageCache.loadFacebookImage(info.avatarUrl, pictureUri, blocking);
        } else {
            avatar = info.getAvatar();
        }
        return avatar;
    }
}
