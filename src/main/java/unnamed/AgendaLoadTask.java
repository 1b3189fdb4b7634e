/*
 * Queries the calendar provider's instances between begin and end on a background thread and turns
 * each row into an AgendaEvent with its first and last day. onPostExecute hands the list back to
 * the widget along with the task itself, so the widget can tell which of its two requests this was
 * and ignore a replaced one. A query that throws or returns no cursor yields an empty list.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

/**
 * Reads the event instances between begin and end from the calendar provider, earliest first, and
 * hands them to the widget. A missing calendar provider gives an empty list.
 */
class AgendaLoadTask extends BackgroundTask<Void, Void, List<AgendaEvent>> {
    /**
     * The columns are read by position in doInBackground, so their order here must match indexes 0
     * to 4 there.
     */
    static final String[] PROJECTION = new String[] {
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY
    };

    final AgendaWidget widget;
    final long begin;
    final long end;
    // true: busy days of the month grid, false: the agenda list
    final boolean forGrid;

    AgendaLoadTask(AgendaWidget widget, long begin, long end, boolean forGrid) {
        this.widget = widget;
        this.begin = begin;
        this.end = end;
        this.forGrid = forGrid;
    }

    @Override
    protected List<AgendaEvent> doInBackground(Void... params) {
        List<AgendaEvent> events = new ArrayList<AgendaEvent>();
        ContentResolver cr = LauncherApplication.getAppComponent().getContext().getContentResolver();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The instances URI takes the window's begin and end in milliseconds as two path segments.
        ContentUris.appendId(builder, begin);
        ContentUris.appendId(builder, end);
        Cursor cursor;
        try {
            cursor = cr.query(builder.build(), PROJECTION, null, null, CalendarContract.Instances.BEGIN + " ASC");
        } catch (RuntimeException e) {
            cursor = null;
        }
        if (cursor == null) {
            return events;
        }
        try {
            // Checking for cancellation on every row lets a replaced task stop reading early.
            while (!isCancelled() && cursor.moveToNext()) {
                AgendaEvent event = new AgendaEvent();
                event.eventId = cursor.getLong(0);
                event.title = cursor.getString(1);
                event.begin = cursor.getLong(2);
                event.end = cursor.getLong(3);
                event.allDay = cursor.getInt(4) != 0;
                // All-day events are stored at UTC midnight, so their days are counted in UTC.
                TimeZone zone = event.allDay ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
                // getOffset gives milliseconds, while getJulianDay expects the offset in seconds.
                event.startDay = Time.getJulianDay(event.begin, zone.getOffset(event.begin) / 1000);
                // The end is exclusive, so 1 ms is taken off. An all-day event from day D 00:00
                // UTC to D+1 00:00 UTC then ends on D, not D+1. max keeps a zero-length event on
                // its start day.
                long last = Math.max(event.begin, event.end - 1);
                event.endDay = Time.getJulianDay(last, zone.getOffset(last) / 1000);
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    @Override
    protected void onPostExecute(List<AgendaEvent> events) {
        widget.onEventsLoaded(this, events);
    }
}
