package unnamed;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

/**
 * One friend request: who sent it, whether it is unread, and when it was made.
 */
public class FriendRequest {
    public UserInfo user;
    public boolean unread;
    public long timestamp;
}
