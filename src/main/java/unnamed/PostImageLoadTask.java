/*
 * Loads a post's image off the UI thread and passes the result array to the details activity. Each
 * image is read from the file cache first and fetched from its URL only on a miss, scaled to the
 * given width and height. URLs that contain a small-size marker also load a large variant as the
 * second array entry.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;

public class PostImageLoadTask extends BackgroundTask<Void, Void, Bitmap[]> {

	final FacebookPostDetailsActivity activity;

	private final String url;
	private final String imageKey;
	private final int width;
	private final int height;

	public PostImageLoadTask(FacebookPostDetailsActivity activity, String url, String imageKey, int w, int h) {
		this.activity = activity;
		this.url = url;
		this.imageKey = imageKey;
		this.width = w;
		this.height = h;
	}

	@Override
	protected Bitmap[] doInBackground(Void... voids) {

		final Bitmap bitmap = loadImage(url, imageKey, 1);

		// Any URL containing "_s." takes this path, but only a trailing _s.jpg or _s.png is
		// rewritten; for example, x_s.jpg becomes x_b.jpg.
		if (url.contains("_s.")) {
			// also load the big version of the image

			final String url2 = url.replaceAll("_s\\.jpg$", "_b.jpg").replaceAll("_s\\.png$", "_b.png");

			final Bitmap bitmap2 = loadImage(url2, imageKey, 2);

			return new Bitmap[]{
					bitmap, bitmap2
			};
		} else {
			return new Bitmap[]{
					bitmap
			};
		}


	}

	// load from cache, else from remote
	protected Bitmap loadImage(String url, String imageKey, int num) {
		// Cache file names combine imageKey with a slot number, 1 for the main image and 2 for the
		// large one, so the two files stay separate.
		final String fileName = "fbi_dt_" + imageKey + "_" + num;

		Bitmap bitmap = FileCache.loadScaledBitmap(fileName, width, height);

		if(bitmap == null) {
			final Uri uri = Uri.parse(url);
			bitmap = FileCache.fetchScaledBitmap(fileName, uri, width, height);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap[] bitmaps) {
		activity.onImagesLoaded(bitmaps);
	}
}
