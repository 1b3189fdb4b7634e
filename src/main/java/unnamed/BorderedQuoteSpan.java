/*
 * Text span that indents its paragraphs and paints a vertical colored stripe at their left edge,
 * while its text color comes from the wrapped ForegroundColorSpan. Margin and stripe width are
 * given in dp and converted to pixels once, at construction.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.UpdateAppearance;

public class BorderedQuoteSpan extends CharacterStyle
        implements LeadingMarginSpan, LineHeightSpan, UpdateAppearance {

    private final int margin;
    private final Paint paint = new Paint();
    private final int stripeWidth;
    ForegroundColorSpan span;

    public BorderedQuoteSpan(ForegroundColorSpan span, int color, int margin) {
        this.span = span;
        float density = BuildFlags.displayMetrics.density;
        // Pixels, e.g. margin 8 at density 2 gives 16; the stripe is 3 dp, which is 6 pixels
        // there.
        this.margin = (int) (margin * density);
        this.stripeWidth = (int) (3 * density);

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(this.stripeWidth);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Same indent on every line; with the numbers above it is 6 + 16 = 22 pixels.
        return stripeWidth + margin;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir,
            int top, int baseline, int bottom,
            CharSequence text, int start, int end,
            boolean first, Layout layout) {
        // The stripe runs from the top of the span's first line to the bottom of its last, so each
        // per-line call paints the same whole rectangle at x 0, using the span's own paint rather
        // than the one passed in.
        int thisStart = ((Spanned) text).getSpanStart(this);
        int thisEnd = ((Spanned) text).getSpanEnd(this);
        int startLine = layout.getLineForOffset(thisStart);
        int endLine = layout.getLineForOffset(thisEnd);
        int thisStartLineTop = layout.getLineTop(startLine);
        int thisEndLineBottom = layout.getLineBottom(endLine);
        canvas.save();
        canvas.drawRect(0, thisStartLineTop, stripeWidth, thisEndLineBottom, this.paint);
        canvas.restore();
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end,
                             int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Text color comes from the wrapped span; the stripe color set in the constructor is
        // separate from it.
        span.updateDrawState(tp);
    }

    @Override
    public CharacterStyle getUnderlying() {
        return span.getUnderlying();
    }
}
