/*
 * Handler callback for a calendar month view that turns a message whose what is 0 into a
 * long-press on the cell key carried in arg1.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import org.ralmebex.enlaunch.launcher.CalendarWidgetMonthView;

public class MonthViewHandler implements Handler.Callback {
	final CalendarWidgetMonthView monthView;

	public MonthViewHandler(CalendarWidgetMonthView monthView) {
		this.monthView = monthView;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				int itemKey = msg.arg1;
				this.monthView.touchedCell = -1;
				if (this.monthView.performLongPress(itemKey)) {
					this.monthView.cancelLongPress();
				}

				return true;
			// Returning false for any other message lets the Handler process it itself.
			default:
				return false;
		}
	}
}
