package unnamed;

/**
 * The pending friend requests of the signed-in user: one entry per request returned, plus the
 * summary's counts. count is the number of requests held and newCount the number still unread.
 */
public class FacebookEvent {
    public final FriendRequest[] requests;
    public int count;
    public int newCount;
    public int totalCount;
    public int unreadCount;
    public long updatedTime;

    public FacebookEvent(int count) {
        this.count = count;
        requests = new FriendRequest[count];
    }
}
