/*
 * On any add or remove notification, has the FacebookWidget repopulate its primary content and
 * then refresh its status.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

class ItemLoadEndListener extends ItemChangeListener<FacebookItem> {
    final FacebookWidget fragment;

    ItemLoadEndListener(FacebookWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChange() {
        fragment.populatePrimary();
        fragment.updateStatus();
    }
}
