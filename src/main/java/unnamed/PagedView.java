package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.Scroller;

/**
 * Lays children out as full-size pages in a row or column and scrolls between them by dragging and
 * flinging, always settling on a page boundary.
 */
public class PagedView extends ViewGroup
{
	/**
	 * Current orientation of the paged view: 0 for horizontal, 1 for vertical.
	 */
	private int orientation = 1;
	
	/**
	 * The visible page
	 */
	private int currentPage;
	
	/**
	 * The page being snapped to, -1 if none
	 */
	private int pendingPage = -1;
	
	private EdgeEffect topEdge;
	private EdgeEffect bottomEdge;
	private EdgeEffect leftEdge;
	private EdgeEffect rightEdge;
	
	private Scroller scroller;
	/**
	 * Snap duration in milliseconds per dp travelled; 960 px at density 2 with 2.0 takes 960 ms.
	 */
	private float flipMultiplier = 2.0f;

	/**
	 * 0 while at rest, 1 while scrolling
	 */
	private int touchState = 0;
	
	/**
	 * Used to inform us when a long press occurs
	 */
	private boolean pressed;
	
	/**
	 * X position of the last touch event
	 */
	private float touchX;
	
	/**
	 * Y position of the last touch event
	 */
	private float touchY;
	
	/**
	 * The minimum distance before we start scrolling
	 */
	private int touchSlop;
	
	/**
	 * The fastest fling velocity
	 */
	private int maxFlingVelocity;
	
	/**
	 * For calculation of scroll velocity
	 */
	private VelocityTracker velocityTracker;
	
	/**
	 * Set to true to allow overscrolling the first and last pages
	 */
	boolean allowOverscrolling = true;
	
	/**
	 * Simple constructor to use when creating a view from code.
	 * 
	 * @param context The Context the view is running in, through which it can 
	 * 		  access the current theme, resources, etc.
	 */
	public PagedView( Context context )
	{
		super( context );
		initialize();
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
	public PagedView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initialize();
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
	public PagedView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		initialize();
	}
	
	/**
	 * The hook fires only on a real change, not when the same state is set again.
	 */
	public void setTouchState( int touchState )
	{
		if ( this.touchState != touchState )
		{
			this.touchState = touchState;
			this.onTouchStateChanged( touchState );
		}
	}

	/**
	 * Edge effects are created only here, so a view that is never inflated keeps them null; draw
	 * and the up/cancel path check for that.
	 */
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();

		// Use our own edge effects to draw over children.
		topEdge = new EdgeEffect( getContext() );
		bottomEdge = new EdgeEffect( getContext() );
		leftEdge = new EdgeEffect( getContext() );
		rightEdge = new EdgeEffect( getContext() );

