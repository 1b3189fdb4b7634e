/*
 * Shows the built-in widgets as a grid dialog without a title. It reports the picked widget's key,
 * or a tap on the Other button, to a WidgetPickListener. createWidgetAdapter builds the list from
 * fixed entries and adds some only in developer mode or on devices with telephony. Any pick
 * dismisses the dialog, and dismissal clears the active flag. WidgetItem uses the static collator
 * to compare entries by title.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

public class WidgetPickerDialogFragment extends AbstractDialogFragment implements AdapterView.OnItemClickListener {
    private static final boolean debug = BuildFlags.DEBUG;

    /**
     * Read by OtherClickListener as well as by onItemClick. When it is null, picks are dropped but
     * the dialog still closes.
     */
    WidgetPickListener listener;

    boolean active = true;

    /**
     * Created once, when the class loads, with the default locale at that time, so a later locale
     * change does not update it.
     */
    static Collator collator = Collator.getInstance(Locale.getDefault());

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            ListAdapter adap = (ListAdapter)parent.getAdapter();
            // createWidgetAdapter fills the adapter with WidgetItem objects, so this cast holds
            // for the grid built in createDialog.
            WidgetItem item = (WidgetItem)adap.getItem(position);
            listener.onWidgetPicked(item.key);
        }
        dismiss();
    }

    @Override
    public void onRestoreState(Bundle restoredState) {
        super.onRestoreState(restoredState);
        // Keeps this fragment instance across activity re-creation once state has been restored.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog createDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.AddDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(getActivity(), R.layout.appwidget_dialog, null);
        GridView view = (GridView)v.findViewById(R.id.add_dialog_grid);
        // The Other button sits outside the grid and gets its own listener.
        v.findViewById(R.id.wadd_other).setOnClickListener(new OtherClickListener(this));
        view.setOnItemClickListener(this);
        view.setAdapter(createWidgetAdapter());
        dialog.setContentView(v);
        return dialog;
    }

    @Override
    public void onDialogDismissed(DialogInterface dialogInterface) {
        super.onDialogDismissed(dialogInterface);
        active = false;
    }

    public void setListener(WidgetPickListener listener) {
        this.listener = listener;
    }

    public static ListAdapter createWidgetAdapter() {
        boolean hasPhone = IntentResolver.hasTelephony();
        SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
        // Developer mode is read from the default preferences and is off when the key is unset.
        boolean devMode = prefs.getBoolean("pref_dev_mode_enabled", false);
        Context ctx = LauncherApplication.getAppComponent().getContext();
        // Eleven entries are always added. Developer mode adds a cache monitor and telephony adds
        // three messaging entries, so a phone in developer mode gets 15.
        List<WidgetItem> itemList = new ArrayList<WidgetItem>();
        Resources res = ctx.getResources();
        itemList.add(new WidgetItem(res, "search_widget", R.string.group_search, R.drawable.ic_search_widget));
        itemList.add(new WidgetItem(res, "clock_widget", R.string.add_clock, R.drawable.ic_analogclock_widget));
        itemList.add(new WidgetItem(res, "photo_widget", R.string.add_photo_frame, R.drawable.ic_widget_frame));
        itemList.add(new WidgetItem(res, "bookmarks_widget", R.string.add_bookmarks, R.drawable.ic_widget_bookmarks));
        itemList.add(new WidgetItem(res, "people_widget", R.string.add_people, R.drawable.ic_widget_people2));
        itemList.add(new WidgetItem(res, "calendar_widget", R.string.add_calendar, R.drawable.ic_widget_calendar));
        itemList.add(new WidgetItem(res, "twitter_widget", R.string.add_twitter, R.drawable.ic_widget_twitter));
        itemList.add(new WidgetItem(res, "facebook_widget", R.string.add_facebook, R.drawable.ic_widget_facebook));
        itemList.add(new WidgetItem(res, "friends_widget", R.string.add_friends, R.drawable.ic_widget_friends));
        if (devMode) {
            itemList.add(new WidgetItem(res, "cache_monitor_widget", R.string.add_cache_monitor, R.drawable.ic_widget_cache_monitor));
        }
        itemList.add(new WidgetItem(res, "cache_cpu_widget", R.string.add_cpu_monitor, R.drawable.ic_widget_cache_monitor));
        itemList.add(new WidgetItem(res, "battery_monitor_widget", R.string.add_battery_monitor, R.drawable.ic_widget_battery));
        // Messaging entries are listed only when IntentResolver reports telephony.
        if (hasPhone) {
            itemList.add(new WidgetItem(res, "messaging_widget", R.string.add_messaging, R.drawable.message));
            itemList.add(new WidgetItem(res, "messaging_list_widget", R.string.add_messaginglist, R.drawable.message));
            itemList.add(new WidgetItem(res, "messaging_tasklist", R.string.add_tasklist, R.drawable.message));
        }
        return new WidgetListAdapter(ctx, itemList);
    }
}
