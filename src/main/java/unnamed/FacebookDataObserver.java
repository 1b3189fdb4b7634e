/*
 * Calls FacebookWidget.onSent whenever the observed data set reports a change.
 */
package unnamed;

import android.database.DataSetObserver;

class FacebookDataObserver extends DataSetObserver {
    final FacebookWidget fragment;

    FacebookDataObserver(FacebookWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.onSent();
    }
}
