/*
 * Picks a group from a dialog list by index and adds that group's apps. The clicked position
 * selects a label, and the label looks up the group's list.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.Launcher;

public class GroupSelectListener implements DialogInterface.OnClickListener {
    final Launcher launcher;
    private final List labels;
    private final Map groups;

    public GroupSelectListener(Launcher launcher, List labels, Map groups) {
        this.launcher = launcher;
        this.labels = labels;
        this.groups = groups;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which must be a valid index into labels; the dialog rows are expected to follow this
        // list's order.
        String label = (String) labels.get(which);
        // A label with no entry in groups yields null from Map.get, and that null is passed on
        // unchanged.
        launcher.addAppItems(label, (List) groups.get(label));
    }
}
