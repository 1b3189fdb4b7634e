package unnamed;

import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

import android.os.Bundle;
import android.os.Message;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterAccountSetupActivity2;

/**
 * Sends the outcome to the activity's handler. Success is what 0, with token, tokenSecret and
 * authorizationURL in the data bundle. Failure is what 1, with the error message as obj and the HTTP
 * status in arg1. The handler must read these same keys and codes.
 */
public class TwitterRequestTokenRunnable implements Runnable {

    final TwitterAccountSetupActivity2 activity;

    public TwitterRequestTokenRunnable(TwitterAccountSetupActivity2 activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        try {
            RequestToken token = activity.twitter.getOAuthRequestToken();
            String accessToken = token.getToken();
            String accessTokenSecret = token.getTokenSecret();
            String authenticationURL = token.getAuthorizationURL();
            Bundle bundle = new Bundle();

            bundle.putString("token", accessToken);
            bundle.putString("tokenSecret", accessTokenSecret);
            bundle.putString("authorizationURL", authenticationURL);

            Message message = activity.handler.obtainMessage(0);
            message.setData(bundle);
            message.sendToTarget();
        } catch (TwitterException te) {
            Message message = activity.handler.obtainMessage(1, te.getMessage());
            message.arg1 = te.getStatusCode();
            message.sendToTarget();
        }
    }

}
