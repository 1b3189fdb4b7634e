/*
 * Orders apps by updateTime, earliest first. The long times are widened to double and compared
 * with Double.compare.
 */
package unnamed;

import java.util.Comparator;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

class LastUpdateComparator implements Comparator<ApplicationInfo> {
	@Override
	public int compare(ApplicationInfo a, ApplicationInfo b) {
		return compareLastUpdate(a, b);
	}

	public LastUpdateComparator() {
	}

	public final int compareLastUpdate(ApplicationInfo a, ApplicationInfo b) {
		return Double.compare(a.updateTime, b.updateTime);
	}
}
