/*
 * Holds the per-account session: an API client with the account's stored tokens, the home
 * timeline, mentions and direct messages as observable lists, trends, rate limits per request type
 * and pending ids. Sessions are shared per account id through a cache of weak references.
 * Construction reads saved update times, starts cache-restore tasks and loads the current user.
 * Refresh methods check the recorded rate limit and a loading flag before starting a background
 * task. Tasks such as DirectMessagesTask then call back into set*, restore* or on*Done methods,
 * which update the lists and notify the SessionListeners. The location and network receivers stay
 * registered only while at least one listener is attached.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Trends;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.SparseArray;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class TwitterAccount {
    /**
     * One factory serves all sessions, with 10,000 ms connect and read timeouts. The JSON store is
     * enabled so a response's raw JSON can be read back through DataObjectFactory.
     */
    private static final TwitterFactory clientFactory = new TwitterFactory(new ConfigurationBuilder()
            .setJSONStoreEnabled(true)
            .setHttpConnectionTimeout(10000)
            .setHttpReadTimeout(10000)
            .build());
    /**
     * Weak references keyed by account id. A session that nothing else still references can be
     * collected and is rebuilt by getInstance.
     */
    private static final SparseArray<WeakReference<TwitterAccount>> sessions = new SparseArray<WeakReference<TwitterAccount>>();
    /**
     * Set by AccountUserListener when the user is restored. It stays null until then, which keeps
     * refreshUserList from starting.
     */
    User user;
    private final int accountId;
    private final Twitter client;
    /**
     * True when no stored account matched the id or a listener reported the account invalid. Most
     * request methods check it first and skip the request or report failure.
     */
    boolean accountInvalid;
    private final SharedPreferences prefs;
    private final String token, tokenSecret;
    private final int flags = 0;
    /**
     * Each flag stops a second task of the same kind while one is running. Each one is cleared
     * only by its matching on*Done or on*Loaded method.
     */
    private boolean
            timelineLoading,
            dmLoading,
            mentionsLoading,
            userListLoading,
            trendsLoading;
    /**
     * List position passed to the user-list request; it stays -1 until setListId changes it.
     */
    private int listId = -1;
    /**
     * Epoch-millisecond times of the last successful fetches, read from and written to the account
     * preferences. The value is -1 when nothing was saved.
     */
    private long
            lastTimelineUpdate,
            lastDmUpdate,
            lastMentionsUpdate,
            lastFriendsUpdate;
    private Trends localTrends, globalTrends;
    private final ObservableList<Tweet> homeTimeline = new ObservableList<Tweet>(new ArrayList<Tweet>());
    private final ObservableList<Tweet> directMessages = new ObservableList<Tweet>(new ArrayList<Tweet>());
    private final ObservableList<Tweet> mentions = new ObservableList<Tweet>(new ArrayList<Tweet>());
    /**
     * Keys read in this class: 1 DMs, 2 home timeline, 3 mentions, 5 trends and user list, 8
     * location, 1001 user and search loads, 1002 follower ids, 1003 friends, 1005 favorites.
     */
    private final SparseArray<RateLimitStatus> rateLimits = new SparseArray<RateLimitStatus>();//rate limits per request type
    private final List<SessionListener> listeners = new ArrayList<SessionListener>();
    /**
     * Guarded by this session's monitor in the pending-id methods below.
     */
    private final Set<Long> pendingIds = new HashSet<Long>();
    /**
     * A Handler built this way binds to the looper of the thread that constructs the session. Rate
     * limits posted from task threads are therefore stored on that thread.
     */
    private final Handler handler = new Handler(new SessionHandler(this));
    private BroadcastReceiver trendingReceiver, updateReceiver;

    /**
     * Returns the live session for this id, or creates and registers a new one. A session marked
     * invalid is replaced, so credentials stored by a new sign-in are read again. This method is
     * not synchronized.
     */
    public static TwitterAccount getInstance(int accountId) {
        WeakReference<TwitterAccount> ref = sessions.get(accountId);
        TwitterAccount session = ref == null ? null : ref.get();
        if (session == null || session.accountInvalid) {
            session = new TwitterAccount(accountId);
            sessions.put(accountId, new WeakReference<TwitterAccount>(session));
        }
        return session;
    }

    public void setListId(int position) {
        // For example, setListId(3) when listId is already 3 returns without a request. A
        // different position stores it and reloads the user list.
        if (this.listId == position) {
            return;
        }
        this.listId = position;
        refreshUserList();
    }

    public User getUser() {
        return user;
    }

    private TwitterAccount(int accountId) {
        client = clientFactory.getInstance();
        client.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        this.accountId = accountId;
        this.prefs = LauncherApplication.getAccountPrefs(accountId);
        // Tokens come from the stored account. With no match the session is marked invalid and
        // both tokens stay null. The notify call reaches no listener here, because none can be
        // added before the constructor returns.
        Account account = AccountStore.getInstance().findType0AccountById(accountId);
        if (account == null) {
            accountInvalid = true;
            notifyAccountInvalid();
            token = tokenSecret = null;
        } else {
            token = account.getCredentials1();
            tokenSecret = account.getCredentials2();
        }
        lastTimelineUpdate = prefs.getLong("twitter_last_tl_update", -1);
        lastDmUpdate = prefs.getLong("twitter_last_dm_update", -1);
        lastMentionsUpdate = prefs.getLong("twitter_last_mt_update", -1);
        lastFriendsUpdate = prefs.getLong("twitter_friends_update", -1);
        // A location that is already known starts a location request at once. updateLocation
        // itself skips invalid or type 8 rate-limited sessions.
        Location location = LocationHelper.requestLocation();
        if (location != null) {
            updateLocation(location);
        }
        // Cached lists are restored first. The restore methods fill a list only while it is empty,
        // so network results that arrive earlier are not overwritten. loadCurrentUser does nothing
        // for an invalid account.
        loadCachedData();
        loadCurrentUser();
    }

    /**
     * Called only when the first listener is added. Both receivers hold the session weakly.
     */
    private void registerReceivers() {
        Context c = LauncherApplication.getAppContext();
        trendingReceiver = new LocationReceiver(this);
        IntentFilter filter = new IntentFilter("twitteraccount.update.local.trending");
        c.registerReceiver(trendingReceiver, filter);
        updateReceiver = new NetworkUpdateReceiver(this);
        filter = new IntentFilter();
        filter.addAction("networkhelper_update_feeds");
        filter.addAction("networkhelper_update_user_metadata");
        c.registerReceiver(updateReceiver, filter);
    }

    private void unregisterReceivers() {
        Context c = LauncherApplication.getAppContext();
        c.unregisterReceiver(trendingReceiver);
        c.unregisterReceiver(updateReceiver);
    }

    /**
     * Receivers are registered on the first listener and unregistered when the list becomes empty
     * again.
     */
    public void addListener(SessionListener listener) {
        if (listeners.isEmpty()) {
            registerReceivers();
        }
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        // Each removal should match an earlier add, because an empty list unregisters both
        // receivers.
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            unregisterReceivers();
        }
    }

    public Twitter getClient() {
        return client;
    }

    public ObservableList<Tweet> getHomeTimeline() {
        return homeTimeline;
    }

    public ObservableList<Tweet> getMentions() {
        return mentions;
    }

    public ObservableList<Tweet> getDirectMessages() {
        return directMessages;
    }

    public boolean isAccountInvalid() {
        return accountInvalid;
    }

    /**
     * Starts three background cache-restore tasks and does not wait for any of them.
     */
    public void loadCachedData() {
        loadSavedTimeline();
        loadSavedDirectMessages();
        loadSavedFriends();
    }

    /**
     * Refreshes only the feeds whose last update is older than the configured interval, in the
     * order DMs, mentions, timeline. Each refresh still checks its own rate limit and loading
     * flag.
     */
    public void refreshIfStale() {
        if (accountInvalid) {
            return;
        }
        long interval = NetworkHelperFragment.getRefreshInterval();
        if (NetworkHelperFragment.isExpired(lastDmUpdate, interval)) {
            refreshDirectMessages();
        }
        if (NetworkHelperFragment.isExpired(lastMentionsUpdate, interval)) {
            refreshMentions();
        }
        if (NetworkHelperFragment.isExpired(lastTimelineUpdate, interval)) {
            refreshTimeline();
        }
    }

    /**
     * Unlike refreshIfStale, this refreshes all three feeds whatever their age.
     */
    public void refreshAll() {
        if (accountInvalid) {
            return;
        }
        refreshMentions();
        refreshDirectMessages();
        refreshTimeline();
    }

    private void loadSavedFriends() {
        new RestoreTimelineTask(this).execute(new Void[0]);
    }

    private void loadSavedDirectMessages() {
        new SavedDirectMessagesTask(this).execute(new Void[0]);
    }

    private void loadSavedTimeline() {
        new RestoreMentionsTask(this).execute(new Void[0]);
    }

    private void refreshTimeline() {
        // The rate limit is checked before the loading flag, so a limited request always shows a
        // toast, even while a fetch is running.
        RateLimitStatus rateLimit = getRateLimit(2);
        if (isRateLimited(rateLimit)) {
            showRateLimitMessage(2, rateLimit);
            return;
        }
        if (timelineLoading) {
            return;
        }
        // The flag is set and listeners are told before the task starts; onTimelineDone clears it.
        timelineLoading = true;
        notifyTimelineLoading(timelineLoading);
        new TimelineTask(this).execute(new Void[0]);
    }

    private void refreshDirectMessages() {
        RateLimitStatus rateLimit = getRateLimit(1);
        if (isRateLimited(rateLimit)) {
            showRateLimitMessage(1, rateLimit);
            return;
        }
        if (dmLoading) {
            return;
        }
        // Cleared by onDmDone, which DirectMessagesTask calls from onFinish.
        dmLoading = true;
        notifyDmLoading(dmLoading);
        new DirectMessagesTask(this).execute(new Void[0]);
    }

    private void refreshMentions() {
        RateLimitStatus rateLimit = getRateLimit(3);
        if (isRateLimited(rateLimit)) {
            showRateLimitMessage(3, rateLimit);
            return;
        }
        if (mentionsLoading) {
            return;
        }
        // Cleared by onMentionsDone.
        mentionsLoading = true;
        notifyMentionsLoading(mentionsLoading);
        new FetchMentionsTask(this).execute(new Void[0]);
    }

    /**
     * Minutes are whole-minute division plus one. For example, 130 seconds until reset gives
     * 130/60+1 = 3, and 0 seconds gives 1. Types other than 1, 2 and 3 show nothing.
     */
    private static void showRateLimitMessage(int type, RateLimitStatus rateLimit) {
        String msg = null;
        switch (type) {
            case 2:
                msg = "Home timeline rate limit hit, try reloading in: " +
                        (rateLimit.getSecondsUntilReset() / 60 + 1) + " minutes";
                break;
            case 1:
                msg = "DM rate limit hit, try reloading in: " +
                        (rateLimit.getSecondsUntilReset() / 60 + 1) + " minutes";
                break;
            case 3:
                msg = "Mentions rate limit hit, try reloading in: " +
                        (rateLimit.getSecondsUntilReset() / 60 + 1) + " minutes";
                break;
        }
        if (msg != null) {
            Context c = LauncherApplication.getAppContext();
            Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
        }
    }

    void refreshUserList() {
        // Needs a valid account, no type 5 rate limit, no load in progress and a known user.
        // AccountUserListener calls this again once the first user arrives.
        if (accountInvalid || isRateLimited(getRateLimit(5)) ||
                userListLoading || user == null) {
            return;
        }
        // Stays true until onUserListLoaded is called.
        userListLoading = true;
        new LocalTrendsTask(this, listId).execute(new Void[0]);
    }

    public void onUserListLoaded() {
        userListLoading = false;
    }

    public Trends getLocalTrends() {
        return localTrends;
    }

    void refreshTrends() {
        // Shares the type 5 rate limit with refreshUserList but does not need a user.
        if (accountInvalid ||
                isRateLimited(getRateLimit(5)) || trendsLoading) {
            return;
        }
        trendsLoading = true;
        new GlobalTrendsTask(this).execute(new Void[0]);
    }

    public void onTrendsLoaded() {
        trendsLoading = false;
    }

    public Trends getGlobalTrends() {
        return globalTrends;
    }

    void updateLocation(Location location) {
        // Each accepted location starts a FollowStatusTask. There is no loading flag, so repeated
        // broadcasts can start several at once.
        if (accountInvalid || isRateLimited(getRateLimit(8))) {
            return;
        }
        new FollowStatusTask(this, location).execute(new Void[0]);
    }

    private void loadCurrentUser() {
        if (accountInvalid) {
            return;
        }
        // A new AccountUserListener is created per call, so its restoring flag starts false.
        new CurrentUserTask(this, new AccountUserListener(this)).execute(new Void[0]);
    }

    public void loadUserById(long id, UserLoadCallback callback) {
        // An invalid account returns without calling the callback.
        if (accountInvalid) {
            return;
        }
        // Type 1001 is shared with loadUserByScreenName and loadSearchResults. When it is limited,
        // the callback gets the stored status and no request is made.
        RateLimitStatus rateLimit = getRateLimit(1001);
        if (isRateLimited(rateLimit)) {
            callback.onRateLimited(rateLimit);
            return;
        }
        new LoadTweetThreadTask(this, id, callback).execute(new Void[0]);
    }

    public void loadUserByScreenName(String screenName, UserLoadCallback callback) {
        if (accountInvalid) {
            return;
        }
        RateLimitStatus rateLimit = getRateLimit(1001);
        if (isRateLimited(rateLimit)) {
            callback.onRateLimited(rateLimit);
            return;
        }
        new LoadTweetThreadTask(this, screenName, callback).execute(new Void[0]);
    }

    /**
     * Errors are not acted on here; dmLoading is cleared separately by onDmDone.
     */
    public void onDmError(boolean fromCallback, String msg, int httpStatus, int errorCode) {
    }

    public void setDirectMessages(List<Tweet> messages) {
        // A null list leaves both the old messages and the saved update time untouched.
        if (messages == null) {
            return;
        }
        // The time is stamped and saved with apply(), which writes asynchronously. The list
        // content is then replaced in two steps, clear and then addAll.
        lastDmUpdate = System.currentTimeMillis();
        SharedPreferences.Editor e = prefs.edit();
        e.putLong("twitter_last_dm_update", lastDmUpdate);
        e.apply();
        directMessages.clear();
        directMessages.addAll(messages);
    }

    public void restoreDirectMessages(List<Tweet> messages) {
        // Cached messages go only into an empty list, so a network result that arrived first is
        // kept.
        if (!directMessages.isEmpty()) {
            return;
        }
        directMessages.addAll(messages);
    }

    public void onDmDone() {
        dmLoading = false;
        notifyDmLoading(dmLoading);
    }

    public void onTimelineDone() {
        timelineLoading = false;
        notifyTimelineLoading(timelineLoading);
    }

    public void setTimeline(List<Tweet> messages) {
        if (messages == null) {
            return;
        }
        // Same steps as setDirectMessages, under the key twitter_last_tl_update.
        lastTimelineUpdate = System.currentTimeMillis();
        SharedPreferences.Editor e = prefs.edit();
        e.putLong("twitter_last_tl_update", lastTimelineUpdate);
        e.apply();
        homeTimeline.clear();
        homeTimeline.addAll(messages);
    }

    public void restoreTimeline(List<Tweet> messages) {
        // Same empty-only rule as restoreDirectMessages.
        if (!homeTimeline.isEmpty()) {
            return;
        }
        homeTimeline.addAll(messages);
    }

    public void onTimelineError(boolean fromCallback, String msg, int httpStatus, int errorCode) {
    }

    public void onMentionsDone() {
        mentionsLoading = false;
        notifyMentionsLoading(mentionsLoading);
    }

    public void setMentions(List<Tweet> messages) {
        if (messages == null) {
            return;
        }
        lastMentionsUpdate = System.currentTimeMillis();
        SharedPreferences.Editor e = prefs.edit();
        e.putLong("twitter_last_mt_update", lastMentionsUpdate);
        e.apply();
        mentions.clear();
        mentions.addAll(messages);
    }

    public void restoreMentions(List<Tweet> messages) {
        if (!mentions.isEmpty()) {
            return;
        }
        mentions.addAll(messages);
    }

    public void onMentionsError(boolean fromCatchback, String msg, int httpStatus, int errorCode) {
    }

    public void loadTweetThread(long statusId, ThreadCallback callback) {
        // With an invalid account, a non-null callback gets onRetweetFailed and no task starts. A
        // null callback is accepted on this path.
        if (accountInvalid) {
            if (callback != null) {
                callback.onRetweetFailed();
            }
            return;
        }
        new ShowDirectMessageTask(this, callback, statusId).execute(new Void[0]);
    }

    public void sendReply(long statusId, Editable replyText, MessageCallback callback) {
        if (accountInvalid) {
            // Unlike loadTweetThread, the callback must not be null here.
            callback.onError();
            return;
        }
        new CreateTweetTask(this, statusId, replyText, callback).execute(new Void[0]);
    }

    public void loadUserDetails(long userId, UserCallback callback) {
        if (accountInvalid) {
            callback.onLoadError("Account invalid");
            return;
        }
        new ShowTweetTask(this, userId, callback).execute(new Void[0]);
    }

    public void deleteTweet(long statusId, ActionCallback callback) {
        if (accountInvalid) {
            callback.onActionError("Account invalid");
            return;
        }
        new LookupUserTask(this, statusId, callback).execute(new Void[0]);
    }

    public void searchUsers(String query, SearchCallback callback) {
        if (accountInvalid) {
            // An invalid account reports only onSearchStart, with no matching onSearchEnd.
            callback.onSearchStart();
            return;
        }
        new ShowTweetByNameTask(this, query, callback).execute(new Void[0]);
    }

    public void reportSpam(long userId, TweetCallback callback) {
        if (accountInvalid) {
            callback.onActionFailed();
            return;
        }
        new SpamReportTask(this, userId, callback).execute(new Void[0]);
    }

    public boolean isDmLoading() {
        return dmLoading;
    }

    public boolean isMentionsLoading() {
        return mentionsLoading;
    }

    public boolean isTimelineLoading() {
        return timelineLoading;
    }

    public long getLastDmUpdate() {
        return lastDmUpdate;
    }

    public long getLastMentionsUpdate() {
        return lastMentionsUpdate;
    }

    public long getLastTimelineUpdate() {
        return lastTimelineUpdate;
    }

    public void loadSearchResults(String query, SearchResultCallback callback) {
        if (accountInvalid) {
            callback.onAccountInvalid();
            return;
        }
        RateLimitStatus rateLimit = getRateLimit(1001);
        if (isRateLimited(rateLimit)) {
            callback.onRateLimited(rateLimit);
            return;
        }
        new SearchTask(this, query, callback).execute(new Void[0]);
    }

    public void loadFavorites(long userId, TweetListener listener) {
        if (accountInvalid) {
            listener.onAccountInvalid();
            return;
        }
        RateLimitStatus rateLimit = getRateLimit(1005);
        if (isRateLimited(rateLimit)) {
            listener.onRateLimited(rateLimit);
            return;
        }
        new UserTimelineTask(this, userId, listener).execute(new Void[0]);
    }

    public void verifyCredentials(TwitterAdapter list, CredentialsCallback callback) {
        if (accountInvalid) {
            // An invalid account reports onFavoritesError with -1 for both numeric arguments.
            callback.onFavoritesError(false, "Invalid account", -1, -1);
            return;
        }
        new FavoritesTask(this, callback).execute(new Void[0]);
    }

    public void loadFriends(long userId, FriendsCallback callback) {
        if (accountInvalid) {
            callback.onLoadError();
            return;
        }
        RateLimitStatus rateLimit = getRateLimit(1003);
        if (isRateLimited(rateLimit)) {
            callback.onRateLimited(rateLimit);
            return;
        }
        new ShowTweetUserTask(this, userId, callback).execute(new Void[0]);
    }

    public void loadFollowerIds(long userId, TweetsCallback callback) {
        if (accountInvalid) {
            // An invalid account gets showProgress and no request is made.
            callback.showProgress();
            return;
        }
        RateLimitStatus rateLimit = getRateLimit(1002);
        if (isRateLimited(rateLimit)) {
            callback.onRateLimited(rateLimit);
            return;
        }
        new ShowUserTask(this, userId, callback).execute(new Void[0]);
    }

    public void toggleFavorite(long statusId, FavoriteCallback callback) {
        if (accountInvalid) {
            callback.onFavoriteError(statusId);
            return;
        }
        new FavoriteTask(this, statusId, callback).execute(new Void[0]);
    }

    public void toggleRetweet(long statusId, RetweetCallback callback) {
        if (accountInvalid) {
            callback.onRetweetError(statusId);
            return;
        }
        new ShowMessageTask(this, statusId, callback).execute(new Void[0]);
    }

    public void loadTweetContext(long status, String text, TweetContextCallback callback, Object tag) {
        if (accountInvalid) {
            callback.onReplyFailed(status, tag);
            return;
        }
        new RetweetTask(this, status, text, callback, tag).execute(new Void[0]);
    }

    /**
     * Linear scan by id; returns the first match, or null.
     */
    private static Tweet findTweetById(List<Tweet> list, long id) {
        for (int i = 0, s = list.size(); i < s; i++) {
            Tweet t = list.get(i);
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    public Tweet getTweet(long statusId) {
        // Searches the home timeline, then mentions, then direct messages. The first list holding
        // the id wins, and the result is null when none does.
        Tweet t = findTweetById(homeTimeline, statusId);
        if (t == null) {
            t = findTweetById(mentions, statusId);
            if (t == null) {
                t = findTweetById(directMessages, statusId);
            }
        }
        return t;
    }

    protected void notifyAccountInvalid() {
        // Listeners are called in the order they were added.
        for (int i = 0, s = listeners.size(); i < s; i++) {
            SessionListener l = listeners.get(i);
            l.onAccountInvalid();
        }
    }

    protected void notifyAccountValid() {
        for (int i = 0, s = listeners.size(); i < s; i++) {
            SessionListener l = listeners.get(i);
            l.onAccountValid();
        }
    }

    protected void notifyDmLoading(boolean loading) {
        for (int i = 0, s = listeners.size(); i < s; i++) {
            SessionListener l = listeners.get(i);
            l.onDmLoading(loading);
        }
    }

    protected void notifyTimelineLoading(boolean loading) {
        for (int i = 0, s = listeners.size(); i < s; i++) {
            SessionListener l = listeners.get(i);
            l.onTimelineLoading(loading);
        }
    }

    protected void notifyMentionsLoading(boolean loading) {
        for (int i = 0, s = listeners.size(); i < s; i++) {
            SessionListener l = listeners.get(i);
            l.onMentionsLoading(loading);
        }
    }

    public void setGlobalTrends(Trends trends) {
        // The trends are stored before listeners are notified, so a listener calling
        // getGlobalTrends sees the new value.
        globalTrends = trends;
        for (int i = 0, s = listeners.size(); i < s; i++) {
            SessionListener l = listeners.get(i);
            l.onGlobalTrendsChanged(trends);
        }
    }

    public void setLocalTrends(Trends trends) {
        this.localTrends = trends;
        for (int i = 0, s = listeners.size(); i < s; i++) {
            SessionListener l = listeners.get(i);
            l.onLocalTrendsChanged(trends);
        }
    }

    public void postRateLimit(int type, RateLimitStatus list) {
        // Rate limits travel as handler message 0 so that putRateLimit runs on the handler's
        // thread. arg1 carries the type and obj the status.
        Message m = handler.obtainMessage(0);
        m.arg1 = type;
        m.obj = list;
        m.sendToTarget();
    }

    void putRateLimit(int type, RateLimitStatus list) {
        // Type -1 and null statuses are dropped, so the last stored status for that type is kept.
        if (type != -1 && list != null) {
            rateLimits.put(type, list);
        }
    }

    public Set<Long> getPendingIds() {
        // Only the read of the reference is locked. The live set is returned, so the caller's
        // later reads and iteration happen outside this lock.
        synchronized (this) {
            return pendingIds;
        }
    }

    public synchronized void setPendingIds(long[] ids, boolean clear) {
        // clear=true replaces the set with ids; false merges them, and duplicates collapse. For
        // example, {1,2} plus [2,3] without clear gives {1,2,3}.
        if (clear) {
            pendingIds.clear();
        }
        for (long id : ids) {
            pendingIds.add(id);
        }
    }

    public void addPendingId(long id) {
        synchronized (this) {
            pendingIds.add(id);
        }
    }

    public void removePendingId(long id) {
        synchronized (this) {
            pendingIds.remove(id);
        }
    }

    public synchronized boolean needsFriendsRefresh() {
        final long interval = NetworkHelperFragment.getRefreshInterval();
        // Mostly true when the last friends update is older than the refresh interval, as judged
        // by NetworkHelperFragment.isExpired.
        return pendingIds == null ||
                NetworkHelperFragment.isExpired(lastFriendsUpdate, interval);
    }

    public synchronized void markFriendsUpdated() {
        // Stamps the current time and saves it under twitter_friends_update, which the constructor
        // reads back.
        lastFriendsUpdate = System.currentTimeMillis();
        SharedPreferences.Editor e = prefs.edit();
        e.putLong("twitter_friends_update", lastFriendsUpdate);
        e.apply();
    }

    public RateLimitStatus getRateLimit(int type) {
        return rateLimits.get(type);
    }

    // the reset time is given in seconds
    public static boolean isRateLimited(RateLimitStatus rateLimit) {
        // A null status, meaning none recorded, is never limited. Otherwise the limit holds only
        // when no calls remain and the reset instant is still ahead. For example, remaining 0 with
        // a reset time of 500 s gives 500,000 ms, which counts as limited only while
        // currentTimeMillis is at most 500,000.
        return rateLimit != null && rateLimit.getRemaining() <= 0 &&
                rateLimit.getResetTimeInSeconds() * 1000L >= System.currentTimeMillis();
    }

    public int getAccountId() {
        return accountId;
    }

    public String getToken() {
        // Null when no stored account matched the id.
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void addTweet(Tweet t) {
        // Appends to the end of the list with no duplicate check.
        homeTimeline.add(t);
    }
}
