/*
 * Forwards a source adapter's change to the merged adapter, which then rebuilds its entries.
 */
package unnamed;

import android.database.DataSetObserver;

class MergedAdapterObserver extends DataSetObserver {
  final MergedFeedAdapter adapter;

  MergedAdapterObserver(MergedFeedAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onChanged() {
    adapter.notifyDataSetChanged();
  }
}
