/*
 * Base class for a lightweight fragment. It records its lifecycle stage as a string and holds its
 * attached activity, view and ActivityHelper. Every call that needs the activity passes a guard
 * that throws while the fragment is detached. Each new instance gets a counted-down id until setId
 * replaces it.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment2 {
    /**
     * Decremented before it is used, so the first instance gets id -3 and the second gets -4.
     */
    private static long nextId = -2;
    private long id;
    /**
     * Passed as the cause of the exception thrown while detached; attach resets it to null.
     */
    private Exception detachedStackTrace;
    private EnHomeActivity activity;
    /**
     * Name of the last lifecycle stage, reported in the detached exception message; null before
     * attach.
     */
    private String state = null;
    private View view;
    private ActivityHelper delegate;
    private boolean retainInstance;
    private boolean idAssigned;

    public Fragment2() {
        nextId--;
        id = nextId;
    }

    /**
     * @return view of this fragment
     */
    public View getView() {
        return view;
    }

    void setView(View view) {
        this.view = view;
    }

    void setDelegate(ActivityHelper delegate) {
        this.delegate = delegate;
    }

    /**
     * Throws IllegalStateException while detached instead of returning null.
     */
    public EnHomeActivity getActivity() {
        getActivity2();
        return activity;
    }

    public ActivityHelper getDialogHost() {
        return delegate;
    }

    protected void onReadyToStart() {
    }

    public void attach(EnHomeActivity newActivity) {
        detachedStackTrace = null;
        activity = newActivity;
        this.state = "attached";
    }

    public void onCreate(Bundle savedState) {
        this.state = "created";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return null;
    }

    public void onRestoreState(Bundle stateBundle) {
    }

    public void onStart() {
        this.state = "started";
    }

    public void onResume() {
        this.state = "resumed";
    }

    public void onPause() {
        this.state = "paused";
    }

    public void onStop() {
        this.state = "stopped";
    }

    public void onViewDestroyed() {
    }

    public void onDestroy() {
        this.state = "destroyed";
    }

    public void onDetach() {
        // Clearing the activity makes every guarded call throw until the next attach.
        activity = null;
        this.state = "detached";
    }

    public void startActivityForResult(Intent i, int requestCode) {
        getActivity2();
        // The request is started on the attached activity, so the result arrives at that
        // activity's onActivityResult.
        activity.startActivityForResult(i, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Resources getResources() {
        getActivity2();
        return activity.getResources();
    }

    public String getString2(int resId) {
        getActivity2();
        return activity.getString(resId);
    }

    public String getFormattedString(int resId, Object... formatArgs) {
        getActivity2();
        return activity.getString(resId, formatArgs);
    }

    public long getId() {
        return id;
    }

    /**
     * Replaces the counted-down id; idAssigned records that the replacement happened.
     */
    void setId(long id) {
        this.id = id;
        idAssigned = true;
    }

    public void setRetainInstance(boolean retain) {
        retainInstance = retain;
    }

    public boolean isRetainInstance() {
        return retainInstance;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onTrimMemory(int i) {
    }

    public boolean isMenuVisible() {
        return false;
    }

    // Throws if the fragment is not attached to an activity.
    private void getActivity2() {
        // The message names the last stage, e.g. "state: detached" after onDetach.
        if (activity == null) {
            throw new IllegalStateException("fragment is not attached, state: " + state +
                    ". Detachee added to stacktrace", detachedStackTrace);
        }
    }
}
