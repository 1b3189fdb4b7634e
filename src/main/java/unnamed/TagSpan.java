/*
 * Clickable tag text that opens the tag's key and value in the post details activity and draws in
 * the header text color.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;
import org.ralmebex.enlaunch.launcher.R;

public class TagSpan extends ClickableSpan {
    final String key, value;
    final int color;
    final FacebookPostDetailsActivity activity;

    public TagSpan(FacebookPostDetailsActivity activity, String key, String value) {
        super();
        this.activity = activity;
        this.key = key;
        this.value = value;
        // Resolved once here, so each draw only has to set it.
        this.color = activity.getResources().getColor(R.color.fb_header_text_color);
    }

    public void onClick(View widget) {
        activity.openTag(key, value);
    }

    public void updateDrawState (TextPaint ds) {
        // Sets the color only, so tags get no underline as default links would.
        ds.setColor(color);
    }
}
