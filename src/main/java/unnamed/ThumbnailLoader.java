/*
 * Loads profile images for statuses off the UI thread. enqueue puts a request on a concurrent
 * queue and calls startLoading, which starts a ThumbnailTask when none exists or the last one has
 * finished. The task drains the queue, decodes each image, and tells the listener. The loader also
 * holds a byte-sized bitmap cache and the set of requests the current task has seen.
 */
package unnamed;

import twitter4j.User;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class ThumbnailLoader
{
	public SizedLruCache<String, Bitmap> thumbnailCache;
	
	BackgroundTask<Void, ThumbnailRequest, Void> loadTask;
	Set<ThumbnailRequest> pendingSet = new HashSet<ThumbnailRequest>();

	final ConcurrentLinkedQueue<ThumbnailRequest> requestQueue;
	
	final ThumbnailListener listener;
	
	public ThumbnailLoader( ThumbnailListener listener )
	{
		ActivityManager manager = (ActivityManager) LauncherApplication.getAppComponent().getContext().getSystemService( Context.ACTIVITY_SERVICE );
		// getMemoryClass is in megabytes. For example, a 64 MB heap gives 64 * 20480 = 1,310,720
		// bytes, about 1.25 MB.
		int thumbnailCacheBytes = manager.getMemoryClass() * 20480;
		
		thumbnailCache = new BitmapLruCache(this, thumbnailCacheBytes);
		
		this.listener = listener;
		this.requestQueue = new ConcurrentLinkedQueue<ThumbnailRequest>();
	}
	
	public void enqueue( ThumbnailRequest request )
	{
		requestQueue.add( request );
		
		startLoading();
	}

	Bitmap decodeThumbnail( ThumbnailRequest request )
	{
		User source;
		// A retweet takes the original status's user, so it must have one.
		if ( request.item.isRetweet() )
		{
			source = request.item.getRetweetedStatus().getUser();
		}
		else
		{
			source = request.item.getUser();
		}
		
		Uri url = Uri.parse( source.getProfileImageURL() );
		
		// The user id, as a string, is the key for the image. A null result makes the task mark
		// the request invalid.
		return RemoteImageCache.loadTwitterImage( String.valueOf( source.getId() ), url, true );
	}
	
	public void startLoading()
	{ 
		if ( loadTask == null || loadTask.getStatus() == AsyncStatus.FINISHED )
		{
			loadTask = new ThumbnailTask( this );
			loadTask.execute();
		}
	}

	protected Bitmap findCached( ThumbnailRequest request )
	{
		if ( Thread.currentThread().isInterrupted() )
		{
			// no cached lookup yet
		}
		
		// Returns null in every case, so the task decodes each request itself.
		return null;
	}
}
