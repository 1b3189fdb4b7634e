/*
 * Activity that forwards its lifecycle, memory, result and back-press callbacks to an
 * ActivityHelper that survives configuration changes. retainNonConfigState packs the helper and a
 * custom state from the subclass into a two-element array. onCreate unpacks that array and rebinds
 * the helper to the new instance, or creates a fresh helper. Fragment state travels in a nested
 * bundle under one key, both when saving and when restoring.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public class EnHomeActivity extends BaseActivity {
    private ActivityHelper delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array layout comes from retainNonConfigState: index 0 is the helper and index 1 is
        // the custom state. Null means nothing was retained, e.g. on a first launch.
        Object[] arrObject = (Object[]) super.getRetainedState();
        if (arrObject != null) {
            this.delegate = (ActivityHelper) arrObject[0];
            // The retained helper still points at the destroyed instance; hand it this one.
            this.delegate.setActivity(this);
        }
        else {
            this.delegate = new ActivityHelper(this);
        }

        // On a fresh start there is no saved bundle, so the helper's onCreate receives null.
        Bundle bundle = (savedInstanceState == null) ? null : savedInstanceState
                .getBundle("__EnHome_Fragments_State");
        this.delegate.onCreate(bundle);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; here it
        // is logged as a warning instead of crashing the activity.
        try {
            super.unregisterReceiver(receiver);
        }
        catch (IllegalArgumentException ex) {
            Log.w("EnHomeActivity", "unregistering receiver failed", ex);
        }
    }

    @Override
    protected void onStart() {
        // Each lifecycle override calls the superclass first, then the helper.
        super.onStart();
        this.delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.delegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.delegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.delegate.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.delegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        this.delegate.onTrimMemory(level);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.delegate.onActivityResult(requestCode, resultCode, data);
    }

    public ActivityHelper getDelegate() {
        return this.delegate;
    }

    /**
     * Subclasses return the object to keep across configuration changes; it comes back through
     * getRetainedCustomState.
     */
    public Object getCustomState() {
        return null;
    }

    @Override
    public final Object retainNonConfigState() {
        // Final, so the helper always sits at index 0, where onCreate expects it.
        return new Object[] { this.delegate, getCustomState() };
    }

    public Object getRetainedCustomState() {
        Object[] arrObject = (Object[]) super.getRetainedState();
        if (arrObject == null) {
            return null;
        }
        return arrObject[1];
    }

    @Override
    @Deprecated
    public Object getRetainedState() {
        // Hides the packed array: callers see only the custom element, never the helper.
        return getRetainedCustomState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle bundle = new Bundle();
        this.delegate.onSaveInstanceState(bundle);
        outState.putBundle("__EnHome_Fragments_State", bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Bundle bundle = savedInstanceState.getBundle("__EnHome_Fragments_State");
        this.delegate.onRestoreInstanceState(bundle);
    }

    @Override
    public final void onBackPressed() {
        // The helper has first claim on the back press, then shouldSkipBackPress may swallow it;
        // the default behaviour runs only if neither does.
        if (this.delegate.handleBackPressed())
            return;
        if (shouldSkipBackPress())
            return;
        super.onBackPressed();
    }

    protected boolean shouldSkipBackPress() {
        return false;
    }
}
