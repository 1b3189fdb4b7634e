/*
 * App widget host view that detects long presses itself. A down event schedules a LongPressChecker
 * 700 ms later, and up, cancel or a vertical move of 5 px or more unschedules it. When the checker
 * fires, it performs the long click and sets longPressTriggered, and the next intercepted event is
 * then taken from the child widget. The view also inflates its own error view and keeps a failed
 * state restore from propagating.
 */
package unnamed;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import org.ralmebex.enlaunch.launcher.R;

public class LongPressAppWidgetHostView extends AppWidgetHostView {
    /**
     * Package-visible so LongPressChecker can set it. It is cleared on each new down event, on
     * cancel, and after the one event it causes to be intercepted.
     */
    boolean longPressTriggered;
    private boolean appWidgetVisible = false;
    private float downY;
    private LongPressChecker longPressChecker;
    private LayoutInflater layoutInflater;

    public LongPressAppWidgetHostView(Context context) {
        super(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setAppWidgetVisible(boolean appWidgetVisible) {
        this.appWidgetVisible = appWidgetVisible;
    }

    @Override
    protected View getErrorView() {
        return layoutInflater.inflate(R.layout.appwidget_error, this, false);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> stateArray) {
        try {
            super.dispatchRestoreInstanceState(stateArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (longPressTriggered) {
            // A long press has already fired: take over this gesture once
            longPressTriggered = false;
            ret = true;
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    scheduleLongPress();
                    // Returns false so the child still receives the down event.
                    return ret;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: after a down at y 100, a move to 103 keeps the press pending, while
                    // a move to 106 breaks out and cancels it.
                    if (!(Math.abs(ev.getY() - downY) < 5)) {
                        break;
                    }
                    return ret;
                default:
                    return ret;
            }
            longPressTriggered = false;
            if (longPressChecker != null) {
                removeCallbacks(longPressChecker);
            }
        }
        return ret;
    }

    private void scheduleLongPress() {
        longPressTriggered = false;
        if (longPressChecker == null) {
            longPressChecker = new LongPressChecker(this);
        }
        longPressChecker.recordAttachCount();
        postDelayed(longPressChecker, 700);
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        longPressTriggered = false;
        if (longPressChecker != null) {
            removeCallbacks(longPressChecker);
        }
    }

    // Widened to this package, so LongPressChecker can compare attachments.
    @Override
    protected int getWindowAttachCount() {
        return super.getWindowAttachCount();
    }
}
