/*
 * Handles a choice in the drawer direction dialog by storing the chosen value under
 * pref_drawer_type and dismissing. The layout then switches through the fragment's preference
 * listener, which reacts to that key.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class DrawerTypeClickListener implements DialogInterface.OnClickListener {
    final DrawerFragment drawer;
    private final SharedPreferences preferences;
    private final String[] typeValues;

  DrawerTypeClickListener(
      DrawerFragment drawer,
      SharedPreferences preferences,
      String[] typeValues) {
    this.drawer = drawer;
    this.preferences = preferences;
    this.typeValues = typeValues;
  }

  @Override public void onClick(DialogInterface dialog, int index) {
    SharedPreferences.Editor edit = this.preferences.edit();
    // index is the clicked row, and typeValues is the values array from createDirectionDialog, so
    // that array has to stay in the same order as the labels.
    edit.putString("pref_drawer_type", this.typeValues[index]);
    edit.apply();
    dialog.dismiss();
  }
}
