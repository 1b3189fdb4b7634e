/*
 * Refreshes the given icon pager on every broadcast it receives, whatever the intent carries;
 * context and intent are not read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.IconPager;

public class PagerChangeReceiver extends BroadcastReceiver {
    final IconPager pager;
    
    public PagerChangeReceiver(final IconPager pager) {
        this.pager = pager;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.pager.refresh();
    }
}
