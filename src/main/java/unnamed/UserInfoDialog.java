/*
 * Shows a Twitter user's avatar, name, description and latest tweet, plus a button to follow or
 * unfollow them. The user is identified by id, or by screen name when newInstanceWithScreenName
 * stores the id as -1. onRestoreState reads the dialog state and asks the account's TwitterAccount
 * to load the user. onUserLoaded stores the result and calls updateViews to fill the views built
 * in createDialog. Follow goes straight to the account, while unfollow first opens a confirmation
 * dialog whose onConfirmed answer starts the request. Both report back through callback methods
 * that swap the button and progress bar and update the following flag.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Status;
import twitter4j.User;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

/**
 * Displays a dialog with information about a Twitter user
 */
public class UserInfoDialog extends AbstractDialogFragment implements ConfirmResultListener, UserLoadCallback, View.OnClickListener, SpanClickListener, UserCallback, ActionCallback  {
    private static final boolean DEBUG = BuildFlags.DEBUG;

    ImageView avatarView;

    TextView nameView;

	TextView descriptionView;

	/**
	 * Null until onUserLoaded stores the loaded user; updateViews does nothing while it is null.
	 */
	User user;

	/**
	 * The cached avatar bitmap; while it is null, updateViews starts loadAvatar instead of showing
	 * it.
	 */
	Bitmap avatar;

	int accountId;

	/**
	 * -1 means the user is looked up by screen name; onUserLoaded replaces it with the loaded
	 * user's id.
	 */
	long userId;

	/**
	 * Shown highlighted in the loading text until the user arrives; when null, createDialog leaves
	 * the description as laid out.
	 */
	CharSequence userName;

	TextView lastStatusView;

	Button followButton;

	TextView latestTweetHeader;

	/**
	 * Whether the account follows this user. It picks the follow or unfollow label, and it decides
	 * whether toggleFollow asks for confirmation.
	 */
	boolean following;

	ProgressBar followProgress;

	/**
	 * Created lazily by getAccountManager for accountId.
	 */
	private TwitterAccount accountManager;

	/**
	 * Cleared by onDialogDismissed; once it is false, updateViews returns early, so late load
	 * results leave the views alone.
	 */
	boolean showing = true;

	public static UserInfoDialog newInstance(int accountId, long userId, CharSequence userName) {
		UserInfoDialog dialog = new UserInfoDialog();

		Bundle state = new Bundle();
		state.putLong("userId", userId);
		state.putCharSequence("userName", userName);

		state.putInt("accountId", accountId);

		dialog.setDialogState(state);
		return dialog;	
	}

