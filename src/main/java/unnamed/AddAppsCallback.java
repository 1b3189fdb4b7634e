/*
 * Takes the container item that an ItemConsumer hands over and files a fixed list of apps under
 * it. Each app is added to the container's children and placed asynchronously at one shared cell,
 * and the container is then told it changed.
 */
package unnamed;

import java.util.List;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;

public class AddAppsCallback implements ItemConsumer {
    final Launcher launcher;
    private final List apps;
    private final int cellX;
    private final int cellY;
    private final int spanX;

    public AddAppsCallback(Launcher launcher, List apps, int cellX, int cellY, int spanX) {
        this.launcher = launcher;
        this.apps = apps;
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
    }

    @Override
    public void accept(ItemInfo itemInfo) {
        // The consumer only works for ApplicationInfo items; any other ItemInfo fails this cast
        // with a ClassCastException.
        ApplicationInfo desktopItem = (ApplicationInfo) itemInfo;
        desktopItem.children.addAll(apps);
        int appCount = apps.size();
        // Every child gets the same cellX, cellY and spanX, with the container's id as its new
        // parent, so their order comes from the list and not from separate cells.
        for (int i = 0; i < appCount; i++) {
            ApplicationInfo child = (ApplicationInfo) apps.get(i);
            ComponentsModel.placeItemAsync(child, desktopItem.id, cellX, cellY, spanX, false);
        }
        // Runs after all children are added and placed, so listeners see the full list in one
        // update.
        desktopItem.notifyChanged();
    }
}
