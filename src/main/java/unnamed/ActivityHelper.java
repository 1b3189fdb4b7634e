package unnamed;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * Hosts the activity's Fragment2 fragments. EnHomeActivity forwards its lifecycle here and each
 * fragment is brought to the activity's current state when it is added. A fragment's saved state
 * is a bundle stored under its id inside the activity's "__EnHome_Fragments_State" bundle.
 */
public class ActivityHelper {
    private static final int INITIALIZING = 0;
    private static final int CREATED = 1;
    private static final int STARTED = 2;
    private static final int RESUMED = 3;

    private EnHomeActivity activity;
    /** In the order they were added; lifecycle calls go out in this order. */
    private final ArrayList<Fragment2> fragments = new ArrayList<Fragment2>();
    /** States saved by the instance this activity replaces, each handed out once. */
    private Bundle savedStates;
    private int state = INITIALIZING;

    public ActivityHelper(EnHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Binds a helper kept across a configuration change to the new activity. Only fragments that
     * asked to be retained are still here; they are attached to the new instance.
     */
    void setActivity(EnHomeActivity activity) {
        this.activity = activity;
        for (Fragment2 fragment : new ArrayList<Fragment2>(fragments)) {
            fragment.attach(activity);
        }
    }

    /**
     * Creates a fragment of the given class, adds it under id and returns it with its view
     * created and added to container. A retained fragment of that class kept under the id is
     * reused instead.
     */
    public <T extends Fragment2> T addFragment(ViewGroup container, Class<T> fragmentClass, long id) {
        Fragment2 existing = findFragmentById(id);
        if (existing != null && existing.getClass() == fragmentClass && existing.isRetainInstance()) {
            addFragment(container, existing, id);
            return fragmentClass.cast(existing);
        }
        T fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + fragmentClass.getName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate fragment " + fragmentClass.getName(), e);
        }
        addFragment(container, fragment, id);
        return fragment;
    }

    /**
     * Adds the fragment under the id of its container, so it finds its saved state again when the
     * activity is recreated.
     */
    public <T extends Fragment2> T attachFragment(ViewGroup container, Class<T> fragmentClass) {
        return addFragment(container, fragmentClass, container.getId());
    }

    /**
     * Adds a fragment; -1 keeps the fragment's own id. The view goes into container when there is
     * one (a dialog fragment has none). Another fragment already under the same id is removed.
     */
    public void addFragment(ViewGroup container, Fragment2 fragment, long id) {
        if (id != -1) {
            fragment.setId(id);
        }
        final boolean known = fragments.contains(fragment);
        if (!known) {
            Fragment2 previous = findFragmentById(fragment.getId());
            if (previous != null) {
                removeFragment(previous);
            }
            fragments.add(fragment);
            fragment.setDelegate(this);
        }
        Bundle fragmentState = takeSavedState(fragment.getId());
        if (!known) {
            fragment.attach(activity);
            fragment.onCreate(fragmentState);
        } else if (fragment.getView() != null) {
            // Already running with a view: nothing to do.
            return;
        }
        View view = fragment.onCreateView(activity.getLayoutInflater(), container, fragmentState);
        fragment.setView(view);
        if (view != null && container != null && view.getParent() == null) {
            container.addView(view);
        }
        fragment.onActivityCreated(fragmentState);
        fragment.onRestoreState(fragmentState);
        if (state >= STARTED) {
            fragment.onReadyToStart();
            fragment.onStart();
        }
        if (state >= RESUMED) {
            fragment.onResume();
        }
    }

    public Fragment2 findFragmentById(long id) {
        for (Fragment2 fragment : fragments) {
            if (fragment.getId() == id) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Takes the fragment down from its current state, removes its view from its parent and drops
     * it. Removing a fragment that is not here does nothing.
     */
    public void removeFragment(Fragment2 fragment) {
        if (!fragments.remove(fragment)) {
            return;
        }
        if (state >= RESUMED) {
            fragment.onPause();
        }
        if (state >= STARTED) {
            fragment.onStop();
        }
        destroyView(fragment);
        fragment.onDestroy();
        fragment.onDetach();
    }

    private void destroyView(Fragment2 fragment) {
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        fragment.onViewDestroyed();
        fragment.setView(null);
    }

    private Bundle takeSavedState(long id) {
        if (savedStates == null) {
            return null;
        }
        String key = Long.toString(id);
        Bundle fragmentState = savedStates.getBundle(key);
        savedStates.remove(key);
        return fragmentState;
    }

    /**
     * @param savedState the activity's "__EnHome_Fragments_State" bundle, null on a fresh start
     */
    public void onCreate(Bundle savedState) {
        savedStates = savedState;
        state = CREATED;
    }

    public void onStart() {
        state = STARTED;
        for (Fragment2 fragment : new ArrayList<Fragment2>(fragments)) {
            fragment.onReadyToStart();
            fragment.onStart();
        }
    }

    public void onResume() {
        state = RESUMED;
        for (Fragment2 fragment : new ArrayList<Fragment2>(fragments)) {
            fragment.onResume();
        }
    }

    public void onPause() {
        state = STARTED;
        for (Fragment2 fragment : new ArrayList<Fragment2>(fragments)) {
            fragment.onPause();
        }
    }

    public void onStop() {
        state = CREATED;
        for (Fragment2 fragment : new ArrayList<Fragment2>(fragments)) {
            fragment.onStop();
        }
    }

    /**
     * Fragments are destroyed with the activity, except retained ones when the activity is only
     * being recreated for a configuration change: those lose their view and activity and wait
     * for the next instance (setActivity).
     */
    public void onDestroy() {
        state = INITIALIZING;
        final boolean recreating = activity.isChangingConfigurations();
        for (Fragment2 fragment : new ArrayList<Fragment2>(fragments)) {
            destroyView(fragment);
            if (recreating && fragment.isRetainInstance()) {
                fragment.onDetach();
            } else {
                fragments.remove(fragment);
                fragment.onDestroy();
                fragment.onDetach();
            }
        }
    }

    public void onLowMemory() {
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }

    public void onTrimMemory(int level) {
        for (Fragment2 fragment : new ArrayList<Fragment2>(fragments)) {
            fragment.onTrimMemory(level);
        }
    }

    /**
     * Every fragment sees every result; each checks the request codes it started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Fragment2 fragment : new ArrayList<Fragment2>(fragments)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param outState filled with one bundle per fragment, keyed by the fragment's id
     */
    public void onSaveInstanceState(Bundle outState) {
        for (Fragment2 fragment : fragments) {
            Bundle fragmentState = new Bundle();
            fragment.onSaveInstanceState(fragmentState);
            outState.putBundle(Long.toString(fragment.getId()), fragmentState);
        }
    }

    /**
     * The same bundle onCreate got; kept for fragments added from here on if onCreate had none.
     */
    public void onRestoreInstanceState(Bundle savedState) {
        if (savedStates == null) {
            savedStates = savedState;
        }
    }

    /**
     * Fragment2 gives fragments no say in Back, so the helper consumes none and the activity
     * decides.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
