/*
 * Loads a user's avatar image in the task's background step, keyed by the user id as a string, and
 * then hands the result to the dialog.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

class BitmapLoadTask extends BackgroundTask<Void, Void, Bitmap> {
	final UserInfoDialog imageHolder;
	private final Uri imageUri;

	BitmapLoadTask(UserInfoDialog imageHolder, Uri imageUri) {
		this.imageHolder = imageHolder;
		this.imageUri = imageUri;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return RemoteImageCache.loadTwitterImage(imageHolder.userId + "", imageUri, true);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		imageHolder.avatar = result;
		// A null result is still stored on the dialog, but the view keeps whatever image it
		// already shows.
		if (result != null) {
			imageHolder.avatarView.setImageBitmap(result);
		}
	}
}
