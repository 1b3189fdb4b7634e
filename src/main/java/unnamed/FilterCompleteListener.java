/*
 * Filter completion callback that does nothing with the result count it receives.
 */
package unnamed;

import android.widget.Filter;

class FilterCompleteListener implements Filter.FilterListener {
    final FilterTextWatcher watcher;

    FilterCompleteListener(FilterTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onFilterComplete(int i) {
    }
}
