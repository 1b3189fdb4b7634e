/*
 * Builds a popup of tappable rows, one per QuickActionItem, inside a container inflated from the
 * given layout, and routes row clicks and outside touches. addActionItem appends to items and to
 * the container together, so an item's index in items matches its row's place in the container,
 * and clearItems empties both. show records the anchor that onTouch later tests against. Each
 * close made through PopupWindow ends in onDismissed, which subclasses can override.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.ActionItemLayout;

/**
 * A row of actions shown in a popup next to an anchor view. Picking one tells the listener and
 * closes the popup; touching the anchor again goes to onAnchorClick.
 */
public class QuickActionPopup implements View.OnClickListener, PopupWindow.OnDismissListener,
        View.OnTouchListener {
    protected final Context context;
    private final ViewGroup container;
    private final PopupWindow popupWindow;
    private final List<QuickActionItem> items = new ArrayList<QuickActionItem>();
    private OnItemActionListener listener;
    private View anchor;

    public QuickActionPopup(Context context, int layoutRes) {
        this.context = context;
        container = (ViewGroup) LayoutInflater.from(context).inflate(layoutRes, null);
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // Outside touches reach onTouch first because the window is outside touchable; returning
        // true there stops the window's own handling.
        popupWindow.setTouchInterceptor(this);
        popupWindow.setOnDismissListener(this);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void clearItems() {
        items.clear();
        container.removeAllViews();
    }

    public void addActionItem(QuickActionItem item) {
        items.add(item);
        // Each row keeps its item, which onClick reads back to find the position and id.
        final ActionItemLayout row = new ActionItemLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER);
        row.setActionItem(item);
        final ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getIcon());
        final TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextColor(0xFFFFFFFF);
        row.addView(icon);
        row.addView(title);
        row.setClickable(true);
        row.setOnClickListener(this);
        container.addView(row);
    }

    public List<QuickActionItem> getItems() {
        return items;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show(View anchor) {
        this.anchor = anchor;
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        final QuickActionItem item = ((ActionItemLayout) v).getActionItem();
        // indexOf compares with equals, which QuickActionItem does not override, so this finds
        // this exact object; an item added twice reports its first index.
        final int position = items.indexOf(item);
        dismiss();
        if (listener != null) {
            listener.onAction(this, position, item.getItemId(), item);
        }
    }

    // A touch outside the popup that lands on the anchor is an anchor click; any other outside
    // touch closes the popup.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            final Rect bounds = new Rect();
            // getGlobalVisibleRect returns false when no part of the anchor is visible, and then
            // the touch dismisses.
            if (anchor != null && anchor.getGlobalVisibleRect(bounds)
                    && bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                onAnchorClick(anchor);
            } else {
                dismiss();
            }
            // Every outside touch is consumed, whichever branch ran; other events return false and
            // reach the popup's views as usual.
            return true;
        }
        return false;
    }

    /**
     * By default a touch on the anchor only closes the popup; subclasses can override this to do
     * more.
     */
    protected void onAnchorClick(View anchor) {
        dismiss();
    }

    @Override
    public void onDismiss() {
        onDismissed();
    }

    public void onDismissed() {
    }
}
