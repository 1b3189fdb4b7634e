/*
 * Callbacks for the result of restoring a session's signed-in user.
 */
package unnamed;

import twitter4j.User;

public interface AccountListener {

    void onUserRestored(User user);

    void onAccountInvalid();

    void onRestoreRequested();

}
