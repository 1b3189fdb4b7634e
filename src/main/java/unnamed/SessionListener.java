/*
 * Observer of one session's account validity, its DM, timeline and mentions loading flags, and its
 * local and global trend changes.
 */
package unnamed;

import twitter4j.Trends;

public interface SessionListener {
    void onAccountValid();
    void onAccountInvalid();
    void onDmLoading(boolean loading);
    void onTimelineLoading(boolean loading);
    void onMentionsLoading(boolean loading);
    void onGlobalTrendsChanged(Trends result);
    void onLocalTrendsChanged(Trends result);
}
