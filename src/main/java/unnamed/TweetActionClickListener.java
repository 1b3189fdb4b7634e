/*
 * Acts on a click in the tweet "Actions" dialog by comparing the clicked row with indexes computed
 * in TwitterDialogs.buildActions: retweet, user info or send DM, while any other row opens the
 * "More actions" dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

class TweetActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Set to -1 for direct messages, which have no Retweet row; no row has that index, so the
     * retweet branch never matches for them.
     */
    private final int retweetIndex;
    private final TwitterAccount account;
    private final Tweet entry;
    private final Object provider;
    private final int dmIndex;
    private final EnHomeActivity activity;
    private final int userInfoIndex;
    private final List<String> users;
    private final LongList userIds;

    TweetActionClickListener(int retweetIndex, TwitterAccount account, Tweet entry, Object provider,
            int dmIndex, EnHomeActivity activity, int userInfoIndex, List<String> users, LongList userIds) {

        this.retweetIndex = retweetIndex;
        this.account = account;
        this.entry = entry;
        this.provider = provider;
        this.dmIndex = dmIndex;
        this.activity = activity;
        this.userInfoIndex = userInfoIndex;
        this.users = users;
        this.userIds = userIds;
    }


    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Row layouts: a normal tweet has Retweet 0, User info 1, Send DM 2 and More 3; a direct
        // message has User info 0, Send DM 1 and More 2.
        if (item == retweetIndex) {
            TwitterDialogs.retweet(account, entry.id, provider);
        } else if (item == dmIndex) {
            TwitterDialogs.showDmDialog(activity, account, entry.userId,
                    entry.screenName);
        } else if (item == userInfoIndex) {
            // With one user the picker is skipped and that user opens directly; users and userIds
            // are parallel lists, so index 0 names and identifies the same user.
            if (users.size() == 1) {
                TwitterDialogs.sendDmFromPicker(account.getAccountId(), users.get(0), userIds.get(0),
                        activity);
            } else {
                TwitterDialogs.showUserPicker(account.getAccountId(), users, userIds, activity);
            }
        } else {
            TwitterDialogs.showMoreActions((Activity) activity, account, entry, provider);
        }
    }

}
