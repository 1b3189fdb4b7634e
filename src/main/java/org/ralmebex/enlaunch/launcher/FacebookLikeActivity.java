/*
 * Shows one Facebook post (sender avatar, name, date and body) above a list of the users who liked
 * it. onCreate looks the post up through the account's FacebookController and falls back to intent
 * extras when the controller does not hold it. The likers come either from "names"/"ids" extras or
 * from an asynchronous fetch that fills the shared FriendListAdapter. Profile pictures load
 * lazily: the rows currently on screen are queued on a ProfilePictureLoader, whose cache is
 * trimmed on pause, emptied under memory pressure and whose queue is cleared on destroy. Public
 * static getters expose the progress bar and empty view to outside helpers.
 */
package org.ralmebex.enlaunch.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

import unnamed.FacebookFriendItem;
import unnamed.FacebookLikeEmptyHandler;
import unnamed.FacebookLikeObserver;
import unnamed.FacebookLikeRefresh;
import unnamed.FacebookController;
import unnamed.LikersTask;
import unnamed.FriendListAdapter;
import unnamed.ProfilePictureLoader;

/**
 * Shows a list of submessages/likers, facebook comment-style
 */
@SuppressWarnings("deprecation")
public class FacebookLikeActivity extends Activity implements
		AbsListView.OnScrollListener {
	/**
	 * Chosen by the intent's account id; serves both the post lookup and the likers fetch.
	 */
	private FacebookController facebookManager;

	/**
	 * Built in the constructor so it already exists when onCreate registers it on the adapter.
	 */
	DataSetObserver adapterObserver;

	FriendListAdapter adapter;
	ProfilePictureLoader imageLoader;

	private ProgressBar progressBar;
	private TextView noDataView;

	private TextView dateView;
	private TextView nameView;
	private TextView bodyView;
	private ListView likesList;
	private ImageView contactImage;

	/**
	 * Running likers fetch, cancelled in onDestroy; it stays null when the likers came from
	 * extras.
	 */
	LikersTask loadTask;

	public FacebookLikeActivity() {
		adapterObserver = new FacebookLikeObserver(this);
	}

	/**
	 * Refresh task bound to this activity at construction time.
	 */
	public final Runnable updateRunnable = new FacebookLikeRefresh(this);

	public static ProgressBar getProgressBar(FacebookLikeActivity activity) {
		return activity.progressBar;
	}

	public static TextView getNoDataView(FacebookLikeActivity activity) {
		return activity.noDataView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.facebook_likes_popup);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.facebook_icon);
		Intent intent = getIntent();

		String userPostId = intent.getStringExtra("postId");
		String privatePostId = intent.getStringExtra("parentPostId");
		// -1 marks a missing extra; without an account no controller can be chosen, so creation
		// stops with an exception.
		int accountId = intent.getIntExtra("account_id", -1);
		if (accountId == -1) {
			throw new IllegalArgumentException("account_id missing in intent");
		}
		facebookManager = FacebookController.getInstance(accountId);

		// The parent id wins when present: postId "A" with parentPostId "B" looks up "B", while
		// fetchLikes below still uses "A".
		FacebookItem post = facebookManager.findItem(privatePostId != null ? privatePostId
				: userPostId);

		String createdAt;
		String message;
		UserInfo postUser;
		String[] likeNames = null;
		String[] likeIds = null;
		// When the controller has no such post, every shown value comes from extras. If "names" is
		// absent, likeNames stays null and the likers are fetched instead.
		if (post == null) {
			postUser = (UserInfo) intent.getParcelableExtra("userInfo");
			message = intent.getStringExtra("message");
			createdAt = intent.getStringExtra("createdAt");
			likeNames = intent.getStringArrayExtra("names");
			likeIds = intent.getStringArrayExtra("ids");
		} else {
			postUser = post.sender;
			createdAt = post.createdAt;
			// A null or empty message falls back to the post's story text.
			message = (post.message != null && !post.message.equals("")) ? post.message
					: post.story;
		}

		if (postUser == null) {
			// Opened from a post that is not in the feeds and without a "userInfo" extra.
			postUser = new UserInfo();
		}

		View container = findViewById(R.id.facebook_like_post);
		container.setBackgroundResource(R.drawable.selected_comment_back);
		contactImage = (ImageView) container
				.findViewById(R.id.widget_messaging_contact_image);
		dateView = (TextView) container
				.findViewById(R.id.widget_messaging_message_date);
		nameView = (TextView) container
				.findViewById(R.id.widget_messaging_contact_name);
		bodyView = (TextView) container
				.findViewById(R.id.widget_messaging_message_body);

		progressBar = (ProgressBar) findViewById(R.id.likes_progressbar);
		noDataView = (TextView) findViewById(R.id.likes_nodata);
		noDataView.setVisibility(View.GONE);

		likesList = (ListView) findViewById(R.id.likes_list);
		// The adapter is null on a fresh instance, so one is created here; an existing adapter is
		// kept.
		if (adapter == null) {
			adapter = new FriendListAdapter(new ArrayList<FacebookFriendItem>());
		}
		likesList.setAdapter(adapter);

		// The loader receives the adapter and is fed the rows for which loadRange asks.
		imageLoader = new ProfilePictureLoader(adapter);

		likesList.setOnScrollListener(this);

		// Registered before any liker is added, so the observer sees every later change.
		adapter.registerDataSetObserver(adapterObserver);
		adapter.clear();

		bodyView.setMaxLines(3);
		bodyView.setEllipsize(TextUtils.TruncateAt.END);

		Bitmap icon = postUser.getAvatar();
		if (icon == null) {
			contactImage.setImageResource(R.drawable.widget_people_unknown_contact);
		} else {
			contactImage.setImageBitmap(icon);
		}

		dateView.setText(createdAt);
		bodyView.setText(message);

		nameView.setText(postUser.name);

		// The "names" extra decides between the two sources. Its ids array must be at least as
		// long as names, because addUsers indexes both arrays with the same counter.
		if (likeNames == null) {
			fetchLikes(userPostId);
		} else {
			addUsers(likeNames, likeIds);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Turns each name into a liker item, storing the matching id in avatarUrl. The list is then
	 * complete, so one notify suffices and the progress bar is hidden.
	 */
	private void addUsers(String[] names, String[] ids) {
		FacebookFriendItem item;

		for (int i = 0, len = names.length; i < len; i++) {
			item = new FacebookFriendItem();
			item.info = new UserInfo();
			item.info.name = names[i];
			item.info.avatarUrl = ids[i];
			adapter.addItem(item);
		}
		adapter.notifyDataSetChanged();

		progressBar.setVisibility(View.GONE);

	}

	/**
	 * Queues picture loads for the rows on screen. For example, first visible 3, last visible 7
	 * and count 6 give end min(8, 6) = 6, so rows 3 to 5 load.
	 */
	public void loadVisibleItems() {
		int start = likesList.getFirstVisiblePosition();
		// getLastVisiblePosition is inclusive and loadRange's end exclusive.
		int end = Math.min(likesList.getLastVisiblePosition() + 1, adapter.getCount());
		loadRange(start, end);
		if (adapter.getCount() > 0) {
			// Likers arrived: the wait is over.
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The end is exclusive: 2 rows starting at 5 load rows 5 and 6. Unlike loadVisibleItems,
		// the end is not clamped to the adapter count.
		loadRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
	}

	/**
	 * Enqueues adapter rows from start up to, but not including, end.
	 */
	private void loadRange(int start, int end) {
		FacebookFriendItem item;
		FriendListAdapter adapter = this.adapter;
		for (int i = start; i < end; i++) {
			item = adapter.getItemAt(i);
			imageLoader.enqueue(item);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	
	/**
	 * Starts the asynchronous fetch into the adapter. The empty handler is built with this
	 * activity so that it can react when no likers arrive.
	 */
	protected final void fetchLikes(String postId) {
		loadTask = facebookManager.fetchLikers(postId, adapter, new FacebookLikeEmptyHandler(this));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// imageLoader is null when onCreate stopped before creating it, for example on a missing
		// account id.
		if (imageLoader != null) {
			imageLoader.trimCache();
		}
	}

	@Override
	protected void onDestroy() {
		// true lets the task's thread be interrupted if it is already running.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		
		if (imageLoader != null) {
			imageLoader.clearQueue();
		}

		super.onDestroy();
	}

	/**
	 * Every trim level is treated like low memory and empties the whole picture cache.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		onLowMemory();
	}

	@Override
	public void onLowMemory() {
		if (imageLoader != null) {
			// Drops every cached picture; the rows on screen reload them on the next scroll.
			imageLoader.cache.evictAll();
		}
	}
}
