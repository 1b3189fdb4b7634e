package unnamed;

/**
 * Adding the first listener makes the session register its broadcast receivers.
 */
public interface SessionListener {
    void onAccountValid();
    void onAccountInvalid();
    void onDmLoading(boolean loading);
    void onTimelineLoading(boolean loading);
    void onMentionsLoading(boolean loading);
    void onGlobalTrendsChanged(TrendsResult result);
    void onLocalTrendsChanged(TrendsResult result);
}
