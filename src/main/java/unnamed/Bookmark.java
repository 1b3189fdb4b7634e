/*
 * Holds one bookmark row and its lazily loaded thumbnail and favicon bitmaps. Identity is the row
 * id alone, so equality and hashing ignore title, url and images, and a freshly loaded copy
 * matches the one already in a list.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

public class Bookmark {
	String title;
	String url;
	long bookmarkId;
	Reference<Bitmap> thumbnail;
	Reference<Bitmap> favicon;
	boolean loadThumbnail = true;
	boolean loadFavicon = true;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (bookmarkId ^ (bookmarkId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Bookmark other = (Bookmark) obj;
		if (bookmarkId != other.bookmarkId)
			return false;
		return true;
	}
}
