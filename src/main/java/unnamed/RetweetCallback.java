/*
 * Callbacks reporting, by status id, whether a retweet action worked.
 */
package unnamed;

public interface RetweetCallback {

    void onRetweetError(long statusId);

    void onRetweetDone(long statusId);

}
