/*
 * A RelativeLayout used as a widget slot. Its measurement takes the height constraint from the
 * width constraint, ignoring the height the parent offers, and its constructors only forward to
 * the superclass.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WidgetCell extends RelativeLayout {
    public WidgetCell(Context context) {
        super(context);
    }

    public WidgetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is used for both dimensions, keeping the cell square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
