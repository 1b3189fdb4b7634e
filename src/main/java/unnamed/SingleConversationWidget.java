/*
 * Shows the single most recent conversation held in RecentConversations. The store is taken in
 * onStart and cleared in onStop, so onSent does nothing while the widget is stopped. onSent
 * redraws on resume, 50 ms after the "recentconversations.last.sms.updated" broadcast and 500 ms
 * after a delete. Reply opens the thread in compose mode. Delete removes the message by id from
 * the SMS provider. Long clicks are handed to the launcher with the WidgetInfo from
 * onPreferencesLoaded.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

public class SingleConversationWidget extends BaseWidget implements
        View.OnClickListener, View.OnLongClickListener {

    private ImageView replyButton;
    private ImageView photoView;
    private TextView nameView;
    private TextView dateView;
    private TextView bodyView;
    private ImageView deleteButton;

    final private LauncherThemeManager eventBus;
    /**
     * The photo shown most recently, returned by getPhoto.
     */
    private Bitmap photo;
    private RecentConversations store;
    private RecentConversation conversation;
    /**
     * Set in onPreferencesLoaded and passed to the launcher on a long click.
     */
    private WidgetInfo widgetInfo;

    public SingleConversationWidget() {
        this.eventBus = LauncherApplication.getAppComponent().getThemeManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fromXml = inflater.inflate(R.layout.widget_messaging, container, false);
        return fromXml;
    }

    @Override
    protected void onThemeUpdated() {
        this.eventBus.applyCell(this);
    }

    @Override
    protected void configureThemeFilter(IntentFilter intentFilter) {
        // Registers the update action so the broadcast reaches onOtherBroadcast.
        intentFilter.addAction("recentconversations.last.sms.updated");
        super.configureThemeFilter(intentFilter);
    }

    @Override
    protected void onOtherBroadcast(Context context, String action,
            Intent intent) {
        if ("recentconversations.last.sms.updated".equals(action)) {
            // Redraws 50 ms later through the view's message queue rather than inside the
            // receiver.
            getView().postDelayed(new DelayedRefreshRunnable(this), 50);
        }
        super.onOtherBroadcast(context, action, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.eventBus.applyCell(this);
        // Redraws whenever the widget resumes, because the store may have changed while the widget
        // was paused.
        onSent();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        View view = getView();
        photoView = (ImageView) view.findViewById(R.id.widget_messaging_contact_image);
        nameView = (TextView) view.findViewById(R.id.widget_messaging_contact_name);
        dateView = (TextView) view.findViewById(R.id.widget_messaging_message_date);
        deleteButton = (ImageView) view.findViewById(R.id.widget_messaging_delete);
        replyButton = (ImageView) view.findViewById(R.id.widget_messaging_reply);
        bodyView = (TextView) view.findViewById(R.id.widget_messaging_text);
        replyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Long clicks go to the launcher
        bodyView.setOnLongClickListener(this);
        replyButton.setOnLongClickListener(this);
        deleteButton.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == replyButton) {
            // With no conversation loaded, reply does nothing.
            if (conversation != null) {
                Uri msgUri = Uri.parse("content://mms-sms/conversations/"
                        + conversation.threadId);
                Intent intent = new Intent(Intent.ACTION_VIEW, msgUri);
                intent.putExtra("compose_mode", true);
                LauncherApplication.launchIntent(intent);
            }
        }
        else if (v == deleteButton) {
            if (conversation != null) {
                Uri msgUri = Uri.parse("content://sms");
                // Deletes the one SMS row whose _id matches the conversation's messageId.
                getActivity().getContentResolver().delete(msgUri, "_id=?",
                        new String[] {
                                String.valueOf(conversation.messageId)
                        });

                // Refresh after a delay once the message is deleted
                getView().postDelayed(new DeleteRefreshRunnable(this), 500);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        store = LauncherApplication.getAppComponent().getRecentConversations();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the store reference turns later onSent calls into no-ops until onStart runs
        // again.
        store = null;
    }

    /**
     * Returns early when stopped or when the store holds no conversation; the views then keep
     * their previous content.
     */
    void onSent() {
        if (store == null) {
            return;
        }

        // The value here is set by ConversationsLoader.onPostExecute.
        RecentConversation most = store.conversation;
        this.conversation = most;
        if (this.conversation == null) {
            return;
        }
        this.photo = most.photo;
        photoView.setImageBitmap(most.photo);
        photoView.setTag(most.photo);
        nameView.setText(most.displayName);

        EnHomeActivity ctx = getActivity();
        // Two formats are joined with ", ", giving the weekday and date first, then the time.
        String time = DateUtils.formatDateTime(ctx, most.date,
                DateUtils.FORMAT_SHOW_TIME);
        String date = DateUtils.formatDateTime(ctx, most.date,
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_WEEKDAY);
        dateView.setText(date + ", " + time);
        bodyView.setText(most.snippet);

        // Reapplies the theme after the content changes.
        this.eventBus.applyCell(this);
    }

    public Bitmap getPhoto() {
        return photo;
    }

    @Override
    public boolean onLongClick(View v) {
        ((Launcher) getActivity()).longClickWidget(widgetInfo);
        return true;
    }

    @Override
    protected void onPreferencesLoaded(WidgetInfo widgetInfo,
            SharedPreferences prefs) {
        this.widgetInfo = widgetInfo;
    }
}
