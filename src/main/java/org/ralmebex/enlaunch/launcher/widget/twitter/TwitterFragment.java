/*
 * Hosts the Twitter widget panel: a header with status text and a spinner, a list with timeline,
 * mentions and direct-message tabs plus search and favorites views, and a trends pager. An account
 * id saved in preferences is bound when preferences load. Binding adds observers to the account's
 * three feeds, fills the three fixed adapters and asks the account to refresh if stale. Unbinding
 * removes those observers and clears every adapter. currentTab (0 search, 1 favorites, 2 mentions,
 * 3 timeline, 4 direct messages) picks the visible adapter, the highlighted tab icon and the
 * header text. Every adapter swap or refill posts updateTask to the list view.
 */
package org.ralmebex.enlaunch.launcher.widget.twitter;

import twitter4j.RateLimitStatus;
import twitter4j.Trends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import org.ralmebex.enlaunch.launcher.model.WidgetInfo.TwitterWidgetInfo;

import unnamed.ActionBarListener;
import unnamed.ActionBarPopupHelper;
import unnamed.AccountStore;
import unnamed.TwitterAccount;
import unnamed.ActivityHost;
import unnamed.BaseWidget;
import unnamed.CredentialsCallback;
import unnamed.EnHomeActivity;
import unnamed.FavoriteListener;
import unnamed.TweetListener;
import unnamed.FileCache;
import unnamed.LauncherThemeManager;
import unnamed.ModelCollection;
import unnamed.ObservableList;
import unnamed.RemoteImageCache;
import unnamed.SearchResultCallback;
import unnamed.SessionListener;
import unnamed.SocialAccountController;
import unnamed.TextPromptDialog;
import unnamed.ThumbnailManager;
import unnamed.TopicSelectListener;
import unnamed.Tweet;
import unnamed.TweetComposeCallback;
import unnamed.TweetComposeDialog;
import unnamed.TrendingPanel;
import unnamed.TwitterAdapter;
import unnamed.TwitterDialogs;
import unnamed.TwitterFeedListener;
import unnamed.TwitterFeedPagingListener;
import unnamed.TwitterFeedRefreshListener;
import unnamed.TwitterRefreshRunnable;
import unnamed.TwitterScrollListener;

