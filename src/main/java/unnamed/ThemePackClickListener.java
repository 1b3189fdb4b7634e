/*
 * Handles a choice in the drawer theme picker. It takes the chosen pack from the adapter, fetches
 * that pack's cached drawer theme from the theme manager, makes it the drawer's theme and
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme;

class ThemePackClickListener implements DialogInterface.OnClickListener {
    final DrawerFragment drawer;
    private final ThemePackAdapter adapter;

  ThemePackClickListener(DrawerFragment drawer, ThemePackAdapter adapter) {
    this.drawer = drawer;
    this.adapter = adapter;
  }

  @Override public void onClick(DialogInterface dialog, int index) {
    // index is a row in the adapter, that is a position in the filtered list of packs that have a
    // drawer theme, not in the full theme registry.
    ExternalTheme.ThemePack pack = adapter.getItem(index);
    DrawerTheme drawerTheme = this.drawer.themeManager.getCachedTheme(pack).drawerTheme;
    this.drawer.themeManager.setDrawerTheme(drawerTheme);
    dialog.dismiss();
  }
}
