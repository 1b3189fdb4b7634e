/*
 * Applies one avatar result on the handler's thread. A decoded bitmap becomes the sender's avatar,
 * while a null result disables the sender, so later PhotoLoadTask runs skip it.
 */
package unnamed;

import android.graphics.Bitmap;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

class PhotoResultPoster implements Runnable {
    private final FacebookItem item;
    final PhotoLoadTask task;
    private final Bitmap bitmap;

    PhotoResultPoster(PhotoLoadTask task, Bitmap bitmap,  
            FacebookItem item) {
        this.task = task;
        this.bitmap = bitmap;
        this.item = item;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            item.sender.setAvatar(bitmap);
        } else {
            item.sender.enabled = false;
        }
    }
}
