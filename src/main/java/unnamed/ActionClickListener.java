/*
 * Turns a tap in the action dialog built by FacebookActionHandler.showActionMenu into a call back
 * on that handler. Each option's row position is captured at construction. onClick compares the
 * tapped position against these positions in a fixed order. It then dispatches to hiding the app's
 * posts, opening post details, following a Twitter user, liking the post, or opening the link
 * submenu.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Map;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

/**
 * Each index field holds -1 when its option was left out of the menu. Dialog positions start at 0,
 * so a left-out option can never match.
 */
class ActionClickListener implements DialogInterface.OnClickListener {
    final FacebookActionHandler handler;
    private final int hideIndex;
    private final String appName;
    private final String appId;
    private final int likesIndex;
    private final FacebookItem item;
    private final int followIndex;
    private final String twitterUser;
    private final int likeIndex;
    private final boolean liked;
    private final String postId;
    private final int actionsIndex;
    private final Map actionMap;

    ActionClickListener(
            FacebookActionHandler handler, int hideAppOptionIdx, String appName,
            String appId, int likesOptionIdx, FacebookItem item, int twitterOptionIdx,
            String twitterUser, int likeIdx, boolean liked, String postId,
            int linksOptionIdx, Map<String, String> actions) {
        this.handler = handler;
        this.hideIndex = hideAppOptionIdx;
        this.appName = appName;
        this.appId = appId;
        this.likesIndex = likesOptionIdx;
        this.item = item;
        this.followIndex = twitterOptionIdx;
        this.twitterUser = twitterUser;
        this.likeIndex = likeIdx;
        this.liked = liked;
        this.postId = postId;
        this.actionsIndex = linksOptionIdx;
        this.actionMap = actions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The branches are exclusive, and the indices are distinct because each one was taken from
        // a different row. At most one action runs per tap.
        if (which == hideIndex) {
            handler.hideAppPosts(appName, appId);
        } else if (which == likesIndex) {
            handler.openPostDetails(item);
        } else if (which == followIndex) {
            handler.lookupTwitterUser(twitterUser);
        } else if (which == likeIndex) {
            // A post whose flagged state was true gets only a short toast (duration 0 is
            // Toast.LENGTH_SHORT) and no request.
            if (liked) {
                Toast.makeText(handler.context, R.string.you_already_like_this, 0).show();
            } else {
                // Sends the like for this post id through the controller, passing a null callback.
                handler.service.likePost(postId, (LikeCallback) null);
            }
        } else if (which == actionsIndex) {
            handler.showLinkMenu(actionMap, item);
        }
    }
}
