/*
 * Two long-press callbacks for a pager item: one gets its application info, the other its view.
 * Both return a boolean.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.IconPager;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public interface ItemLongClickListener
{
    boolean onItemLongClick(final IconPager pager, final ItemPageStore store, final int position, final ApplicationInfo info);
    
    boolean onItemLongClick(final IconPager pager, final ItemPageStore store, final int position, final View view);
}
