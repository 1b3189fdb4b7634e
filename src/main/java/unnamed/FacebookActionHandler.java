/*
 * Builds and shows the action dialog for a Facebook feed item and carries out the chosen action.
 * showActions copies the item's raw fields into a shared static map and opens a dialog whose rows
 * depend on the item. ActionClickListener maps the tapped row back to hideAppPosts,
 * openPostDetails, lookupTwitterUser, a like through the FacebookController, or showLinkMenu.
 * showLinkMenu in turn hands its taps to LinkClickListener, which opens the chosen link. Every
 * call reuses the same static map, and the listeners keep a reference to it, not a copy.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.FacebookLikeActivity;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

public class FacebookActionHandler {
    final EnHomeActivity context;
    final FacebookController service;
    final Object host;

    public FacebookActionHandler(
            FacebookController service,
            Object host,
            EnHomeActivity a
    ) {
        this.service = service;
        this.host = host;
        context = a;
    }

    /**
     * Shared by every handler instance. showActions clears and refills it on each call.
     */
    static Map<String, String> actionLinks = new HashMap<String, String>();

    public void showActions(FacebookItem item) {

        Map<String, String> actions = actionLinks;
        actions.clear();
        actions.putAll(item.rawFields);
        String appName = item.applicationName;
        // The dialog opens only when at least one condition holds: there are action links, an app
        // name, likes to show, or comments.
        if (
                !actions.isEmpty()
                        || appName != null
                        || item.showLikes
                        || item.hasComments
                ) {
            showActionMenu(actions, appName, item);
        }
    }

    /**
     * Rows are added in a fixed order: Likes, Like this, Follow, Hide posts, Actions. Each index
     * is recorded right after its add as size() - 1, so it equals the adapter position. Example:
     * likes shown, no Twitter handle, an app name and links give rows 0 Likes, 1 Like this, 2
     * Hide, 3 Actions, while the Follow index stays -1.
     */
    private void showActionMenu(Map<String, String> actions, String appName, FacebookItem item) {


        String twitterUser;
        String appId;
        boolean showAppOption;
        boolean showLike;
        boolean showLikes;
        boolean showLinks;
        boolean liked;

        twitterUser = findTwitterHandle(actions, appName);
        appId = item.applicationId;
        showAppOption = appName != null;
        showLikes = item.showLikes;
        // Both the Likes and the Like this rows follow item.showLikes, so they appear together or
        // not at all.
        showLike = item.showLikes;
        showLinks = !actions.isEmpty();
        // item.flagged is passed on as the already-liked state checked by the Like row.
        liked = item.flagged;
        List<String> options = new ArrayList<String>();
        String postId = item.id;
        int likesOptionIdx = -1;

        if (showLikes) {
            options.add(context.getString(R.string.likes));
            likesOptionIdx = options.size() - 1;
        }

        int likeIdx = -1;

        if (showLike) {
            options.add(context.getString(R.string.like_this));
            likeIdx = options.size() - 1;
        }

        int twitterOptionIdx = -1;
        if (twitterUser != null) {
            String text = context.getString(R.string.follow_twitteruser, twitterUser);
            options.add(text);
            twitterOptionIdx = options.size() - 1;
        }

        int hideAppOptionIdx = -1;
        if (showAppOption) {
            options.add(context.getString(R.string.hide_posts_with_app, appName));
            hideAppOptionIdx = options.size() - 1;
        }


        int linksOptionIdx = -1;
        if (showLinks) {
            options.add(context.getString(R.string.facebook_actions_));
            linksOptionIdx = options.size() - 1;
        }

        AlertDialog.Builder b = new AlertDialog.Builder(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context,
                android.R.layout.select_dialog_item,
                options
        );
        b.setAdapter(adapter,
                new ActionClickListener(this, hideAppOptionIdx,
                        appName, appId, likesOptionIdx, item, twitterOptionIdx, twitterUser, likeIdx,
                        liked, postId, linksOptionIdx, actions
                ));
        b.setTitle(R.string.actions);
        b.setIcon(R.drawable.ic_widget_facebook_small);
        b.create().show();
    }

    protected void lookupTwitterUser(String twitterUser) {
        // Strips one leading @ for the screen name, while the original handle is still passed
        // along. Example: "@name" gives "name".
        String screenName = twitterUser.startsWith("@") ? twitterUser.substring(1) : twitterUser;
        SocialAccountController.showTwitterChooser(
                new TwitterLookupCallback(this, twitterUser, screenName));
    }

    /**
     * Only when the app name is exactly "Twitter" does it scan the action entries for a link
     * containing twitter.com. For such an entry it takes the first space-separated word of the
     * label and returns it if it starts with @. The first match in HashMap iteration order wins,
     * and that order is unspecified. Otherwise the result is null.
     */
    protected String findTwitterHandle(Map<String, String> actions, String appName) {
        String twitterUser = null;
        if ("Twitter".equals(appName)) {
            for (Map.Entry<String, String> action : actions.entrySet()) {
                String key = action.getKey();
                String href = action.getValue();
                if (href.contains("twitter.com")) {
                    String handle = key.split(" ")[0];
                    if (handle.startsWith("@")) {
                        twitterUser = handle;
                        break;
                    }
                }
            }
        }
        return twitterUser;
    }

    /**
     * Hands the app name and id to the controller's ignored-app list.
     */
    protected void hideAppPosts(String appName, String appId) {
        service.addIgnoredApp(appName, appId);
    }

    /**
     * Starts FacebookLikeActivity with the post id and the controller's account id as extras.
     */
    protected void openPostDetails(FacebookItem item) {
        String postId = item.id;
        Intent intent = new Intent(context, FacebookLikeActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("account_id", service.getAccountId());
        context.startActivity(intent);
    }

    /**
     * Lists the action labels in the map's key order. LinkClickListener gets this same list, so a
     * tapped position maps back to a label and then to its link.
     */
    protected void showLinkMenu(Map<String, String> actions, FacebookItem item) {
        List<String> options = new ArrayList<String>();
        options.addAll(actions.keySet());
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context,
                android.R.layout.select_dialog_item,
                options
        );
        b.setAdapter(adapter, new LinkClickListener(this, options, actions));
        b.setTitle(R.string.facebook_actions_);
        b.setIcon(R.drawable.ic_widget_facebook_small);
        b.create().show();
    }
}
