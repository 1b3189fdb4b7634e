package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

/**
 * View that draws an icon with a text label in a balloon below it.
 */
public class ShadowLabelView extends View 
{
	/**
	 * Access to the application theme settings 
	 */
	protected final LauncherThemeManager themeSettings;
	 
    /* Tools we need to draw everything */
    private Paint textPaint = new Paint();
    private RectF textBounds = new RectF();
    private Rect textRect = new Rect();
    private Paint backgroundPaint = new Paint();
    /**
     * A separate paint, so measuring leaves textPaint's size and shader untouched.
     */
    private final Paint measurePaint;
 
    
    /**
     * Simple constructor to use when creating a view from code.
     * 
     * @param context The Context the view is running in, through which it can 
     * 		  access the current theme, resources, etc.
     */
	public ShadowLabelView(Context context) 
	{
		super(context);
		themeSettings = LauncherApplication.getAppComponent().getThemeManager();
        measurePaint = new Paint();
	}
    
    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's theme
     * and the given AttributeSet.
     * 
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     * 
     * @param context	The Context the view is running in, through which it can
     * 		  access the current theme, resources, etc.
     * @param attrs	   The attributes of the XML tag that is inflating the view.
     */
	public ShadowLabelView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		themeSettings = LauncherApplication.getAppComponent().getThemeManager();
        measurePaint = new Paint();
	}

	/**
	 * Perform inflation from XML and apply a class-specific base style.
	 * 
	 * @param context The Context the view is running in, through which it can 
	 * 		  access the current theme, resources, etc.
	 * @param attrs The attributes of the XML tag that is inflating the view.
	 * @param defStyle The default style to apply to this view. If 0, no style
	 *		  will be applied (beyond what is included in the theme). This may 
	 *		  either be an attribute resource, whose value will be retrieved 
	 *		  from the current theme, or an explicit style resource. 
	 */
    public ShadowLabelView( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
		themeSettings = LauncherApplication.getAppComponent().getThemeManager();
        measurePaint = new Paint();
    }
	
    /**
     * Returns true if the given text can be rendered in the configured width.
     * 
     * @param text
     * 		The text to render
     *
     * @param textSize 
     * 		The font size for the text
     * 
     * @param width
     * 		The width available
     * 
     * @param bounds
     * 		Textbounds variable reused
     * 
     * @return True if the text fits to width
     */
	private boolean fitsText(String text, float textSize, int width, Rect bounds)
	{
    	measurePaint.setTextSize(textSize);
        measurePaint.setAntiAlias(true);
        measurePaint.getTextBounds(text, 0, text.length(), bounds);
        
        // Keeps a 16 dp margin; width 200 at density 2 leaves 168 px. drawLabel uses the same
        // margin.
        float maxWidth = width - 16 * BuildFlags.displayMetrics.density;
        return bounds.width() <= maxWidth;
	}
	

	/**
	 * drawIconAndLabel resets the size to 12 sp, so this only affects direct drawLabel calls.
	 */
	protected void setTextSize( float textSize )
	{
		textPaint.setTextSize( textSize );
	}
	
	/**
	 * Draws a texted label 
	 * @param canvas The canvas
	 * @param aText The text to draw 
	 * @param baseLine
	 * @param width
	 * @param alpha
	 */
	protected void drawLabel(Canvas canvas, String aText, float baseLine, int width, float alpha )
	{
		if ( aText != null )
		{
			// Fills textRect, which is read just below, so this measurement must come first.
			boolean fits = fitsText(aText, textPaint.getTextSize(), width, textRect);
	
	        // Draw the title label
	        textPaint.setAntiAlias(true);
	        
	        float maxTextWidth = width - 16 * BuildFlags.displayMetrics.density;
	        
	        // Overlong text is capped at the available width for centring and for the balloon; the
	        // overflow is faded by the gradient below.
	        float textWidth = Math.min(textRect.right, maxTextWidth);
	        float textLeft = (width - textWidth) / 2f; 
	        float textRight = textLeft + textWidth;
	        // The balloon spans from the baseline minus the text size down to the baseline plus
	        // the descent.
	        float textTop = baseLine - textPaint.getTextSize();
	        float textBottom = baseLine + textPaint.descent();
	        
	        backgroundPaint.setAntiAlias(true);
	        textBounds.set(
	        		textLeft, // left
	        		textTop,  // top 
	        		textRight, // right
	        		textBottom); // bottom
	        
	        // Expand the darkness
	        textBounds.left -= 5 * BuildFlags.displayMetrics.density;
	        textBounds.right += 8 * BuildFlags.displayMetrics.density;
	        textBounds.top -= 1 * BuildFlags.displayMetrics.density;
	        textBounds.bottom += 1 * BuildFlags.displayMetrics.density;
	        
	        int balloonColor = themeSettings.getBalloonColor();
	        
	        int argb = balloonColor;
	        // At alpha 1 the theme colour's own alpha is kept; otherwise it is scaled, so 0.5
	        // turns 200 into 100.
	        if ( alpha != 1.0f )
	        	argb = Color.argb( 
	        		(int) (alpha * Color.alpha( balloonColor ) ),
	        		Color.red( balloonColor ),
	        		Color.green( balloonColor ),
	        		Color.blue( balloonColor )
	        	);
	        
	        backgroundPaint.setColor(argb);
	        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	        	
	        // The balloon is optional, but the text is drawn either way.
	        if ( themeSettings.isShowBalloon() )
	        	canvas.drawRoundRect(textBounds, 8f * BuildFlags.displayMetrics.density, 8f * BuildFlags.displayMetrics.density, backgroundPaint);
	        
	        int balloonTextColor = themeSettings.getBalloonTextColor();
	        
	        argb = Color.argb( 
	        		(int) (alpha * Color.alpha( balloonTextColor ) ),
	        		Color.red( balloonTextColor ),
	        		Color.green( balloonTextColor ),
	        		Color.blue( balloonTextColor )
	        	);
	        	
	        int shadowColor = themeSettings.getBalloonTextShadowColor();
	        int shadowColorArgb = argb;
	        // Text is drawn twice: first in the shadow colour with a shadow layer, then in the
	        // text colour on top without one.
	        shadowColorArgb = Color.argb( 
	        		(int) (alpha * Color.alpha( shadowColor ) ),
	        		Color.red( shadowColor ),
	        		Color.green( shadowColor ),
	        		Color.blue( shadowColor )
	        	); 
	        	
	        
	        if ( !fits ) 
	        {
	        	textPaint.setColor(shadowColorArgb);
	        	
	        	float widthf = getWidth();
	        	
	      	    // The gradient spans the whole view: solid up to 70%, then fading to transparent
	      	    // so clipped text fades out. The shadow fades earlier than the text, which stays
	      	    // solid to 85%.
	      	    Shader aShader = new LinearGradient(0, 0, widthf, 0f, 
	      	        new int[] { shadowColorArgb, shadowColorArgb, Color.TRANSPARENT }, 
	      	        new float[] { 0, 0.7f, 1.0f }, Shader.TileMode.CLAMP);
	        	textPaint.setShader(aShader);
	        }
	        else
	        {
	        	textPaint.setShader(null);
	        	textPaint.setColor(shadowColorArgb);
	        }
	        
	        float density = BuildFlags.displayMetrics.density;
	        textPaint.setShadowLayer(2 * density, 1 * density, 1 * density, shadowColorArgb);
	        
	        canvas.drawText(aText, textLeft, baseLine, textPaint);
	        
	        // Redraw main text
			
	        int balloonTextColor2 = themeSettings.getBalloonTextColor();
	        
	        argb = Color.argb( 
	        		(int) (alpha * Color.alpha( balloonTextColor2 ) ),
	        		Color.red( balloonTextColor2 ),
	        		Color.green( balloonTextColor2 ),
	        		Color.blue( balloonTextColor2 )
	        	);
	        
	        textPaint.setColor(argb);
	        if ( !fits ) 
	        {
	        	float widthf = getWidth();
	        	Shader aShader = new LinearGradient(0, 0, widthf, 0f, 
		      	        new int[] { argb, argb, Color.TRANSPARENT},
		      	        new float[] { 0, 0.85f, 1.0f }, Shader.TileMode.CLAMP);
		        textPaint.setShader(aShader);
	        }
	        else
	        {
	        	textPaint.setShader(null);
	        }
	        
	        // textPaint is shared across calls, so the shadow is cleared before the second pass
	        // and later labels.
	        textPaint.setShadowLayer(0, 0, 0, 0x0);
	        textPaint.setStrokeWidth(1.0f);
	        
	        canvas.drawText(aText, textLeft, baseLine, textPaint);
	        
		}
	}

	/**
	 * Draws the icon and its label, falling back to the default icon
	 * @param canvas The canvas
	 * @param iconBitmap The icon, may be null
	 * @param label The label text
	 */
	public void drawIcon(Canvas canvas, Bitmap iconBitmap, String label)
	{
		drawIconAndLabel(canvas, iconBitmap, label, true);
	}

	protected void drawIconAndLabel(Canvas canvas, Bitmap iconThumbnail, String label, boolean useDefaultIcon)
	{
		final int width = getWidth();
		final int height = getHeight();
		
        float regularTextSize = 12 * BuildFlags.displayMetrics.scaledDensity;
        float textBottomMargin = 20 * BuildFlags.displayMetrics.density;
        textPaint.setTextSize(regularTextSize);
        // Ascent is negative, so an ascent of -22 and a 40 px margin give 18, putting the baseline
        // at height minus 18.
        float textSize = textPaint.ascent() +  textBottomMargin;

		// The label is drawn before the icon, so the icon paints over the balloon where they
		// overlap.
		drawLabel(canvas, label, height - textSize, width, 1f);
		
		// The default icon is used only when useDefaultIcon is set; otherwise a null icon draws
		// nothing.
		Bitmap iconBitmap = ( iconThumbnail == null && useDefaultIcon ) ? LauncherApplication.getDefaultIcon() : iconThumbnail;
		if ( iconBitmap != null )
		{
			int iconWidth = iconBitmap.getWidth();
			int iconHeight = iconBitmap.getHeight();

			// The icon is centred in the area above the label.
			canvas.drawBitmap( iconBitmap, (width - iconWidth) / 2, (height - textSize - iconHeight) / 2, null );
		}
	}
	
	protected float getTextAscent()
	{
		return textPaint.ascent();
	}
}
