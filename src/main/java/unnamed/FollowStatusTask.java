package unnamed;

import android.location.Location;

public class FollowStatusTask extends TwitterTask {
    /**
     * Stays -1 unless a response item was read; it is written by extractStatus and read later by
     * applyFollowStatus.
     */
    private volatile int followStatus = -1;
    private final double latitude;
    private final double longitude;

    @Override
    protected Object doRequest(atf client, Object... params) throws ati {
        return fetchNearby(client, (Void[]) params);
    }

    @Override
    protected void onSuccess(AccountSession accountSession, Object result) {
        applyFollowStatus(accountSession, (Void) result);
    }

    @Override
    protected Object process(Object intermediate) {
        return extractStatus((asp) intermediate);
    }

    public FollowStatusTask(AccountSession accountSession, Location location) {
        super(accountSession);
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
    }

    protected void onError(AccountSession acc, boolean canRetry, String errMsg, int statusCode, int errCode) {
    }

    protected Void extractStatus(asp response) {
        this.followStatus = response.a();
        return null;
    }

    protected asp fetchNearby(atf client, Void... params) throws ati {
        ata<asp> nearby = client.a(new asm(this.latitude, this.longitude));
        // Stores the response's c() value under key 8.
        storeResult(8, nearby.c());
        // Only the first item is used; an empty list gives null.
        return nearby.size() > 0 ? (asp) nearby.get(0) : null;
    }

    protected void onFinish(AccountSession session) {
    }

    /**
     * Runs after every completed request while the session is alive, so -1 is written when no item
     * was read.
     */
    protected void applyFollowStatus(AccountSession accountSession, Void v) {
        accountSession.setListId(followStatus);
    }
}
