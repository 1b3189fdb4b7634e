/*
 * Draws an analog clock as a background drawable with three rectangular hands rotated about the
 * view center. start registers a receiver for time tick, time change and time zone change
 * broadcasts on a Handler, and runs the ClockTicker runnable when the second hand is shown.
 * updateTime reads the current time into the three angle fields, and onDraw turns them into
 * rotations. Every start that registers needs a matching stop to unregister the receiver.
 */
package org.ralmebex.enlaunch.launcher.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import org.ralmebex.enlaunch.launcher.R;

import unnamed.ClockTicker;
import unnamed.TimeChangeReceiver;
import unnamed.BuildFlags;

@RemoteViews.RemoteView
public class AnalogClockV2 extends View {
    
    /**
     * Keeps register and unregister in step, so repeated start or stop calls do nothing extra.
     */
    private boolean registered;
    
    public Time time;

    Paint paint = new Paint();
    RectF bounds; 

    /**
     * Stored in clock units, not degrees: minutes 0–59, hours 0–23 plus a fraction, and seconds.
     * onDraw scales each one to degrees.
     */
    private float minuteAngle;
    private float hourAngle;
    private float secondAngle;
    private Drawable background;

    public boolean enabled;

    /**
     * Created on the constructing thread; broadcasts registered in start are delivered on this
     * handler.
     */
    private final Handler handler = new Handler();
    private final BroadcastReceiver timeReceiver;
    Runnable tickRunnable;
    
    boolean showSecondHand = true;
    
    public AnalogClockV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        bounds = new RectF();
        
        enabled = true;

        tickRunnable = new ClockTicker(this);
        timeReceiver = new TimeChangeReceiver(this);
        
        final Resources r = context.getResources();
        background = r.getDrawable(R.drawable.analog_clock_back);
        time = new Time();
        
        setBackgroundDrawable(background);
    }

    public AnalogClockV2(Context context) {
        this(context, null);
    }

    public AnalogClockV2(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
    }

    /**
     * You must call this method after creating the view, to turn it on.
     */
    public void start() {
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            
            getContext().registerReceiver(timeReceiver, filter, null, handler);
            enabled = true;
            if (showSecondHand) {
                // Runs the ticker once right away, instead of waiting for the first broadcast.
                tickRunnable.run();
            }
        }
        // Runs even when already registered, so calling start again re-reads the time into the
        // angles. It does not call invalidate.
        time = new Time();
        updateTime();
    }

    /**
     * You must call this method to avoid memory leaks.  It will turn off the view
     * and unregister broadcast receivers.
     */
    public void stop() {
        if (registered) {
            getContext().unregisterReceiver(timeReceiver);
            registered = false;
            enabled = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Shifts by half the padding difference so the hands center on the content area. Left
        // padding 20 and right 0 gives a shift of 10.
        canvas.translate((getPaddingLeft()-getPaddingRight())/2, (getPaddingTop()-getPaddingBottom())/2);

        // The division is done in integers, so an odd width of 101 gives a center of 50.
        float centerX = getWidth()/2;
        float centerY = getHeight()/2;
        float radiusX = (getWidth()-(getPaddingLeft()+getPaddingRight()))/2;
        float radiusY = (getHeight()-(getPaddingTop()+getPaddingBottom()))/2;
        float density = BuildFlags.displayMetrics.density;
        // The smaller radius keeps every hand inside a view that is not square.
        float smallerRadius = Math.min(radiusX, radiusY);

        if (showSecondHand) {
            canvas.save();
            // Seconds to degrees, e.g. 15 seconds gives 90.
            canvas.rotate((((float)secondAngle)/60)*360, centerX, centerY);
            this.drawHand(canvas, centerX, centerY, 1.2f*density, smallerRadius*0.79f);
            canvas.restore();
        }
        
        canvas.save();
        canvas.rotate((minuteAngle/60)*360, centerX, centerY);
        this.drawHand(canvas, centerX, centerY, 1.8f*density, smallerRadius*0.7f);
        canvas.restore();
        
        canvas.save();
        // Hours out of 12, e.g. 14.5 gives 435 degrees, which is the same position as 75.
        canvas.rotate((hourAngle/12)*360, centerX, centerY);
        paint.setStrokeWidth(2f);
        this.drawHand(canvas, centerX, centerY, 2.2f*density, smallerRadius*0.6f);
        canvas.restore();
    }

    /**
     * Draws a hand as a semi-transparent black bar with a gray outline. The bar reaches 8 pixels
     * past the center as a tail and handWidthFromTop toward the top. Each call resets the paint's
     * style, color and alpha, so the hands can be drawn in any order.
     */
    void drawHand(Canvas canvas, float centerX, float centerY, float handWidth, float handWidthFromTop) {
        bounds.set(centerX+handWidth, centerY+8, centerX-handWidth, centerY-handWidthFromTop);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        canvas.drawRect(bounds, paint);
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        // A stroke width of 0 draws a one-pixel hairline outline.
        paint.setStrokeWidth(0);
        paint.setAlpha(100);
        paint.setAntiAlias(true);
        canvas.drawRect(bounds, paint);
    }

    public void updateTime() {
        time.setToNow();

        int hour = time.hour;
        int minute = time.minute;
        int second = time.second;

        minuteAngle = minute;
        // The hour carries the minute fraction, so at 3:30 it is 3.5 and the hour hand sits
        // halfway between marks.
        hourAngle = hour + minuteAngle/60f;
        secondAngle = second;
    }
}
