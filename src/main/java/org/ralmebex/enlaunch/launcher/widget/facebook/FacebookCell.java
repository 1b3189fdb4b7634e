package org.ralmebex.enlaunch.launcher.widget.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

import unnamed.FacebookParser;
import unnamed.LauncherThemeManager;

/**
 * One list row bound to a FacebookItem. It listens to its item so that an avatar arriving later
 * is drawn into the row. The row is tagged with its item for the widget's click handlers.
 */
public class FacebookCell extends RelativeLayout implements FacebookItem.Listener {
    final LauncherThemeManager imageLoader
        = LauncherApplication.getAppComponent().getThemeManager();

    TextView dateView, nameView, bodyView, commentsView, likesView;
    FacebookItem item;

    public FacebookCell(Context context) {
        super(context);
    }

    public FacebookCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.widget_messaging_contact_name);
        dateView = (TextView) findViewById(R.id.widget_messaging_message_date);
        bodyView = (TextView) findViewById(R.id.widget_messaging_message_body);
        commentsView = (TextView) findViewById(R.id.widget_messaging_comments_count);
        likesView = (TextView) findViewById(R.id.widget_messaging_likes_count);
    }

    /**
     * Rebinding the same item only redraws its avatar. A different item moves the listener off
     * the old one, so a recycled row is not redrawn by the post it showed before.
     */
    public void setItem(FacebookItem item) {
        if (item == this.item) {
            showImage(item);
            return;
        }
        if (this.item != null) {
            this.item.removeListener(this);
        }
        item.addListener(this);
        this.item = item;
        nameView.setText(item.sender == null ? null : item.sender.name);
        dateView.setText(FacebookParser.formatRelativeTime(getContext(), item.createdAt));
        bodyView.setText(item.getBodyText());
        commentsView.setText(String.valueOf(item.commentCount));
        likesView.setText(String.valueOf(item.likeCount));
        showImage(item);
        setTag(item);
    }

    void showImage(FacebookItem item) {
        drawImage(item.sender == null ? null : item.sender.getAvatar());
    }

    protected void drawImage(Bitmap avatar) {
        imageLoader.applyFacebookCell(this, avatar);
    }

    @Override
    public void onItemChanged(FacebookItem changed) {
        if (changed == item) {
            showImage(changed);
        }
    }
}
