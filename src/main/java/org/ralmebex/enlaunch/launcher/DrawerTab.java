/*
 * Tab view whose background, image and text children are looked up after inflation and exposed as
 * public fields; they stay null before onFinishInflate runs or when the layout lacks those ids.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class DrawerTab extends FrameLayout {
    public ImageView tabImage;
    public TextView tabText;
    public View background;

    public DrawerTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerTab(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        background = findViewById(R.id.drawertab_background);
        tabImage = (ImageView) findViewById(R.id.drawertab_tabimage);
        tabText = (TextView) findViewById(R.id.drawertab_text);
    }
}
