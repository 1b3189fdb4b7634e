/*
 * Relays change notices from the app list to the icon grid adapter, which passes them on to its
 * attached views.
 */
package unnamed;

import android.database.DataSetObserver;

class IconGridObserver extends DataSetObserver {
    final IconGridAdapter owner;
    IconGridObserver(IconGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.notifyDataSetChanged();
    }
}
