/*
 * When OK is pressed in the ignore chooser, keeps only the names still checked and saves them as
 * the new ignore list. For example, with names A, B and C and only B unchecked, the list becomes
 * A, C. The count, checked array and names are parallel, all sized from the list shown when the
 * dialog opened.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

class IgnoreConfirmListener implements DialogInterface.OnClickListener {
    final FacebookController controller;
    private final int count;
    private final boolean[] checked;
    private final String[] names;

    IgnoreConfirmListener(FacebookController controller, int count,
            boolean[] checked, String[] names) {
        this.controller = controller;
        this.count = count;
        this.checked = checked;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<String> newIgnores = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            if (checked[i]) {
                newIgnores.add(names[i]);
            }
        }
        controller.setIgnoredApps(newIgnores);
        controller.rebuildVisibleItems();
    }
}
