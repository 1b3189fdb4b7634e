/*
 * Carries one status through the loader. The task sets thumbnail, or clears valid when no image
 * could be loaded.
 */
package unnamed;

import twitter4j.Status;

import android.graphics.Bitmap;

public class ThumbnailRequest
{
	public Status item;
	public Bitmap thumbnail;
	public CharSequence title;
	public CharSequence subtitle;

	public boolean pinned;

	public long timestamp;
	
	boolean valid = true;

}
