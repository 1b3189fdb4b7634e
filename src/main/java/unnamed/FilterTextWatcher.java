/*
 * Filters the drawer's app list as the user types. Each text change passes the full current text,
 * with a no-op completion listener, to the apps adapter's filter; the before and after callbacks
 * do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filter;

class FilterTextWatcher implements TextWatcher {
    final DrawerFragment launcher;
    Filter.FilterListener listener;

    FilterTextWatcher(DrawerFragment launcher) {
        this.launcher = launcher;
        listener = new FilterCompleteListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Keystrokes typed before an adapter exists are dropped, not queued.
        if (launcher.appsAdapter != null) {
            launcher.appsAdapter.getFilter().filter(charSequence, listener);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) { }
}
