/*
 * Orders apps by the package name of their launch component, using DrawerModel's shared collator.
 * Each app needs an intent with a component.
 */
package unnamed;

import java.util.Comparator;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

class PackageNameComparator implements Comparator<ApplicationInfo> {
	@Override
	public int compare(ApplicationInfo a, ApplicationInfo b) {
		return comparePackageNames(a, b);
	}

	public PackageNameComparator() {
	}

	public final int comparePackageNames(ApplicationInfo a, ApplicationInfo b) {
		return DrawerModel.collator.compare(a.intent.getComponent().getPackageName(),
				b.intent.getComponent().getPackageName());
	}
}
