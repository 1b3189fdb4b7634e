/*
 * Sizes entries by bitmap memory, so the maxSize given to SizedLruCache is a byte budget, not an
 * entry count.
 */
package unnamed;

import android.graphics.Bitmap;

class BitmapLruCache extends SizedLruCache
{
	final ThumbnailLoader owner;

	BitmapLruCache( ThumbnailLoader owner, int maxSize )
	{
		super( maxSize );
		this.owner = owner;
	}

	@Override
	protected int sizeOf( Object o1, Object o2 )
	{
		String key = (String) o1;
		Bitmap bitmap = (Bitmap) o2;
		
		return bitmapBytes( key, bitmap );
	}

	protected int bitmapBytes( String key, Bitmap bitmap )
	{
		// The key plays no part. For example, a 70x70 ARGB_8888 bitmap has 280 row bytes, so 280 *
		// 70 = 19,600 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
