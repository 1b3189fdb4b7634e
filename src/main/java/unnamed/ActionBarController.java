package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fills a screen's own action bar view: a title, then one button per action. A tap reports the
 * action's string id to the listener.
 */
public class ActionBarController implements View.OnClickListener {
    private final ViewGroup bar;
    private final Activity activity;
    private final ActionBarListener listener;
    private final int titleResId;
    private TextView titleView;

    public ActionBarController(View bar, Activity activity, ActionBarListener listener, int titleResId) {
        this.bar = (ViewGroup) bar;
        this.activity = activity;
        this.listener = listener;
        this.titleResId = titleResId;
    }

    public void init() {
        bar.removeAllViews();
        titleView = new TextView(activity);
        titleView.setText(titleResId);
        titleView.setPadding(8, 8, 16, 8);
        bar.addView(titleView);
    }

    /**
     * Removes every action, keeping the title.
     */
    public void clear() {
        bar.removeViews(1, bar.getChildCount() - 1);
    }

    public void addAction(int labelResId) {
        addButton(labelResId, activity.getString(labelResId));
    }

    /**
     * The label is the string formatted with arg.
     */
    public void addAction(int labelResId, String arg) {
        addButton(labelResId, activity.getString(labelResId, arg));
    }

    private void addButton(int id, CharSequence label) {
        TextView button = new TextView(activity);
        button.setText(label);
        button.setTag(id);
        button.setPadding(12, 8, 12, 8);
        button.setClickable(true);
        button.setOnClickListener(this);
        bar.addView(button);
    }

    /**
     * Lays the bar out again after the actions changed.
     */
    public void refresh() {
        bar.requestLayout();
        bar.invalidate();
    }

    @Override
    public void onClick(View v) {
        listener.onActionSelected((Integer) v.getTag());
    }
}
