/*
 * Callback for a tapped pager item, given its position and application info.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.IconPager;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public interface ItemClickListener
{
    void onItemClick(final IconPager pager, final int position, final ApplicationInfo info);
}
