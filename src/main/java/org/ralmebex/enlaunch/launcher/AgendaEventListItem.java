package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Agenda row. packageName records which theme last styled the row, so a theme styles it once.
 */
public class AgendaEventListItem extends LinearLayout {

    public String packageName;

    public AgendaEventListItem(Context context) {
        super(context);
    }

    public AgendaEventListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
