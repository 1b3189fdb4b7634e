package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that translates a view between two absolute positions.
 * The values can be changed with {@link #setValues(float, float, float, float)}.
 */
public class TranslationAnimation extends Animation {

    private float fromX;
    private float toX;
    private float fromY;
    private float toY;

    private int fromXType = Animation.ABSOLUTE;
    private int toXType = Animation.ABSOLUTE;
    private int fromYType = Animation.ABSOLUTE;
    private int toYType = Animation.ABSOLUTE;

    private float fromXValue = 0.0f;
    private float toXValue = 0.0f;
    private float fromYValue = 0.0f;
    private float toYValue = 0.0f;


    /**
     * Creates a new translate animation that will translate from the specified
     * starting position to the specified end position.
     *
     * @param fromX  the X start position in pixels
     * @param toX    the X end position in pixels
     * @param fromY  the Y start position in pixels
     * @param toY    the Y end position in pixels
     */
    public TranslationAnimation(float fromX, float toX,
                                float fromY, float toY) {
        // Values are only stored here. The pixel endpoints used while drawing are assigned in
        // initialize.
        this.fromXValue = fromX;
        this.toXValue = toX;
        this.fromYValue = fromY;
        this.toYValue = toY;

        fromXType = ABSOLUTE;
        toXType = ABSOLUTE;
        fromYType = ABSOLUTE;
        toYType = ABSOLUTE;
    }

    /**
     * Resets the animation and changes its values.
     *
     * @param fromX  the new X start position in pixels
     * @param toX    the new X end position in pixels
     * @param fromY  the new Y start position in pixels
     * @param toY    the new Y end position in pixels
     */
    public void setValues(float fromX, float toX,
                          float fromY, float toY) {
        // reset() makes the framework call initialize again, so the new values apply on the next
        // run.
        reset();
        this.fromXValue = fromX;
        this.toXValue = toX;
        this.fromYValue = fromY;
        this.toYValue = toY;

        fromXType = ABSOLUTE;
        toXType = ABSOLUTE;
        fromYType = ABSOLUTE;
        toYType = ABSOLUTE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // Each axis interpolates linearly: from 0 to 100 at time 0.25 gives 25. Equal endpoints
        // stay constant.
        float fromX = this.fromX;
        float fromY = this.fromY;

        float dx = fromX;
        float dy = fromY;

        if (this.fromX != this.toX) {
            dx = this.fromX + ((this.toX - this.fromX) * interpolatedTime);
        }

        if (this.fromY != this.toY) {
            dy = this.fromY + ((this.toY - this.fromY) * interpolatedTime);
        }

        t.getMatrix().setTranslate(dx, dy);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // With ABSOLUTE types resolveSize returns the value unchanged, so view and parent sizes do
        // not alter it.
        this.fromX = resolveSize(fromXType, fromXValue, width, parentWidth);
        this.toX = resolveSize(this.toXType, this.toXValue, width, parentWidth);
        this.fromY = resolveSize(this.fromYType, this.fromYValue, height, parentHeight);
        this.toY = resolveSize(this.toYType, this.toYValue, height, parentHeight);
    }
}
