/*
 * Looks up the trend location closest to a device position and stores its WOEID as the account's
 * list id. The coordinates are copied at construction. On the worker side, fetchNearby calls
 * getClosestTrends and records the rate limit, and process hands the first location to
 * extractStatus, which saves its WOEID. After a clean run, applyFollowStatus writes that value to
 * the account.
 */
package unnamed;

import twitter4j.GeoLocation;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import android.location.Location;

public class FollowStatusTask extends TwitterTask {
    /**
     * Volatile because extractStatus writes it during the background work and applyFollowStatus
     * reads it in the success callback.
     */
    private volatile int followStatus = -1;
    private final double latitude;
    private final double longitude;

    @Override
    protected Object doRequest(Twitter client, Object... params) throws TwitterException {
        return fetchNearby(client, (Void[]) params);
    }

    @Override
    protected void onSuccess(TwitterAccount accountSession, Object result) {
        applyFollowStatus(accountSession, (Void) result);
    }

    @Override
    protected Object process(Object intermediate) {
        return extractStatus((twitter4j.Location) intermediate);
    }

    public FollowStatusTask(TwitterAccount accountSession, Location location) {
        super(accountSession);
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
    }

    protected void onError(TwitterAccount acc, boolean canRetry, String errMsg, int statusCode, int errCode) {
    }

    protected Void extractStatus(twitter4j.Location response) {
        this.followStatus = response.getWoeid();
        return null;
    }

    protected twitter4j.Location fetchNearby(Twitter client, Void... params) throws TwitterException {
        ResponseList<twitter4j.Location> nearby = client.getClosestTrends(new GeoLocation(this.latitude, this.longitude));
        // Stores the response's rate limit under key 8.
        storeResult(8, nearby.getRateLimitStatus());
        // An empty list gives null, and extractStatus then throws. doInBackground catches that as
        // a RuntimeException and marks the run failed, so applyFollowStatus is skipped.
        return nearby.size() > 0 ? (twitter4j.Location) nearby.get(0) : null;
    }

    protected void onFinish(TwitterAccount session) {
    }

    protected void applyFollowStatus(TwitterAccount accountSession, Void v) {
        accountSession.setListId(followStatus);
    }
}
