/*
 * Draws a month as a 6-by-7 grid of 42 day cells. It turns touch and D-pad input into cell
 * selection, long presses, and vertical swipes that move one month back or forward. updateMonth
 * and fillGrid fill the cellLabels and cellStyles arrays that onDraw reads. The grid's start is
 * reported to the DragListener through notifyDateSelected, or held until setCalendarListener
 * supplies one. Touch handling drives a Scroller; when it ends, computeScroll changes month and
 * year and refills the grid. Until a month is filled, cells have no labels and are drawn in the
 * plain day style.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.Scroller;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.CellStyle;
import unnamed.DragListener;
import unnamed.FeatureFlags;
import unnamed.MonthViewHandler;
import unnamed.RectPool;
import unnamed.SwitchableInterpolator;

public class CalendarWidgetMonthView extends View {

	Bitmap markerBitmap;
	Bitmap backgroundBitmap;

	int accentColor;
	int textColor;
	int highlightColor;

	boolean pressed;
	boolean dragging;

	float touchStart;
	int touchSlop;

	int maxFlingVelocity;
	boolean movingToNext;
	boolean movingToPrevious;
	Scroller scroller;
	private SwitchableInterpolator flingState;

	VelocityTracker velocityTracker;

	/**
	 * -1 means no month has been chosen yet; resetToToday then takes the current month and year.
	 */
	int month = -1;
	int year = -1;

	/**
	 * One style per cell in row-major order, 6 rows of 7. Entries are null until the first
	 * fillGrid.
	 */
	CellStyle[] cellStyles = new CellStyle[42];

	/**
	 * Cell under the last ACTION_DOWN, or -1 once a drag starts. It is sent as arg1 of the
	 * long-press message.
	 */
	public int touchedCell = -1;
	Handler longPressHandler = new Handler(new MonthViewHandler(this));
	Calendar calendar = Calendar.getInstance();
	String[] cellLabels = new String[42];
	Calendar scrollCalendar = Calendar.getInstance();
	Paint textPaint = new Paint();
	Rect scratchRect = new Rect();
	RectF destRect = new RectF();
	boolean drawBorders = false;
	int selectedCell = -1;
	/**
	 * Shared style instances that are swapped per cell and never changed. toggleCellMark maps each
	 * one to its partner with or without the marker.
	 */
	final static CellStyle
		STYLE_TODAY = new CellStyle(false, true, true),
		STYLE_TODAY_SELECTED = new CellStyle(true, true, true),
		STYLE_DAY = new CellStyle(false, false, true),
		STYLE_SELECTED = new CellStyle(true, false, true),
		STYLE_OTHER_MONTH = new CellStyle(false, false, false),
		STYLE_OTHER_SELECTED = new CellStyle(true, false, false);
	Paint borderPaint = new Paint();

	public CalendarWidgetMonthView(Context context) {
		super(context);
	}

	public CalendarWidgetMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarWidgetMonthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		ViewConfiguration conf = ViewConfiguration.get(getContext());
		touchSlop = conf.getScaledTouchSlop();
		maxFlingVelocity = conf.getScaledMaximumFlingVelocity();

		Context context = getContext();
		flingState = new SwitchableInterpolator();
		scroller = new Scroller(context, flingState);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	void cancelPendingPress() {
		longPressHandler.removeMessages(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);

		// One tracker spans a gesture from down to up or cancel, where it is recycled and cleared.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);

		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that lands during a fling stops the fling where it is. pressed stays false,
			// so this gesture cannot start a drag.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				pressed = false;
				touchStart = getScrollY();
			} else {
				pressed = true;
				touchStart = y;
			}

			// Example: a 700 by 600 view has 100 by 100 cells, so a touch at (250, 130) gives
			// column 2, row 1, which is cell 9.
			touchedCell = (int) (x / (getWidth() / 7f)) + (int) (y / (getHeight() / 6f)) * 7;
			if (touchedCell != -1)
				selectCell(touchedCell);

			cancelPendingPress();
			Message msg = longPressHandler.obtainMessage(0, touchedCell, 0);
			// Posted 500 ms ahead with the cell as arg1. A move past the slop, an up or a cancel
			// removes it first.
			longPressHandler.sendMessageDelayed(msg, 500);

			break;
		case MotionEvent.ACTION_MOVE:
			float sy = touchStart - y;
			// A drag starts only once vertical travel exceeds the touch slop; with a slop of 16,
			// that means more than 16 px. Starting a drag clears touchedCell, so no cell is
			// confirmed on release.
			if (pressed && !dragging && (Math.abs(sy) > touchSlop)) {
				cancelLongPress();
				cancelPendingPress();
				
				dragging = true;
				startDrag();
				
				touchedCell = -1;
				selectedCell = -1;
			}

			// The content follows the finger: moving down makes sy negative and scrolls the grid
			// down.
			if (dragging)
				scrollTo(0, (int) sy);

			break;
		case MotionEvent.ACTION_UP:
			cancelPendingPress();

			if (!dragging && touchedCell != -1)
				confirmCell(touchedCell);

			endDrag();

			pressed = false;
			dragging = false;

			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			final int initialVelocity = (int) velocityTracker.getYVelocity();

			// Velocity is in px per second and is positive when moving down. Above 500 flings
			// toward the previous month, below -500 toward the next, and anything else snaps back
			// to 0.
			if (initialVelocity > 500)
				flingMonth(true);
			else if (initialVelocity < -500)
				flingMonth(false);
			else
				snapBack();

			velocityTracker.recycle();
			velocityTracker = null;

			break;
		case MotionEvent.ACTION_CANCEL:
			cancelPendingPress();
			endDrag();

			// A cancelled gesture jumps straight back to 0 without animating.
			scrollTo(0, 0);

			pressed = false;
			dragging = false;

			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}

		return true;
	}

	/**
	 * Sets the cell that gets the selection outline and reports it through release, whereas
	 * confirmCell reports hover. Calling invalidate before the field change still works because
	 * drawing happens later.
	 */
	private void selectCell(int cell) {
		invalidate();
		selectedCell = cell;

		if (calendarListener != null)
			calendarListener.release(cell);
	}

	/**
	 * Key ups share handleKey with a repeat count of 1; handleKey passes them on to the
	 * superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return handleKey(keyCode, 1, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return handleKey(keyCode, 1, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return handleKey(keyCode, repeatCount, event);
	}

	/**
	 * Only down and multiple actions move the selection. With nothing selected, any D-pad key,
	 * space or enter selects and confirms cell 0. Arrows move within rows 0 to 5 and columns 0 to
	 * 6; a move off the edge changes nothing, and the key goes to the superclass. Example: cell 13
	 * is row 1, column 6, so right does nothing and down gives cell 20.
	 */
	boolean handleKey(int keyCode, int repeatCount, KeyEvent event) {
		boolean handled = false;
		int action = event.getAction();

		boolean changed = false;

		// With no selection these give column -1 and row 0. Every key that would use them returns
		// early above.
		int col = selectedCell % 7;
		int row = selectedCell / 7;

		if (action != KeyEvent.ACTION_UP) {
			if (selectedCell == -1) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_SPACE:
				case KeyEvent.KEYCODE_ENTER:
					selectedCell = 0;
					confirmCell(selectedCell);

					handled = true;
					return true;
				}
			}

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (row < 5) {
					row++;
					changed = true;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (row > 0) {
					row--;
					changed = true;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (col > 0) {
					col--;
					changed = true;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (col < 6) {
					col++;
					changed = true;
				}
				break;
			// Confirms without moving. Space pressed while a cell is selected is not handled here
			// and reaches the superclass.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (selectedCell != -1)
					confirmCell(selectedCell);

				handled = true;
				return handled;
			}

			if (changed && !handled) {
				selectCell(col + row * 7);
				handled = true;
			}
		}

		if (!handled) {
			switch (action) {
			case KeyEvent.ACTION_DOWN:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.ACTION_MULTIPLE:
				handled = super.onKeyMultiple(keyCode, repeatCount, event);
				break;
			case KeyEvent.ACTION_UP:
				handled = super.onKeyUp(keyCode, event);
				break;
			default:
				handled = false;
				break;
			}
		}

		return handled;
	}

	/**
	 * Ignored while a scroll is still running. Otherwise it scrolls a full view height away from 0
	 * and flags which month computeScroll should switch to. The duration is 0.7 ms per pixel: with
	 * height 600 and a scroll of -100, dy is -500 and the fling takes 350 ms.
	 */
	void flingMonth(boolean up) {
		if (scroller.isFinished()) {
			int destY = up ? -getHeight() : getHeight();
			movingToNext = !up;
			movingToPrevious = up;

			int dy = (destY - getScrollY());
			// The scroller was built with flingState as its interpolator, so this flag is set
			// before startScroll so that the scroll uses it.
			flingState.accelerate = false;
			scroller.startScroll(0, getScrollY(), 0, dy, (int) (Math.abs(dy) * 0.7));
			invalidate();
		}
	}

	/**
	 * Returns the scroll to 0 with no month change. Both move flags are cleared so computeScroll
	 * will not switch months.
	 */
	void snapBack() {
		if (scroller.isFinished()) {
			movingToPrevious = movingToNext = false;
			int dy = (0 - getScrollY());

			flingState.accelerate = true;
			scroller.startScroll(0, getScrollY(), 0, dy, (int) (Math.abs(dy) * 0.7));
			invalidate();
		}
	}

	/**
	 * While the scroller runs, this applies its position and keeps requesting frames. When it
	 * stops, it switches month if a fling asked for that, refills the grid, and fades the grid in
	 * from transparent over 200 ms. On a later pass with no press, drag or animation, the scroll
	 * offset returns to 0.
	 */
	@Override
	public void computeScroll() {
		boolean animating = scroller.computeScrollOffset();
		boolean cleanPress = !animating && !dragging && !pressed;

		if (animating) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else {
			boolean changed = false;

			if (movingToNext) {
				movingToNext = false;
				nextMonth();
				changed = true;
			}

			if (movingToPrevious) {
				movingToPrevious = false;
				previousMonth();
				changed = true;
			}

			if (changed) {
				cleanPress = false;
				resetToToday();

				AlphaAnimation alpha = new AlphaAnimation(0, 1);
				alpha.setDuration(200);
				startAnimation(alpha);
			}
		}

		if (cleanPress)
			scrollTo(0, 0);
	}

	/**
	 * A listener set after the grid was filled receives the held drag notification at once.
	 */
	public void setCalendarListener(DragListener listener) {
		calendarListener = listener;
		if (pendingNotify && listener != null) {
			pendingNotify = false;
			calendarListener.drag(month, year, pendingTime, firstJulianDay);
		}
	}

	void confirmCell(int cell) {
		selectedCell = cell;
		if (calendarListener != null) {
			calendarListener.hover(cell);
		}
	}

	/**
	 * Called for a long press. It vibrates for 20 ms and clears pressed so a later move cannot
	 * start a drag. It returns the listener's canDrop answer, or false when there is no listener.
	 */
	public boolean performLongPress(int cell) {
		Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(20);
	
		dragging = false;
		pressed = false;
	
		if (calendarListener != null) {
			return calendarListener.canDrop(cell);
		}
		return false;
	}

	void startDrag() {
		if (calendarListener != null) {
			calendarListener.start();
		}
	}

	void endDrag() {
		if (calendarListener != null) {
			calendarListener.cancel();
		}
	}

	/**
	 * Takes the current month and year only when none is set; otherwise it redraws the stored
	 * month.
	 */
	public void resetToToday() {
		Calendar today = Calendar.getInstance();

		if (month == -1 || year == -1) {
			month = today.get(Calendar.MONTH);
			year = today.get(Calendar.YEAR);
		}

		updateMonth(month, year);
	}

	/**
	 * Zeroes the time of day and moves to day 1 before reading fields. Java evaluates arguments
	 * left to right, so DAY_OF_WEEK of the 1st is read before the two helpers move the shared
	 * calendar. fillGrid resets the calendar to day 1 anyway.
	 */
	void updateMonth(int month, int year) {
		Calendar calendar = this.calendar;

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		fillGrid(calendar.get(Calendar.DAY_OF_WEEK), getDaysInMonth(month, year, calendar), getPrevMonthLastDay(month, year, calendar), month, year);
	}
	int firstJulianDay;

	private void fillGrid(int firstDay, int daysInThisMonth, int daysInLastMonth, int month, int year) {
		Calendar calendar = this.calendar;
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		// Steps back to the locale's first day of week so cell 0 starts a week. Example: if the
		// 1st is a Wednesday (4) and weeks start on Sunday (1), diff is 3 and the grid opens three
		// days earlier. With a Monday start and a Sunday 1st, diff is -1 and wraps to 6.
		int diff = firstDay - calendar.getFirstDayOfWeek();
		if (diff < 0)
			diff += 7;
		calendar.add(Calendar.DAY_OF_WEEK, -diff);

		// Today is read fresh, so isToday follows the current clock each time the grid is filled.
		int thisDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		int thisMonth = Calendar.getInstance().get(Calendar.MONTH);

		long time = calendar.getTimeInMillis();
		// Julian day of cell 0, with the local UTC offset converted from ms to seconds.
		firstJulianDay = Time.getJulianDay(time, TimeZone.getDefault().getOffset(calendar.getTimeInMillis()) / 1000);

		// Fills 42 consecutive days: the tail of the previous month, the whole shown month and the
		// head of the next. Any styles set by toggleCellMark are replaced.
		for (int i = 0; i < 42; i++) {
			boolean isThisMonth, isToday;

			isThisMonth = calendar.get(Calendar.MONTH) == month;
			isToday = false;

			if (isThisMonth) {
				if (thisDay == calendar.get(Calendar.DAY_OF_MONTH) && thisYear == calendar.get(Calendar.YEAR) && thisMonth == calendar.get(Calendar.MONTH)) {
					isToday = true;
				}
			}

			String label = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
			cellLabels[i] = label;

			if (isToday) {
				cellStyles[i] = STYLE_TODAY;
			} else if (!isThisMonth) {
				cellStyles[i] = STYLE_OTHER_MONTH;
			} else {
				cellStyles[i] = STYLE_DAY;
			}

			calendar.add(Calendar.DATE, 1);
		}
		
		// Reports the grid's first day, not the 1st of the month.
		notifyDateSelected(time);
	}

	/**
	 * Uses the month and year fields, not fillGrid's parameters. Without a listener, only the
	 * latest call is kept, for setCalendarListener to deliver.
	 */
	void notifyDateSelected(long time) {
		if (calendarListener != null) {
			calendarListener.drag(month, year, time, firstJulianDay);
		} else {
			pendingTime = time;
			pendingNotify = true;
		}
	}

	boolean pendingNotify;
	long pendingTime;

	/**
	 * Day 1 minus one day is the last day of the previous month. For example, month 2 (March)
	 * gives February's last day, 28 or 29.
	 */
	int getPrevMonthLastDay(int month, int year, Calendar calendar) {
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);

		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Day 1 plus one month minus one day is the last day of this month. For example, month 3
	 * (April) gives 30.
	 */
	int getDaysInMonth(int month, int year, Calendar calendar) {
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);

		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Day 1 is set first so that setting a short month cannot roll into the one after it, as day
	 * 31 in month 1 would. Month 11 becomes month 0, with the year one higher.
	 */
	void nextMonth() {
		scrollCalendar.set(Calendar.DAY_OF_MONTH, 1);
		scrollCalendar.set(Calendar.YEAR, year);
		scrollCalendar.set(Calendar.MONTH, month);

		scrollCalendar.add(Calendar.MONTH, 1);

		month = scrollCalendar.get(Calendar.MONTH);
		year = scrollCalendar.get(Calendar.YEAR);
	}

	void previousMonth() {
		scrollCalendar.set(Calendar.DAY_OF_MONTH, 1);
		scrollCalendar.set(Calendar.YEAR, year);
		scrollCalendar.set(Calendar.MONTH, month);

		scrollCalendar.add(Calendar.MONTH, -1);

		month = scrollCalendar.get(Calendar.MONTH);
		year = scrollCalendar.get(Calendar.YEAR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Borders are drawn first so that cell backgrounds, text and markers paint over them.
		if (drawBorders) {
			Rect clip = RectPool.obtain();
			drawGrid(canvas, clip);
			RectPool.recycle(clip);
		}

		int w = getWidth();
		int h = getHeight();

		float cellHeight = h / 6f;
		float cellWidth = w / 7f;

		Paint tp = textPaint;
		Rect scratchRect = this.scratchRect;
		RectF destRect = this.destRect;

		tp.setTextSize(15 * FeatureFlags.displayMetrics.density);
		tp.setColor(0xFFFFFFFF);

		for (int i = 0; i < 42; i++) {
			int x = i % 7, y = i / 7;

			float left = x * cellWidth;
			float top = y * cellHeight;
			float right = left + cellWidth;
			float bottom = top + cellHeight;

			// Cells outside the clip are skipped.
			if (canvas.quickReject(left, top, right, bottom, Canvas.EdgeType.AA)) {
				continue;
			}

			CellStyle style = cellStyles[i];
			// Before the first fill, every cell uses the plain day style.
			if (style == null)
				style = STYLE_DAY;

			if (style.hasBackground && backgroundBitmap != null) {
				destRect.set(left, top, right, bottom);
				scratchRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());

				canvas.drawBitmap(backgroundBitmap, scratchRect, destRect, null);
			}

			String label = cellLabels[i];
			if (label != null) {
				// In-month cells with a background use highlightColor, other in-month cells use
				// accentColor, and cells from adjacent months use textColor.
				if (style.hasBackground && style.inShownMonth)
					tp.setColor(highlightColor);
				else if (style.inShownMonth)
					tp.setColor(accentColor);
				else
					tp.setColor(textColor);

				tp.getTextBounds(label, 0, label.length(), scratchRect);

				float sx = scratchRect.right;
				float sy = scratchRect.height();
				float bd = tp.descent();
				float ad = tp.ascent();

				tp.setAntiAlias(true);
				// Centers the text horizontally by its bounds' right edge and vertically by its
				// bounds' height. It then shifts down by -(descent + ascent), because ascent is
				// negative and drawText positions the baseline.
				canvas.drawText(label, left + ((right - left) - sx) / 2, top + ((bottom - top) - sy) / 2 - bd - ad, tp);
			}

			if (style.hasMarker && markerBitmap != null) {
				// Puts the marker in the cell's bottom-right corner.
				float mx = cellWidth - markerBitmap.getWidth();
				float my = cellHeight - markerBitmap.getHeight();

				canvas.drawBitmap(markerBitmap, mx + left, top + my, null);
			}
		}

		// Outlines the selected cell with a 2 dp stroke using the shared borderPaint, which
		// drawGrid also configures.
		if (this.selectedCell != -1) {
			Rect editSelection = RectPool.obtain();

			editSelection.set((int) ((selectedCell % 7) * cellWidth), (int) ((selectedCell / 7) * cellHeight), 0, 0);
			editSelection.right = (int) (editSelection.left + cellWidth);
			editSelection.bottom = (int) (editSelection.top + cellHeight);

			if (!canvas.quickReject(editSelection.left, editSelection.top, editSelection.right, editSelection.bottom, Canvas.EdgeType.AA)) {
				Paint p = borderPaint;
				p.setColor(0xCC55A5D8);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth((2f * FeatureFlags.displayMetrics.density));

				canvas.drawRect(editSelection, p);
			}

			RectPool.recycle(editSelection);
		}
	}

	/**
	 * Draws in two passes. First come 2 dp dark lines one pixel above or left of each boundary;
	 * the horizontal ones include the top and bottom edges. Then come 0-width hairlines, which
	 * Android draws one pixel wide, on the row tops and inner columns.
	 */
	void drawGrid(Canvas canvas, Rect clip) {
		int w = getWidth();
		int h = getHeight();

		float cellHeight = h / 6f;
		float cellWidth = w / 7f;

		Paint p = borderPaint;
		float strokeWidth = (2f * FeatureFlags.displayMetrics.density);

		p.setColor(0x19000000);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(strokeWidth);

		for (int i = 0; i < 7; i++) {
			float y = i * cellHeight;
			float dy = y - 1 - p.getStrokeWidth() / 2;

			// Skips a horizontal line whose stroke band falls outside the clip.
			if (canvas.quickReject(0, dy, getWidth(), dy + p.getStrokeWidth(), Canvas.EdgeType.BW))
				continue;

			canvas.drawLine(0, y - 1, getWidth(), y - 1, p);
		}

		for (int i = 1; i < 7; i++) {
			float x = i * cellWidth;
			canvas.drawLine(x - 1, 0, x - 1, getHeight(), p);
		}

		p.setColor(0x33CCCCCC);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(0);

		for (int i = 0; i < 6; i++) {
			float y = i * cellHeight;
			canvas.drawLine(0, y, getWidth(), y, p);
		}

		for (int i = 1; i < 7; i++) {
			float x = i * cellWidth;
			canvas.drawLine(x, 0, x, getHeight(), p);
		}
	}

	/**
	 * Turning borders on or off keeps the view drawing its cells.
	 */
	public void setDrawBorders(boolean drawBorders) {
		this.drawBorders = drawBorders;
		setWillNotDraw(false);
		invalidate();
	}

	DragListener calendarListener;

	/**
	 * Toggles the marker while keeping background and month membership; for example, an unmarked
	 * in-month cell without a background becomes STYLE_SELECTED. It does nothing before the first
	 * fill, when the style is null. A cell outside 0 to 41 throws.
	 */
	public void toggleCellMark(int cell) {
		CellStyle style = cellStyles[cell];
		if (style != null) {
			if (style.hasMarker) {
				if (style.hasBackground) {
					cellStyles[cell] = STYLE_TODAY;
				} else {
					cellStyles[cell] = style.inShownMonth ? STYLE_DAY : STYLE_OTHER_MONTH;
				}
			} else {
				if (style.hasBackground) {
					cellStyles[cell] = STYLE_TODAY_SELECTED;
				} else {
					cellStyles[cell] = style.inShownMonth ? STYLE_SELECTED : STYLE_OTHER_SELECTED;
				}
			}

			invalidate();
		}
	}

	/**
	 * Stores the bitmaps and colors without invalidating; they appear on the next draw.
	 */
	public void setCellTheme(Bitmap markerBitmap, Bitmap backgroundBitmap, int accentColor, int textColor, int highlightColor) {
		this.markerBitmap = markerBitmap;
		this.backgroundBitmap = backgroundBitmap;
		this.accentColor = accentColor;
		this.textColor = textColor;
		this.highlightColor = highlightColor;
	}
}
