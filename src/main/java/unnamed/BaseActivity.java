package unnamed;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities: the support library's FragmentActivity (loaders, support
 * fragments) with the names the subclasses use for the state kept across a configuration change.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The object to keep across a configuration change; null keeps nothing.
     */
    public Object retainNonConfigState() {
        return null;
    }

    /**
     * What retainNonConfigState returned in the instance this one replaces, or null.
     */
    public Object getRetainedState() {
        return getLastCustomNonConfigurationInstance();
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        return retainNonConfigState();
    }
}
