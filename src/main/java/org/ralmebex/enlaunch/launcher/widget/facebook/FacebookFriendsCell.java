package org.ralmebex.enlaunch.launcher.widget.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * FacebookCell of the Friends widget: the theme also marks the avatar with the Facebook icon.
 */
public class FacebookFriendsCell extends FacebookCell {

    public FacebookFriendsCell(Context context) {
        super(context);
    }

    public FacebookFriendsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookFriendsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawImage(Bitmap avatar) {
        imageLoader.applyFacebookFriendsCell(this, avatar);
    }
}
