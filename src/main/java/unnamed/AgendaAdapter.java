/*
 * Turns a list of calendar events into the flat rows of the agenda ListView. setEvents walks a
 * range of days and, for each day that at least one event covers, adds the day number followed by
 * those events. getView then tells a day title (an Integer) from an event row by its type alone.
 * Each setEvents call rebuilds the rows from scratch, and title rows cannot be clicked.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

/**
 * Rows of the agenda: a title row for each day (an Integer Julian day) followed by that day's
 * events (AgendaEvent).
 */
class AgendaAdapter extends BaseAdapter {
    final Context context;
    /**
     * Integer Julian days and AgendaEvent objects mixed in display order; the class of each
     * element decides its view type, layout and clickability.
     */
    final List<Object> rows = new ArrayList<Object>();

    AgendaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Lists the events from firstDay on; an event spanning several days is listed under each.
     */
    void setEvents(List<AgendaEvent> events, int firstDay, int lastDay) {
        rows.clear();
        // Days form the outer loop, so an event spanning days 10 to 12 with the range 11 to 13
        // gives the rows 11, event, 12, event, and day 13 gets nothing; the work is days times
        // events.
        for (int day = firstDay; day <= lastDay; day++) {
            boolean titled = false;
            for (int i = 0, n = events.size(); i < n; i++) {
                AgendaEvent event = events.get(i);
                // Both bounds are inclusive, matching the startDay and endDay that AgendaLoadTask
                // computes.
                if (event.startDay <= day && event.endDay >= day) {
                    // The title is added only with the day's first event, so days without events
                    // leave no empty heading.
                    if (!titled) {
                        rows.add(Integer.valueOf(day));
                        titled = true;
                    }
                    rows.add(event);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for a day title and 1 for an event; the values must stay below getViewTypeCount's 2 so
        // ListView recycles each layout only into rows of the same kind.
        return rows.get(position) instanceof Integer ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only event rows are clickable, so the widget's item click never sees a title row.
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LauncherThemeManager themes = LauncherApplication.getAppComponent().getThemeManager();
        Object row = rows.get(position);
        View view = convertView;
        if (row instanceof Integer) {
            // A non-null convertView is already this layout, because recycling is kept apart by
            // view type.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.widget_agenda_day_title, parent, false);
            }
            Time time = new Time();
            // The Julian day becomes local midnight; toMillis(true) ignores the daylight-saving
            // flag and works it out again.
            time.setJulianDay(((Integer) row).intValue());
            ((TextView) view.findViewById(R.id.widget_day_title)).setText(DateUtils.formatDateTime(context,
                    time.toMillis(true), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE));
            themes.applyOverlay(view);
        } else {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.widget_agenda_item, parent, false);
            }
            AgendaEvent event = (AgendaEvent) row;
            ((TextView) view.findViewById(R.id.widget_agenda_title)).setText(event.title);
            // An all-day event shows a fixed text rather than a time range, since its begin and
            // end are stored at UTC midnight.
            String when = event.allDay ? context.getString(R.string.widget_all_day)
                    : DateUtils.formatDateRange(context, event.begin, event.end, DateUtils.FORMAT_SHOW_TIME);
            ((TextView) view.findViewById(R.id.widget_agenda_day)).setText(when);
            themes.applyDecoration(view);
        }
        return view;
    }
}
