/*
 * A launcher widget fragment that shows a Facebook account's posts in a list with two tabs, a
 * status header and a friend-request pager. The account id is read from the widget preferences.
 * loadAccount binds the controller, observes its two item lists and copies them into two adapters,
 * and unbindAccount undoes this. The selected tab decides which adapter the list shows and which
 * timestamp the header reports. Controller callbacks and network broadcasts set flags that
 * updateStatus turns into one status line, with a spinner while loading.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.WidgetMessagePager;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookCell;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

public class FacebookWidget extends BaseWidget implements FacebookHost, FacebookListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionBarListener, DragSource {
    /* Views */
    private ListView listView;
    private ImageView actionButton;
    private View headerOverlay;
    private ImageView composeButton;
    private ImageView wallButton;
    private ImageView newsfeedButton;
    private TextView statusView;
    private View footerView;
    private ProgressBar spinner;
    private ImageView headerImage;
    private WidgetMessagePager messagePager;

    private FacebookController account;
    private Runnable refreshRunnable;
    private SharedPreferences prefs;
    private FriendRequestView messageController;

    /**
     * 0 shows the primary adapter under the wall button, 1 the secondary adapter under the
     * newsfeed button; updateTabs resets any other value to 0.
     */
    private int selectedTab = 0;

    private ObservableList<FacebookItem> primaryItems;
    private ObservableList<FacebookItem> secondaryItems;

    /**
     * Items whose avatar load onSent started; they are stopped and cleared before each new batch.
     */
    private final List<FacebookItem> visibleItems = new ArrayList<FacebookItem>();

    /**
     * These flags are read by updateStatus, which checks them in a fixed priority order.
     */
    private boolean networkEnabled;
    private boolean needsLogin;
    private boolean accountConfigured;
    boolean refreshPending;
    boolean loggingIn;
    boolean loginFailed;
    boolean loading;
    /**
     * Last formatted last-updated text; currentStatus is what statusView currently shows, kept to
     * skip redundant setText calls.
     */
    String statusText;
    CharSequence currentStatus = "";

    final LauncherThemeManager renderer = LauncherApplication.getAppComponent().getThemeManager();

    /**
     * Both observers are attached to the account's item lists in loadAccount and detached in
     * unbindAccount.
     */
    private final ModelCollection<FacebookItem> secondaryListener = new ItemLoadStartListener(this);
    private final ModelCollection<FacebookItem> primaryListener = new ItemLoadEndListener(this);

    private final FacebookListAdapter primaryAdapter = new FacebookListAdapter(new ArrayList<FacebookItem>());
    private final FacebookListAdapter secondaryAdapter = new FacebookListAdapter(new ArrayList<FacebookItem>());

    /**
     * Registered on both adapters, so data changes in the hidden tab are observed too.
     */
    private final DataSetObserver dataObserver = new FacebookDataObserver(this);

    /**
     * Drops the account binding and every listener and adapter set on the views, so the views no
     * longer call back into this fragment.
     */
    @Override
    public void onDetach() {
        if (account != null) {
            unbindAccount(account);
        }
        footerView.setOnClickListener(null);
        statusView.setOnClickListener(null);
        composeButton.setOnClickListener(null);
        wallButton.setOnClickListener(null);
        newsfeedButton.setOnClickListener(null);
        listView.setAdapter(null);
        listView.setOnItemLongClickListener(null);
        listView.setOnItemClickListener(null);
        listView.setOnScrollListener(null);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posted to the list each time an adapter is set or repopulated.
        refreshRunnable = new RefreshRunnable(this);
    }

    protected void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
        updateStatus();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.widget_facebook, viewGroup, false);
        return view;
    }

    /**
     * Finds the views and wires their listeners; getView must already return the inflated layout.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        View view = getView();

        footerView = view.findViewById(R.id.widget_footer);
        footerView.setOnClickListener(this);

        headerOverlay = view.findViewById(R.id.widget_header_overlay);
        statusView = (TextView) headerOverlay.findViewById(R.id.text);
        statusView.setOnClickListener(this);
        spinner = (ProgressBar) headerOverlay.findViewById(R.id.spinner);
        headerImage = (ImageView) headerOverlay.findViewById(R.id.ptr_header_image);
        headerImage.setImageResource(R.drawable.ic_widget_facebook_small);

        actionButton = (ImageView) headerOverlay.findViewById(R.id.widget_action_button);
        ActionBarPopupHelper.getInstance().bindPopup(actionButton, this, 2);

        listView = (ListView) view.findViewById(R.id.widget_grid_facebook);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // The primary tab is shown first, matching selectedTab 0.
        setListAdapter(primaryAdapter);
        primaryAdapter.registerDataSetObserver(dataObserver);
        secondaryAdapter.registerDataSetObserver(dataObserver);
        FacebookScrollListener scrollListener = new FacebookScrollListener(this);
        listView.setOnScrollListener(scrollListener);

        composeButton = (ImageView) view.findViewById(R.id.widget_compose_button);
        wallButton = (ImageView) view.findViewById(R.id.widget_wall_button);
        newsfeedButton = (ImageView) view.findViewById(R.id.widget_newsfeed_button);
        composeButton.setOnClickListener(this);
        wallButton.setOnClickListener(this);
        newsfeedButton.setOnClickListener(this);

        TextView header = (TextView) view.findViewById(R.id.widget_header_text);
        header.setText(R.string.facebook);

        // Sets the tab icon levels and, if an account is already bound, the spinner and status.
        updateTabs();

        messagePager = (WidgetMessagePager) view.findViewById(R.id.widget_message_pager);
        messageController = new FriendRequestView(this, messagePager);
    }

    /**
     * Posting the runnable runs it after the list has handled the new adapter.
     */
    private void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        listView.post(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        renderer.applyWidgetFragment(this);
    }

    /**
     * Starts avatar loads for the visible rows of the current tab, after stopping those started
     * last time. Nothing loads while no row is visible (last position -1). Positions at or beyond
     * the adapter count are skipped.
     */
    void onSent() {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();

        ListAdapter adapter;
        switch (selectedTab) {
            case 0:
                adapter = primaryAdapter;
                break;
            case 1:
                adapter = secondaryAdapter;
                break;
            default:
                return;
        }
        releasePrefetched();

        if (end >= 0) {
            int count = adapter.getCount();
            for (int i = start; i <= end && i < count; i++) {
                FacebookItem item = (FacebookItem) adapter.getItem(i);
                UserInfo userInfo = ((FacebookItem) item).sender;
                // Only items with an avatar url but no loaded avatar start a load, and the
                // contains check keeps one item from being started twice in a pass.
                if (userInfo.getAvatar() == null && userInfo.avatarUrl != null && !visibleItems.contains(item)) {
                    visibleItems.add(item);
                    FacebookLoader.startLoading(item);
                }
            }
        }
    }

    /**
     * Stops each load started by onSent, then forgets them.
     */
    private void releasePrefetched() {
        for (int i = 0, n = visibleItems.size(); i < n; i++) {
            FacebookItem item = visibleItems.get(i);
            FacebookLoader.stopLoading(item);
        }
        visibleItems.clear();
    }

    /**
     * Refreshes the bound account now; with none bound it only sets refreshPending.
     */
    void registerReceivers() {
        if (account != null) {
            account.refresh();
        } else {
            refreshPending = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view must be a FacebookCell whose tag is its item; position and id are not used.
        FacebookCell cell = (FacebookCell) view;
        FacebookItem item = (FacebookItem) cell.getTag();
        openPost(account, getActivity(), (FacebookItem) item);
    }

    static Map<String, String> intentExtras;

    /**
     * account must not be null. Without a valid session only a toast is shown. Wall posts open by
     * account and post id; other types also pass the sender, which must be Parcelable, and the
     * message.
     */
    public static void openPost(FacebookController account, Context context, FacebookItem item) {
        if (!account.isSessionValid()) {
            Toast.makeText(context, "Facebook is not connected. Please try again later.", Toast.LENGTH_SHORT).show();
        } else {
            boolean isWall = item.getType() == ConversationType.FACEBOOK_WALL;

            if (intentExtras == null) {
                intentExtras = new LinkedHashMap<String, String>();
            } else {
                intentExtras.clear();
            }

            if (isWall) {
            Intent intent = new Intent(context, FacebookPostDetailsActivity.class);
            intent.putExtra( "account_id", account.getAccountId());
            intent.putExtra("id", item.id);
            context.startActivity(intent);
            } else {
            Intent intent = new Intent(context, FacebookPostDetailsActivity.class);
            intent.putExtra("userInfo", (Parcelable) item.sender);
            intent.putExtra("account_id", account.getAccountId());
            intent.putExtra("message", item.message);
            intent.putExtra("id", item.id);
            context.startActivity(intent);
            }
        }
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
	}

    /**
     * Always returns true, so a long click is consumed.
     */
    public boolean showItemMenu(final FacebookItem item) {
        new FacebookActionHandler(account, this, getActivity()).showActions(item);
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from whichever adapter the list currently shows.
        FacebookItem item = (FacebookItem) listView.getAdapter().getItem(position);
        return showItemMenu(item);
    }

    /**
     * The footer refreshes; the status line starts a login only when the account is missing or not
     * ready; compose calls account.login. The tab buttons act only when they change the tab.
     */
    @Override
	public void onClick(View view) {
		if (view == footerView) {
			registerReceivers();
		} else if ( view == statusView ) {
            if ( needsLogin || !accountConfigured ) {
                startLogin();
            }
        } else if (view == composeButton ) {
            if (account != null) {
                account.login(view.getContext(), new FacebookRequestCallback(this));
            }
		} else if (view == newsfeedButton) {
			if (selectedTab != 1) {
				selectedTab = 1;
				showSecondaryTab();
			}
		} else if (view == wallButton) {
			if (selectedTab != 0) {
				selectedTab = 0;
				showPrimaryTab();
			}
		}
	}

	void showPrimaryTab() {
        setListAdapter(primaryAdapter);
		updateTabs();
	}

	void showSecondaryTab() {
        setListAdapter(secondaryAdapter);
		updateTabs();
	}

	/**
	 * The selected tab's button gets icon level 1 and the other level 0. An unknown tab is reset
	 * to 0 and the method runs again, after which the account part below runs once more.
	 */
	public void updateTabs() {
		switch (selectedTab) {
		case 0:
			setIconLevel(newsfeedButton, 0);
			setIconLevel(wallButton, 1);
			break;
		case 1:
			setIconLevel(wallButton, 0);
			setIconLevel(newsfeedButton, 1);
			break;
		default:
			selectedTab = 0;
			updateTabs();
			break;
		}

		if (account != null) {
            if (account.isBusy()) {
				setLoading(true);
				updateStatus();
			} else {
				setLoading(false);
				updateStatus();
			}
			// Stores the selected tab's timestamp text in statusText; the header itself is not
			// changed here.
			updateLastUpdated(selectedTab == 1 ? account.getFeedTimestamp() : account.getHomeTimestamp());
		}
	}

	/**
	 * Does nothing for drawables other than a LevelListDrawable.
	 */
	static void setIconLevel(ImageView button, int index) {
		Drawable drawable = button.getDrawable();
		if (drawable instanceof LevelListDrawable) {
			((LevelListDrawable) drawable).setLevel(index);
		}
	}

    /**
     * With no stored account the account chooser opens; otherwise the bound account logs in again
     * with its token.
     */
    public void startLogin() {
        if (needsLogin) {
            SocialAccountController.showFacebookChooser(this);
        } else {
            SocialAccountController.loginFacebookWithToken(this, account, new FacebookFragmentCallback(this));
        }
    }

    /**
     * Tries the installed app's launcher activity and falls back to the mobile website when no
     * such activity exists.
     */
    public static void openFacebookApp() {
		if (!tryOpenFacebookApp()) {
			openFacebookWebsite();
		}
	}

	private static boolean tryOpenFacebookApp() {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setClassName("com.facebook.katana", "com.facebook.katana.LoginActivity");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
            LauncherApplication.startActivityOrThrow(intent);
			return true;
        } catch (ActivityNotFoundException e) {
			return false;
		}
	}

	private static void openFacebookWebsite() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://m.facebook.com/"));
		LauncherApplication.launchIntent(intent);
	}

    public void setStatusResource(int statusRes) {
		setStatusText(getResources().getText(statusRes));
	}

	/**
	 * The first matching condition wins: no network, no account, account not ready, logging in,
	 * login failed, loading, then the tab's last-update time. For example, with network on, a
	 * ready account, no load running and a home timestamp of -1, tab 0 shows "Update pending".
	 */
	public void updateStatus() {
		if (!networkEnabled) {
			setStatusResource(R.string.no_network_connections);
		} else if (needsLogin) {
			setStatusResource(R.string.configure_facebook_account);
        } else if (!accountConfigured) {
            setStatusResource(R.string.reconfigure_facebook_account);
        } else if (loggingIn) {
			setStatusResource(R.string.logging_in_to_facebook);
		} else if (loginFailed) {
			setStatusResource(R.string.error_logging_in_to_facebook);
		} else if (loading) {
            setStatusText("Loading");
		} else {
			long lastUpdated;
			switch (selectedTab) {
				case 0:
					lastUpdated = account.getHomeTimestamp();
					break;
				case 1:
					lastUpdated = account.getFeedTimestamp();
					break;
				default:
					lastUpdated = -1;
			}
			if (lastUpdated == -1) {
				statusText = "Update pending";
			} else {
                statusText = LauncherApplication.getFormattedString(R.string.last_updated_at, DateUtils.formatDateTime(getActivity(), lastUpdated, DateUtils.FORMAT_SHOW_TIME));
            }
			setStatusText(statusText);
		}
	}

    /**
     * A null text is shown as empty; setText is skipped when the text equals the one shown.
     */
    private void setStatusText(CharSequence text) {
        if (text == null) {
            text = "";
        }

        if (!text.equals(currentStatus)) {
            statusView.setText(text);
            currentStatus = text;
        }
    }

    /**
     * showLoading and hideLoading both call updateStatus. showLoading also clears loggingIn, so
     * the status moves past "logging in".
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * -1 means no update yet. Without an activity the application context formats the time.
     */
    public void updateLastUpdated(long lastUpdated) {
        if (lastUpdated != -1) {
            Context context = getActivity();
            if (context == null) {
                context = LauncherApplication.getAppComponent().getContext();
            }
            this.statusText = LauncherApplication.getFormattedString(R.string.last_updated_at, DateUtils.formatDateTime(context, lastUpdated, DateUtils.FORMAT_SHOW_TIME));
        } else {
            this.statusText = "Update pending";
        }
    }

    void showLoading() {
        spinner.setVisibility(View.VISIBLE);
        headerImage.setVisibility(View.INVISIBLE);
        loggingIn = false;
        loading = true;
        updateStatus();
    }
    
    void hideLoading() {
        spinner.setVisibility(View.INVISIBLE);
        headerImage.setVisibility(View.VISIBLE);
        loading = false;
        updateStatus();
    }

    @Override
    public void onActionSelected(int itemId) {
        switch (itemId) {
            case R.string.actionbar_facebook_clear_cache:
                // Deletes every cached file whose key starts with the Facebook image prefix.
                FileCache.clearByPrefix(RemoteImageCache.facebookPrefix);
                break;
            case R.string.actionbar_facebook_filter_selection:
                if (account != null) {
                    account.showFilterDialog(this);
                }
                break;
            case R.string.actionbar_facebook_ignored_apps:
                if (account != null) {
                    account.showIgnoreDialog(this);
                }
                break;
            case R.string.actionbar_facebook_remove_account:
                // Removing the account unbinds it, deletes the stored account and its preference,
                // and sets needsLogin so the status asks for configuration.
                if (account != null) {
                    unbindAccount(account);
                    AccountStore.getInstance().removeAccount(account.getAccountId());
                    prefs.edit().remove("active_account_id").apply();
                    account = null;
                    needsLogin = true;
                    updateStatus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the account with the given id. It unbinds the current one, stores the id under
     * active_account_id so onPreferencesLoaded restores it, then binds the new one.
     */
    @Override
    public void setCount(int id) {
        if (account != null) {
            unbindAccount(account);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("active_account_id", id);
        editor.apply();
        account = FacebookController.getInstance(id);
        loadAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for this request code go to SocialAccountController; all others go to the base
        // class.
        if (requestCode == 53857) {
            SocialAccountController.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPreferencesLoaded(WidgetInfo widgetInfo, SharedPreferences prefs) {
        this.prefs = prefs;
        // -1 means no account has been stored for this widget.
        int id = prefs.getInt("active_account_id", -1);
        if (id == -1) {
            needsLogin = true;
            updateStatus();
        } else {
            account = FacebookController.getInstance(id);
            loadAccount();
        }
    }

    /**
     * account must be set. The flags and status are updated first, then both lists are observed
     * and copied into the adapters before refreshIfStale may start a network load.
     */
    protected void loadAccount() {
        needsLogin = false;
        accountConfigured = account.isReady();
        updateStatus();
        primaryItems = account.getFeedItems();
        primaryItems.addObserver(primaryListener);
        secondaryItems = account.getExtraItems();
        secondaryItems.addObserver(secondaryListener);
        account.addListener(this);
        populateSecondary();
        populatePrimary();
        account.refreshIfStale();
    }

    /**
     * Clears both adapters and detaches the list observers; the account field itself is left for
     * callers to reset.
     */
    protected void unbindAccount(FacebookController account) {
        account.removeListener(this);
        primaryAdapter.clear();
        if (primaryItems != null) {
            primaryItems.removeObserver(primaryListener);
            primaryItems = null;
        }
        secondaryAdapter.clear();
        if (secondaryItems != null) {
            secondaryItems.removeObserver(secondaryListener);
            secondaryItems = null;
        }
    }

    protected void populateSecondary() {
        // Clearing before addAll keeps items from doubling. listView is null until onRestoreState
        // has run, so the repaint post is skipped then.
        secondaryAdapter.clear();
        secondaryAdapter.addAll(secondaryItems);
        if (listView != null) {
            listView.post(refreshRunnable);
        }
    }

    protected void populatePrimary() {
        primaryAdapter.clear();
        primaryAdapter.addAll(primaryItems);
        if (listView != null) {
            listView.post(refreshRunnable);
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Acts only on a real change. setLoading already refreshes the status.
        if (this.loading != loading) {
            setLoading(loading);
            updateStatus();
        }
    }

    @Override
    public void onFeedChanged(FacebookEvent message) {
        messageController.setData(message);
    }

    /**
     * Marks the account as not configured so the status asks to reconfigure; the state value is
     * not used.
     */
    @Override
    public void onConnectionChanged(int state) {
        accountConfigured = false;
        updateStatus();
    }

    @Override
    public void onDataReady(int state) {
        accountConfigured = true;
        updateStatus();
    }

    @Override
    public void onFeedTimeChanged(long timestamp) {
        // The timestamp argument is ignored; updateStatus reads the times from the account.
        updateStatus();
    }

    @Override
    public void onHomeTimeChanged(long timestamp) {
        updateStatus();
    }

    @Override
    protected void onStatusChanged(Context context, Intent intent) {
        // A missing extra counts as no network.
        setNetworkEnabled(intent.getBooleanExtra("extra_networking_enabled", false));
    }

    @Override
    protected void onThemeUpdated() {
        LauncherApplication.getAppComponent().getThemeManager().applyWidgetFragment(this);
    }
}
