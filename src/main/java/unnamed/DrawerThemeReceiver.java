/*
 * Receives the drawer-theme-updated broadcast that the fragment registers in onCreate and
 * reapplies the themed backgrounds and tab styling.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DrawerThemeReceiver extends BroadcastReceiver {
    final DrawerFragment drawer;

  DrawerThemeReceiver(DrawerFragment drawer) {
    this.drawer = drawer;
  }

  @Override public void onReceive(Context context, Intent intent) {
    this.drawer.applyBackground();
  }
}
