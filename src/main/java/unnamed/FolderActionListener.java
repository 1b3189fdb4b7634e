/*
 * Callbacks for folder changes: removed items, a new title, added apps, and moved apps with their
 * old and new positions.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public interface FolderActionListener {
    void onItemRemoved(int itemRemoved);

    void onTitleChanged(CharSequence title);

    void onAppAdded(ApplicationInfo application);

    void onItemMoved(ApplicationInfo application, boolean reorder, int oldPosition, int newPosition, int itemId);
}
