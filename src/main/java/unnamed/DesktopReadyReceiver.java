/*
 * Receives the desktop-ready broadcast that the drawer fragment registers in onCreate. It then has
 * the drawer ask its model to load applications.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DesktopReadyReceiver extends BroadcastReceiver {
    final DrawerFragment drawer;

  DesktopReadyReceiver(DrawerFragment drawer) {
    this.drawer = drawer;
  }

  @Override public void onReceive(Context context, Intent intent) {
    this.drawer.onDesktopReady();
  }
}
