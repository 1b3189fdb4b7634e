package unnamed;

import android.text.style.URLSpan;

/**
 * A link in post details text; a tap opens the URL in the browser.
 */
public class LinkSpan extends URLSpan {
    public LinkSpan(String url) {
        super(url);
    }
}
