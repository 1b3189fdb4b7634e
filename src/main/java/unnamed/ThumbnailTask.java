/*
 * Runs in the background. It polls the loader's queue, gets each request's image (from the cache
 * lookup, or else by decoding and scaling it), and publishes each request so the listener is told
 * of the change.
 */
package unnamed;

import android.graphics.Bitmap;

class ThumbnailTask extends BackgroundTask<Void, ThumbnailRequest, Void>
{
	final ThumbnailLoader owner;

	ThumbnailTask( ThumbnailLoader owner )
	{
		this.owner = owner;
	}

	@Override
	protected void onProgressUpdate( ThumbnailRequest ... progress )
	{
		notifyListener( progress );
	}

	@Override
	protected Void doInBackground( Void... voids )
	{
		Bitmap thumbnail;

		// Cleared at the start of each run, so it drops only repeats within one run. HashSet with
		// the default equals treats a request as a repeat only when it is the same object.
		owner.pendingSet.clear();
		
		// A square of 35 dp. At density 2.0 that is 70x70 pixels.
		int targetWidth = (int) ( 35 * BuildFlags.displayMetrics.density );
		int targetHeight = targetWidth;

		ThumbnailRequest request = owner.requestQueue.poll();

		// Thread.interrupted also clears the flag. An interrupt ends the loop and leaves the rest
		// of the requests in the queue.
		while ( request != null && !Thread.interrupted() )
		{
			if ( !owner.pendingSet.contains( request ) )
			{
				owner.pendingSet.add( request );
				
				// Check cache for existing downloads
				thumbnail = owner.findCached( request );
				if ( thumbnail == null )
				{
					thumbnail = owner.decodeThumbnail( request );
					if ( thumbnail == null )
					{
						request.valid = false;
					}
					else
					{
						request.thumbnail = BuildFlags.scaleBitmap( thumbnail, targetWidth, targetHeight );
					}
				}
				else
				{
					request.thumbnail = thumbnail;
				}

				publishProgress( request );
			}

			request = owner.requestQueue.poll();
		}

		return null;
	}

	protected void notifyListener( ThumbnailRequest... request )
	{
		// The requests are not passed on; the listener is only told that something changed.
		owner.listener.onThumbnailsChanged();
	}

}
