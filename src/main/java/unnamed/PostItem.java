/*
 * Plain data for one post or comment row; the adapter fills messageText and likesText as caches of
 * built text.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

public class PostItem {
    public FacebookItem.UserInfo user;
    public String[] names, ids;
    public boolean liked, isPost;
    public String postId;
    public String message;
    CharSequence messageText;
    public CharSequence createdAt;
    public int likeCount;
    public CharSequence likesText;
}
