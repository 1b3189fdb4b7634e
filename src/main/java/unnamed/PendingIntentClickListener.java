/*
 * When a view is tapped, sends the intent sender taken from a
 * SimpleRemoteViews.SetOnClickPendingIntent action. It passes a fill-in intent whose source bounds
 * are the view's on-screen rectangle, built fresh on each click; a failed send is only logged.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import mobi.intuitit.android.widget.SimpleRemoteViews;

public class PendingIntentClickListener implements View.OnClickListener {

    final SimpleRemoteViews.SetOnClickPendingIntent pendingAction;

    public PendingIntentClickListener(SimpleRemoteViews.SetOnClickPendingIntent action) {
        pendingAction = action;
    }

    @Override
    public void onClick(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        Rect rect = new Rect();
        rect.left = pos[0];
        rect.top = pos[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
        Intent intent = new Intent();
        intent.setSourceBounds(rect);
        try {
            // FLAG_ACTIVITY_NEW_TASK is both the mask and the value, so that is the only flag the
            // fill-in intent can change.
            v.getContext().startIntentSender(pendingAction.b.getIntentSender(), intent,
                    Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_NEW_TASK, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e("SetOnClickPendingIntent", "Cannot send pending intent: ", e);
        }

    }
}
