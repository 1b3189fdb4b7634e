/*
 * Watches the drawer's app adapter and, on any data change, shows or hides the drawer's no-results
 * view according to the item count.
 */
package unnamed;

import android.database.DataSetObserver;

class AdapterChangeObserver extends DataSetObserver {
    final DrawerFragment drawer;

  AdapterChangeObserver(DrawerFragment drawer) {
    this.drawer = drawer;
  }

  @Override public void onChanged() {
    // Fires for every adapter change, including a filtered list becoming empty.
    this.drawer.updateEmptyView();
  }
}
