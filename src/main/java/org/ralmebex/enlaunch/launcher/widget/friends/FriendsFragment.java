/*
 * Drives a launcher widget that shows one Facebook account and one Twitter account in a single
 * list. The timeline and mentions tabs each merge a Facebook adapter with a Twitter adapter, and
 * the search and favorites views are filled by Twitter callbacks. The chosen account ids live in
 * the widget's SharedPreferences, and loading them binds each account: observers go onto its item
 * lists and the per-service adapters are refilled. Account, loading and network callbacks set
 * flags that updateStatus and updateLoading turn into header text and the spinner. onRestoreState
 * must look up the views before any list, header or tab method runs.
 */
package org.ralmebex.enlaunch.launcher.widget.friends;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.WidgetMessagePager;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo.FriendsWidgetInfo;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

import unnamed.FavoriteListener;
import unnamed.TextPromptDialog;
import unnamed.TweetComposeDialog;
import unnamed.TweetComposeCallback;
import unnamed.RemoteImageCache;
import unnamed.ModelCollection;
import unnamed.ObservableList;
import unnamed.Tweet;
import unnamed.FacebookEvent;
import unnamed.CredentialsCallback;
import unnamed.SearchResultCallback;
import unnamed.TweetListener;
import unnamed.LauncherThemeManager;
import unnamed.SocialAccountController;
import unnamed.ActionBarPopupHelper;
import unnamed.AccountStore;
import unnamed.BaseWidget;
import unnamed.FacebookWidget;
import unnamed.FriendRequestView;
import unnamed.FacebookActionHandler;
import unnamed.FacebookLoader;
import unnamed.FacebookController;
import unnamed.FacebookHost;
import unnamed.FacebookListener;
import unnamed.FriendsRefreshRunnable;
import unnamed.FriendsDialogClickListener;
import unnamed.FriendsDialogListener;
import unnamed.FacebookErrorHandler;
import unnamed.FacebookSyncTask;
import unnamed.FacebookPageSyncTask;
import unnamed.TwitterSyncTask;
import unnamed.TwitterDmSyncTask;
import unnamed.FriendsScrollListener;
import unnamed.FacebookActionListener;
import unnamed.TwitterActionListener;
import unnamed.FeedCallback;
import unnamed.MergedEntry;
import unnamed.MergedFeedAdapter;
import unnamed.FriendsFacebookListAdapter;
import unnamed.FeedItem;
import unnamed.SortedItemAdapter;
import unnamed.TwitterAdapter;
import unnamed.FriendsTwitterAdapter;
import unnamed.ThumbnailManager;
import unnamed.TwitterDialogs;
import unnamed.TopicSelectListener;
import unnamed.TrendingPanel;
import unnamed.TwitterAccount;
import unnamed.ActivityHost;
import unnamed.SessionListener;
import twitter4j.RateLimitStatus;
import twitter4j.Trends;
import unnamed.EnHomeActivity;
import unnamed.ActionBarListener;
import unnamed.FileCache;
import unnamed.ScrollListenerUtils;

/**
 * Serves as the listener for its list, buttons, dialogs and both accounts, so Facebook and Twitter
 * events reach the same status and loading state.
 */
