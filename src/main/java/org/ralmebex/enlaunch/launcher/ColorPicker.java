/*
 * Combines a hue strip, a saturation/value square and a preview swatch into one color chooser
 * whose only state is the hsv array. Touch listeners on the strip and the square and a global
 * layout listener all receive this picker. setColor and the setters change hsv, and
 * positionHueCursor and positionTargetCursor turn hsv plus measured view sizes into cursor
 * margins, so those two give useful results only after layout.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.HueTouchListener;
import unnamed.PickerLayoutListener;
import unnamed.SatValTouchListener;

public class ColorPicker extends RelativeLayout
{
    public View hueView;
    public AmbilWarnaKotak satValView;
    public View newColorView;

    ViewGroup container;
    ImageView cursor, target;

    /**
     * Hue in degrees [0,360), saturation and value in [0,1], as filled by Color.colorToHSV;
     * getColor and both cursor positions are derived from it.
     */
    final float[] hsv = new float[3];

    public ColorPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Order matters: hsv is filled first because the square's hue, the swatch and both cursor
     * positions all read it.
     */
    void setColor(int color)
    {
        Color.colorToHSV(color, hsv);
        satValView.setHue(getHue());
        satValView.invalidate();

        newColorView.setBackgroundColor(color);

        positionHueCursor();
        positionTargetCursor();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Starts the picker at black, hsv 0,0,0, which matches the preview background set below.
        Color.colorToHSV(Color.BLACK, hsv);

        hueView = (View) findViewById(R.id.ambilwarna_viewHue);
        satValView = (AmbilWarnaKotak) findViewById(R.id.ambilwarna_viewSatBri);
        cursor = (ImageView) findViewById(R.id.ambilwarna_cursor);
        newColorView = (View) findViewById(R.id.ambilwarna_warnaBaru);
        target = (ImageView) findViewById(R.id.ambilwarna_target);
        container = (ViewGroup) findViewById(R.id.ambilwarna_viewContainer);

        satValView.setHue(getHue());
        newColorView.setBackgroundColor(Color.BLACK);

        hueView.setOnTouchListener(new HueTouchListener(this));
        satValView.setOnTouchListener(new SatValTouchListener(this));
        // Measured sizes are still zero at inflation, so cursors cannot be placed yet; the
        // listener is added to be notified after layout passes.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new PickerLayoutListener(this, this));
    }

    public void positionHueCursor()
    {
        // Maps hue from the bottom upward: with a 360 px strip, hue 90 gives y = 270 and hue 0
        // gives 360, which the next check wraps to 0 so hue 0 sits at the top.
        float y = hueView.getMeasuredHeight() - (getHue() * hueView
                .getMeasuredHeight() / 360);
        if (y == hueView.getMeasuredHeight())
            y = 0;

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) cursor
                .getLayoutParams();
        // Margins are relative to the container, so the view offset is reduced by the container
        // padding and by half the cursor size to center the cursor on the point.
        p.leftMargin = (int) (hueView.getLeft() - Math.floor(cursor
                .getMeasuredWidth() / 2) - container.getPaddingLeft());
        p.topMargin = (int) (y + hueView.getTop() - Math.floor(cursor
                .getMeasuredHeight() / 2) - container.getPaddingTop());
        cursor.setLayoutParams(p);
    }

    public void positionTargetCursor()
    {
        // Saturation runs left to right and value bottom to top: in a 200x200 square, sat 0.5 and
        // val 1 put the target at (100, 0).
        float x = getSat() * satValView.getMeasuredWidth();
        float y = (1 - getVal()) * satValView.getMeasuredHeight();

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) target.getLayoutParams();
        p.leftMargin = (int) (x+satValView.getLeft() - Math.floor(target.getMeasuredWidth()/2) - container.getPaddingLeft());
        p.topMargin = (int) (y+satValView.getTop() - Math.floor(target.getMeasuredHeight()/2)- container.getPaddingTop());
        target.setLayoutParams(p);
    }

    public int getColor() { return Color.HSVToColor(hsv); }
    public float getHue() { return hsv[0]; }
    private float getSat() { return hsv[1]; }
    private float getVal() { return hsv[2]; }
    /**
     * The setters only write hsv; they neither redraw the square nor move the cursors.
     */
    public void setHue(float hue) { hsv[0] = hue; }
    public void setSat(float sat) { hsv[1] = sat; }
    public void setVal(float val) { hsv[2] = val; }
}
