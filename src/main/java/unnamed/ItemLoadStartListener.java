/*
 * On any add or remove notification, has the FacebookWidget repopulate its secondary content and
 * then refresh its status.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

class ItemLoadStartListener extends ItemChangeListener<FacebookItem> {
    final FacebookWidget fragment;

    ItemLoadStartListener(FacebookWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChange() {
        fragment.populateSecondary();
        fragment.updateStatus();
    }
}
