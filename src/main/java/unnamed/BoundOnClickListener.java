/*
 * Handles a click on a bound row view by sending the intent sender of its SetBoundOnClickIntent
 * action. onClick records the view's screen rectangle as the source bounds, and putRowExtra adds
 * the row's bound value as a string extra. The intent sender is then started with that fill-in
 * intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import mobi.intuitit.android.widget.BoundRemoteViews;

public class BoundOnClickListener implements View.OnClickListener {

    final BoundRemoteViews.SetBoundOnClickIntent boundIntent;
    private final int rowIndex;
    /**
     * Created on the first click and reused, with its fields overwritten on each click.
     */
    Rect sourceBounds;

    public BoundOnClickListener(BoundRemoteViews.SetBoundOnClickIntent intent, int rowIndex) {
        boundIntent = intent;
        this.rowIndex = rowIndex;
    }

    @Override
    public void onClick(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        if (sourceBounds == null) {
            sourceBounds = new Rect();
        }

        sourceBounds.left = pos[0];
        sourceBounds.top = pos[1];
        // Bounds are measured from the view's screen origin; e.g. a 100x40 view at (20, 300) gives
        // right 120 and bottom 340.
        sourceBounds.right = sourceBounds.left + v.getWidth();
        sourceBounds.bottom = sourceBounds.top + v.getHeight();
        Intent intent = new Intent();
        intent.setSourceBounds(sourceBounds);
        putRowExtra(intent);

        try {
            Context context = v.getContext();
            IntentSender intentSender = BoundRemoteViews.SetBoundOnClickIntent.a(
                    boundIntent).getIntentSender();

            // FLAG_ACTIVITY_NEW_TASK is both the mask and the value, so that is the only flag the
            // fill-in intent can change.
            context.startIntentSender(intentSender, intent, Intent.FLAG_ACTIVITY_NEW_TASK,
                    Intent.FLAG_ACTIVITY_NEW_TASK, 0);
        } catch (IntentSender.SendIntentException e) {
            // A failed send is only logged, and the click has no other effect.
            Log.e("SetOnClickPendingIntent", "Cannot send pending intent: ", e);
        }
    }

    protected void putRowExtra(Intent intent) {
        RowBindings rowBindings = BoundRemoteViews.SetBoundOnClickIntent.b(boundIntent).a;
        Object value = rowBindings.getValue(rowIndex, boundIntent);
        intent.putExtra(boundIntent.a, (String) value);
    }

}
