package unnamed;

import android.graphics.Bitmap;

class AvatarLoadCallback implements BitmapCallback {
    final FriendRequestView view;

    AvatarLoadCallback(FriendRequestView view) {
        this.view = view;
    }

    /**
     * Replaces the placeholder avatar; a null bitmap clears the drawable.
     */
    @Override
    public void onBitmapLoaded(Bitmap t) {
        view.setAvatar(t);
    }
}
