package unnamed;

import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.json.DataObjectFactory;

import android.os.Bundle;
import android.os.Message;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterAccountSetupActivity2;

/**
 * Trades the stored token, secret and PIN for new token values, then fetches the signed-in user. Success
 * is what 2: token, tokenSecret and the user as JSON in the bundle, and the user object as obj.
 * Failure is what 3, with message and the HTTP status in arg1.
 */
public class TwitterAccessTokenRunnable implements Runnable {

    final TwitterAccountSetupActivity2 activity;

    public TwitterAccessTokenRunnable(TwitterAccountSetupActivity2 activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        try {
            AccessToken token = activity.twitter.getOAuthAccessToken(new RequestToken(activity.accessToken, activity.accessTokenSecret), activity.pin);
            String accessToken = token.getToken();
            String accessTokenSecret = token.getTokenSecret();

            // If this call throws, the token obtained above is never sent; the handler only gets
            // what 3.
            User user = activity.twitter.verifyCredentials();

            Message message = activity.handler.obtainMessage(2);
            Bundle bundle = new Bundle();
            bundle.putString("token", accessToken);
            bundle.putString("tokenSecret", accessTokenSecret);
            bundle.putString("userJson", DataObjectFactory.getRawJSON(user));
            message.obj = user;
            message.setData(bundle);

            message.sendToTarget();
        } catch (TwitterException te) {
            Message message = activity.handler.obtainMessage(3, te.getMessage());
            message.arg1 = te.getStatusCode();
            message.sendToTarget();
        }
    }

}
