/*
 * Passes handler messages to a pager through a weak reference, so a queued message does not keep
 * the pager alive. Once the pager is collected, messages are reported as unhandled.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.ralmebex.enlaunch.launcher.WidgetMessagePager;

public class WidgetMessageHandler implements Handler.Callback
{
	private final WeakReference<WidgetMessagePager> pagerRef;

	public WidgetMessageHandler( WidgetMessagePager pager )
	{
		pagerRef = new WeakReference<WidgetMessagePager>( pager );
	}

	@Override
	public boolean handleMessage( Message msg )
	{
		WidgetMessagePager pager = pagerRef.get();
		
		return pager != null ? pager.handleMessage( msg ) : false;
	}
	
}
