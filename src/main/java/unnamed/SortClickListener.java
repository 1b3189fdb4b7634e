/*
 * Handles a choice in the sort dialog. It saves the row index as pref_drawer_sorting, applies the
 * matching comparator to the drawer model immediately and dismisses.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Comparator;
import java.util.Map;

class SortClickListener implements DialogInterface.OnClickListener {
    final DrawerFragment drawer;
    private final SharedPreferences preferences;
    private final Map sortComparators;

  SortClickListener(
      DrawerFragment drawer,
      SharedPreferences preferences,
      Map sortComparators) {
    this.drawer = drawer;
    this.preferences = preferences;
    this.sortComparators = sortComparators;
  }

  @Override public void onClick(DialogInterface dialog, int index) {
    SharedPreferences.Editor edit = this.preferences.edit();
    edit.putInt("pref_drawer_sorting", index);
    edit.apply();
    // The map is keyed by boxed Integer, so get(index) autoboxes the row and finds its comparator.
    // The saved index is what applySortOrder reads on the next attach.
    this.drawer.sortManager.setComparator((Comparator) this.sortComparators.get(index));
    dialog.dismiss();
  }
}
