/*
 * The calendar widget itself: onRestoreState finds the views and sets the listeners, and onResume
 * themes the widget and calls refresh. The month view reports each month it lays out through drag,
 * which records the first cell and starts the grid load; refresh and a tapped day start the agenda
 * load. Each kind of load has one task slot: starting a load cancels the previous task, and
 * onEventsLoaded accepts only the task still in its slot, then empties it. The progress bar shows
 * while either slot is filled.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.ralmebex.enlaunch.launcher.CalendarWidgetMonthView;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

/**
 * Calendar widget: a month grid, flung up or down to change month, with busy days marked, and an
 * agenda list of the coming events. Tapping a day shows its agenda, a long press on a day adds an
 * event there, and the header switches between the two views or adds an event.
 */
public class AgendaWidget extends BaseWidget implements DragListener, View.OnClickListener, AdapterView.OnItemClickListener {

    // days listed in the agenda from its first day on
    static final int AGENDA_DAYS = 14;

    /**
     * Filled in onRestoreState with the seven weekday titles, in the locale's order.
     */
    public TextView[] dayHeaders = new TextView[7];

    private CalendarWidgetMonthView monthView;
    private ViewFlipper flipper;
    private ListView agendaList;
    private AgendaAdapter agendaAdapter;
    private TextView headerText;
    private View progress;

