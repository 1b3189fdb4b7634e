/*
 * Wraps a friend's UserInfo as a feed item. Its id is the info's avatarUrl, while its time and
 * type are fixed at 0 and null.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

public class FacebookFriendItem implements FeedItem {
    public UserInfo info;


    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public ConversationType getType() {
        return null;
    }

    @Override
    public String getId() {
        return info.avatarUrl;
    }
}
