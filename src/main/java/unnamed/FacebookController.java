/*
 * Keeps one shared controller per account id, tracked in a static map of weak references, holding
 * the Facebook SDK session, the user profile and the item lists every widget observes.
 * Construction reads saved preferences, restores the session from the stored account, then starts
 * cache loads for both feeds. Network refreshes run as tasks that report back through
 * replaceFeedItems, setAccount and the onHomeTaskDone and onFeedTaskDone counters. Listeners are
 * notified by synchronous loops, and a broadcast receiver stays registered while at least one
 * listener exists. Ignored app names filter allItems into visibleItems, and the ignore list and
 * chosen filter key are both saved in the account's preferences.
 */
package unnamed;

import com.facebook.android.Facebook;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

/**
 * 
 * Manages the Facebook integration for a single Facebook account.
 * It fetches a central Facebook profile and Facebook feed that all
 * of the UI elements share.
 * 
 */
public class FacebookController implements
        SharedPreferences.OnSharedPreferenceChangeListener, Handler.Callback {

    private static final String APPLICATION_KEY = "YOUR_FACEBOOK_APP_ID";
    private static final String LOGIN_SCOPE = "feed";
    public static final String PREF_ACCOUNT_NAME = "account_name";
    public static final String PREF_FILTER_KEY = "fb_filter_key";
    public static final String PREF_IGNORED_APPS = "fb_ignored_apps";
    /**
     * Both feed keys are only used through prefKey, so they are stored as fb_home and fb_feed.
     */
    public static final String PREF_KEY_HOME_FEED = "home";
    public static final String PREF_KEY_FEED = "feed";
    public static final String PREF_KEY_PERMISSIONS_VERSION = "fb_permissions_version";
    private static final String CONNECTION_TITLE = "Facebook filters";
    private static final String CONNECTION_ERROR_MESSAGE = "Error loading filter options";
    private static final String CONNECTION_LOADING_MESSAGE = "Loading filter options";

    /**
     * Weak values let a controller be collected once nothing else holds it; getInstance then
     * builds a fresh one for that id.
     */
    private final static SparseArray<WeakReference<FacebookController>> instances = new SparseArray<WeakReference<FacebookController>>();

    final Facebook session;
    final int accountId;
    /**
     * Set from session validity in refreshAccount, cleared in loadSession when there is no usable
     * session, and set true by setAccount; isReady returns it.
     */
    private boolean loggedIn;
    private UserAccount account;
    /**
     * allItems holds every home item received, visibleItems is the subset not from an ignored app,
     * and extraItems is kept apart and never filtered.
     */
    private final ObservableList<FacebookItem> visibleItems;
    private final ObservableList<FacebookItem> extraItems;
    private final List<FacebookItem> allItems;
    private final List<FacebookListener> listeners;
    private final List<FilterKey> filterOptions;
    private final List<String> ignoredApps;
    private final boolean initialized;
    /**
     * Milliseconds before a scheduled metadata retry; starts at 5000, doubles each time a retry
     * message is handled and returns to 5000 in setAccount.
     */
    private long retryDelay;
    /**
     * Reused buffers so rebuilding the visible list or editing the ignore list does not allocate a
     * new list each time.
     */
    private final List<FacebookItem> filteredScratch;
    private final List<String> ignoredScratch;
    private final Handler handler;
    private final SharedPreferences prefs;
    private BroadcastReceiver feedReceiver;

    /**
     * Network refresh tasks started but not yet reported done; listeners get loading false only
     * when this falls back to zero.
     */
    private int pendingTaskCount;
    private boolean feedLoading;
    private boolean homeLoading;
    private String filterKey;
    /**
     * Set only while showFilterDialog waits for filter options; ProgressCancelListener clears both
     * when the user cancels.
     */
    ProgressDialog loadingDialog;
    WeakReference<FacebookHost> hostRef;
    /**
     * Last refresh times read from preferences, -1 when never stored, and kept current by
     * onSharedPreferenceChanged.
     */
    private long homeTimestamp;
    private long feedTimestamp;

    private FacebookController(int accountId) {
        initialized = true;
        retryDelay = 5000L;
        allItems = new ArrayList<FacebookItem>();
        filteredScratch = new ArrayList<FacebookItem>();
        ignoredScratch = new ArrayList<String>();
        visibleItems = new ObservableList<FacebookItem>(
                new ArrayList<FacebookItem>());
        extraItems = new ObservableList<FacebookItem>(
                new ArrayList<FacebookItem>());
        handler = new Handler(this);
        listeners = new ArrayList<FacebookListener>();
        filterOptions = new ArrayList<FilterKey>();
        ignoredApps = new ArrayList<String>();
        session = new Facebook(APPLICATION_KEY);
        this.accountId = accountId;
        prefs = LauncherApplication.getAccountPrefs(accountId);
        // Registered before anything is read, so every later change to the feed timestamp keys
        // reaches onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Must come before loadSession, which relies on the loggedIn value that refreshAccount
        // derives from the stored token.
        refreshAccount();
        filterKey = prefs.getString(PREF_FILTER_KEY, null);
        String ignoredApps = prefs.getString(PREF_IGNORED_APPS, null);
        if (ignoredApps != null && ignoredApps.length() > 0) {
            // The ignore list is stored as names joined by '|', the format setIgnoredApps writes;
            // for example A|B restores the two entries A and B.
            for (String app : ignoredApps.split("\\|")) {
                this.ignoredApps.add(app);
            }
        }
        homeTimestamp = prefs.getLong(prefKey(PREF_KEY_HOME_FEED), -1L);
        feedTimestamp = prefs.getLong(prefKey(PREF_KEY_FEED), -1L);
        // Called while the listener list is still empty, so notifyDisconnected from here reaches
        // nobody.
        loadSession();
        fetchInitialData();
    }

    /**
     * Adds the fb_ prefix, so home becomes fb_home.
     */
    public String prefKey(String key) {
        return "fb_" + key;
    }

    /**
     * Returns the live controller for the id, or builds and registers a new one; a cleared weak
     * reference counts the same as no entry.
     */
    public static FacebookController getInstance(int accountId) {
        WeakReference<FacebookController> ref = instances.get(accountId);
        FacebookController controller = (ref == null ? null : ref.get());
        if (controller == null) {
            controller = new FacebookController(accountId);
            instances.put(accountId, new WeakReference<FacebookController>(
                    controller));
        }
        return controller;
    }

    /**
     * Saves the permission version, then makes the controller re-read its stored account; this
     * creates the controller if none is live.
     */
    public static void savePermissionsVersion(int accountId,
            int permissionsVersion) {
        SharedPreferences prefs = LauncherApplication
                .getAccountPrefs(accountId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_KEY_PERMISSIONS_VERSION, permissionsVersion);
        editor.apply();
        FacebookController instance = getInstance(accountId);
        instance.refreshAccount();
    }

    /**
     * Copies the stored token and expiry into the session; loggedIn follows the session's validity
     * check, and metadata is fetched whenever an account record exists.
     */
    private void refreshAccount() {
        AccountStore accountStore = AccountStore.getInstance();
        Account dbAccount = accountStore.findType1AccountById(accountId);
        if (dbAccount == null) {
            loggedIn = false;
        } else {
            String authToken = dbAccount.getCredentials1();
            long expirationDate = dbAccount.getExpires();
            session.setAccessToken(authToken);
            session.setAccessExpires(expirationDate);
            loggedIn = session.isSessionValid();
            fetchMetadata();
        }
    }

    /**
     * Only the two feed timestamp keys are watched; any other preference change is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        if (key.equals(prefKey(PREF_KEY_HOME_FEED))) {
            homeTimestamp = sharedPreferences.getLong(key, -1L);
            notifyHomeTime(homeTimestamp);
        } else if (key.equals(prefKey(PREF_KEY_FEED))) {
            feedTimestamp = sharedPreferences.getLong(key, -1L);
            notifyFeedTime(feedTimestamp);
        }
    }

    private void loadSession() {
        // A stored permission version of zero or more counts as having a token; a missing entry
        // reads as -1.
        boolean hasAccessToken = prefs.getInt(PREF_KEY_PERMISSIONS_VERSION, -1) >= 0;
        boolean hadSession = hasAccessToken && loggedIn;
        // Only with a token and a valid session is the token extended and metadata fetched;
        // otherwise loggedIn is cleared and listeners hear a connection change.
        if (hadSession) {
            Facebook.ServiceListener listener = new FacebookLoginListener(
                    this);
            AppComponent appComponent = LauncherApplication.getAppComponent();
            Context appContext = appComponent.getContext();
            session.extendAccessTokenIfNeeded(appContext, listener);
            fetchMetadata();
        } else {
            loggedIn = false;
            notifyDisconnected();
        }
    }

    public void refresh() {
        refreshHome();
        refreshFeed();
    }

    private void fetchInitialData() {
        loadHomeFeed();
        loadFeed();
    }

    /**
     * Runs only with a profile loaded, no home refresh in flight and a logged-in session;
     * homeLoading blocks a second task until the first reports done.
     */
    private void refreshHome() {
        if (account != null && !homeLoading && loggedIn) {
            FilteredHomeFeedTask filteredHomeFeedTask = new FilteredHomeFeedTask(
                    this);
            homeLoading = true;
            filteredHomeFeedTask.execute();
            pendingTaskCount++;
            notifyLoadingStart();
        }
    }

    /**
     * Unlike refreshHome, this does not require loggedIn.
     */
    private void refreshFeed() {
        if (account != null && !feedLoading) {
            feedLoading = true;
            new ProfileFeedTask(this).execute();
            pendingTaskCount++;
            notifyLoadingStart();
        }
    }

    /**
     * Cache loads neither touch pendingTaskCount nor notify listeners, so they never change the
     * loading indicator.
     */
    private void loadHomeFeed() {
        if (!homeLoading) {
            new HomeFeedTask(this).execute();
        }
    }

    private void loadFeed() {
        if (!feedLoading) {
            new FeedTask(this).execute();
        }
    }

    /**
     * Message 0 is the retry posted by scheduleRefresh: the delay doubles before the fetch, so
     * after a 5000 ms wait the next scheduled retry waits 10000 ms. Returning false leaves the
     * message to the Handler's own handling as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
        case 0:
            retryDelay *= 2;
            fetchMetadata();
            break;
        }
        return result;
    }

    void fetchMetadata() {
        new UserProfileTask(this).execute();
    }

    void fetchFriends() {
        new FilterKeysTask(this).execute();
    }

    /**
     * Looks up the author by from.id in a map shared across one parse, so repeated authors share
     * one UserInfo; the id is stored as avatarUrl, and a missing from, id or name throws
     * JSONException.
     */
    static FacebookItem.UserInfo parseUserInfo(JSONObject sender,
            Map<String, FacebookItem.UserInfo> userMap) throws JSONException {
        JSONObject from = sender.getJSONObject("from");
        String uid = from.getString("id");
        FacebookItem.UserInfo user;
        if (userMap.containsKey(uid)) {
            user = userMap.get(uid);
        } else {
            user = new FacebookItem.UserInfo();
            user.avatarUrl = uid;
            user.name = from.getString("name");
            userMap.put(uid, user);
        }
        return user;
    }

    /**
     * The account must be non-null, since friendRequests is read from it at the end.
     */
    public void setAccount(UserAccount account) {
        retryDelay = 5000L;
        // Only the first account set after construction is saved, which also starts stale
        // refreshes and the filter key fetch.
        boolean needsSave = (this.account == null);
        this.account = account;

        if (!loggedIn) {
            loggedIn = true;
            notifyConnected();
        }
        if (needsSave) {
            persistAccount();
        }
        // Listeners receive the friendRequests event on every call, not only the first.
        notifyFeedUpdate(this.account.friendRequests);
    }

    private void notifyFeedUpdate(FacebookEvent event) {
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            listeners.get(i).onFeedChanged(event);
        }
    }

    /**
     * Each feed is checked separately against the interval from NetworkHelperFragment, so one can
     * refresh while the other does not.
     */
    public void refreshIfStale() {
        long now = NetworkHelperFragment.getRefreshInterval();
        if (NetworkHelperFragment.isExpired(feedTimestamp, now)) {
            refreshFeed();
        }
        if (NetworkHelperFragment.isExpired(homeTimestamp, now)) {
            refreshHome();
        }
    }

    private void persistAccount() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_ACCOUNT_NAME, account.name);
        editor.apply();
        // Runs after the account field is set, since refreshFeed and refreshHome both do nothing
        // without an account.
        refreshIfStale();
        fetchFriends();
    }

    /**
     * Posts retry message 0 after the current retryDelay; handleMessage then doubles the delay and
     * fetches metadata.
     */
    public void scheduleRefresh() {
        handler.sendEmptyMessageDelayed(0, retryDelay);
    }

    public void requestRefresh() {
        scheduleRefresh();
    }

    /**
     * Accepts items only while allItems is empty, so a later call cannot overwrite items already
     * present; replaceFeedItems is the overwriting path.
     */
    public void addFeedItems(List<FacebookItem> items) {
        if (allItems.isEmpty()) {
            allItems.addAll(items);
            rebuildVisibleItems();
        }
    }

    public void addExtraItems(List<FacebookItem> items) {
        if (extraItems.isEmpty()) {
            extraItems.addAll(items);
        }
    }

    /**
     * Replaces the facebook feed items and rebuilds the visible list.
     */
    public void replaceFeedItems(List<FacebookItem> items) {
        allItems.clear();
        allItems.addAll(items);
        rebuildVisibleItems();

        // Also clears homeLoading, which lets a new home refresh start.
        homeLoading = false;
    }

    /**
     * Each finished task lowers the count; with both feeds refreshing it goes from 2 to 1 with no
     * event, then to 0 with the loading-false event.
     */
    void onHomeTaskDone(FilteredHomeFeedTask task) {
        pendingTaskCount--;
        if (pendingTaskCount == 0) {
            notifyLoadDone();
        }
        homeLoading = false;
    }

    void onFeedTaskDone(ProfileFeedTask task) {
        pendingTaskCount--;
        if (pendingTaskCount == 0) {
            notifyLoadDone();
        }
        feedLoading = false;
    }

    public void replaceExtraItems(List<FacebookItem> items) {
        extraItems.clear();
        extraItems.addAll(items);
    }

    /**
     * Disconnection is reported through onConnectionChanged, while connection in notifyConnected
     * uses onDataReady.
     */
    private void notifyDisconnected() {
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            listeners.get(i).onConnectionChanged(accountId);
        }
    }

    private void notifyConnected() {
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            listeners.get(i).onDataReady(accountId);
        }
    }

    private void notifyLoadDone() {
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            listeners.get(i).onLoadingChanged(false);
        }
    }

    private void notifyLoadingStart() {
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            listeners.get(i).onLoadingChanged(true);
        }
    }

    private void notifyFeedTime(long timestamp) {
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            listeners.get(i).onFeedTimeChanged(timestamp);
        }
    }

    private void notifyHomeTime(long timestamp) {
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            listeners.get(i).onHomeTimeChanged(timestamp);
        }
    }

    public void likePost(String objectId, LikeCallback callback) {
        new LikeTask(this, objectId, callback).execute();
    }

    public boolean isSessionValid() {
        return session.isSessionValid();
    }

    public void login(Context context, Facebook.DialogListener listener) {
        session.dialog(context, LOGIN_SCOPE, listener);
    }

    /**
     * True while any refresh counted by pendingTaskCount is running; cache loads and other tasks
     * are not counted.
     */
    public boolean isBusy() {
        return pendingTaskCount > 0;
    }

    /**
     * Reads preferences directly rather than the cached field; -1 when never stored.
     */
    public long getFeedTimestamp() {
        return prefs.getLong(prefKey(PREF_KEY_FEED), -1L);
    }

    public long getHomeTimestamp() {
        return prefs.getLong(prefKey(PREF_KEY_HOME_FEED), -1L);
    }

    public int getAccountId() {
        return accountId;
    }

    public ObservableList<FacebookItem> getFeedItems() {
        return visibleItems;
    }

    public ObservableList<FacebookItem> getExtraItems() {
        return extraItems;
    }

    /**
     * The receiver is registered when the first listener arrives and unregistered when the last is
     * removed, so it is live only while someone observes.
     */
    public void addListener(FacebookListener listener) {
        if (listeners.isEmpty()) {
            registerFeedReceiver();
        }
        listeners.add(listener);
    }

    private void registerFeedReceiver() {
        Context appContext = LauncherApplication.getAppContext();
        feedReceiver = new FeedUpdateReceiver(this);
        IntentFilter filter = new IntentFilter();
        // These action strings must match those FeedUpdateReceiver compares against.
        filter.addAction("networkhelper_update_feeds");
        filter.addAction("networkhelper_update_user_metadata");
        appContext.registerReceiver(feedReceiver, filter);
    }

    public void removeListener(FacebookListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            unregisterFeedReceiver();
        }
    }

    private void unregisterFeedReceiver() {
        Context appContext = LauncherApplication.getAppContext();
        appContext.unregisterReceiver(feedReceiver);
    }

    public boolean isReady() {
        return loggedIn;
    }

    /**
     * Searches visible items first, then extra items, returning the first id match or null; items
     * hidden by the ignore list are not found.
     */
    public FacebookItem findItem(String key) {
        int count = visibleItems.size();
        for (int i = 0; i < count; i++) {
            FacebookItem item = visibleItems.get(i);
            if (item.getId().equals(key)) {
                return item;
            }
        }
        count = extraItems.size();
        for (int i = 0; i < count; i++) {
            FacebookItem item = extraItems.get(i);
            if (item.getId().equals(key)) {
                return item;
            }
        }
        return null;
    }

    public void fetchPostLikers(final String postId,
            final PageIdCallback callback, boolean forHome) {
        // Without a profile the callback is answered at once with null and no task starts.
        if (account == null) {
            callback.onPostLoaded(null);
        } else {
            new PageStoryIdTask(account, session, postId, callback, forHome)
                    .execute(postId);
        }
    }

    public void postMessage(String content, String objectId,
            PostCallback callback) {
        new PostCommentTask(this, objectId, content, callback).execute();
    }

    public UserAccount getAccount() {
        return account;
    }

    /**
     * Returns the started task so the caller can keep or cancel it.
     */
    public LikersTask fetchLikers(String postId,
            FriendListAdapter adapter, LikersCallback callback) {
        LikersTask task = new LikersTask(session, adapter, callback);
        String query = buildLikersQuery(postId);
        task.execute(query);
        return task;
    }

    static String buildLikersQuery(String postId) {
        // quotes and backslashes are removed so the id cannot leave the string literal
        String safeId = String.valueOf(postId).replace("'", "").replace("\\", "");
        return "select pic, name, uid from user where uid in (select user_id from like where post_id = '"
                + safeId + "')";
    }

    public String request(String query, Bundle parameters, String httpMethod)
            throws IOException {
        // Records the network access before performing the request through the session and
        // returning its response text.
        NetworkHelperFragment.sendNetworkAccessed();
        return session.request(query, parameters, httpMethod);
    }

    /**
     * Keeps a private copy, then lets a waiting progress dialog, if any, move on to the choice
     * dialog.
     */
    void setFilterOptions(List<FilterKey> options) {
        filterOptions.clear();
        filterOptions.addAll(options);
        onFilterOptionsLoaded(options);
    }

    private List<FilterKey> getFilterOptions() {
        return filterOptions;
    }

    /**
     * Saves the key and starts a home refresh, which is skipped if one is already running.
     */
    void setFilterKey(String key) {
        filterKey = key;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_FILTER_KEY, key);
        editor.apply();
        refreshHome();
    }

    /**
     * Gives -1 when the saved key is null or not among the choices, which shows the dialog with
     * nothing checked.
     */
    private int findFilterIndex(List<String> choices) {
        return choices.indexOf(filterKey);
    }

    /**
     * With options loaded, shows a single-choice list; otherwise shows a cancelable progress
     * dialog and keeps it, plus the host weakly, so onFilterOptionsLoaded can replace it with the
     * list once options arrive.
     */
    public void showFilterDialog(FacebookHost host) {
        EnHomeActivity activity = host.getActivity();
        List<FilterKey> options = getFilterOptions();
        if (!options.isEmpty()) {
            final int optionCount = options.size();
            List<String> choices = new ArrayList<String>();
            List<String> labels = new ArrayList<String>();
            for (int i = 0; i < optionCount; i++) {
                // Choices and labels are filled in the same order, so a dialog position indexes
                // both.
                FilterKey option = options.get(i);
                choices.add(option.getKey());
                labels.add(option.getLabel());
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            final String[] labelArray = labels.toArray(new String[labels
                    .size()]);
            int filterIndex = findFilterIndex(choices);
            dialog.setSingleChoiceItems(labelArray, filterIndex,
                    new FilterChoiceListener(this, choices));
            dialog.setCancelable(true);
            dialog.setIcon(R.drawable.ic_widget_facebook_small);
            dialog.setTitle(CONNECTION_TITLE);
            AlertDialog dialogInstance = dialog.create();
            dialogInstance.show();
        } else {
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setIndeterminate(true);
            progress.setCancelable(true);
            progress.setOnCancelListener(new ProgressCancelListener(this));
            progress.setTitle(CONNECTION_LOADING_MESSAGE);
            progress.show();
            loadingDialog = progress;
            hostRef = new WeakReference<FacebookHost>(host);
        }
    }

    /**
     * Acts only while a progress dialog is waiting; after a cancel the new options are just stored
     * and no dialog opens.
     */
    private void onFilterOptionsLoaded(List<FilterKey> options) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            if (options == null) {
                Toast toast = Toast.makeText(
                        LauncherApplication.getAppContext(),
                        CONNECTION_ERROR_MESSAGE, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                WeakReference<FacebookHost> ref = hostRef;
                FacebookHost host = (ref == null ? null : ref.get());
                if (host != null) {
                    showFilterDialog(host);
                }
            }
        }
    }

    private List<String> getIgnoredApps() {
        return ignoredApps;
    }

    /**
     * Shows the chooser only when something is ignored; otherwise a toast says the list is empty.
     */
    public void showIgnoreDialog(FacebookHost host) {
        List<String> ignoredApps = getIgnoredApps();
        if (!ignoredApps.isEmpty()) {
            showIgnoreChooser(host.getActivity(), ignoredApps);
        } else {
            Toast toast = Toast.makeText(LauncherApplication.getAppContext(),
                    R.string.ignorelist_empty_notification, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Every entry starts checked, and both listeners share the checked array, so unchecking an
     * entry and pressing OK removes it from the list.
     */
    private void showIgnoreChooser(Context context, List<String> ignoredApps) {
        AlertDialog.Builder choiceBuilder = new AlertDialog.Builder(context);
        final int size = ignoredApps.size();
        boolean[] checked = new boolean[size];
        for (int i = 0; i < size; i++) {
            checked[i] = true;
        }

        final String[] names = ignoredApps.toArray(new String[size]);
        IgnoreChoiceListener multiChoiceListener = new IgnoreChoiceListener(
                this, checked);
        choiceBuilder.setMultiChoiceItems(names, checked, multiChoiceListener);
        IgnoreConfirmListener confirmListener = new IgnoreConfirmListener(this,
                size, checked, names);
        choiceBuilder.setPositiveButton(android.R.string.ok, confirmListener);
        choiceBuilder.setCancelable(true);
        choiceBuilder.setIcon(R.drawable.ic_widget_facebook_small);
        choiceBuilder.setTitle(R.string.actionbar_facebook_ignored_apps);
        AlertDialog dialog = choiceBuilder.create();
        dialog.show();
    }

    /**
     * Builds the filtered list in a scratch buffer, so visibleItems gets one clear and one addAll
     * per rebuild instead of an add per item.
     */
    protected void rebuildVisibleItems() {
        int itemCount = allItems.size();
        visibleItems.clear();
        filteredScratch.clear();
        for (int i = 0; i < itemCount; i++) {
            FacebookItem item = allItems.get(i);
            if (isVisibleItem(item)) {
                filteredScratch.add(item);
            }
        }
        visibleItems.addAll(filteredScratch);
    }

    /**
     * An item is hidden only when its applicationName is in the ignore list.
     */
    private boolean isVisibleItem(FacebookItem item) {
        boolean visible = true;
        if (ignoredApps.contains(item.applicationName)) {
            visible = false;
        } else if (item.getType() == ConversationType.FACEBOOK_WALL) {
        }
        return visible;
    }

    /**
     * Replaces the list, re-filters visible items and saves the names joined by '|'; for example A
     * and B are stored as A|B.
     */
    final void setIgnoredApps(List<String> ignoredApps) {
        this.ignoredApps.clear();
        this.ignoredApps.addAll(ignoredApps);
        StringBuffer sb = new StringBuffer();
        int size = this.ignoredApps.size();
        for (int i = 0; i < size; i++) {
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append(this.ignoredApps.get(i));
        }
        rebuildVisibleItems();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_IGNORED_APPS, sb.toString());
        editor.apply();
    }

    public void addIgnoredApp(String appTitle, String appId) {
        // Builds the new list in a separate buffer because setIgnoredApps clears the live list
        // before copying its argument; passing ignoredApps itself would empty it.
        ignoredScratch.clear();
        ignoredScratch.addAll(ignoredApps);
        ignoredScratch.add(appTitle);
        setIgnoredApps(ignoredScratch);
        AppComponent appComponent = LauncherApplication.getAppComponent();
        Context context = appComponent.getContext();
        Toast toast = Toast.makeText(context, context.getString(
                R.string.app_added_to_ignorelist, appTitle),
                Toast.LENGTH_SHORT);
        toast.show();
    }

    public String getFilterKey() {
        return filterKey;
    }
}
