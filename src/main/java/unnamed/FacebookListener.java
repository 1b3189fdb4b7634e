/*
 * Callbacks the controller makes to each registered listener, synchronously, about feed events,
 * refresh times, loading state and connection.
 */
package unnamed;

public interface FacebookListener {

    void onFeedChanged(FacebookEvent event);

    void onFeedTimeChanged(long timestamp);

    void onHomeTimeChanged(long timestamp);

    void onLoadingChanged(boolean loading);

    void onConnectionChanged(int accountId);

    void onDataReady(int loadingAccountId);

}
