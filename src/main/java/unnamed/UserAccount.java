package unnamed;

/**
 * The signed-in Facebook user as "me" returns it: id, name, locale (sent with every later
 * request) and the pending friend requests, or null when the answer had none.
 */
public class UserAccount {
    public String id;
    public String name;
    public String locale;
    public FacebookEvent friendRequests;
}
