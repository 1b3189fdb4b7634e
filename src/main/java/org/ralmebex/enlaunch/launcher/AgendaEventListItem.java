package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout row with a public text field that this class itself never reads.
 */
public class AgendaEventListItem extends LinearLayout {

    public String text;

    public AgendaEventListItem(Context context) {
        super(context);
    }

    public AgendaEventListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
