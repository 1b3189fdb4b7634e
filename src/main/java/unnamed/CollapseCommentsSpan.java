/*
 * Clickable text that tells the post details activity to collapse its comments.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;

public class CollapseCommentsSpan extends ClickableSpan {
    final FacebookPostDetailsActivity activity;

    public CollapseCommentsSpan(FacebookPostDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View widget) {
        activity.collapseComments();
    }

    /**
     * Empty, so the text keeps its own color and gets no link underline.
     */
    public void updateDrawState(TextPaint ds) {
    }
}