	public static UserInfoDialog newInstanceWithScreenName(int accountId, String userName, String userScreenName) {
		UserInfoDialog dialog = new UserInfoDialog();

		Bundle state = new Bundle();
		state.putLong("userId", -1L);
		state.putCharSequence("userName", userName);
		state.putCharSequence("userScreenName", userScreenName);

		state.putInt("accountId", accountId);

		dialog.setDialogState(state);
		return dialog;
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Retaining the instance keeps user and avatar across recreation, so an already loaded
        // user is only re-rendered, not fetched again.
        setRetainInstance(true);
        if (this.user != null) {
			updateViews();
		} else {
			// accountId must be read before either load call, because both pick the TwitterAccount
			// by it.
			Bundle state = getDialogState();
			this.userId = state.getLong("userId", -1L);
			this.userName = state.getCharSequence("userName");
			this.accountId = state.getInt("accountId");
			// -1 is the marker that newInstanceWithScreenName stores.
			if (this.userId == -1L) {
			    String screenName = state.getString("userScreenName");
			    loadUserByScreenName(screenName);
			} else {
    			loadUserById(this.userId);
			}
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@TargetApi(11)
    int getDialogTheme() {
	    return AlertDialog.THEME_HOLO_DARK;
	}

	@TargetApi(11)
    AlertDialog.Builder createDialogBuilder() {
	    return DEBUG ? new AlertDialog.Builder(getActivity(), getDialogTheme()) :
	        new AlertDialog.Builder(getActivity());
	}
	@Override
	public Dialog createDialog() {
		AlertDialog.Builder builder = createDialogBuilder();	
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.twitter_user_info, null, false);
		this.avatarView = (ImageView) view.findViewById(R.id.twitter_profile_image);
		this.nameView = (TextView) view.findViewById(R.id.twitter_name);
		this.descriptionView = (TextView) view.findViewById(R.id.twitter_description);
		this.lastStatusView = (TextView) view.findViewById(R.id.twitter_last_status);
		this.latestTweetHeader = (TextView) view.findViewById(R.id.twitter_latest_tweet_section_header);
		if (userName != null) {
			String str = LauncherApplication.getFormattedString(R.string.userinfo_body_loading_text, this.userName);
			SpannableString foo = new SpannableString(str);
			// The name is colored where it first occurs in the formatted loading text; if it
			// starts at index 8, a three-letter name is colored over 8 to 11.
			int index = str.indexOf(String.valueOf(this.userName));
			foo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.twitter_link)), index, index + this.userName.length(), 0);
			this.descriptionView.setText(foo);
		}
		
		this.followButton = (Button) view.findViewById(R.id.twitter_follow_button);
		this.followProgress = (ProgressBar) view.findViewById(R.id.twitter_follow_progress);
		
		this.followButton.setOnClickListener(this);
		// Fills the views at once if the user was already loaded, as after recreation; otherwise
		// updateViews returns immediately.
		updateViews();

		builder.setView(view);
		builder.setIcon(R.drawable.ic_widget_twitter_small);
		builder.setTitle(R.string.userinfo_dialog_title);
		return builder.create();
	}

	@Override
	public void onDialogDismissed(DialogInterface dialog) {
		super.onDialogDismissed(dialog);
		showing = false;
	}

    private void updateViews() {
    	if (user == null || !showing) {
    		return;
    	}
    	SpannableStringBuilder name = TweetTextBuilder.buildUserHeader(getResources(), user.getScreenName(), user.getName());
        this.nameView.setText(name);

        String description = user.getDescription();
        SpannableString desc = new SpannableString(description);
        this.descriptionView.setText(desc);
        
        // The label offers the opposite of the current state: unfollow when following, follow
        // otherwise.
        if (following) {
        	String handle = getFormattedString(R.string.unfollow_label, "@" + user.getScreenName());
        	this.followButton.setText(handle);
        } else {
        	String handle = getFormattedString(R.string.follow_label, "@" + user.getScreenName());
        	this.followButton.setText(handle);
        }
        
        Status lastStatus = this.user.getStatus();
        // Without a last status, the status view and its header are left as the layout set them.
        if (lastStatus != null) {
            SpannableStringBuilder ssb = TweetTextBuilder.formatEntityText(getResources(), lastStatus, lastStatus.getText(), null, null);
            this.lastStatusView.setText(ssb);
            this.latestTweetHeader.setVisibility(View.VISIBLE);
        }
        
        
        
		// The avatar is fetched only when no bitmap is cached, so re-rendering reuses it.
		if (avatar == null) {
			loadAvatar();
		} else {
			this.avatarView.setImageBitmap(avatar);
		}
		// After each render the follow button is shown and the progress bar hidden.
		this.followProgress.setVisibility(View.GONE);
		this.followButton.setVisibility(View.VISIBLE);
    }

	/**
	 * The id and profile image URL are taken from the loaded user. Before loading only the cached
	 * image of userId is looked up; with userId -1, as on the screen-name path, nothing is loaded.
	 */
	private void loadAvatar() {
		long avatarId = -1L;
		Uri avatarUri = null;
        if (user != null) {
        	avatarId = user.getId();
        	avatarUri = Uri.parse(user.getProfileImageURL());
        } else if (this.userId != 0L) {
            avatarId = this.userId;
        }
        if (avatarId != -1L) {
	        BitmapLoadTask task = new BitmapLoadTask(this, avatarUri);
	        task.execute();
        }
	}
	
	private void loadUserById(long id) {
		TwitterAccount.getInstance(this.accountId).loadUserById(id, this);
	}

	private void loadUserByScreenName(String screenName) {
		TwitterAccount.getInstance(this.accountId).loadUserByScreenName(screenName, this);
	}

	@Override
	public void onUserLoaded(long type, boolean isFollowing, User object) {
		this.user = object;
		// userId switches to the loaded user's id, which the follow and unfollow calls use; on the
		// screen-name path this replaces the -1 marker.
		this.userId = user.getId();
		this.following = isFollowing;
		updateViews();
	}

	@Override
	public void onUserLoadFailed(long id) {
		Toast.makeText(getActivity(), "The userinfo could not be loaded. Please try again later", Toast.LENGTH_SHORT).show();
		dismiss();
	}

	@Override
	public void onRateLimited(RateLimitStatus action) {
		// On a rate limit the follow controls are hidden, and the description explains the wait.
		this.followProgress.setVisibility(View.GONE);
		this.followButton.setVisibility(View.GONE);
		// Minutes round down and then add one: 125 seconds until reset gives 125 / 60 + 1 = 3, and
		// 0 seconds gives 1.
		int minutes = action.getSecondsUntilReset() / 60 + 1;
		this.descriptionView.setText("Error loading user, you have hit a rate limit. Try again in " + minutes + " minutes");
	}

	@Override
	public void onClick(View v) {
		if (v == this.followButton) {
			toggleFollow();
		}
	}

	private TwitterAccount getAccountManager() {
		// The TwitterAccount is looked up once and then reused for follow and unfollow calls.
		if (this.accountManager == null) {
			this.accountManager = TwitterAccount.getInstance(this.accountId);
		}
		return this.accountManager;
	}

	private void toggleFollow() {
		if (following) {
			// Unfollowing needs confirmation. The handle is highlighted in the confirmation text
			// the same way the name is in the loading text.
			String badUserString = "@" + user.getScreenName();
			String str = getFormattedString(R.string.confirm_unfollow, badUserString);
			SpannableString foo = new SpannableString(str);
			int index = str.indexOf(badUserString);
			foo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.twitter_link)), index, index + badUserString.length(), 0);
			// request code 1 identifies the unfollow confirmation
			ConfirmDialogFragment.newInstance(1, R.string.confirm_unfollow_title, foo, R.drawable.ic_widget_twitter_small, this).show2(getDialogHost());
		} else {
			// Follow starts at once: the button gives way to the progress bar, and loadUserDetails
			// is called with this dialog as the callback.
			this.followButton.setVisibility(View.GONE);
			this.followProgress.setVisibility(View.VISIBLE);
			getAccountManager().loadUserDetails(this.userId, this);
		}
	}

	@Override
	public void onConfirmed(int dialog) {
		// Only request code 1, the unfollow confirmation, triggers an action; other codes are
		// ignored.
		switch (dialog) {
			case 1:
				unfollowConfirmed();
				break;
			default:
				break;
		}
	}
	
	void unfollowConfirmed() {
		// Requests the unfollow through the account's deleteTweet call with the user's id. The
		// button stays hidden behind the progress bar until onActionStart or onActionError shows
		// it again.
		getAccountManager().deleteTweet(userId, this);
		this.followButton.setVisibility(View.GONE);
		this.followProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCancelled(int dialogId) {
		// nothing to do
	}

	@Override
	public void onLoadStart() {
		Toast.makeText(getActivity(), "You are alreadt following: " + user.getName() + "(@" + user.getScreenName() + ")", Toast.LENGTH_SHORT).show();
		this.following = true;
	}

	@Override
	public void onUserLoaded(User user) {
		Toast.makeText(getActivity(), "You are now following: " + user.getName() + "(@" + user.getScreenName() + ")", Toast.LENGTH_SHORT).show();
		this.following = true;
		this.followButton.setVisibility(View.VISIBLE);
		this.followProgress.setVisibility(View.GONE);
		String handle = getFormattedString(R.string.unfollow_label, "@" + this.user.getScreenName());
		this.followButton.setText(handle);
		
	}

	@Override
	public void onLoadEnd() {
	}

	@Override
	public void onLoadError(String errorMessage) {
		Toast.makeText(getActivity(), "Error following user, please try again later", Toast.LENGTH_SHORT).show();
		this.followButton.setVisibility(View.VISIBLE);
		this.followProgress.setVisibility(View.GONE);
	}

	@Override
	public void onActionStart() {
		this.following = false;
		String handle = getFormattedString(R.string.follow_label, "@" + user.getScreenName());
		this.followButton.setText(handle);
		this.followButton.setVisibility(View.VISIBLE);
		this.followProgress.setVisibility(View.GONE);
	}

	@Override
	public void onActionEnd() {
	}

	@Override
	public void onActionError(String errorMessage) {
		Toast.makeText(getActivity(), "Error unfollowing user, please try again later", Toast.LENGTH_SHORT).show();
		this.followButton.setVisibility(View.VISIBLE);
		this.followProgress.setVisibility(View.GONE);
	}

	@Override
	public void onEntityClick(Object object) {
	}
}
