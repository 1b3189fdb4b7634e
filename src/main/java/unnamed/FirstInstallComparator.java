/*
 * Orders apps by createTime, oldest first. The long times are widened to double and compared with
 * Double.compare.
 */
package unnamed;

import java.util.Comparator;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

class FirstInstallComparator implements Comparator<ApplicationInfo> {
	@Override
	public int compare(ApplicationInfo a, ApplicationInfo b) {
		return compareFirstInstall(a, b);
	}

	public FirstInstallComparator() {
	}

	public final int compareFirstInstall(ApplicationInfo a, ApplicationInfo b) {
		return Double.compare(a.createTime, b.createTime);
	}
}
