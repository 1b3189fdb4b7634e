package unnamed;

import android.os.Bundle;
import android.os.Message;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterAccountSetupActivity2;

/**
 * Sends the outcome to the activity's handler. Success is what 0, with token, tokenSecret and
 * authorizationURL in the data bundle. Failure is what 1, with the error message as obj and te.a()
 * in arg1. The handler must read these same keys and codes.
 */
public class TwitterRequestTokenRunnable implements Runnable {

    final TwitterAccountSetupActivity2 activity;

    public TwitterRequestTokenRunnable(TwitterAccountSetupActivity2 activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        try {
            aui token = activity.twitter.e();
            String accessToken = token.b();
            String accessTokenSecret = token.a();
            String authenticationURL = token.d();
            Bundle bundle = new Bundle();

            bundle.putString("token", accessToken);
            bundle.putString("tokenSecret", accessTokenSecret);
            bundle.putString("authorizationURL", authenticationURL);

            Message message = activity.handler.obtainMessage(0);
            message.setData(bundle);
            message.sendToTarget();
        } catch (ati te) {
            Message message = activity.handler.obtainMessage(1, te.getMessage());
            message.arg1 = te.a();
            message.sendToTarget();
        }
    }

}
