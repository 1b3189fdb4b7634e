package unnamed;

import android.os.Bundle;
import android.os.Message;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterAccountSetupActivity2;

/**
 * Trades the stored token, secret and PIN for new token values, then fetches twitter.f(). Success
 * is what 2: token, tokenSecret and the user as JSON in the bundle, and the user object as obj.
 * Failure is what 3, with message and te.a() in arg1.
 */
public class TwitterAccessTokenRunnable implements Runnable {

    final TwitterAccountSetupActivity2 activity;

    public TwitterAccessTokenRunnable(TwitterAccountSetupActivity2 activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        try {
            aua token = activity.twitter.a(new aui(activity.accessToken, activity.accessTokenSecret), activity.pin);
            String accessToken = token.b();
            String accessTokenSecret = token.a();

            // If this call throws, the token obtained above is never sent; the handler only gets
            // what 3.
            atn user = activity.twitter.f();

            Message message = activity.handler.obtainMessage(2);
            Bundle bundle = new Bundle();
            bundle.putString("token", accessToken);
            bundle.putString("tokenSecret", accessTokenSecret);
            bundle.putString("userJson", avi.a(user));
            message.obj = user;
            message.setData(bundle);

            message.sendToTarget();
        } catch (ati te) {
            Message message = activity.handler.obtainMessage(3, te.getMessage());
            message.arg1 = te.a();
            message.sendToTarget();
        }
    }

}
