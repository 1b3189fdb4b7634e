/*
 * Clickable text that tells the post details activity to expand its comments.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;

public class ExpandCommentsSpan extends ClickableSpan {
    final FacebookPostDetailsActivity activity;

    public ExpandCommentsSpan(FacebookPostDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View widget) {
        activity.expandComments();
    }

    /**
     * Empty, so the text keeps its own color and gets no link underline.
     */
    public void updateDrawState(TextPaint ds) {
    }
}