public class TwitterFragment extends BaseWidget 
implements
	FavoriteListener, 
	TweetComposeCallback,
	CredentialsCallback, 
	SearchResultCallback,
	TweetListener,
	View.OnClickListener,
	AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener,
	TopicSelectListener, 
	ActivityHost, 
	SessionListener,
	ActionBarListener
	{
	@Override
	public Activity getActivity2() {
		return getActivity();
	}
	final LauncherThemeManager imageLoader = LauncherApplication.getAppComponent().getThemeManager();
	private Context context;
	private final Runnable updateTask = new TwitterRefreshRunnable(this);
	/**
	 * Holds the tweets whose thumbnails are queued. Each visible-image pass cancels and empties
	 * it, so only rows on screen stay queued.
	 */
	private final List<Tweet> visibleItems = new ArrayList<Tweet>();

	@Override
	protected void onThemeUpdated() {
		imageLoader.applyTwitterFragment(this);
	}

	@Override
	protected void onStatusChanged(Context context, Intent intent) {
		// A missing extra counts as no network.
		setNetworkEnabled(intent.getBooleanExtra("extra_networking_enabled", false));
	}

	protected void setNetworkEnabled(boolean networkEnabled) {
		this.networkEnabled = networkEnabled;
		updateTitle();
	}


	private View headerOverlay;

	private TwitterAccount twitterAccount;
	private ProgressBar progressBar;
	private ImageView headerImage;
	private TextView headerText;
	private ImageView actionButton;
	private ListView listView;

	private TwitterAdapter searchResultsAdapter;
	private TwitterAdapter favoritesAdapter;
	private View footerView;
	private ImageView composeButton;
	private ImageView timelineButton;
	private ImageView mentionsButton;
	private ImageView dmButton;
	/**
	 * Starts on the timeline tab (3). The same codes drive loadVisibleImages, updateTabButtons and
	 * updateTitle.
	 */
	private int currentTab = 3;
	private TwitterWidgetInfo widgetInfo4;
	private TrendingPanel pagerHelper;
	private boolean networkEnabled;
	boolean loading;
	boolean searching;
	private boolean favoritesLoading;

	/**
	 * needsAccount is true when no account id is stored, and active is false once the bound
	 * account reports itself invalid. Either one makes the header tap open the account flow.
	 */
	private boolean needsAccount;
	private boolean active = true;

	String statusMessage = "Update pending";
	
	/**
	 * Holds the last text written to the header. setHeaderTitle compares against it to skip
	 * setText calls that change nothing.
	 */
	CharSequence headerTitle = "";
	WidgetMessagePager messagePager;
	private SharedPreferences preferences;
	String searchQuery;
	private ObservableList<Tweet> timelineSource;
	private ObservableList<Tweet> dmSource;
	private ObservableList<Tweet> mentionsSource;
	/**
	 * One observer per feed. bindAccount adds each one and unbindAccount removes it.
	 */
	private final ModelCollection<Tweet> timelineListener = new TwitterFeedListener(this);
	private final ModelCollection<Tweet> mentionsListener = new TwitterFeedRefreshListener(this);
	private final ModelCollection<Tweet> dmListener = new TwitterFeedPagingListener(this);
	/**
	 * The three feed adapters are final and reused across accounts. The search and favorites
	 * adapters are created when their first results arrive.
	 */
	private final TwitterAdapter timelineAdapter = new TwitterAdapter(new ArrayList<Tweet>());
	private final TwitterAdapter mentionsAdapter = new TwitterAdapter(new ArrayList<Tweet>());
	private final TwitterAdapter dmAdapter = new TwitterAdapter(new ArrayList<Tweet>());
	
	public TwitterFragment() {
	
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void attach(EnHomeActivity activity) {
		this.context = activity;
		super.attach(activity);
	}

	@Override
	public void onDetach() {
		// The account is unbound first, so its feeds stop notifying this fragment before the view
		// listeners are dropped.
		if (twitterAccount != null) {
			unbindAccount(twitterAccount);
		}
		
		listView.setOnItemClickListener(null);
		listView.setOnItemLongClickListener(null);
		listView.setOnScrollListener(null);
		composeButton.setOnClickListener(null);
		timelineButton.setOnClickListener(null);
		mentionsButton.setOnClickListener(null);
		dmButton.setOnClickListener(null);
		headerText.setOnClickListener(null);
		footerView.setOnClickListener(null);
		
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.widget_twitter, container, false);

	}
	
	@Override
	public void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		
		// All view fields are assigned here, and the methods that touch views rely on this having
		// run.
		View root = getView();
		
		footerView = root.findViewById(R.id.widget_footer);
		footerView.setOnClickListener(this);
		messagePager = (WidgetMessagePager) root.findViewById(R.id.widget_message_pager);
		pagerHelper = new TrendingPanel(this, messagePager);
		pagerHelper.setTopicListener(this);
		

		headerOverlay = root.findViewById(R.id.widget_header_overlay);
		headerText = (TextView) headerOverlay.findViewById(R.id.text);
		headerText.setOnClickListener(this);
		progressBar = (ProgressBar) headerOverlay.findViewById(R.id.spinner);
		headerImage = (ImageView) headerOverlay.findViewById(R.id.ptr_header_image);
		headerImage.setImageResource(R.drawable.ic_widget_twitter_small);
		actionButton = (ImageView) headerOverlay.findViewById(R.id.widget_action_button);
		ActionBarPopupHelper
			.getInstance()
			.bindPopup(actionButton, this, 1);

		listView = (ListView) root.findViewById(R.id.widget_grid_twitter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// The timeline adapter is shown first, matching the starting tab 3.
		showAdapter(timelineAdapter);
		
		TwitterScrollListener scrollListener = new TwitterScrollListener(this);
		listView.setOnScrollListener(scrollListener);

		composeButton = (ImageView) root.findViewById(R.id.widget_compose_button);
		timelineButton = (ImageView) root.findViewById(R.id.widget_timeline_button);
		mentionsButton = (ImageView) root.findViewById(R.id.widget_mentions_button);
		dmButton = (ImageView) root.findViewById(R.id.widget_dm_button);
		composeButton.setOnClickListener(this);
		timelineButton.setOnClickListener(this);
		mentionsButton.setOnClickListener(this);
		dmButton.setOnClickListener(this);
		
		final TextView text = (TextView) root.findViewById(R.id.widget_header_text);
		text.setText("Twitter");
	}


	
	private void showAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
		// Posting runs updateTask later on the UI thread rather than inside this call.
		listView.post(updateTask);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		imageLoader.applyTwitterFragment(this);
	}

	/**
	 * Cancels earlier image requests and queues images for the visible rows of the current tab.
	 */
	public void loadVisibleImages() {
		// The second value is the last visible position, inclusive. For example, with rows 3 to 7
		// showing, positions 3 through 7 are checked, capped at the adapter size. Nothing is
		// loaded when no row shows (-1). An unknown tab returns before the earlier requests are
		// cancelled.
		int prefetchStart = listView.getFirstVisiblePosition();
        int prefetchCount = listView.getLastVisiblePosition();
        ListAdapter adapter;
        switch (currentTab) {
		case 0: adapter = searchResultsAdapter; break;
		case 1: adapter = favoritesAdapter; break;
		case 2: adapter = mentionsAdapter; break;
		case 3: adapter = timelineAdapter; break;
		case 4: adapter = dmAdapter; break;
		default: return;
		}
        
        releasePrefetchedItems();
        
        if (prefetchCount >= 0) {
	        
	        int count = adapter.getCount();
	        
	        for (int i = prefetchStart; i <= prefetchCount && i < count; i++) {
	        	
	        	Tweet item = (Tweet) adapter.getItem(i);
	        	// Rows that already have an image, or were already queued in this pass, are
	        	// skipped.
	        	if (item.getImage() == null && !visibleItems.contains(item)) {
	        		visibleItems.add(item);
	        		ThumbnailManager.enqueue(item);
	        	}
	        }
        }
	}

	private void releasePrefetchedItems() {
		// Every queued tweet is cancelled before the list is emptied, so a tweet that scrolled off
		// is not loaded.
		for (int i = 0, l = visibleItems.size(); i < l; i++) {
			ThumbnailManager.cancel(visibleItems.get(i));
		}
		visibleItems.clear();
	}

	void refresh() {
		if (twitterAccount != null) {
			twitterAccount.refreshAll();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The tweet comes from the row view's tag, not from the adapter position.
		Tweet item = (Tweet) v.getTag();
		// The same 40101 request code is checked in onActivityResult for a search result returned
		// from this screen.
		TwitterDialogs.openPostDetails(this, twitterAccount, item, widgetInfo4.id, 40101);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View v, int position, long id) {
		Tweet item = (Tweet) v.getTag();
		return TwitterDialogs.showActions(getActivity(), twitterAccount, item, this);
	}

	@Override
	public void onClick(View v) {
		// A tab switches only when a different tab is chosen, so tapping the current tab does not
		// reload it.
		switch (v.getId()) {
		
		case R.id.widget_mentions_button:
			if(currentTab != 2) {
				currentTab = 2;
				showMentions();
			} break;
		case R.id.widget_timeline_button:
			if(currentTab != 3) {
				currentTab =3;
				showTimeline();
			} break;
		case R.id.widget_dm_button:
			if(currentTab != 4) {
				currentTab = 4;
				showDirectMessages();
			} break;
		case R.id.widget_compose_button:
			if (twitterAccount != null) {
				TweetComposeDialog.newInstance(twitterAccount.getAccountId(), this).show2(getDialogHost());
			}
			break;
		case R.id.widget_footer:
			refresh();
			break;
		case R.id.text: //header
			// The header opens the account flow only when no account is stored or the bound one is
			// invalid.
			if (needsAccount || !active) {
				openAccountPicker();
			}
			break;
		}
		
	}
	@Override
	public void onCancelled() {
	}
	
	@Override
	public void onSent() {
		refresh();
	}
	
	void showTimeline() {
		showAdapter(timelineAdapter);
		updateTabButtons();
	}
	void showMentions() {

		showAdapter(mentionsAdapter);
		updateTabButtons();
	}


	void showDirectMessages() {
		showAdapter(dmAdapter);
		updateTabButtons();
	}
	
	/**
	 * The spinner shows while any of the three feeds, favorites or a search is loading.
	 */
	private void updateLoadingState() {
		if (twitterAccount == null) {
			setLoadingIndicator(false);
		} else {
			setLoadingIndicator(
					twitterAccount.isDmLoading() ||
					twitterAccount.isMentionsLoading() ||
					twitterAccount.isTimelineLoading() ||
					favoritesLoading ||
					searching
					);
		}
	}
	
	public void updateTabButtons() {
		switch (currentTab) {
		case 0:
		case 1: // search and favorites
			setIconLevel(timelineButton, 0);
			setIconLevel(mentionsButton, 0);
			setIconLevel(dmButton, 0);
			updateTitle();
			break;
		case 2: // mentions
			setIconLevel(timelineButton, 0);
			setIconLevel(mentionsButton, 1);
			setIconLevel(dmButton, 0);
			updateTitle();
			break;
		case 3: // timeline
			setIconLevel(timelineButton, 1);
			setIconLevel(mentionsButton, 0);
			setIconLevel(dmButton, 0);
			updateTitle();
			break;
		case 4: // dm
			setIconLevel(timelineButton, 0);
			setIconLevel(mentionsButton, 0);
			setIconLevel(dmButton, 1);
			updateTitle();
			break;
		// An unknown tab value is reset to the timeline and the method runs again, which then
		// takes case 3.
		default: currentTab = 3;
			updateTabButtons();
			break;
		}
	}
	
	/**
	 * Only a LevelListDrawable icon changes: level 1 marks the selected tab and 0 marks the
	 * others. Any other drawable is left as it is.
	 */
	static void setIconLevel(ImageView v, int level) {
		Drawable d = v.getDrawable();
		if (d instanceof LevelListDrawable) {
			((LevelListDrawable)d).setLevel(level);
		}
	}
	void openAccountPicker() {
		// With no account this shows the chooser. With an invalid account it restarts setup for
		// that account.
		if (needsAccount) {
			SocialAccountController.showTwitterChooser(this);
		} else {
			
			SocialAccountController.startTwitterAccountSetup(this, twitterAccount);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the account controller handles stop here and are not passed to the superclass.
		if (SocialAccountController.handleTwitterResult(this, requestCode, resultCode, data)) {
			return;
		}
		switch (requestCode) {
		case 40101:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					handleSearchResult(data);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void handleSearchResult(Intent data) {
		// A result whose widgetId differs from this widget's id is ignored. A missing extra reads
		// as -1.
		long id = data.getLongExtra("widgetId", -1);
		if (id != widgetInfo4.id) {
			return;
		}
		// The two flags are checked separately, so a result with both set starts a topic search
		// and then a user search.
		if (data.getBooleanExtra("search", false)) {
			String query = data.getStringExtra("searchQuery");
			onTopicSelected(query);
		}
		if (data.getBooleanExtra("userSearch", false)) {
			long userId = data.getLongExtra("userId", -1);
			String screenName = data.getStringExtra("screenName");
			searchUser(userId, screenName);
		}
	}

	private void refreshHeaderState() {
		updateTitle();
	}

	@Override public void onDmLoading(boolean loading) {
		refreshHeaderState();
	}

	@Override
	public void onMentionsLoading(boolean loading) {
		refreshHeaderState();
	}

	@Override
	public void onTimelineLoading(boolean loading) {
		refreshHeaderState();
	}

	
	public void updateTitle() {
		// The loading state is computed first because it sets the loading flag read below. The
		// header then follows this order: no network, no account, loading, then the text for the
		// current tab.
		updateLoadingState();
		if (!networkEnabled) {
			showTitleResource(R.string.no_network_connections);
		} else if (needsAccount) {
			showTitleResource(R.string.setup_your_twitter_account);
		} else if (loading) {
			if (searching) {
				setHeaderTitle("Searching for: " + searchQuery);
			} else {
				setHeaderTitle("Loading");
			}
		} else if (currentTab == 0) {
			setHeaderTitle(searchQuery);
		} else if (currentTab == 1) {
			setHeaderTitle("Favorites");
		} else {
			// -1 stands for no account or no recorded update, and it selects Update pending. For
			// example, on the mentions tab with a recorded update, the header shows the
			// last-updated string with that time.
			long lastUpdate = -1;
			if (twitterAccount != null) {
				switch (currentTab) {
				case 4: lastUpdate = twitterAccount.getLastDmUpdate(); break;
				case 3: lastUpdate = twitterAccount.getLastTimelineUpdate(); break;
				case 2: lastUpdate = twitterAccount.getLastMentionsUpdate(); break;
				}
			}
			if (currentTab == 0) {
				statusMessage = "Search results";
			} else if (lastUpdate == -1) {
				statusMessage = "Update pending";
			} else {
				statusMessage = LauncherApplication.getFormattedString(R.string.last_updated_at, 
						new Object[]{DateUtils.formatDateTime(LauncherApplication.getAppComponent().getContext(), lastUpdate, DateUtils.FORMAT_SHOW_TIME)});
			}
			setHeaderTitle(statusMessage);
		}
	}
	private void showTitleResource(int resid) {
		setHeaderTitle(getResources().getText(resid));
	}

	/**
	 * The account chooser and the sign-in report the chosen account here.
	 */
	@Override
	public void setTitleResource(int accountId) {
		onAccountSelected(accountId);
	}
	
	private void setHeaderTitle(CharSequence text) {
		if (text == null) {
			text = "";
		}
		// Null becomes empty text, and the view is rewritten only when the text differs from the
		// last value.
		if (!text.equals(headerTitle)) {
			headerText.setText(text);
			headerTitle = text;
		}
	}

	/**
	 * This also records the flag updateTitle reads to choose the loading text. The spinner and the
	 * header icon swap visibility.
	 */
	public void setLoadingIndicator(boolean loading) {
		this.loading = loading;
		if (loading) {
			progressBar.setVisibility(View.VISIBLE);
			headerImage.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			headerImage.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onGlobalTrendsChanged(Trends trends) {
		pagerHelper.showGlobalTrends(trends);
	}

	@Override
	public void onLocalTrendsChanged(Trends trends) {
		pagerHelper.showLocalTrends(trends);
	}
	
	/**
	 * Needs a bound account. The result comes back through onSearchResults or onSearchError.
	 */
	@Override
	public void onTopicSelected(String query) {
		if (twitterAccount == null) {
			return;
		}
		// The flag and query are set before the request, so updateTitle shows "Searching for:"
		// followed by the query.
		searching = true;
		this.searchQuery = query;
		twitterAccount.loadSearchResults(query, this);
		updateTitle();
	}

	@Override
	public void onRateLimited(RateLimitStatus action) {
	}

	@Override
	public void onSearchResults(List<Tweet> result) {
		searching = false;
		// A null result only clears the searching flag and leaves the current tab and adapter as
		// they are.
		if (result != null) {
		// The adapter is created on the first results and refilled afterwards, so the same object
		// stays set on the list.
		if (searchResultsAdapter == null) {
			searchResultsAdapter = new TwitterAdapter(result);
		} else {
			searchResultsAdapter.clear();
			searchResultsAdapter.addAll(result);
		}
		
		showSearchResults();
		
		updateTitle();
		}
	}

	private void showSearchResults() {
		showAdapter(searchResultsAdapter);
		// Switching into search runs updateTabButtons, which clears every tab icon highlight.
		if (currentTab != 0) {
			currentTab = 0;
			updateTabButtons();
		}
	}

	private void showFavorites() {
		showAdapter(favoritesAdapter);
		if (currentTab != 1) {
			currentTab = 1;
			updateTabButtons();
		}
	}

	private void loadFavorites() {
		favoritesLoading = true;
		if (twitterAccount != null) {
			twitterAccount.verifyCredentials(favoritesAdapter, this);
			updateTitle();
		}
	}

	@Override
	public void onSearchError() {
		searching = false;
		Toast.makeText(context, "Error while searching", Toast.LENGTH_SHORT).show();
		updateTitle();
	}
	
	@Override
	public void onActionSelected(int item) {
		switch (item) {
		case R.string.actionbar_twitter_clear_cache:
			FileCache.clearByPrefix(RemoteImageCache.twitterPrefix);
			break;
		case R.string.actionbar_twitter_favorites:
			loadFavorites();
			break;
		case R.string.actionbar_twitter_search:
			// The search dialog uses request code 40102, and onFavoriteChanged sends that result
			// to onTopicSelected.
			TextPromptDialog.newInstanceWithDefaultButtons(40102, R.string.search_dialog_title, this)
				.show2(getDialogHost());
			break;
		case R.string.actionbar_twitter_return_to_search_results:
			if (searchResultsAdapter != null) {
				showSearchResults();
			}
			break;
		case R.string.actionbar_twitter_remove_account:
			// Removing the account unbinds it, deletes it from the store and from the saved
			// preference, then marks the widget as needing an account so the header prompts for
			// setup.
			if (twitterAccount != null) {
				unbindAccount(twitterAccount);
				AccountStore.getInstance().removeAccount(twitterAccount.getAccountId());
				preferences.edit().remove("active_t_account_id").apply();
				twitterAccount = null;
				needsAccount = true;
				updateTitle();
			}
			break;
		}
	}

	@Override
	public void onFavoriteCleared(int requestCode) {
		switch (requestCode) {
		default:
			return;
		}
	}

	@Override
	public void onFavoriteChanged(int requestCode, String result) {
		switch (requestCode) {
		case 40102: // search dialog
			onTopicSelected(result);
			break;
		}
	}

	@Override
	public void onFavoritesError(boolean needsAccount2, String screenName, int code, int resId) {
		favoritesLoading = false;
		updateTitle();
	}

	@Override
	public void onFavoritesLoaded(List<Tweet> items) {
		if(items !=null){
		if (favoritesAdapter == null) {
			favoritesAdapter = new TwitterAdapter(items);
		} else {
			favoritesAdapter.clear();
			favoritesAdapter.addAll(items);
		}
		favoritesLoading = false;
		showFavorites();
		updateTitle();
	}
	}
	

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		clearInactiveAdapters();
	}
	
	@Override
	public void onReadyToStart() {
		super.onReadyToStart();
		clearInactiveAdapters();
	}

	private void clearInactiveAdapters() {
		// clear adapters not in use
		if (favoritesAdapter != null && currentTab != 1) {
			favoritesAdapter.clear();
		}
		if (searchResultsAdapter != null && currentTab != 0) {
			searchResultsAdapter.clear();
		}
	}
	
	public void searchUser(long userId, String screenName) {
		searching = true;
		// For example, screen name abc makes the header read "Searching for: @abc" while the
		// request loads, because searching also turns on the loading state.
		searchQuery = "@" +screenName;
		twitterAccount.loadFavorites(userId, this);
		updateTitle();
		
	}

	@Override
	public void onUserPostsLoaded(List<Tweet> posts) {
		searching = false;
		// This uses the same create-or-refill step as onSearchResults, then switches to the search
		// tab.
		if (searchResultsAdapter == null) {
			searchResultsAdapter = new TwitterAdapter(posts);
		} else {
			searchResultsAdapter.clear();
			searchResultsAdapter.addAll(posts);
		}
		
		showSearchResults();
		
		updateTitle();
	}
	
	@Override
	public void onUserPostsError() {
		searching = false;
		Toast.makeText(context, "Error while loading user posts", Toast.LENGTH_SHORT).show();
		updateTitle();
	}

	public void onAccountSelected(int accountId) {
		// The old account is unbound before the new id is saved and bound, so no observers stay on
		// its feeds.
		if (twitterAccount != null) {
			unbindAccount(twitterAccount);
		}
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("active_t_account_id", accountId);
			editor.apply();
		}
		twitterAccount = TwitterAccount.getInstance(accountId);
		bindAccount();
	}

	@Override
	public void onAccountInvalid() {
		active = false;
		updateTitle();
	}

	@Override
	public void onAccountValid() {
		active = true;
		updateTitle();
	}

	@Override
	protected void onPreferencesLoaded(WidgetInfo info, SharedPreferences preferences) {
		widgetInfo4 = (TwitterWidgetInfo) info;
		this.preferences = preferences;
		int accountId = preferences.getInt("active_t_account_id", -1);
		// -1 means no account has been chosen for this widget yet.
		if (accountId == -1) {
			needsAccount  = true;
			updateTitle();
		} else {
			twitterAccount = TwitterAccount.getInstance(accountId);
			bindAccount();
		}
	}

	protected void bindAccount() {
		{
			// An invalid account is still bound, but active is false, so the header offers setup
			// again.
			this.active = ! twitterAccount.isAccountInvalid();
			this.needsAccount = false;
			updateTitle();
		}
		
		{
			
			timelineSource = twitterAccount.getHomeTimeline();
			dmSource = twitterAccount.getDirectMessages();
			mentionsSource = twitterAccount.getMentions();
			
			// Observers are added once the sources are fetched. The adapters are then filled from
			// the current feed contents, and refreshIfStale runs last.
			timelineSource.addObserver(timelineListener);
			dmSource.addObserver(dmListener);
			mentionsSource.addObserver(mentionsListener);
			
			twitterAccount.addListener(this);
			
			onLocalTrendsChanged(twitterAccount.getLocalTrends());
			onGlobalTrendsChanged(twitterAccount.getGlobalTrends());
			refreshDmAdapter();
			refreshMentionsAdapter();
			refreshTimelineAdapter();
			twitterAccount.refreshIfStale();
			
		}
	}

	protected void unbindAccount(TwitterAccount account) {
		account.removeListener(this);
		// Adapters are cleared even when a source was never set. The null checks cover an unbind
		// that comes before any bind.
		timelineAdapter.clear();
		if (timelineSource != null) {
			timelineSource.removeObserver(timelineListener);
			timelineSource = null;
		}
		
		dmAdapter.clear();
		if (dmSource != null) {
			dmSource.removeObserver(dmListener);
			dmSource = null;
		}
		
		mentionsAdapter.clear();
		if (mentionsSource != null) {
			mentionsSource.removeObserver(mentionsListener);
			mentionsSource = null;
		}
		
		if (searchResultsAdapter != null) {
			searchResultsAdapter.clear();
		}
		
		if (favoritesAdapter != null) {
			favoritesAdapter.clear();
		}
		
	}

	public void refreshTimelineAdapter() {
		// Each refresh replaces the adapter contents with the whole feed. The post is skipped
		// while the list view has not been assigned.
		timelineAdapter.clear();
		timelineAdapter.addAll(timelineSource);
		if(listView!=null)
		listView.post(updateTask);
	}
	
	public void refreshMentionsAdapter() {
		mentionsAdapter.clear();
		mentionsAdapter.addAll(mentionsSource);
		if(listView!=null)
		listView.post(updateTask);
	}
	
	public void refreshDmAdapter() {
		dmAdapter.clear();
		dmAdapter.addAll(dmSource);
		if(listView!=null)
		listView.post(updateTask);
	}
}
