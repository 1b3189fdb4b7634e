/*
 * Shows one tweet in a header above a list of related tweets and replies, and lets the user
 * retweet, favorite, reply, open media, links and users, or follow a hashtag back to the caller as
 * a search. On start it either restores a retained state array or reads the account and tweet id
 * from the intent, uses a cached tweet if the account has one, and otherwise fetches it; results
 * arrive through the many callback interfaces this activity implements. Related tweets come from a
 * five-minute file cache or from the network, and each becomes a ThumbnailRequest in items, whose
 * thumbnails load only for rows in view. Tapping a related row pushes the current state onto
 * history and loads that tweet; back pops history until it is empty and then finishes. The
 * destroyed flag guards callbacks that arrive after onDestroy, and two flags decide whether the
 * progress bar shows.
 */
package org.ralmebex.enlaunch.launcher;

import twitter4j.RateLimitStatus;
import twitter4j.RelatedResults;
import twitter4j.Status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractDialogFragment;
import unnamed.TwitterAccount;
import unnamed.ActionBarController;
import unnamed.ActionBarListener;
import unnamed.BackgroundTask;
import unnamed.ConfirmDialogFragment;
import unnamed.ConfirmResultListener;
import unnamed.DisplayUtils;
import unnamed.EnHomeActivity;
import unnamed.EntityType;
import unnamed.FavoriteCallback;
import unnamed.FileCache;
import unnamed.FriendsCallback;
import unnamed.LauncherItemListener;
import unnamed.LongKeyedMap;
import unnamed.MediaImageTask;
import unnamed.ProfileImageTask;
import unnamed.RateLimitRunnable;
import unnamed.RelatedCacheTask;
import unnamed.RelatedLoadTask;
import unnamed.HeaderReloadRunnable;
import unnamed.ReplyDialog;
import unnamed.RetweetCallback;
import unnamed.SourcedItem;
import unnamed.SpanClickListener;
import unnamed.StatusDataObserver;
import unnamed.ThreadCallback;
import unnamed.ThumbnailListener;
import unnamed.ThumbnailLoader;
import unnamed.ThumbnailRequest;
import unnamed.Tweet;
import unnamed.TweetContextCallback;
import unnamed.TweetTextBuilder;
import unnamed.TweetsCallback;
import unnamed.TwitterEntity;
import unnamed.UserInfoDialog;

