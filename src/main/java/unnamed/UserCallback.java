/*
 * Callbacks for loading one user's details: start, end, error and the loaded user.
 */
package unnamed;

import twitter4j.User;

public interface UserCallback {
    public abstract void onLoadError(String error);
    public abstract void onLoadStart();
    public abstract void onLoadEnd();
    public abstract void onUserLoaded(User user);
}
