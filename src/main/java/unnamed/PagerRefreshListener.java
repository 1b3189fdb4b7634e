/*
 * When items change, rebuilds the pager by removing all views and repopulating from its item list;
 * a change during a drag is skipped, not deferred.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.IconPager;

public class PagerRefreshListener implements ItemsChangedListener
{
    final IconPager pager;
    
    public PagerRefreshListener(final IconPager pager) {
        this.pager = pager;
    }
    
    @Override
    public void onItemsChanged() {
        if (!IconPager.isDragging(this.pager)) {
            this.pager.removeAllViews();
            IconPager.populateFrom(this.pager, IconPager.getItems(this.pager));
        }
    }
}
