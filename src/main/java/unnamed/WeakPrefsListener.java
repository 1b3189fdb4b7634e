/*
 * Preference change listener that forwards to a weakly held real listener, so registering through
 * this wrapper doesn't keep the real one reachable. After the real listener is collected, changes
 * are ignored, so it must be kept strongly elsewhere for as long as it should receive them.
 */
package unnamed;

import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class WeakPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final WeakReference<SharedPreferences.OnSharedPreferenceChangeListener> listenerRef;

    public WeakPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener realListener) {
        this.listenerRef = new WeakReference<SharedPreferences.OnSharedPreferenceChangeListener>(realListener);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        SharedPreferences.OnSharedPreferenceChangeListener listener = listenerRef.get();
        if (listener != null) {
            listener.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }
}
