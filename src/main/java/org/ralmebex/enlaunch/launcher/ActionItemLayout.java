package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.QuickActionItem;

/**
 * LinearLayout that carries one QuickActionItem, so code holding only this view can read the item back;
 * it is null until setActionItem is called.
 */
public class ActionItemLayout extends LinearLayout {

    private QuickActionItem actionItem;

    public ActionItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionItemLayout(Context context) {
        super(context);
    }

    public void setActionItem(QuickActionItem item) {
        actionItem = item;
    }

    public QuickActionItem getActionItem() {
        return actionItem;
    }

}
