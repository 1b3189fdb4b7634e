/*
 * Forces a fixed text size, a color, the default typeface and no fake bold on the spanned text,
 * overriding whatever style surrounding spans set.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TextSizeColorSpan extends MetricAffectingSpan {

    private final int size;

    private final int color;


    public TextSizeColorSpan(int color, int sizeSp) {
        size = sizeSp;
        this.color = color;
    }


    @Override
    public void updateMeasureState(TextPaint ds) {
        ds.setTextSize(size);
        ds.setTypeface(Typeface.DEFAULT);
        ds.setFakeBoldText(false);
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // The measurement settings are applied again before drawing so drawn text matches its
        // measured width; the color matters only for drawing.
        updateMeasureState(ds);
        ds.setColor(color);
        ds.setTypeface(Typeface.DEFAULT);
        ds.setFakeBoldText(false);
    }

}
