package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterSetupDialog;

/**
 * Keeps the sign-in pages inside the setup dialog's web view.
 */
public class TwitterWebViewClient extends WebViewClient {
    final TwitterSetupDialog dialog;

    public TwitterWebViewClient(TwitterSetupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