    /**
     * Milliseconds of the grid's top-left cell, set in drag; the grid query covers 42 days from
     * here.
     */
    private long firstCellMillis;
    /**
     * Julian day of cell 0, so a cell index is day minus this; -1 until the first drag.
     */
    private int firstJulianDay = -1;
    /**
     * -1 means no day chosen yet; once a day is set, a later refresh keeps it.
     */
    private int agendaFirstDay = -1;
    /**
     * Each task slot is non-null only while its load runs, and onEventsLoaded compares it by
     * identity.
     */
    private AgendaLoadTask gridTask;
    private AgendaLoadTask agendaTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.widget_calendar, container, false);
    }

    @Override
    public void onRestoreState(Bundle stateBundle) {
        super.onRestoreState(stateBundle);
        View view = getView();
        headerText = (TextView) view.findViewById(R.id.widget_header_text);
        flipper = (ViewFlipper) view.findViewById(R.id.widget_viewpager);
        agendaList = (ListView) view.findViewById(R.id.list);
        progress = view.findViewById(R.id.progress_bar);
        monthView = (CalendarWidgetMonthView) view.findViewById(R.id.widget_calendar_month);

        agendaAdapter = new AgendaAdapter(getActivity());
        agendaList.setAdapter(agendaAdapter);
        agendaList.setOnItemClickListener(this);

        view.findViewById(R.id.widget_calendar_view_switcher).setOnClickListener(this);
        view.findViewById(R.id.widget_calendar_view_add).setOnClickListener(this);
        view.findViewById(R.id.widget_refreshbutton).setOnClickListener(this);

        // weekday titles, starting on the locale's first day of the week
        LinearLayout headerRow = (LinearLayout) view.findViewById(R.id.widget_calendar_day_headers);
        // Calendar numbers days from 1 (Sunday) to 7. With Monday (2) as the first day, i = 6
        // gives (1 + 6) % 7 + 1 = 1, so Sunday comes last.
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            TextView title = new TextView(getActivity());
            title.setGravity(Gravity.CENTER);
            title.setText(DateUtils.getDayOfWeekString((firstDay - 1 + i) % 7 + 1, DateUtils.LENGTH_SHORT));
            // A zero width with weight 1 gives the seven titles equal shares of the row.
            headerRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            dayHeaders[i] = title;
        }

        // The month view's taps, long presses and drags come back through the DragListener methods
        // at the end of this class.
        monthView.setCalendarListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
        refresh();
    }

    @Override
    protected void onThemeUpdated() {
        applyTheme();
    }

    private void applyTheme() {
        LauncherApplication.getAppComponent().getThemeManager().applyPanel(this);
        // Sets the progress bar from whether a load is still running.
        setLoading(isLoading());
    }

    /**
     * Rebuilds the month shown, which reloads its busy days, and reloads the agenda.
     */
    void refresh() {
        monthView.resetToToday();
        if (agendaFirstDay == -1) {
            long now = System.currentTimeMillis();
            // Today's Julian day in local time; the offset is turned from milliseconds into
            // seconds.
            agendaFirstDay = Time.getJulianDay(now, TimeZone.getDefault().getOffset(now) / 1000);
        }
        loadAgenda();
    }

    private void loadGrid() {
        if (gridTask != null) {
            // Replacing the slot already makes onEventsLoaded ignore the old task's result;
            // cancelling also stops its reading.
            gridTask.cancel(true);
        }
        // 42 cells are six rows of seven days, counted as fixed 24-hour days from the first cell.
        gridTask = new AgendaLoadTask(this, firstCellMillis, firstCellMillis + 42 * DateUtils.DAY_IN_MILLIS, true);
        gridTask.execute();
        setLoading(true);
    }

    private void loadAgenda() {
        if (agendaTask != null) {
            agendaTask.cancel(true);
        }
        long begin = julianDayToMillis(agendaFirstDay);
        // The window runs AGENDA_DAYS days from local midnight of agendaFirstDay, which matches
        // the day range setEvents lists.
        agendaTask = new AgendaLoadTask(this, begin, begin + AGENDA_DAYS * DateUtils.DAY_IN_MILLIS, false);
        agendaTask.execute();
        setLoading(true);
    }

    void onEventsLoaded(AgendaLoadTask task, List<AgendaEvent> events) {
        // The widget's view is gone by the time the task finishes, so there is nothing to update.
        if (getView() == null) {
            return;
        }
        // A result from a replaced task matches neither slot and only refreshes the progress bar.
        if (task == gridTask) {
            boolean[] busy = new boolean[42];
            for (int i = 0, n = events.size(); i < n; i++) {
                AgendaEvent event = events.get(i);
                // The event's days are clipped to the grid. With firstJulianDay 100, an event on
                // days 95 to 102 marks cells 0 to 2.
                int from = Math.max(event.startDay, firstJulianDay);
                int to = Math.min(event.endDay, firstJulianDay + 41);
                for (int day = from; day <= to; day++) {
                    busy[day - firstJulianDay] = true;
                }
            }
            // Collecting days in busy first means each cell is toggled at most once, however many
            // events share the day.
            for (int cell = 0; cell < busy.length; cell++) {
                if (busy[cell]) {
                    monthView.toggleCellMark(cell);
                }
            }
            gridTask = null;
        } else if (task == agendaTask) {
            agendaAdapter.setEvents(events, agendaFirstDay, agendaFirstDay + AGENDA_DAYS - 1);
            agendaTask = null;
        }
        // The spinner stays while the other kind of load is still running.
        setLoading(isLoading());
    }

    private boolean isLoading() {
        return gridTask != null || agendaTask != null;
    }

    static long julianDayToMillis(int julianDay) {
        Time time = new Time();
        time.setJulianDay(julianDay);
        // Local midnight of the day, as AgendaAdapter computes it for its titles.
        return time.toMillis(true);
    }

    public boolean isShowingAgenda() {
        // Child 1 of the flipper is the agenda list and child 0 the month grid.
        return flipper.getDisplayedChild() == 1;
    }

    public ListView getAgendaList() {
        return agendaList;
    }

    public void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setDrawBorders(boolean drawBorders) {
        monthView.setDrawBorders(drawBorders);
    }

    /**
     * Busy days get the busy marker and today the today background; days of the month shown, days
     * of the months around it and today each get their text colour.
     */
    public void setDayAppearance(Bitmap busy, Bitmap today, int dayColor, int nonMonthDayColor, int todayColor) {
        monthView.setCellTheme(busy, today, dayColor, nonMonthDayColor, todayColor);
        monthView.invalidate();
    }

    private void showView(boolean agenda) {
        if (isShowingAgenda() != agenda) {
            flipper.setDisplayedChild(agenda ? 1 : 0);
            applyTheme();
        }
    }

    private void addEvent(long dayMillis) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        // 0 means no day. In the month view the header button passes 0 and leaves the times to the
        // calendar app. For a day it proposes 09:00 to 10:00, counted from that day's local
        // midnight.
        if (dayMillis > 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dayMillis + 9 * DateUtils.HOUR_IN_MILLIS);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dayMillis + 10 * DateUtils.HOUR_IN_MILLIS);
        }
        LauncherApplication.launchIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_calendar_view_switcher:
                showView(!isShowingAgenda());
                break;
            case R.id.widget_calendar_view_add:
                // In the agenda view the new event goes on the agenda's first day.
                addEvent(isShowingAgenda() ? julianDayToMillis(agendaFirstDay) : 0);
                break;
            case R.id.widget_refreshbutton:
                refresh();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Title rows are disabled, and this check skips them as well.
        Object row = agendaAdapter.getItem(position);
        if (row instanceof AgendaEvent) {
            AgendaEvent event = (AgendaEvent) row;
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.eventId));
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.begin);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end);
            LauncherApplication.launchIntent(intent);
        }
    }

    // DragListener: the month view's gestures

    /**
     * A month was laid out: shows its name and marks its busy days.
     */
    @Override
    public void drag(int month, int year, long firstCellMillis, int firstJulianDay) {
        // Both values are stored before loadGrid, which reads firstCellMillis; onEventsLoaded
        // later maps days to cells with firstJulianDay.
        this.firstCellMillis = firstCellMillis;
        this.firstJulianDay = firstJulianDay;
        Calendar first = Calendar.getInstance();
        // clear drops the time fields, so the millis are midnight of the 1st; the month is
        // Calendar's 0-based month.
        first.clear();
        first.set(year, month, 1);
        // FORMAT_NO_MONTH_DAY leaves only the month and the year in the header.
        headerText.setText(DateUtils.formatDateTime(getActivity(), first.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR));
        loadGrid();
    }

    @Override
    public void release(int cell) {
    }

    /**
     * A day was tapped: the agenda starts from it.
     */
    @Override
    public void hover(int cell) {
        // Cells count from 0 at the top left, so a cell maps straight to a day from
        // firstJulianDay.
        agendaFirstDay = firstJulianDay + cell;
        loadAgenda();
        showView(true);
    }

    /**
     * A long press on a day adds an event on it.
     */
    @Override
    public boolean canDrop(int cell) {
        addEvent(julianDayToMillis(firstJulianDay + cell));
        return true;
    }

    /**
     * While the month is dragged the desktop must not take the gesture as a page scroll.
     */
    @Override
    public void start() {
        // Stops the parents from intercepting the touch stream while the month view is dragged;
        // cancel hands it back.
        ViewParent parent = getView().getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void cancel() {
        // Lets the parents intercept touches again once the drag is over.
        ViewParent parent = getView().getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }
}
