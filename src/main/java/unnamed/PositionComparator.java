/*
 * Orders application items by ascending cellX, comparing rather than subtracting so the sign is
 * right even for extreme values.
 */
package unnamed;

import java.util.Comparator;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

class PositionComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByPosition((ApplicationInfo) o1, (ApplicationInfo) o2);
    }

    public int compareByPosition(ApplicationInfo o1, ApplicationInfo o2) {
        int p1 = o1.cellX;
        int p2 = o2.cellX;
        return p1 < p2 ? -1 : p1 == p2 ? 0 : 1;
    }
}
