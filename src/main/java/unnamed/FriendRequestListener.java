/*
 * Callback through which FriendRequestDialog reports which requester was tapped.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

interface FriendRequestListener {
    void onUserSelected(UserInfo userInfo);
}