		// ViewGroups skip their own drawing by default, which would keep the edge effects from
		// being painted.
		setWillNotDraw( false );
	}

	/**
	 * Override this method to be notified when the touch state changes. 
	 * 
	 * @param touchState
	 */
	public void onTouchStateChanged( int touchState )
	{
	}
	
	private void initialize()
	{
		final ViewConfiguration configuration = ViewConfiguration.get( getContext() );
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		scroller = new Scroller( getContext() );
	}

	/**
	 * Set the orientation of this view
	 * 
	 * @param orientation
	 *			0 for horizontal, 1 for vertical
	 */
	protected void setOrientation( int orientation )
	{
		this.orientation = orientation;
	}

	@Override
	public void draw( Canvas canvas )
	{
		super.draw( canvas );

		// All four edges are created together, so checking one is enough.
		if ( topEdge != null )
		{
			final int scrollY = getScrollY();
			final int scrollX = getScrollX();
			
			if ( !topEdge.isFinished() )
			{
				final int restoreCount = canvas.save();
				final int width = getWidth() - getPaddingLeft()
						- getPaddingRight();

				// Follows the visible top while overscrolled above the first page, otherwise stays
				// at the content top.
				canvas.translate( getPaddingLeft(), Math.min( 0, scrollY ) );
				topEdge.setSize( width, getHeight() );
				if ( topEdge.draw( canvas ) )
				{
					// True means the effect is still animating, so another frame is requested.
					Invalidator.invalidate(this);
				}
				canvas.restoreToCount( restoreCount );
			}
			if ( !bottomEdge.isFinished() )
			{
				final int restoreCount = canvas.save();
				final int width = getWidth() - getPaddingLeft()
						- getPaddingRight();
				final int height = getHeight();

				// Places the glow at the bottom of the last page, or of the visible area when
				// scrolled beyond it.
				canvas.translate( -width + getPaddingLeft(), Math.max( getHeight()*(getChildCount() - 1),
						scrollY ) + height );
				// Flipped so the glow grows upward from the bottom edge.
				canvas.rotate( 180, width, 0 );
				bottomEdge.setSize( width, height );
				if ( bottomEdge.draw( canvas ) )
				{
					Invalidator.invalidate(this);
				}
				canvas.restoreToCount( restoreCount );
			}
			if ( !leftEdge.isFinished() )
			{
				final int restoreCount = canvas.save();

				// The side glows reuse the horizontal effect rotated, so their sizes are given as
				// height then width.
				canvas.rotate( 270 );
				canvas.translate( -getHeight() - getPaddingTop(), 0 );
				leftEdge.setSize( getHeight(), getWidth() );
				if ( leftEdge.draw( canvas ) )
				{
					Invalidator.invalidate(this);
				}
				canvas.restoreToCount( restoreCount );
			}
			if ( !rightEdge.isFinished() )
			{
				final int restoreCount = canvas.save();
				// The right glow sits after the last page, at page count times width.
				final int totalWidth = getWidth() * getChildCount();

				canvas.rotate( 90 );
				canvas.translate( -getPaddingTop(), -totalWidth );
				rightEdge.setSize( getHeight(), getWidth() );
				if ( rightEdge.draw( canvas ) )
				{
					Invalidator.invalidate(this);
				}
				canvas.restoreToCount( restoreCount );
			}
		}
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		super.onSizeChanged( w, h, oldw, oldh );
		// The side sizes are swapped because those edges are drawn rotated.
		if ( topEdge != null )
		{
			topEdge.setSize( w, h );
			bottomEdge.setSize( w, h );
			leftEdge.setSize( h, w );
			rightEdge.setSize( h, w );
		}
	}

	
	/**
	 * Lays out the child views within this view
	 */
	@Override
	public void onLayout( boolean changed, int left, int top, int right,
			int bottom )
	{
		// Each child fills the whole view, offset by its index; with width 480, child 2 spans 960
		// to 1440.
		final int width = right - left;
		final int height = bottom - top;
		final int count = getChildCount();

		// Orientation values other than 0 and 1 lay out nothing.
		switch ( orientation )
		{
		case 0:
			for ( int i = 0; i < count; i++ )
			{
				final View child = getChildAt( i );
				child.layout( i * width, 0, i * width + width, height );
			}
			break;
		case 1:
			for ( int i = 0; i < count; i++ )
			{
				final View child = getChildAt( i );
				child.layout( 0, i * height, width, i * height + height );
			}
			break;
		}
	}

	/**
	 * Set the distance before the scrollview will launch a new gesture
	 * 
	 * @param touchSlop
	 *			The amount of pixels dragged before the gesture is changed.
	 */
	public void setTouchSlop( int touchSlop )
	{
		this.touchSlop = touchSlop;
	}

	
	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev )
	{

		final int action = ev.getAction();

		// Skip touch handling if there is a pending animation
		if ( ( action == MotionEvent.ACTION_MOVE )
				&& ( touchState != 0 ) )
		{
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		boolean isScrollingVertical = ( orientation != 0 );

		switch ( action )
		{
		case MotionEvent.ACTION_DOWN:
		{
			touchX = x;
			touchY = y;
			pressed = true;
			// A touch that lands while a snap is still animating starts as a scroll, so the
			// children never receive it.
			setTouchState( scroller.isFinished() 
					? 0 
					: 1 );
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			final int xDiff = (int) Math.abs( x - touchX );
			final int yDiff = (int) Math.abs( y - touchY );
			// A move must exceed the slop and dominate the other axis; equal diffs count as
			// neither.
			final boolean xMoved = xDiff > touchSlop && xDiff > yDiff;
			final boolean yMoved = yDiff > touchSlop && yDiff > xDiff;

			if ( xMoved || yMoved )
			{
				// only make a gesture if we see a change for that orientation
				if ( xMoved && !isScrollingVertical )
				{
					setTouchState( 1 );
				}
				else if ( yMoved && isScrollingVertical )
				{
					setTouchState( 1 );
				}

				// The long press is cancelled on any clear move, even one across the scroll axis
				// that starts no scroll.
				if ( pressed )
				{
					pressed = false;
					getChildAt( currentPage ).cancelLongPress();
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{
			setTouchState( 0 );
			pressed = false;
			if ( topEdge != null )
			{
				topEdge.onRelease();
				bottomEdge.onRelease();
				leftEdge.onRelease();
				rightEdge.onRelease();
			}
			invalidate();
			break;
		}
		}

		// Returning true takes the gesture from the children; later events arrive in onTouchEvent.
		return touchState != 0 ? true : false;
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		boolean handled = true;

		boolean isScrollingVertical = ( orientation != 0 );

		// Created lazily and recycled only after an up event that ends a scroll.
		if ( velocityTracker == null )
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement( ev );

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch ( action )
		{
		case MotionEvent.ACTION_DOWN:
		{
			if ( !scroller.isFinished() )
			{
				scroller.abortAnimation();
			}
			touchX = x;
			touchY = y;
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			if ( touchState == 1 )
			{
				final VelocityTracker t = velocityTracker;
				// Pixels per second, capped at the system maximum fling speed.
				t.computeCurrentVelocity( 1000, maxFlingVelocity );
				
				final int velocity = (int) ( isScrollingVertical ? t.getYVelocity() : t.getXVelocity() );
				
				// Fling to the left
				if ( velocity > 500 && currentPage > 0 )
				{
					snapToPage( currentPage - 1 );
				}
				// Fling to the right
				else if ( velocity < -500 && currentPage < getChildCount() - 1 )
				{
					snapToPage( currentPage + 1 );
				}
				// Otherwise, use the current page index
				else 
				{
					snapToNearestPage();
				}
				
				if ( velocityTracker != null )
				{
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}

			setTouchState( 0 );

			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			if ( touchState == 1 )
			{
				// Diffs are taken from the previous event, not the down point, so each move
				// scrolls by its own increment.
				int xDiff = (int) ( touchX - x );
				int yDiff = (int) ( touchY - y );
				
				touchX = x;
				touchY = y;

				// First check for bounce backs
				if ( isScrollingVertical )
				{
					if ( allowOverscrolling )
					{
						// With overscrolling allowed the content moves past either end with no
						// glow; the snap on release clamps it back.
						scrollBy( 0, yDiff );
					}
					else
					{
						// For example, three pages of 800 px give a maxY of 1600.
						final int maxY = getHeight() * ( getChildCount() - 1);
						final float scrollY = getScrollY() + yDiff;
						
						if ( scrollY > maxY )
						{
							// Pull is the overshoot as a fraction of a page, so 80 px past the end
							// on an 800 px page pulls 0.1.
							bottomEdge.onPull( (float) (scrollY - maxY) / getHeight() );
						}
						else if ( scrollY < 0 )
						{
							topEdge.onPull( (float) (0 - scrollY) / getHeight() );
						}
						
						if ( !topEdge.isFinished() || !bottomEdge.isFinished() )
						{
							Invalidator.invalidate(this);
						}
						
						// Clamped to the first and last pages, so the content stays put while the
						// glow shows the pull.
						scrollTo( 0, Math.min( 
								getHeight() * ( getChildCount() - 1) , 
								Math.max( 0, getScrollY() + yDiff ) ) );
					}
				}
				else
				{
					if ( allowOverscrolling )
					{
						scrollBy( xDiff, 0 );
					}
					else
					{
						final int maxX = getWidth() * ( getChildCount() - 1);
						final float scrollX = getScrollX() + xDiff;
					
						if ( scrollX > maxX )
						{
							rightEdge.onPull( (float) (scrollX - maxX) / getWidth() );
						}
						else if ( scrollX < 0 )
						{
							leftEdge.onPull( (float) (0 - scrollX) / getWidth() );
						}
						
						if ( !rightEdge.isFinished() || !leftEdge.isFinished() )
						{
							Invalidator.invalidate(this);
						}
						
						scrollTo( Math.min( 
								getWidth() * ( getChildCount() - 1) , 
								Math.max( 0, getScrollX() + xDiff ) ), 0 );
					}
				}
			}
			else
			{
				// A move before scrolling starts is checked against the slop, which may start a
				// scroll.
				handled = getChildCount() > 0 && onInterceptTouchEvent( ev );
			}

			break;
		}

		case MotionEvent.ACTION_CANCEL:
		{
			if ( touchState == 1 )
			{
				snapToNearestPage();
			}
			setTouchState( 0 );
			break;
		}
		}
		return handled;
	}

	@Override
	public void computeScroll()
	{

		// While the scroller runs the position follows it; once it stops, the pending page becomes
		// current.
		if ( scroller.computeScrollOffset() )
		{
			scrollTo( scroller.getCurrX(), scroller.getCurrY() );
			
			final int scrollY = getScrollY();
			final int newY = scroller.getCurrY();
			final int pageHeight = getHeight() * ( getChildCount() - 1);
			
			Invalidator.invalidate(this);
			
		}
		else if ( pendingPage != -1 )
		{
			// Clamped again because the child count may have changed during the animation.
			currentPage = Math.max( 0, Math.min( pendingPage, getChildCount() - 1 ) );
			pendingPage = -1;
		}
	}
	
	/**
	 * Snap to page nearest to current scroll position
	 */
	public void snapToNearestPage()
	{
		if ( orientation == 0 )
		{
			int w = getWidth();
			// Adding half a page rounds to the nearest page: scrollX 1300 with width 800 gives
			// 1700 / 800 = 2.
			snapToPage( ( getScrollX() + w / 2 ) / w );
		}
		else
		{
			int h = getHeight();
			snapToPage( ( getScrollY() + h / 2 ) / h );
		}
	}

	/**
	 * Scroll view to desired position
	 * 
	 * @param whichPage which page number to scroll to
	 * 
	 */
	public void snapToPage( int whichPage )
	{
		// A request made while a snap is still animating is dropped, not queued.
		if ( scroller.isFinished() )
		{
			whichPage = Math.max( 0, Math.min( whichPage, getChildCount() - 1 ) );
			boolean changingPages = ( whichPage != currentPage );

			pendingPage = whichPage;
			View focusedChild = getFocusedChild();
			// Focus is cleared only when it sits in the page being left.
			if ( focusedChild != null && changingPages && focusedChild == getChildAt( currentPage ) )
			{
				focusedChild.clearFocus();
			}

			if ( orientation == 0 )
			{
				int delta = whichPage * getWidth() - getScrollX();
				int duration = (int) ( Math.abs( delta ) / BuildFlags.displayMetrics.density * flipMultiplier );
				scroller.startScroll( getScrollX(), 0, delta, 0, duration );
			}
			else
			{
				int delta = whichPage * getHeight() - getScrollY();
				int duration = (int) ( Math.abs( delta ) / BuildFlags.displayMetrics.density * flipMultiplier );
				scroller.startScroll( 0, getScrollY(), 0, delta, duration );
			}
			
			invalidate();
		}
	}

	public void setFlipMultiplier( float tension )
	{
		flipMultiplier = tension;
	}

	/**
	 * Targets out of range are clamped, so on the last page this snaps back to the current page.
	 */
	public void scrollToNextPage()
	{
		snapToPage( currentPage + 1 );
	}
	
	public void scrollToPreviousPage()
	{
		snapToPage( currentPage - 1 );
	}
	
	/**
	 * Get the currently viewed page
	 * 
	 * @return current page
	 */
	public int getCurrentPage()
	{
		return currentPage;
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		
		final int count = getChildCount();
		
		for ( int i = 0; i < count; i++ )
		{
			final View child = getChildAt( i );
			// Each child gets the parent's own specs, so every page matches the view's size.
			child.measure( widthMeasureSpec, heightMeasureSpec );
		}
	}

	/**
	 * Turning this off enables the clamping and edge glows in onTouchEvent.
	 */
	public void setAllowOverscrolling( boolean allowOverscrolling )
	{
		this.allowOverscrolling = allowOverscrolling;
	}
}
