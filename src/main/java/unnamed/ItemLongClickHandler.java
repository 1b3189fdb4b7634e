package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.BottomPager;
import org.ralmebex.enlaunch.launcher.IconPager;
import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

/**
 * Long presses on the dock's pagers: pressing an icon starts dragging it out of its slot, and once
 * it has been dropped elsewhere it leaves the slot's store.
 */
public class ItemLongClickHandler implements ItemLongClickListener {
    final BottomPager pager;

    public ItemLongClickHandler(BottomPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean onItemLongClick(IconPager iconPager, ItemPageStore store, int position, ApplicationInfo info) {
        store.removeItem(info);
        return true;
    }

    @Override
    public boolean onItemLongClick(IconPager iconPager, ItemPageStore store, int position, View view) {
        final Launcher launcher = pager.launcherRef == null ? null : pager.launcherRef.get();
        if (launcher == null) {
            return false;
        }
        final ApplicationInfo info = (ApplicationInfo) view.getTag();
        pager.selectedInfo = info;
        launcher.dragLayer.onDrop(view, iconPager, info, 0);
        return true;
    }
}