public class FriendsFragment extends BaseWidget
		implements
		FavoriteListener,
		TweetComposeCallback,
		SearchResultCallback,
		CredentialsCallback,
		TweetListener,
		FacebookHost,
		FacebookListener,
		OnClickListener,
		OnItemClickListener,
		OnItemLongClickListener,
		TopicSelectListener, ActivityHost, SessionListener,
        ActionBarListener {
	
	/**
	 * Static accessor for the widget info stored by onPreferencesLoaded; it is null before that
	 * call.
	 */
	public static FriendsWidgetInfo getWidgetInfo(FriendsFragment fragment) {
		return fragment.widgetInfo3;
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Bound Facebook account, or null until an id is loaded or chosen and again after removal;
     * twitterAccount below follows the same rules.
     */
    public FacebookController facebookAccount;
	public TwitterAccount twitterAccount;
	/**
	 * Widget preferences holding the active account ids; set in onPreferencesLoaded and used
	 * without null checks by the account setters and the remove-account actions.
	 */
	private SharedPreferences preferences;
	private FriendsWidgetInfo widgetInfo3;
	private ListView friendsList;
	private View footerView;
    private WidgetMessagePager messagePager;
    /**
     * Theme manager applied to this fragment on resume and whenever the theme changes.
     */
    final LauncherThemeManager widgetBus = LauncherApplication.getAppComponent().getThemeManager();

	@Override
	protected void onStatusChanged(Context context, Intent intent) {
		// A missing extra counts as no network, which makes updateStatus show the no-connection
		// message ahead of every other state.
		setNetworkEnabled(intent.getBooleanExtra("extra_networking_enabled", false));
	}
	
	protected void setNetworkEnabled(boolean enabled) {
		// Stored before updateStatus because the network flag is the first condition it checks.
		networkEnabled = enabled;
		updateStatus();
	}

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
	protected void onReadyToStart() {
		super.onReadyToStart();
		// Drops favorites and search rows unless that view is the one on screen; both adapters are
		// created lazily and may still be null here.
		if (favoritesAdapter != null && tabIndex != TAB_FAVORITION) {
			favoritesAdapter.clear();
		}
		if (searchResults != null && tabIndex != TAB_SEARCH) {
			searchResults.clear();
		}
	}

	@Override
	public void attach(EnHomeActivity activity) {
		// Stored first; onItemClick and the error toasts use this context.
		context = activity;
		super.attach(activity);
	}

	@Override
	public void onDetach() {
		// Unbinding removes this fragment's observers and listeners, so the account objects stop
		// calling back into it after detach.
		if (twitterAccount != null) {
			unbindTwitterAccount(twitterAccount);
		}
		if (facebookAccount != null) {
			unbindFacebookAccount(facebookAccount);
		}
        // friendsList is looked up in onRestoreState, which must have run before detach.
        friendsList.setOnItemClickListener(null);
        friendsList.setOnItemLongClickListener(null);
        friendsList.setOnScrollListener(null);

		super.onDetach();

	}
	
	@Override
	protected void onThemeUpdated() {
        widgetBus.applyFriendsFragment(this);
    }

	private FriendRequestView messageHelper;
	
	private void initMessageHelper() {
        // Needs messagePager, so it is called at the end of onRestoreState after the pager is
        // found.
        messageHelper = new FriendRequestView(this, messagePager);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.widget_friends, container, false);
	}
	
	/**
	 * Preference keys for the active account ids; -1, the getInt default used when reading them,
	 * means none was chosen.
	 */
	private static final String FACEBOOK_ACCOUNT_ID = "facebook_active_account_id";
	private static final String TWITTER_ACCOUNT_ID = "twitter_active_account_id";
    /**
     * Current view; starts on the merged timeline. It holds one of the four constants below, and
     * updateTabs resets any other value to TAB_TIMELINE.
     */
    int tabIndex = TAB_TIMELINE;
	public static final int TAB_SEARCH = 0;
    public static final int TAB_FAVORITION = 1;
    private static final int TAB_MENTIONS = 2;
	private static final int TAB_TIMELINE = 3;
    private boolean networkEnabled;
    private ImageView composeButton;
    private ImageView timelineButton;
    private ImageView mentionsButton;
    private TwitterAdapter searchResults;
    /**
     * searching and favoritesLoading are raised when a request starts and cleared by its result or
     * error callback; updateLoading ORs them into the spinner state.
     */
    private boolean searching;
    private String searchQuery;
    private boolean favoritesLoading;
    private TwitterAdapter favoritesAdapter;
    private Context context;
    /**
     * needsXSetup means no stored account id, while xEnabled false means an account exists but its
     * connection or credentials failed; updateStatus and configureAccounts react to the two cases
     * differently.
     */
    private boolean needsFacebookSetup;
	private boolean facebookEnabled = true;
	private boolean needsTwitterSetup;
    private ImageView actionButton;
    private boolean twitterEnabled = true;
	/**
	 * Posted to the list rather than run directly, so it executes later on the list's UI thread.
	 */
	private final Runnable refreshListRunnable = new FriendsRefreshRunnable(this);
	/**
	 * Items whose image loads were started for the visible rows; registerReceivers cancels all of
	 * them before starting the next batch, and the contains checks stop duplicate loads in one
	 * batch.
	 */
	private final List<FacebookItem> pendingFacebookItems = new ArrayList<FacebookItem>();
	private final List<Tweet> pendingTwitterItems = new ArrayList<Tweet>();
	TrendingPanel messagePagerController;

	/**
	 * Last computed timestamp text; only the final branch of updateStatus writes it.
	 */
	String statusText = "Update pending";

	/**
	 * Mirrors the spinner state and changes only through setLoading.
	 */
	boolean loading;

    public static interface Constants {
        /**
         * Request codes for account and search results; REQUEST_DO_SEARCH comes back through
         * onFavoriteChanged from the search prompt rather than through onActivityResult.
         */
        public static final int REQUEST_FACEBOOK_SELECTION = 53857;
        public static final int REQUEST_TWITTER_SELECTION = 40101;
        public static final int REQUEST_DO_SEARCH = 40102;
    }

	private void applyAdapter(ListAdapter adapter) {
		// Every tab switch and the initial setup share this adapter swap followed by the posted
		// refresh.
		friendsList.setAdapter(adapter);
		friendsList.post(refreshListRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();
        widgetBus.applyFriendsFragment(this);
    }
	
	/**
	 * Looks up every view, wires the list, header and tab buttons, and shows the timeline, so
	 * list, header and tab methods depend on this having run.
	 */
	@Override
	public void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		
		View view = getView();
		footerView = view.findViewById(R.id.widget_footer);
		footerView.setOnClickListener(this);
		messagePager = (WidgetMessagePager) view.findViewById(R.id.widget_message_pager);
		// The trend panel here and the message helper created at the end both wrap messagePager,
		// which must be found first.
		messagePagerController = new TrendingPanel(this, messagePager);
		messagePagerController.setTopicListener(this);
		headerOverlay = view.findViewById(R.id.widget_header_overlay);
		headerText = (TextView) headerOverlay.findViewById(R.id.text);
		headerText.setOnClickListener(this);
		spinner = (ProgressBar) headerOverlay.findViewById(R.id.spinner);
		headerImage = (ImageView) headerOverlay.findViewById(R.id.ptr_header_image);
		headerImage.setImageResource(R.drawable.ic_widget_friends_small);
		actionButton = (ImageView) headerOverlay.findViewById(R.id.widget_action_button);
		ActionBarPopupHelper.getInstance().bindPopup(actionButton, this, 3);
		
		friendsList = (ListView) view.findViewById(R.id.widget_grid_friends);
        friendsList.setOnItemClickListener(this);
        friendsList.setOnItemLongClickListener(this);
		// Timeline is the starting tab, matching the initial tabIndex.
		applyAdapter(combinedFeedAdapter);
		FriendsScrollListener scrollListener = new FriendsScrollListener(this);
		ScrollListenerUtils.setForwardingScrollListener(friendsList, scrollListener);
		composeButton = (ImageView) view.findViewById(R.id.widget_compose_button);
		timelineButton = (ImageView) view.findViewById(R.id.widget_timeline_button);
		mentionsButton = (ImageView) view.findViewById(R.id.widget_mentions_button);
		composeButton.setOnClickListener(this);
		timelineButton.setOnClickListener(this);
		mentionsButton.setOnClickListener(this);
        ((TextView)view.findViewById(R.id.widget_header_text)).setText("Friends");
		initMessageHelper();
	}
	
	/**
	 * Starts image loads for the rows now visible in the active tab's adapter. It picks the
	 * adapter from tabIndex, cancels every load still pending from the previous pass, then walks
	 * the visible positions; an unknown tab returns before anything is cancelled.
	 */
	public void registerReceivers() {
		int start = friendsList.getFirstVisiblePosition();
		int end = friendsList.getLastVisiblePosition();
		ListAdapter adapter;
		switch(tabIndex) {
		case TAB_SEARCH:
			adapter = searchResults;
			break;
		case TAB_FAVORITION:
			adapter = favoritesAdapter;
			break;
		case TAB_MENTIONS:
			adapter = combinedFriendsAdapter;
			break;
		case TAB_TIMELINE:
			adapter = combinedFeedAdapter;
			break;
		default:
			return;
		}
		
		releasePendingFacebook();
		releasePendingTwitter();
		
		// Nothing loads while no row is visible (last position -1). The i < count bound stops at
		// the adapter's end when the list shows more positions than the adapter holds.
		if (end >= 0) {
			int count = adapter.getCount();
			for (int i = start; i <= end && i < count; i++) {
				Object obj = adapter.getItem(i);
				if (obj instanceof FacebookItem) {
					final FacebookItem post = (FacebookItem) obj;
					UserInfo user = post.sender;
					if (user.getAvatar() == null
							&& user.avatarUrl != null) {
						loadFacebookUser(post);
					}
				} else if (obj instanceof Tweet) {
					final Tweet tweet = (Tweet) obj;
					if (tweet.getDisplayedImage() == null) {
						loadTwitterUser(tweet);
					}
				} else if (obj instanceof MergedEntry) {
					MergedEntry entry = (MergedEntry) obj;
					// A merged row with one side missing uses isFacebook to pick the service; when
					// both sides are present only the Twitter image is loaded.
					if (entry.facebookItem == null || entry.twitterItem == null) {
						if (entry.isFacebook) {
							UserInfo user = entry.facebookItem.sender;
							if (user.getAvatar() == null
									&& user.avatarUrl != null) {
								loadFacebookUser(entry.facebookItem);
							}
						} else {
							if (entry.twitterItem.getDisplayedImage() == null) {
								loadTwitterUser(entry.twitterItem);
							}	
						}
					} else {
						Tweet tweet = entry.twitterItem;
						if (tweet.getDisplayedImage() == null) {
							loadTwitterUser(entry.twitterItem);
						}
					}
				}
			}
		}
	}

	private void releasePendingFacebook() {
		for (int i = 0, n = pendingFacebookItems.size(); i < n; i++) {
			final FacebookItem post = pendingFacebookItems.get(i);
			FacebookLoader.stopLoading(post);
		}
		pendingFacebookItems.clear();
	}

	private void loadFacebookUser(final FacebookItem post) {
		if (!pendingFacebookItems.contains(post)) {
			pendingFacebookItems.add(post);
			UserInfo user = post.sender;
			// Starts a load only when the avatar is missing and a URL exists; the item is recorded
			// as pending either way, so it is not rechecked until the next release.
			if (user.getAvatar() == null
					&& user.avatarUrl != null
					&& user.getAvatar() == null
					&& user.avatarUrl != null) {
				FacebookLoader.startLoading(post);
			}
		}
	}
	private void releasePendingTwitter() {
		for (int i = 0, n = pendingTwitterItems.size(); i < n; i++) {
			final Tweet tweet = pendingTwitterItems.get(i);
			ThumbnailManager.cancel(tweet);
		}
		pendingTwitterItems.clear();
	}

	private void loadTwitterUser(final Tweet tweet) {
		if (!pendingTwitterItems.contains(tweet)) {
			pendingTwitterItems.add(tweet);
			// useSecondaryImage selects which of the two images must be present; with it true, a
			// loaded primary image alone still triggers a load.
			boolean loaded = tweet.useSecondaryImage ? tweet.getSecondaryImage() != null : tweet
					.getPrimaryImage() != null;
			if (!loaded) {
				ThumbnailManager.enqueue(tweet);
			}
		}
	}

	/**
	 * Observers attached to the account lists during binding and detached again on unbind.
	 */
	private final ModelCollection<FacebookItem> fbFriendsListener = new FacebookSyncTask(this);
	private final ModelCollection<FacebookItem> fbFeedListener = new FacebookPageSyncTask(this);
	private final ModelCollection<Tweet> twitterTimelineListener = new TwitterSyncTask(this);
	private final ModelCollection<Tweet> twitterMentionsListener = new TwitterDmSyncTask(this);
	/**
	 * Lists taken from the bound accounts; null while unbound, so the refresh methods below need a
	 * bound account.
	 */
	private ObservableList<FacebookItem> fbFriendsList;
	private ObservableList<FacebookItem> fbFeedList;
	private ObservableList<Tweet> twitterTimelineList;
	private ObservableList<Tweet> twitterMentionsList;

	/**
	 * Per-service adapters, filled by refreshAdapter from the lists above and emptied on unbind.
	 */
	private final FriendsFacebookListAdapter fbFriendsAdapter = new FriendsFacebookListAdapter(new ArrayList<FacebookItem>());
	private final FriendsFacebookListAdapter fbFeedAdapter = new FriendsFacebookListAdapter(new ArrayList<FacebookItem>());
	private final FriendsTwitterAdapter twitterTimelineAdapter = new FriendsTwitterAdapter(new ArrayList<Tweet>());
	private final FriendsTwitterAdapter twitterMentionsAdapter = new FriendsTwitterAdapter(new ArrayList<Tweet>());
	private final MergedFeedAdapter combinedFeedAdapter = new MergedFeedAdapter();
	{
		// Timeline tab merges the Facebook feed with the Twitter home timeline, capped at 50 rows
		// by setMaxCount.
		combinedFeedAdapter.setFacebookAdapter(fbFeedAdapter);
		combinedFeedAdapter.setTwitterAdapter(twitterTimelineAdapter);
		combinedFeedAdapter.setMaxCount(50);
	}
	private final MergedFeedAdapter combinedFriendsAdapter = new MergedFeedAdapter();
	{
		// Mentions tab pairs the Facebook extra items with Twitter mentions under the same cap of
		// 50.
		combinedFriendsAdapter.setFacebookAdapter(fbFriendsAdapter);
		combinedFriendsAdapter.setTwitterAdapter(twitterMentionsAdapter);
		combinedFriendsAdapter.setMaxCount(50);
	}

	void refreshTwitterAccount() {
		if (twitterAccount != null) {
			// No-op when that service has no account.
			twitterAccount.refreshAll();
		}
	}

	void refreshFacebookAccount() {
		if (facebookAccount != null) {
			facebookAccount.refresh();
		}
	}

	void refreshAll() {
		refreshFacebookAccount();
		refreshTwitterAccount();
	}

	/**
	 * Opens the item's detail view for its service; a merged row holding both a Facebook and a
	 * Twitter item asks which service to use first.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Object item = adapter.getItemAtPosition(position);
		if (item instanceof Tweet) {
			TwitterDialogs.openPostDetails(this, twitterAccount, (Tweet) item, widgetInfo3.id,
                    Constants.REQUEST_TWITTER_SELECTION);
		} else if (item instanceof FacebookItem) {
			FacebookWidget.openPost(facebookAccount, context, (FacebookItem)item);
		} else if (item instanceof MergedEntry) {
			MergedEntry entry = (MergedEntry) item;
			if (entry.facebookItem == null || entry.twitterItem == null) {
				if (entry.isFacebook) {
					FacebookItem fbPost = entry.facebookItem;
					FacebookWidget.openPost(facebookAccount, getActivity(), fbPost);
				} else {
					Tweet tweet = entry.twitterItem;
					TwitterDialogs.openPostDetails(this, twitterAccount, tweet, widgetInfo3.id,
                            Constants.REQUEST_TWITTER_SELECTION);
				}
			} else {
				showFirstServiceDialog(entry);
			}
		}
	}

	void showFirstServiceDialog(final MergedEntry entry) {
		EnHomeActivity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Option order fixes the index the listener receives: 0 is Twitter, 1 is Facebook.
		final String[] options = {"Twitter", "Facebook"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.select_dialog_item, options);
		builder.setAdapter(adapter, new FacebookActionListener(this, entry));
		builder.setIcon(R.drawable.ic_widget_friends_small);
		builder.setTitle("Choose service");
		builder.create().show();
	}

    /**
     * Returns true when an action menu was shown; for tweets the result comes from TwitterDialogs,
     * and any other item type leaves the long press unconsumed.
     */
    @Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {
		Object item = adapter.getItemAtPosition(position);
		if (item instanceof Tweet) {
			return TwitterDialogs.showActions(getActivity(), twitterAccount, 
					(Tweet) item, this);
		} else if (item instanceof FacebookItem){
			new FacebookActionHandler(facebookAccount, this, getActivity()).showActions((FacebookItem) item);
			return true;
		} else if (item instanceof MergedEntry) {
			MergedEntry entry = (MergedEntry) item;
			if (entry.facebookItem == null || entry.twitterItem == null) {
				if (entry.isFacebook) {
					new FacebookActionHandler(facebookAccount, this, getActivity()).showActions(entry.facebookItem);
					return true;
				} else {
					return TwitterDialogs.showActions(getActivity(), twitterAccount, 
							entry.twitterItem, this);
				}
			} else {
				showSecondServiceDialog(entry);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same chooser as showFirstServiceDialog, but its listener is TwitterActionListener and it
	 * serves long presses.
	 */
	void showSecondServiceDialog(final MergedEntry entry) {
		EnHomeActivity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final String[] options = {"Twitter", "Facebook"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.select_dialog_item, options);
		builder.setAdapter(adapter, new
				TwitterActionListener(this, entry));
		builder.setIcon(R.drawable.ic_widget_friends_small);
		builder.setTitle("Choose service");
		builder.create().show();
	}

	
	@Override
	public void onClick(View v) {
		// The footer refreshes both services; the header text reacts only while some account needs
		// setup or repair.
		if (v == footerView) {
			refreshAll();
		} else if (v == headerText) {
			if (needsFacebookSetup || !facebookEnabled
					|| needsTwitterSetup || !twitterEnabled) {
				configureAccounts();
			}
		} else if (v == headerOverlay) {
			// clicks on the overlay itself are ignored
		} else if (v == composeButton) {
			// The compose button opens the account-type chooser with FriendsDialogListener rather
			// than composing directly.
			chooseTwitterAccount();
		} else if (v == timelineButton) {
			// Tapping the tab already shown does nothing, so no adapter swap happens.
			if (tabIndex != TAB_TIMELINE) {
				tabIndex = TAB_TIMELINE;
				showTimeline();
			}
		} else if (v == mentionsButton) {
			if (tabIndex != TAB_MENTIONS) {
				tabIndex = TAB_MENTIONS;
				showMentions();
			}
		}
	}
	
	public void setupFacebookAccount() {
		// Opens the Twitter account chooser; configureAccounts calls this when only Twitter needs
		// attention.
		SocialAccountController.showTwitterChooser(this);
	}
	
	/**
	 * A Facebook account that exists but is not enabled gets a token login; with no account stored
	 * the Facebook chooser opens. Nothing happens when Facebook needs neither.
	 */
	public void setupAccounts() {
		if (!facebookEnabled) {
			FeedCallback callback = new FeedCallback(this);
			SocialAccountController.loginFacebookWithToken(this, facebookAccount, callback);
        } else if (needsFacebookSetup) {
			SocialAccountController.showFacebookChooser(this);
		}
	}
	
	public void configureAccounts() {
		// Example: no Facebook id stored and Twitter enabled gives needsFb true and needsTwitter
		// false, so setupAccounts runs; with both true the account-type dialog is shown.
		boolean needsFb = needsFacebookSetup || !facebookEnabled;
		boolean needsTwitter = needsTwitterSetup || !twitterEnabled;
		if (needsFb && needsTwitter) {
			chooseFacebookAccount();
		} else if (needsFb) {
			setupAccounts();
		} else if (needsTwitter) {
			setupFacebookAccount();
		}
	}

	/**
	 * Shared by both account-type prompts; only the click listener differs.
	 */
	private void showAccountTypeDialog(DialogInterface.OnClickListener listener) {
		EnHomeActivity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final String[] options = {"Twitter", "Facebook"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, options);
		builder.setAdapter(adapter, listener);
		builder.setIcon(R.drawable.ic_widget_friends_small);
		builder.setTitle("Choose account type");
		builder.create().show();
	}
	
	private void chooseFacebookAccount() {
		FriendsDialogClickListener listener = new FriendsDialogClickListener(this);
		showAccountTypeDialog(listener);
	}

	private void chooseTwitterAccount() {
		FriendsDialogListener listener = new FriendsDialogListener(this);
		showAccountTypeDialog(listener);
	}
	
	public void pickFacebookAccount() {
		// No-op without a Facebook account; login errors are passed to FacebookErrorHandler.
		if (facebookAccount != null) {
			facebookAccount.login(getActivity(), new FacebookErrorHandler(this));
		}
	}

    public void composeTweet() {
        // Expects a bound Twitter account, since its id is read without a check.
        TweetComposeDialog.newInstance(twitterAccount.getAccountId(), this).show2(getDialogHost());
    }

	@Override
	public void onCancelled() {
		
	}

	@Override
	public void onSent() {
		// A sent tweet refreshes the Twitter account so the new post can appear in the lists.
		refreshTwitterAccount();
	}

	void showTimeline() {
		applyAdapter(combinedFeedAdapter);
		updateTabs();
	}

	void showMentions() {
		applyAdapter(combinedFriendsAdapter);
		updateTabs();
	}

	/**
	 * Returns -1 when no time applies; with both accounts it takes the older of the two times,
	 * e.g. Twitter 1000 and Facebook 800 give 800. With only Facebook bound, search and favorites
	 * fall through to the final return of -1.
	 */
	private long getLastUpdated(int index) {
		if (twitterAccount == null && facebookAccount == null) {
			return -1;
		}
		if (twitterAccount == null) {
			if (index == TAB_TIMELINE) {
				return facebookAccount.getHomeTimestamp();
			} else if (index == TAB_MENTIONS) {
				return facebookAccount.getFeedTimestamp();
			}
		}
		if (facebookAccount == null) {
			switch (index) {
			case TAB_FAVORITION:
			case TAB_SEARCH:
				return -1;
			case TAB_MENTIONS:
				return twitterAccount.getLastMentionsUpdate();
			case TAB_TIMELINE:
				return twitterAccount.getLastTimelineUpdate();
			}
		}
		switch (index) {
		case TAB_MENTIONS:
			return Math.min(twitterAccount.getLastMentionsUpdate(),
					facebookAccount.getFeedTimestamp());
		case TAB_TIMELINE:
			return Math.min(twitterAccount.getLastTimelineUpdate(),
					facebookAccount.getHomeTimestamp());
		}
		return -1;
	}

	private boolean isFacebookLoading(int index) {
		// Ignores index because Facebook reports one busy flag for both tabs.
		return facebookAccount == null ? false : facebookAccount.isBusy();
	}

	private boolean isTwitterLoading(int index) {
		if (twitterAccount == null) {
			return false;
		}
		// Search and favorites have their own flags, so Twitter reports false for them here.
		switch (index) {
		case TAB_MENTIONS:
			return twitterAccount.isMentionsLoading();
		case TAB_TIMELINE:
			return twitterAccount.isTimelineLoading();
		default:
			return false;
		}
	}

	/**
	 * Level 1 on a LevelListDrawable marks the active tab button, and search and favorites leave
	 * both at 0. The default branch repairs an unknown tabIndex and recurses once.
	 */
	public void updateTabs() {
		switch (tabIndex) {
		case TAB_FAVORITION:
		case TAB_SEARCH:
			setIconLevel(timelineButton, 0);
			setIconLevel(mentionsButton, 0);
			updateStatus();
			break;
		case TAB_MENTIONS:
			setIconLevel(timelineButton, 0);
			setIconLevel(mentionsButton, 1);
			onLastUpdated(getLastUpdated(TAB_MENTIONS));
			break;
		case TAB_TIMELINE:
			setIconLevel(timelineButton, 1);
			setIconLevel(mentionsButton, 0);
			onLastUpdated(getLastUpdated(TAB_TIMELINE));
			break;
		default:
			tabIndex = TAB_TIMELINE;
			updateTabs();	
			break;
		}
		updateLoading();
	}

	static void setIconLevel(ImageView button, int level) {
		// Buttons whose drawable is not a LevelListDrawable are left unchanged.
		Drawable drawable = button.getDrawable();
		if (drawable instanceof LevelListDrawable) {
			((LevelListDrawable) drawable).setLevel(level);
		}
	}

    /**
     * Shows the first matching message in this order: no network, both services needing setup,
     * Twitter setup, Facebook repair, Twitter repair, Facebook setup, loading text, search query,
     * favorites, and finally the current tab's last-updated time.
     */
    public void updateStatus() {
        String status;
        if (!networkEnabled) {
            showStatusResource(R.string.no_network_connections);
        } else if ((needsFacebookSetup || !facebookEnabled) && (needsTwitterSetup || !twitterEnabled)) {
            showStatusResource(R.string.setup_your_fb_and_twitter_account);
        } else if (needsTwitterSetup) {
            showStatusResource(R.string.setup_your_twitter_account);
        } else if (!facebookEnabled) {
            showStatusResource(R.string.reconfigure_facebook_account);
        } else if (!twitterEnabled) {
            showStatusResource(R.string.reconfigure_twitter_account);
        } else if (needsFacebookSetup) {
            showStatusResource(R.string.configure_facebook_account);
        } else if (loading) {
            if (searching) {
                status = "Searching for: " + searchQuery;
            } else {
                status = "Loading";
            }
            setStatusText(status);
        } else if (tabIndex == TAB_SEARCH) {
            status = searchQuery;
            setStatusText(status);
        } else if (tabIndex == TAB_FAVORITION) {
            status = "Favorites";
            setStatusText(status);
        } else {
			long t = -1;
			switch (tabIndex) {
			case TAB_MENTIONS:
			case TAB_TIMELINE:
				t = getLastUpdated(tabIndex);
				break;
			}
			if (tabIndex == TAB_SEARCH) {
				status = "Search results";
			} else if (t == -1) {
				status = "Update pending";
			} else {
				status = LauncherApplication.getFormattedString(R.string.last_updated_at,
						new Object[]{DateUtils.formatDateTime(LauncherApplication.getAppComponent().getContext(), t,
								DateUtils.FORMAT_SHOW_TIME)});
			}
            statusText = status;
            setStatusText(statusText);
        }
    }

    private void showStatusResource(int resource) {
        setStatusText(getResources().getText(resource));
    }

    CharSequence lastStatus = "";

    private void setStatusText(CharSequence text) {
		// Null becomes empty, and the text view is touched only when the value differs from the
		// last one shown.
		if (text == null) {
			text = "";
		}
		if (!text.equals(lastStatus)) {
            headerText.setText(text);
			lastStatus = text;
		}
	}

	private View headerOverlay;
	private TextView headerText;
	private ProgressBar spinner;
	private ImageView headerImage;

	public void setLoading(boolean value) {
		// Repeated calls with the same value do nothing, so updateStatus runs only on an actual
		// change.
		if (value != loading) {
			loading = value;
			if (loading) {
				spinner.setVisibility(View.VISIBLE);
				headerImage.setVisibility(View.INVISIBLE);
			} else {
				spinner.setVisibility(View.INVISIBLE);
				headerImage.setVisibility(View.VISIBLE);
			}
			updateStatus();
		}
	}

    /**
     * The time argument is ignored; updateStatus recomputes it from the accounts.
     */
    public void onLastUpdated(long time) {
		updateStatus();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Twitter account results are offered first, and a handled one returns before the switch
        // and super.
        if (SocialAccountController.handleTwitterResult(this, requestCode, resultCode, data)) return;
		switch (requestCode) {
            case Constants.REQUEST_FACEBOOK_SELECTION:
                // Facebook selection results return without reaching super.
                SocialAccountController.onActivityResult(requestCode, resultCode, data);
			return;
		case Constants.REQUEST_TWITTER_SELECTION:
			// Cancelled or empty results are skipped here but still passed to super.
			if (resultCode == Activity.RESULT_OK && data != null) {
				FriendsFragment.this.handleSearchResult(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleSearchResult(Intent data) {
		// Only results tagged with this widget's id act; both flags can be set, and then the topic
		// search runs before the user search, whose label replaces the query.
		long callerId = data.getLongExtra("widgetId", -1);
		if (callerId == widgetInfo3.id) {
			if (data.getBooleanExtra("search", false)) {
				String query = data.getStringExtra("searchQuery");
				onTopicSelected(query);
			}
			if (data.getBooleanExtra("userSearch", false)) {
				long userId = data.getLongExtra("userId", -1);
				String screenName = data.getStringExtra("screenName");
				searchTwitterUser(userId, screenName);
			}
		}
	}

	@Override
	public void onActionSelected(int id) {
		switch (id) {
        case R.string.actionbar_facebook_clear_cache:
			// Deletes cached files under the Facebook image prefix.
			FileCache.clearByPrefix(RemoteImageCache.facebookPrefix);
			break;

        case R.string.actionbar_facebook_filter_selection:
			if (facebookAccount != null) {
				facebookAccount.showFilterDialog(this);
			}
			break;
        case R.string.actionbar_facebook_ignored_apps:
			if (facebookAccount != null) {
				facebookAccount.showIgnoreDialog(this);
			}
			break;
        case R.string.actionbar_twitter_search:
			// The prompt reports its text back through onFavoriteChanged with REQUEST_DO_SEARCH.
			TextPromptDialog dialog = TextPromptDialog.newInstanceWithDefaultButtons(
					Constants.REQUEST_DO_SEARCH, R.string.search_dialog_title, this);
			dialog.show2(getDialogHost());
			break;
        case R.string.actionbar_twitter_return_to_search_results:
			if (searchResults != null) {
				showSearchResults();
			}
			break;
        case R.string.actionbar_twitter_clear_cache:
			FileCache.clearByPrefix(RemoteImageCache.twitterPrefix);
			break;
        case R.string.actionbar_twitter_favorites:
			loadFavorites();
			break;
        case R.string.actionbar_twitter_remove_account:
			// Removing an account unbinds it, deletes it from the store and from the saved id,
			// then marks setup as needed so the status asks for a new account.
			if (twitterAccount != null) {
				unbindTwitterAccount(twitterAccount);
				AccountStore.getInstance().removeAccount(twitterAccount.getAccountId());
				preferences.edit().remove(TWITTER_ACCOUNT_ID).apply();
				twitterAccount = null;
				needsTwitterSetup = true;
				updateStatus();
			}
			break;
        case R.string.actionbar_facebook_remove_account:
			if (facebookAccount != null) {
				unbindFacebookAccount(facebookAccount);
				AccountStore.getInstance().removeAccount(facebookAccount.getAccountId());
				preferences.edit().remove(FACEBOOK_ACCOUNT_ID).apply();
				facebookAccount = null;
				needsFacebookSetup = true;
				// Reset so the status shows the configure message instead of a reconfigure message
				// left from an earlier connection failure.
				facebookEnabled = true;
				updateStatus();
			}
			break;
		}
	}

	@Override
	public void onFavoriteCleared(int requestCode) {
		switch (requestCode) {
		
		}
	}

	@Override
	public void onFavoriteChanged(int requestCode, String value) {
		switch (requestCode) {
			// Text from the search prompt starts a topic search.
			case Constants.REQUEST_DO_SEARCH:
				onTopicSelected(value);
				break;
		}
	}

	/**
	 * Does nothing without a bound Twitter account. searching stays true until a result or error
	 * callback clears it.
	 */
	@Override
	public void onTopicSelected(String query) {
		if (twitterAccount == null) {
			return;
		}
		searching = true;
		searchQuery = query;
		twitterAccount.loadSearchResults(query, this);
		// updateLoading raises the spinner, and with loading set updateStatus shows "Searching
		// for: " plus the query.
		updateLoading();
		updateStatus();
	}

	public void searchTwitterUser(long userId, String name) {
		// The label is the screen name prefixed with @, and the request goes through the account's
		// loadFavorites with the user id; twitterAccount is used without a null check.
		searching = true;
		searchQuery = "@" + name;
		twitterAccount.loadFavorites(userId, this);
		updateLoading();
		updateStatus();
	}

	private void showSearchResults() {
		// Applies the adapter even when already on the search tab, but updates the tab icons only
		// on a change.
		applyAdapter(searchResults);
		if (tabIndex != TAB_SEARCH) {
			tabIndex = TAB_SEARCH;
			updateTabs();
		}
	}

	private void showFavorites() {
		applyAdapter(favoritesAdapter);
		if (tabIndex != TAB_FAVORITION) {
			tabIndex = TAB_FAVORITION;
			updateTabs();
		}
	}
	
	/**
	 * Does nothing without a bound Twitter account. favoritesAdapter may still be null on the first call.
	 */
	private void loadFavorites() {
		if (twitterAccount == null) {
			return;
		}
		// Raised before the request so updateLoading shows the spinner while it runs.
		favoritesLoading = true;
		updateLoading();
		twitterAccount.verifyCredentials(favoritesAdapter, this);
		updateStatus();
	}

	@Override
	public void onRateLimited(RateLimitStatus type) {
	}

	@Override
	public void onSearchResults(List<Tweet> results) {
		searching = false;
		// The adapter is built from the first result list and refilled in place afterwards, then
		// the search view is shown.
		if (searchResults == null) {
			searchResults = new TwitterAdapter(results);

        } else {
			searchResults.clear();
			searchResults.addAll(results);
		}
		showSearchResults();
		updateLoading();
		updateStatus();
	}

	@Override
	public void onFavoritesLoaded(List<Tweet> results) {
		// Same create-or-refill as search; the favorites view is shown once the list arrives.
		if (favoritesAdapter == null) {
			favoritesAdapter = new TwitterAdapter(results);

        } else {
			favoritesAdapter.clear();
			favoritesAdapter.addAll(results);
		}
		favoritesLoading = false;
		showFavorites();
		updateLoading();
	}

    @Override
	public void onFavoritesError(boolean friend, String action, int time, int error) {
		Toast.makeText(getActivity(), "error loading favorites", Toast.LENGTH_SHORT).show();
		favoritesLoading = false;
		updateLoading();
	}

	@Override
	public void onSearchError() {
		searching = false;
		updateLoading();
		Toast.makeText(context, "Error while searching", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onUserPostsLoaded(List<Tweet> results) {
		searching = false;
		if (searchResults == null) {
			searchResults = new TwitterAdapter(results);

        } else {
			searchResults.clear();
			searchResults.addAll(results);
		}
		showSearchResults();
		updateLoading();
		updateStatus();
	}

	@Override
	public void onUserPostsError() {
		searching = false;
		updateLoading();
		updateStatus();
		Toast.makeText(context, "Error while loading user posts", Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onPreferencesLoaded(WidgetInfo info, SharedPreferences preferences) {
		this.widgetInfo3 = (FriendsWidgetInfo) info;
        this.preferences = preferences;

		// -1 is the getInt default, meaning no account was saved for that service.
		int lastFacebookAccountId = this.preferences.getInt(FACEBOOK_ACCOUNT_ID, -1);
		int lastTwitterAccountId = this.preferences.getInt(TWITTER_ACCOUNT_ID, -1);
		if (lastFacebookAccountId == -1) {
			needsFacebookSetup = true;
		} else {
			facebookAccount = FacebookController.getInstance(lastFacebookAccountId);
			bindFacebookAccount();
		}
		if (lastTwitterAccountId == -1) {
			needsTwitterSetup = true;
		} else {
			twitterAccount = TwitterAccount.getInstance(lastTwitterAccountId);
			bindTwitterAccount();
		}
		updateStatus();
	}

	/**
	 * Saves and binds a newly chosen Facebook account, unbinding the previous one first so its
	 * observers are removed.
	 */
	@Override
	public void setCount(int accountId) {
		if (facebookAccount != null) {
			unbindFacebookAccount(facebookAccount);
		}
        SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(FACEBOOK_ACCOUNT_ID, accountId);
		editor.apply();
		facebookAccount = FacebookController.getInstance(accountId);
		bindFacebookAccount();
	}

	protected void bindFacebookAccount() {
		// Marks setup done, and facebookEnabled follows the account's ready state.
		needsFacebookSetup = false;
		facebookEnabled = facebookAccount.isReady();
		fbFeedList = facebookAccount.getFeedItems();
		// Observers are attached before the adapters are filled, and the listener before
		// refreshIfStale, so updates from the refresh are observed.
		fbFeedList.addObserver(fbFeedListener);
		fbFriendsList = facebookAccount.getExtraItems();
		fbFriendsList.addObserver(fbFriendsListener);
		refreshFacebookFriends();
		refreshFacebookFeed();
		facebookAccount.addListener(this);
		facebookAccount.refreshIfStale();
		updateStatus();
	}

	protected void unbindFacebookAccount(FacebookController account) {
		account.removeListener(this);
		// Adapters are emptied and list references nulled, leaving the merged views with no rows
		// from this service.
		fbFeedAdapter.clear();
		if (fbFeedList != null) {
			fbFeedList.removeObserver(fbFeedListener);
			fbFeedList = null;
		}
		fbFriendsAdapter.clear();
		if (fbFriendsList != null) {
			fbFriendsList.removeObserver(fbFriendsListener);
			fbFriendsList = null;
		}
	}

	private <T extends FeedItem> void refreshAdapter(List<T> items, SortedItemAdapter<T> adapter) {
		// Replaces the adapter's contents with the list's items; the post is skipped while
		// friendsList is still null.
		adapter.clear();
		adapter.addAll(items);
		if (friendsList != null) {
			friendsList.post(refreshListRunnable);
		}
		adapter.notifyDataSetChanged();
	}

	public void refreshFacebookFriends() {
		refreshAdapter(fbFriendsList, fbFriendsAdapter);
	}

	public void refreshFacebookFeed() {
		refreshAdapter(fbFeedList, fbFeedAdapter);
	}

	public void refreshTwitterTimeline() {
		refreshAdapter(twitterTimelineList, twitterTimelineAdapter);
	}

	public void refreshTwitterMentions() {
		refreshAdapter(twitterMentionsList, twitterMentionsAdapter);
	}
	
	private void updateLoading() {
		// The spinner shows while either service, the favorites request or a search is busy.
		boolean fbLoading = isFacebookLoading(tabIndex);
		boolean twLoading = isTwitterLoading(tabIndex);
		setLoading(fbLoading || twLoading || favoritesLoading || searching);
	}
	

	@Override
	public void onLoadingChanged(boolean loading) {
		updateLoading();
	}
	
	@Override
	public void onFeedChanged(FacebookEvent event) {
		// Facebook feed events go to the message helper built in onRestoreState.
		messageHelper.setData(event);
	}

	@Override
	public void onConnectionChanged(int reason) {
		// A connection change marks Facebook for reconfiguration until onDataReady sets the flag
		// back.
		facebookEnabled = false;
		updateStatus();
	}

	@Override
	public void onDataReady(int count) {
		facebookEnabled = true;
		updateStatus();
	}

	@Override
	public void onFeedTimeChanged(long time) {
		updateStatus();
	}

	@Override
	public void onHomeTimeChanged(long time) {
		updateStatus();
	}

	@Override
	public void onDmLoading(boolean loading) {
		// Updates only the text; the spinner state is left as is.
		updateStatus();
	}

	@Override
	public void onTimelineLoading(boolean loading) {
		updateLoading();
		updateStatus();
	}

	@Override
	public void onMentionsLoading(boolean loading) {
		updateLoading();
		updateStatus();
	}

	/**
	 * Saves and binds a newly chosen Twitter account, mirroring setCount for Facebook.
	 */
	@Override
	public void setTitleResource(int accountId) {
		if (twitterAccount != null) {
			unbindTwitterAccount(twitterAccount);
		}
        SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(TWITTER_ACCOUNT_ID, accountId);
		editor.apply();
		twitterAccount = TwitterAccount.getInstance(accountId);
		bindTwitterAccount();
	}

	protected void bindTwitterAccount() {
		needsTwitterSetup = false;
		twitterTimelineList = twitterAccount.getHomeTimeline();
		twitterTimelineList.addObserver(twitterTimelineListener);
		twitterMentionsList = twitterAccount.getMentions();
		twitterMentionsList.addObserver(twitterMentionsListener);
		refreshTwitterMentions();
		refreshTwitterTimeline();
		twitterAccount.addListener(this);
		twitterAccount.refreshIfStale();
		// Pushes the account's current local and global trends into the trend panel right after
		// binding.
		onLocalTrendsChanged(twitterAccount.getLocalTrends());
		onGlobalTrendsChanged(twitterAccount.getGlobalTrends());
		updateStatus();
	}

	protected void unbindTwitterAccount(TwitterAccount account) {
		// Mirrors unbindFacebookAccount: listener removed, adapters emptied, observers detached
		// and list references nulled.
		account.removeListener(this);
		twitterTimelineAdapter.clear();
		if (twitterTimelineList != null) {
			twitterTimelineList.removeObserver(twitterTimelineListener);
			twitterTimelineList = null;
		}
		twitterMentionsAdapter.clear();
		if (twitterMentionsList != null) {
			twitterMentionsList.removeObserver(twitterMentionsListener);
			twitterMentionsList = null;
		}
	}

	@Override
	public void onAccountInvalid() {
		// Invalid credentials mark Twitter for reconfiguration; onAccountValid clears the flag.
		twitterEnabled = false;
		updateStatus();
	}

	@Override
	public void onAccountValid() {
		twitterEnabled = true;
		updateStatus();
	}

	@Override
	public void onGlobalTrendsChanged(Trends result) {
        messagePagerController.showGlobalTrends(result);
    }

	@Override
	public void onLocalTrendsChanged(Trends result) {
        messagePagerController.showLocalTrends(result);
    }

}
