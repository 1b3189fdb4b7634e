/*
 * Orders apps by title using DrawerModel's shared locale-aware collator. Both titles must be
 * non-null.
 */
package unnamed;

import java.util.Comparator;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

class LabelComparator implements Comparator<ApplicationInfo> {
	@Override
	public int compare(ApplicationInfo a, ApplicationInfo b) {
		return compareLabels(a, b);
	}

	public LabelComparator() {
	}

	public final int compareLabels(ApplicationInfo a, ApplicationInfo b) {
		return DrawerModel.collator.compare(a.title.toString(), b.title.toString());
	}
}
