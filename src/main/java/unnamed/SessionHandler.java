package unnamed;

import twitter4j.RateLimitStatus;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the session's handler thread. Message 0 carries a rate limit, with the type in arg1 and
 * the RateLimitStatus in obj. Other messages return false.
 */
class SessionHandler implements Handler.Callback {

    final TwitterAccount session;

    SessionHandler(TwitterAccount session) {
        this.session = session;
    }
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
        case 0:
            int type = msg.arg1;
            RateLimitStatus rateLimit=  (RateLimitStatus) msg.obj;
            session.putRateLimit(type, rateLimit);
            break;
        default:
            result = false;
        }
        return result;
    }

}