public class TwitterPostDetailsActivity extends EnHomeActivity implements ConfirmResultListener, FriendsCallback,
		TweetContextCallback, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		SpanClickListener, TweetsCallback, FavoriteCallback, RetweetCallback, ThreadCallback, ActionBarListener,
		LauncherItemListener {

	/**
	 * Account used for every request; set from the intent's accountId or restored from retained
	 * state.
	 */
	private TwitterAccount client;

	private TextView contactName;

	private TextView messageBody;

	private ProgressBar progressBar;

	public ImageView contactImage;

	public ImageView mediaImage;

	/**
	 * Set once the header background has been applied, so showHeaderBackground does it only one
	 * time.
	 */
	boolean headerBackgroundSet;

	ThumbnailLoader itemLoader;

	/**
	 * Backing list for the comment list adapter: related tweets plus any reply being posted.
	 */
	public final List<ThumbnailRequest> items = new ArrayList<ThumbnailRequest>();

	/**
	 * Id of the tweet being shown; fetches and the related cache key read this field.
	 */
	private long statusId;

	/**
	 * Null until the tweet is found in the account cache or fetched.
	 */
	private Tweet status;

	private String mediaUrl;
	/**
	 * Large media link used by the large image action; mediaUrl is opened with a ":large" suffix
	 * when the media view is tapped.
	 */
	private String mediaLargeUrl;

	public ThumbnailListener adapter;

	// Previously shown statuses, restored on back press
	private List<Object[]> history = new ArrayList<Object[]>();

	private final Handler handler = new Handler();

	private View headerView;

	/**
	 * Registered on the adapter in onCreate, before the adapter is set on the list.
	 */
	DataSetObserver observer = new StatusDataObserver(this);

	public final Runnable reloadRunnable = new HeaderReloadRunnable(this);

	private ListView commentList;

	private final Runnable rateLimitRunnable = new RateLimitRunnable(this);

	/**
	 * True after a rate-limit callback until the next loaded tweet clears it.
	 */
	public boolean rateLimited;

	/**
	 * Milliseconds until the rate limit resets, taken from the reported seconds.
	 */
	public long retryAfter;

	/**
	 * mediaLoading and relatedLoading together drive updateProgressBar: it stays visible while
	 * either is true.
	 */
	public boolean mediaLoading;

	private Bitmap profileBitmap;

	LongKeyedMap<ThumbnailRequest> replyQueue = new LongKeyedMap<ThumbnailRequest>();

	private ImageView favoriteButton;

	private ImageView retweetButton;
	private Drawable retweetOffDrawable;
	private ImageView replyButton;

	private ProgressBar favoriteProgress;

	private boolean retweeted;

	private boolean favorited;

	private long userId;

	public boolean relatedLoading;

	private RelatedResults relatedResults;

	public ActionBarController actionBar;

	/**
	 * Queues thumbnail loads for adapter rows begin up to, but not including, end. begin is
	 * widened one row back when above zero and end is clamped to items.size(): with begin 3, end
	 * 10 and six items, rows 2 through 5 are checked. Rows that are pinned or already have a
	 * thumbnail are not queued.
	 */
	private void loadItemsInRange(int begin, int end) {
		ThumbnailListener adapter = this.adapter;

		if (begin > 0) {
			--begin;
		}

		if (end > items.size()) {
			end = items.size();
		}

		for (int i = begin; i < end; ++i) {
			ThumbnailRequest item = (ThumbnailRequest) adapter.getItem(i);
			if (item != null && !item.pinned && item.thumbnail == null) {
				itemLoader.enqueue(item);
			}
		}
	}

	/**
	 * Uses the list's first and last visible positions as the range.
	 */
	public void refreshVisibleItems() {
		loadItemsInRange(commentList.getFirstVisiblePosition(), commentList.getLastVisiblePosition());
	}

	/**
	 * Applies the header background only once, and only after at least one item exists.
	 */
	public void showHeaderBackground() {
		if (!headerBackgroundSet && items.size() > 0) {
			headerBackgroundSet = true;
			headerView.setBackgroundResource(R.drawable.twitter_details_header_bg);
		}
	}

	@Override
	public Object getCustomState() {
		return saveState();
	}

	/**
	 * The slot order here must match the indexes read in restoreState. statusId is boxed to a
	 * Long, and history goes in as the live list rather than a copy, so a restore keeps using the
	 * same list.
	 */
	protected Object[] saveState() {
		return new Object[] { status, client, statusId, profileBitmap, relatedResults, history };
	}

	/**
	 * Inflates the header with the list as parent but without attaching it, then adds it as a list
	 * header so it scrolls with the rows. A retained state array from getRetainedCustomState is
	 * restored if present; otherwise the tweet is located from the intent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.twitter_post_details);
		LauncherApplication.getDefaultPrefs();
		progressBar = (ProgressBar) findViewById(R.id.fbd_progress);

		commentList = (ListView) findViewById(R.id.fb_comment_list);
		commentList.setOnScrollListener(this);
		headerView = getLayoutInflater().inflate(R.layout.twitter_post_details_header, commentList, false);
		commentList.addHeaderView(headerView);

		contactImage = (ImageView) headerView.findViewById(R.id.widget_messaging_contact_image);
		contactName = (TextView) headerView.findViewById(R.id.widget_messaging_contact_name);
		messageBody = (TextView) headerView.findViewById(R.id.widget_messaging_message_body);
		mediaImage = (ImageView) headerView.findViewById(R.id.fbd_image);
		mediaImage.setOnClickListener(this);
		retweetButton = (ImageView) headerView.findViewById(R.id.twitter_post_details_retweet_button);
		retweetOffDrawable = retweetButton.getDrawable();
		replyButton = (ImageView) headerView.findViewById(R.id.twitter_post_details_reply_button);
		favoriteButton = (ImageView) headerView.findViewById(R.id.twitter_post_details_favorite_button);
		retweetButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		favoriteProgress = (ProgressBar) headerView.findViewById(R.id.twitter_post_details_favorite_progress);

		adapter = new ThumbnailListener(this);
		adapter.registerDataSetObserver(observer);
		itemLoader = new ThumbnailLoader(adapter);
		commentList.setAdapter(adapter);
		commentList.setOnItemClickListener(this);
		commentList.setDivider(null);
		commentList.setDividerHeight(0);
		commentList.setHeaderDividersEnabled(false);
		commentList.setFooterDividersEnabled(false);

		actionBar = new ActionBarController(findViewById(R.id.actionbar), this, this, R.string.actionbar_pd_title);
		actionBar.init();

		// Same array layout that saveState builds and getCustomState hands back.
		Object[] state = (Object[]) getRetainedCustomState();
		if (state != null) {
			restoreState(state);
		} else {
			loadFromIntent();
		}

		getWindow().setBackgroundDrawable(null);
	}

	/**
	 * Reads the six saveState slots back. With no tweet it fetches by id; otherwise it re-applies
	 * the favorite and retweet images, the profile bitmap and the text, then uses saved related
	 * results or loads them, and loads media.
	 */
	private void restoreState(Object[] state) {
		status = (Tweet) state[0];
		client = (TwitterAccount) state[1];
		statusId = (Long) state[2];
		profileBitmap = (Bitmap) state[3];
		relatedResults = (RelatedResults) state[4];
		history = (List) state[5];

		if (status == null) {
			fetchStatus(statusId);
		} else {
			favorited = status.favorited;
			if (favorited) {
				favoriteButton.setImageResource(R.drawable.twitter_details_favorite_on);
			}
			retweeted = status.retweeted;
			if (retweeted) {
				retweetButton.setImageResource(R.drawable.twitter_details_retweet_on);
			}

			if (profileBitmap != null) {
				contactImage.setImageBitmap(profileBitmap);
			}

			displayStatus(status);
			if (relatedResults == null) {
				loadRelated(status);
			} else {
				addRelatedItems(relatedResults);
			}
			loadMedia(status);
		}
	}

	private Tweet findCachedStatus(long id) {
		return client.getTweet(statusId);
	}

	/**
	 * The accountId extra is required: -1, also its default, throws. A missing id extra becomes 0.
	 */
	private void loadFromIntent() {
		Intent intent = getIntent();
		int accountId = intent.getIntExtra("accountId", -1);
		if (accountId == -1) {
			throw new RuntimeException("accountId extra missing");
		}
		client = TwitterAccount.getInstance(accountId);

		statusId = intent.getLongExtra("id", 0);

		Tweet st = findCachedStatus(statusId);
		this.status = st;

		if (status == null) {
			fetchStatus(statusId);
		} else {
			displayStatus(st);
			loadRelated(st);
		}
	}

	/**
	 * Reads the statusId field, so callers set it before calling, as openStatus does.
	 */
	private void fetchStatus(long i) {
		client.loadFriends(statusId, this);
	}

	@Override
	public void onTweetContextLoaded(Tweet status, RelatedResults relatedItems) {
		this.status = status;

		rateLimited = false;

		displayStatus(status);
		loadMedia(status);
		onRelatedLoaded(relatedItems);
		adapter.refresh();
	}

	@Override
	public void onRateLimited(RateLimitStatus request) {
		rateLimited = true;
		retryAfter = request.getSecondsUntilReset() * 1000;
		handler.postDelayed(rateLimitRunnable, 1 + request.getSecondsUntilReset() * 1000);
		adapter.refresh();
	}

	@Override
	public void onLoadError() {
		Toast.makeText(this, "Error loading status", Toast.LENGTH_SHORT).show();
	}

	void loadProfileImage(Tweet status) {
		String profileUrl = status.getProfileImageUrl();
		long userId = status.getUserId();

		new ProfileImageTask(this, profileUrl, userId).execute();
	}

	/**
	 * Sets both states of the favorite and retweet images so a reused header shows no stale state.
	 * A missing profile bitmap starts a ProfileImageTask. The action bar is rebuilt from scratch,
	 * with a favorite or unfavorite entry chosen by the tweet's favorited flag.
	 */
	void displayStatus(Tweet s) {
		favorited = s.favorited;
		if (favorited) {
			favoriteButton.setImageResource(R.drawable.twitter_details_favorite_on);
		} else {
			favoriteButton.setImageResource(R.drawable.twitter_details_favorite);
		}

		Bitmap bitmap = s.getProfileBitmap();

		userId = s.getUserId();

		if (bitmap != null) {
			contactImage.setImageBitmap(bitmap);
		} else {
			loadProfileImage(s);
		}

		retweeted = s.retweeted;
		if (retweeted) {
			retweetButton.setImageResource(R.drawable.twitter_details_retweet_on);
		} else {
			retweetButton.setImageDrawable(retweetOffDrawable);
		}

		profileBitmap = s.getProfileBitmap();
		if (profileBitmap != null) {
			contactImage.setImageBitmap(profileBitmap);
		}

		SpannableStringBuilder userHeader = TweetTextBuilder.buildUserHeader(getResources(), s.getScreenName(), s.getName());
		contactName.setText(userHeader);

		displayStatusText(s);

		actionBar.clear();
		actionBar.addAction(R.string.actionbar_pd_retweet);
		actionBar.addAction(R.string.actionbar_pd_reply);
		if (!s.favorited) {
			actionBar.addAction(R.string.actionbar_pd_favorite);
		} else {
			actionBar.addAction(R.string.actionbar_pd_unfavorite);
		}
		actionBar.addAction(R.string.actionbar_pd_user_info, s.getScreenName());
		actionBar.addAction(R.string.actionbar_pd_user_posts, s.getScreenName());
	}

	/**
	 * This activity is passed as the span listener so taps on entities reach onEntityClick;
	 * LinkMovementMethod is what makes those spans clickable.
	 */
	void displayStatusText(Tweet s) {
		SpannableStringBuilder text = TweetTextBuilder.formatTweetTextWithListener(getResources(), status, null, this);

		messageBody.setText(text);
		messageBody.setMovementMethod(new LinkMovementMethod());
	}

	/**
	 * Only the first MEDIA entity is used, and a null entity list counts as empty. The media id is
	 * the cache key and the screen size is passed to the loading task; the large image action is
	 * added only when media exists.
	 */
	private void loadMedia(Tweet status) {
		TwitterEntity media = null;

		List<TwitterEntity> entities = status.entities;
		int count = entities == null ? 0 : entities.size();

		for (int i = 0; i < count; i++) {
			TwitterEntity entity = entities.get(i);
			if (entity.getType() == EntityType.MEDIA) {
				media = entity;
				break;
			}
		}

		if (media != null) {
			mediaUrl = media.getMediaUrl();
			mediaLargeUrl = media.getMediaLargeUrl();

			String cacheKey = String.valueOf(media.getId());

			Display display = getWindowManager().getDefaultDisplay();
			int[] size = new int[2];
			DisplayUtils.getDisplaySize(display, size);
			int width = size[0];
			int height = size[1];
			BackgroundTask<Void, Void, Bitmap> task = new MediaImageTask(this, cacheKey, Uri.parse(mediaUrl), width, height);
			mediaLoading = true;
			updateProgressBar();
			task.execute();
			actionBar.addAction(R.string.actionbar_pd_large_image);
		} else {
			mediaLoading = false;
			updateProgressBar();
		}
	}

	/**
	 * If no cache load was started, the related tweets are requested from the network; media
	 * loading runs in both cases.
	 */
	private void loadRelated(Tweet status) {
		if (!loadRelatedFromCache()) {
			requestRelated();
		} else {
			relatedLoading = true;
			updateProgressBar();
		}

		loadMedia(status);
	}

	public void requestRelated() {
		relatedLoading = true;
		updateProgressBar();

		// The result comes back through this activity's callbacks.
		client.loadFollowerIds(status.id, this);
	}

	@Override
	public void showProgress() {
		relatedLoading = false;
		updateProgressBar();
	}

	/**
	 * For statusId 42 this is "tw_42_related".
	 */
	public String relatedCacheKey() {
		return "tw_" + statusId + "_related";
	}

	boolean isRelatedCacheStale() {
		// True when FileCache.isFresh reports the entry fresh within 5 * 60 * 1000 = 300000 ms.
		return FileCache.isFresh(relatedCacheKey(), 5 * 60 * 1000L, true);
	}

	/**
	 * Returns true only when a cache read task has been started; the caller then skips the network
	 * request.
	 */
	boolean loadRelatedFromCache() {
		boolean fromCache = false;

		if (isRelatedCacheStale()) {

			BackgroundTask<Void, Void, RelatedResults> task = new RelatedLoadTask(this);
			relatedLoading = true;
			task.execute();
			fromCache = true;
		}

		return fromCache;
	}

	/**
	 * Each tweet becomes a row whose timestamp holds the tweet id, which onItemClick later opens.
	 * A null argument still replaces relatedResults but adds no rows.
	 */
	public void addRelatedItems(RelatedResults related) {
		relatedResults = related;
		List<Status> items = related == null ? null : related.getTweetsWithConversation();
		if (items != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				Status item = items.get(i);
				ThumbnailRequest request = new ThumbnailRequest();
				request.item = item;
				request.timestamp = item.getId();
				this.items.add(request);
			}
			adapter.refresh();
		}
	}

	@Override
	public void onRelatedLoaded(RelatedResults related) {
		relatedLoading = false;
		updateProgressBar();

		new RelatedCacheTask(this).execute(related);

		addRelatedItems(related);
	}

	public void updateProgressBar() {
		if (relatedLoading || mediaLoading) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		onLowMemory();
	}

	@Override
	public void onLowMemory() {
		// Dropping all cached thumbnails frees memory; rows load again as they scroll into view.
		if (itemLoader != null) {
			itemLoader.thumbnailCache.evictAll();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		loadItemsInRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
	}

	@Override
	public void onClick(View v) {
		if (v == mediaImage) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaUrl + ":large"));
			LauncherApplication.launchIntent(intent);
		} else if (v == replyButton) {
			showReplyDialog(this);
		} else if (v == retweetButton) {
			if (retweeted) {
				Toast.makeText(this, "You already retweeted this Tweet.", Toast.LENGTH_SHORT).show();
			} else {
				retweet();
			}
		} else if (v == favoriteButton) {
			if (favorited) {
				unfavorite();
			} else {
				favorite();
			}
		}
	}

	@Override
	public void onConfirmed(int requestCode) {
		switch (requestCode) {
		case 1:
			retweet();
			break;
		case 2:
			favorite();
			break;
		case 3:
			unfavorite();
			break;
		case 4:
			returnSearchResult();
			break;
		}
	}

	@Override
	public void onCancelled(int requestCode) {
	}

	void retweet() {
		client.loadTweetThread(status.id, this);

		retweetButton.setVisibility(View.GONE);
		retweetButton.setVisibility(View.VISIBLE);
	}

	void favorite() {
		client.toggleFavorite(statusId, this);

		favoriteButton.setVisibility(View.GONE);
		favoriteProgress.setVisibility(View.VISIBLE);
	}

	void unfavorite() {
		client.toggleRetweet(statusId, this);

		favoriteButton.setVisibility(View.GONE);
		favoriteProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onEntityClick(Object entity) {
		if (entity instanceof TwitterEntity) {
			TwitterEntity tEntity = (TwitterEntity) entity;
			EntityType type = tEntity.getType();

			switch (type) {
			case MEDIA:
				Uri uri = Uri.parse(tEntity.getMediaUrl());
				LauncherApplication.launchIntent(new Intent(Intent.ACTION_VIEW, uri));
				break;
			case URL:
				Uri targetUrl = Uri.parse(tEntity.getUrl());
				LauncherApplication.launchIntent(new Intent(Intent.ACTION_VIEW, targetUrl));
				break;
			case USER:
				long userId = tEntity.getId();
				int start = tEntity.getStart();
				int end = tEntity.getEnd();

				CharSequence screenName = messageBody.getText().subSequence(start, end);
				UserInfoDialog.newInstance(client.getAccountId(), userId, screenName).show2(getDelegate());
				break;
			case HASHTAG:
				showHashtagSearchDialog(tEntity);
				break;
			}
		}
	}

	/**
	 * Kept between the hashtag dialog and returnSearchResult, which sends it back as the search
	 * query.
	 */
	private String hashtag;

	/**
	 * Colors the hashtag inside the formatted dialog text: for "cats", "#cats" is found by indexOf
	 * and the span covers its five characters.
	 */
	private void showHashtagSearchDialog(TwitterEntity tEntity) {
		hashtag = "#" + tEntity.getHashtag();
		String searchQuery = getString(R.string.confirm_search_dialog, hashtag);
		int offset = searchQuery.indexOf(hashtag);
		int end = offset + hashtag.length();
		SpannableString searchMessage = new SpannableString(searchQuery);
		searchMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.twitter_link)), offset, end, 0);

		ConfirmDialogFragment.newInstance(4, R.string.confirm_search_dialog_title, searchMessage, this).show2(getDelegate());
	}

	/**
	 * Reuses the launching intent as the result data and finishes.
	 */
	private void returnSearchResult() {
		Intent data = getIntent();
		data.putExtra("search", true);
		data.putExtra("searchQuery", hashtag);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private void returnUserResult() {
		Intent data = getIntent();
		data.putExtra("userSearch", true);
		data.putExtra("userId", status.getUserId());
		data.putExtra("screenName", status.getScreenName());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onRetweetSucceeded() {
		status.retweeted = true;
		retweeted = true;

		if (!destroyed) {
			retweetButton.setImageResource(R.drawable.twitter_details_retweet_on);
			retweetButton.setVisibility(View.GONE);
			retweetButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRetweetFailed() {
		showRetweetError();
	}

	@Override
	public void showRetweetError() {
		if (!destroyed) {
			Toast.makeText(this, "Retweet failed, please try again later.", Toast.LENGTH_SHORT).show();
			retweetButton.setVisibility(View.GONE);
			retweetButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the favorite flag on the tweet and on the field, and puts back the plain favorite
	 * image and button.
	 */
	@Override
	public void onRetweetDone(long id) {
		status.favorited = false;
		favorited = false;
		if (!destroyed) {
			favoriteButton.setVisibility(View.VISIBLE);
			favoriteButton.setImageResource(R.drawable.twitter_details_favorite);
			favoriteProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRetweetError(long id) {
		if (!destroyed) {
			Toast.makeText(this, "Favoriting failed, please try again later.", Toast.LENGTH_SHORT).show();
			favoriteButton.setVisibility(View.VISIBLE);
			favoriteProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFavoriteCreated(long id) {
		status.favorited = true;
		favorited = true;
		if (!destroyed) {
			favoriteButton.setVisibility(View.VISIBLE);
			favoriteButton.setImageResource(R.drawable.twitter_details_favorite_on);
			favoriteProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFavoriteError(long id) {
		if (!destroyed) {
			Toast.makeText(this, "Favorite could not be created, please try again later.", Toast.LENGTH_SHORT).show();
			favoriteButton.setVisibility(View.VISIBLE);
			favoriteProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(rateLimitRunnable);
		destroyed = true;
	}

	boolean destroyed;

	/**
	 * 50101 is the request code that onItemAddedWithData matches to post the reply.
	 */
	public void showReplyDialog(Context context) {
		ReplyDialog dialog = new ReplyDialog();
		dialog.setListener(this, 50101);
		dialog.setReplyTo(status.getScreenName());
		dialog.show2(getDelegate());
	}

	@Override
	public void onItemAdded(AbstractDialogFragment dialog, int requestCode) {
	}

	@Override
	public void onItemAddedWithData(AbstractDialogFragment dialog, Object data, int requestCode) {

		switch (requestCode) {
		case 50101:
			postReply((String) data);
			break;
		}

	}

	/**
	 * Adds a pinned placeholder row at once, so the reply shows before the server answers; pinned
	 * rows are skipped by thumbnail loading. The request object goes along as info, so the
	 * callback updates that same row.
	 */
	private void postReply(String comment) {
		ThumbnailRequest request = new ThumbnailRequest();
		request.item = new SourcedItem(client.getUser(), statusId, comment);
		request.pinned = true;
		items.add(request);

		adapter.refresh();

		commentList.smoothScrollToPosition(adapter.getCount() + 1);

		client.loadTweetContext(status.id, comment, this, request);
	}

	@Override
	public void onReplyPosted(long statusId, Status result, Object info) {
		ThumbnailRequest request = (ThumbnailRequest) info;
		request.pinned = false;
		request.subtitle = null;
		request.item = result;
		request.timestamp = result.getId();
		request.title = null;
		adapter.refresh();
	}

	@Override
	public void onReplyFailed(long statusId, Object info) {
		adapter.refresh();
		Toast.makeText(this, "Reply failed", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		Object tag = view.getTag();
		if (tag instanceof ThumbnailRequest) {
			ThumbnailRequest request = (ThumbnailRequest) tag;
			long displayedTweetId = request.timestamp;
			openStatus(displayedTweetId);
		}
	}

	@Override
	protected boolean shouldSkipBackPress() {
		if (history.isEmpty()) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			restorePreviousStatus();
		}

		return true;
	}

	/**
	 * Pops the most recent entry, clears the rows and media image, shows progress, and restores
	 * that state.
	 */
	private void restorePreviousStatus() {
		Object[] state = history.remove(history.size() - 1);

		mediaImage.setImageBitmap(null);
		items.clear();
		progressBar.setVisibility(View.VISIBLE);

		restoreState(state);
	}

	/**
	 * Saves the current tweet to history before switching, so back can return to it; rows and
	 * media are cleared before the new fetch.
	 */
	private void openStatus(long newId) {
		history.add(saveState());

		statusId = newId;

		items.clear();
		mediaImage.setImageBitmap(null);

		fetchStatus(newId);

		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActionSelected(int id) {
		switch (id) {
		case R.string.actionbar_pd_retweet:
			retweet();
			break;
		case R.string.actionbar_pd_reply:
			showReplyDialog(this);
			break;
		case R.string.actionbar_pd_user_info:
			UserInfoDialog.newInstance(client.getAccountId(), userId, null).show2(getDelegate());
			break;
		case R.string.actionbar_pd_user_posts:
			returnUserResult();
			break;
		case R.string.actionbar_pd_large_image:
			Uri uri = Uri.parse(mediaLargeUrl);
			LauncherApplication.launchIntent(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		actionBar.refresh();
		return super.onPrepareOptionsMenu(menu);
	}
}
