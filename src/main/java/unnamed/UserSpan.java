/*
 * Clickable user name that hands its user to the post details activity and draws in the header
 * text color, with no underline.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

public class UserSpan extends ClickableSpan {
    final int color;
    final FacebookPostDetailsActivity activity;
    final FacebookItem.UserInfo user;

    public UserSpan(FacebookPostDetailsActivity activity, FacebookItem.UserInfo user) {
        super();
        this.activity = activity;
        this.user = user;
        // Resolved once here, so each draw only has to set it.
        this.color = activity.getResources().getColor(R.color.fb_header_text_color);
    }

    public void onClick(View widget) {
        activity.onUserSelected(user);
    }

    public void updateDrawState (TextPaint ds) {
        // Sets the color only, so names get no underline as default links would.
        ds.setColor(color);
    }
}
