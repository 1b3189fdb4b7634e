/*
 * Paints a level indicator: a rectangle shaded from the blue bar color to red that covers the
 * fraction `percentage` of a height recomputed for the current rotation `angle`. setPercentage and
 * setAngle store new values and call invalidate. onDraw then maps the angle into 0–360 and picks
 * one of four quarter-turn branches. Each branch sets its own gradient, rotation pivot and
 * rectangle, and the canvas state is restored afterward.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class VerticalUsageBar extends View {

    Matrix rotationMatrix;
    Paint paint = new Paint();
    int barColor;
    /**
     * Fraction of the rotated height that is filled. With newHeight 200, the default 0.3 gives
     * fillHeight 140, so a band 60 pixels tall is drawn from 140 to 200.
     */
    float percentage = .3f;
    /**
     * Rotation in degrees. It may be negative, and onDraw shifts it once by 360.
     */
    float angle;
    LinearGradient gradient;

    public VerticalUsageBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VerticalUsageBar(Context context) {
        this(context, null);
        init();
    }

    public VerticalUsageBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * barColor must be set before the first onDraw, because every gradient is built from it.
     */
    private void init() {
        barColor = getResources().getColor(R.color.enhome_blue);
        rotationMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradient == null) {
            gradient = new LinearGradient(0, 0, 0, 256f, new int[] {barColor, Color.RED}, null, Shader.TileMode.CLAMP);
        }
        // Degrees to radians, e.g. 30 becomes about 0.5236.
        float angle_inverseRadians = (float)((angle/180f) * Math.PI);
        float sineAngle = (float)Math.sin(angle_inverseRadians);
        // cos(2π − a) equals cos(a), so this value is the plain cosine of the angle.
        float cosecantAngle = (float)Math.cos((float)(2*Math.PI - angle_inverseRadians));

        // These are the height and width of the box that encloses the view rotated by the angle.
        // With width 100, height 200 and 30 degrees: newHeight = 100·0.5 + 200·0.866 ≈ 223.2.
        float newHeight = Math.abs(getWidth()*sineAngle)
                + Math.abs(getHeight()*cosecantAngle);
        float newWidth = Math.abs(sineAngle*getHeight()) +
                Math.abs(cosecantAngle*getWidth());
        
        // Paired with the restore at the end, so the rotation below does not carry into later
        // drawing.
        canvas.save();
        
        // A value like −30 becomes 330. Only one 360 is added, so angles below −360 stay negative,
        // match no branch and draw nothing.
        float rotateAngle = angle;
        if (rotateAngle < 0) {
            rotateAngle += 360;
        }
        float canvasW = getWidth();
        // Rectangles reach from −max to max or 2·max horizontally, so after rotation they still
        // span the whole view width.
        int max = Math.max(getWidth(), getHeight());

        // First quarter turn: the canvas is rotated about the top-right corner, and the fill is
        // the bottom part of the rotated height.
        if (rotateAngle >= 0 && rotateAngle < 90) {
            LinearGradient gradient = new LinearGradient(0, 0, 0, newHeight, new int[] {barColor, Color.RED}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.rotate(rotateAngle,canvasW,0);
            
            float fillHeight = newHeight-percentage*newHeight;
            // With a positive percentage the band runs from fillHeight down to newHeight.
            // Otherwise the edges are swapped so the top stays above the bottom.
            if (fillHeight < newHeight) {
                canvas.drawRect(-max, fillHeight, 2*max, newHeight, paint);
            } else {
                canvas.drawRect(-max, newHeight, 2*max, fillHeight, paint);
            }
        } else if (rotateAngle >= 90 && rotateAngle < 180) {
            LinearGradient gradient = new LinearGradient(0, -newHeight, 0, 0, new int[] {barColor, Color.RED}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            float fillHeight = -newHeight*percentage;
            canvas.rotate(rotateAngle,0,0);
            
            if (fillHeight < 0) {
                canvas.drawRect(-max, fillHeight, max, 0, paint);
            } else {
                canvas.drawRect(-max, 0, max, fillHeight, paint);
            }
        } else if (rotateAngle >= 180 && rotateAngle < 270) {
            LinearGradient gradient = new LinearGradient(0, -newHeight, 0, 0, new int[] {barColor, Color.RED}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.rotate(rotateAngle, canvasW, 0);

            float fillHeight = -newHeight*percentage;
            if (fillHeight < 0) {
                canvas.drawRect(-max, fillHeight, 2*max, 0, paint);
            } else {
                canvas.drawRect(-max, 0, 2*max, fillHeight, paint);
            }
        } else if (rotateAngle >= 270) {
            LinearGradient gradient = new LinearGradient(0, 0, 0, newHeight, new int[] {barColor, Color.RED}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.rotate(rotateAngle,0,0);

            float fillHeight = newHeight-percentage*newHeight;
            if (fillHeight < newHeight) {
                canvas.drawRect(-max, fillHeight, max, newHeight, paint);
            } else {
                canvas.drawRect(-max, newHeight, max, fillHeight, paint);
            }
        }
        canvas.restore();
    }

    /**
     * A redraw is requested only when the value actually changes.
     */
    public void setPercentage(float percentage) {
        if (this.percentage != percentage) {
            this.percentage = percentage;
            invalidate();
        }

    }

    public void setAngle(float degree) {
        // Changes under 2 degrees in magnitude are ignored and cause no redraw. Because signed
        // angles are compared, going from 30 to −30 redraws.
        if (!(Math.abs(angle-degree) < 2)) {
            if (degree != angle) {
                angle = degree;
                rotationMatrix.setRotate(degree);
                invalidate();
            }
        }
    }
}
