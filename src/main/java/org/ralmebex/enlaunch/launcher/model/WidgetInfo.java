package org.ralmebex.enlaunch.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.BatteryMonitorFragment;
import org.ralmebex.enlaunch.launcher.widget.CacheMonitorFragment;
import org.ralmebex.enlaunch.launcher.widget.StatusMonitorFragment;

import unnamed.AnalogClockFragment;
import unnamed.WidgetInfoCreator;
import unnamed.BaseWidget;
import unnamed.TasksFragment;
import unnamed.SingleConversationWidget;
import unnamed.ConversationListWidget;
import unnamed.BaseFragment;
import unnamed.AgendaWidget;
import unnamed.ContactsWidget;

/**
 * Describes one placeable launcher widget: the widget class that hosts it, its size limits in
 * cells, an enabled flag and the entries of its option menu. Factories below build each kind with
 * its default span.
 */
public class WidgetInfo extends ItemInfo {

    public static final Parcelable.Creator<WidgetInfo> CREATOR = new WidgetInfoCreator();
    /**
     * May be null when a factory adds no options. Null is written to the parcel as a null array
     * and always read back as an empty list.
     */
    public List<WidgetInfo$WidgetOption> options;
    private boolean enabled;
    private int maxWidth;
    private int maxHeight;
    private int minWidth;
    private int minHeight;
    /**
     * Must be set before writeToParcel, which calls getName() on it. The no-argument constructor
     * leaves it null.
     */
    public Class<? extends BaseWidget> hostClass;
    private BaseWidget host;

    public WidgetInfo() {}

    public WidgetInfo(Class<? extends BaseWidget> host) {
        hostClass = host;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(hostClass.getName());
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(minWidth);
        dest.writeInt(minHeight);
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        dest.writeParcelableArray(options == null ? null : options.toArray(new WidgetInfo$WidgetOption[options.size()]), 0);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        try {
            // The class is found again by its name, so renaming or moving a host class breaks
            // state saved under the old name. A missing class surfaces as a RuntimeException.
            hostClass = (Class<? extends BaseWidget>) Class.forName(source.readString());
            enabled = source.readInt() == 1;
            minWidth = source.readInt();
            minHeight = source.readInt();
            maxWidth = source.readInt();
            maxHeight = source.readInt();
            // Option elements are created through this class's class loader.
            Parcelable[] opts = source.readParcelableArray(getClass().getClassLoader());
            int count = opts == null ? 0 : opts.length;
            options = new ArrayList<WidgetInfo$WidgetOption>();
            for (int i = 0; i < count; i++) {
                options.add((WidgetInfo$WidgetOption) opts[i]);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Error restoring state", e);
        }
    }

    /**
     * Does nothing by default; subclasses act on the option ids they put in options.
     */
    public void onOptionSelected(int id) {}

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Null until attachHost and again after detach.
     */
    public BaseFragment getHost() {
        return host;
    }

    /**
     * Also gives the host a back-reference to this info, so host must not be null.
     */
    public final void attachHost(BaseWidget host) {
        this.host = host;
        this.host.setWidgetInfo(this);
    }

    /**
     * These setters let subclass constructors set limits that the factories would otherwise assign
     * directly.
     */
    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    protected void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    protected void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    protected void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    /**
     * Default span 16x4 lies within the limits set below: min 8x3, max height 16, width capped
     * only at 32767.
     */
    public static WidgetInfo createSearchWidget() {
        WidgetInfo info = new WidgetInfo$SearchWidgetInfo();
        info.options = new ArrayList<WidgetInfo$WidgetOption>();
        info.options.add(new WidgetInfo$WidgetOption(127, R.string.basic_widget_theme, R.drawable.ic_app_popup_theme));
        info.itemType = 1001;
        info.setSpanX(16);
        info.setSpanY(4);
        info.minHeight = 3;
        info.minWidth = 8;
        info.maxWidth = 32767;
        info.maxHeight = 16;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createBasicWidget() {
        WidgetInfo info = new WidgetInfo(TasksFragment.class);
        info.options = new ArrayList<WidgetInfo$WidgetOption>();
        info.options.add(new WidgetInfo$WidgetOption(127, R.string.basic_widget_theme, R.drawable.ic_app_popup_theme));
        info.itemType = 1018;
        info.setSpanX(16);
        info.setSpanY(4);
        info.minHeight = 3;
        info.minWidth = 8;
        info.maxWidth = 32767;
        info.maxHeight = 16;
        info.enabled = true;
        return info;
    }

    /**
     * Options come from the BookmarkWidgetInfo constructor, so none are added here.
     */
    public static WidgetInfo createBookmarkWidget() {
        WidgetInfo info = new WidgetInfo$BookmarkWidgetInfo();
        info.itemType = 1006;
        info.setSpanX(16);
        info.setSpanY(8);
        info.minHeight = 3;
        info.minWidth = 4;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createSettingsWidget() {
        WidgetInfo info = new WidgetInfo(ContactsWidget.class);
        info.options = new ArrayList<WidgetInfo$WidgetOption>();
        info.options.add(new WidgetInfo$WidgetOption(50400, R.string.configure, R.drawable.ic_app_popup_settings));
        info.options.add(new WidgetInfo$WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
        info.itemType = 1007;
        info.setSpanX(16);
        info.setSpanY(8);
        info.minHeight = 3;
        info.minWidth = 4;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createExtendedWidget() {
        WidgetInfo info = new WidgetInfo(AgendaWidget.class);
        info.options = new ArrayList<WidgetInfo$WidgetOption>();
        info.options.add(new WidgetInfo$WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
        info.itemType = 1008;
        info.setSpanX(16);
        info.setSpanY(8);
        info.minHeight = 3;
        info.minWidth = 4;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createDividedWidget() {
        WidgetInfo info = new WidgetInfo(SingleConversationWidget.class);
        info.options = new ArrayList<WidgetInfo$WidgetOption>();
        info.options.add(new WidgetInfo$WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
        info.itemType = 1009;
        info.setSpanX(16);
        info.setSpanY(8);
        // Larger minimum than the other 16x8 widgets. The default span meets the minimum height
        // exactly.
        info.minWidth = 12;
        info.minHeight = 8;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createThemedWidget() {
        WidgetInfo info = new WidgetInfo(ConversationListWidget.class);
        info.options = new ArrayList<WidgetInfo$WidgetOption>();
        info.options.add(new WidgetInfo$WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
        info.itemType = 1010;
        info.setSpanX(16);
        info.setSpanY(8);
        info.minHeight = 3;
        info.minWidth = 4;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createTwitterWidget() {
        WidgetInfo info = new WidgetInfo$TwitterWidgetInfo();
        info.itemType = 1011;
        info.setSpanX(16);
        info.setSpanY(8);
        info.minHeight = 3;
        info.minWidth = 4;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createFacebookWidget() {
        WidgetInfo info = new WidgetInfo$FacebookWidgetInfo();
        info.itemType = 1013;
        info.setSpanX(16);
        info.setSpanY(8);
        info.minHeight = 3;
        info.minWidth = 4;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createFriendsWidget() {
        WidgetInfo info = new WidgetInfo$FriendsWidgetInfo();
        info.itemType = 1014;
        info.setSpanX(16);
        info.setSpanY(8);
        info.minHeight = 3;
        info.minWidth = 4;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    /**
     * No options are set, so options stays null and is parcelled as null.
     */
    public static WidgetInfo createCacheMonitorWidget() {
        WidgetInfo info = new WidgetInfo(CacheMonitorFragment.class);
        info.itemType = 1015;
        info.setSpanX(16);
        info.setSpanY(4);
        info.minHeight = 3;
        info.minWidth = 4;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createStatusMonitorWidget() {
        WidgetInfo info = new WidgetInfo(StatusMonitorFragment.class);
        info.itemType = 1016;
        info.setSpanX(16);
        info.setSpanY(4);
        info.minHeight = 3;
        info.minWidth = 4;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createBatteryMonitorWidget() {
        WidgetInfo info = new WidgetInfo(BatteryMonitorFragment.class);
        info.itemType = 1017;
        // The default span is tall and narrow, unlike the other monitors; the minimum width is 3.
        info.setSpanX(4);
        info.setSpanY(8);
        info.minHeight = 3;
        info.minWidth = 3;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    /**
     * The default 6x6 span equals the minimum; resizing allows only 6 to 8 cells each way.
     */
    public static WidgetInfo createPopupWidget() {
        WidgetInfo info = new WidgetInfo(AnalogClockFragment.class);
        info.options = new ArrayList<WidgetInfo$WidgetOption>();
        info.options.add(new WidgetInfo$WidgetOption(127, R.string.basic_widget_theme, R.drawable.ic_app_popup_theme));
        info.itemType = 1000;
        info.setSpanX(6);
        info.setSpanY(6);
        info.enabled = true;
        info.minWidth = 6;
        info.minHeight = 6;
        info.maxWidth = 8;
        info.maxHeight = 8;
        return info;
    }

    /**
     * Size limits, enabled and options all come from the PictureFrameWidgetInfo constructor; this
     * factory only adds itemType and the 8x8 span.
     */
    public static WidgetInfo$PictureFrameWidgetInfo createPictureFrameWidget() {
        WidgetInfo$PictureFrameWidgetInfo info = new WidgetInfo$PictureFrameWidgetInfo();
        info.itemType = 1002;
        info.setSpanX(8);
        info.setSpanY(8);
        return info;
    }

    // Clamps the requested span to this widget's size limits; returns false if it had to be adjusted.
    @Override
    public boolean isCellAvailable(int[] values, int dragView_minWidth, int dragView_minHeight) {
        boolean result = true;
        // Min checks run before max checks, so if a min exceeds its max the max wins. Example for
        // the search widget (min 8x3, max 32767x16): {20, 2} becomes {20, 3} and false is
        // returned; {20, 30} becomes {20, 16}.
        if (values[0] < minWidth) {
            values[0] = minWidth;
            result = false;
        }
        if (values[1] < minHeight) {
            values[1] = minHeight;
            result = false;
        }
        if (values[0] > maxWidth) {
            values[0] = maxWidth;
            result = false;
        }
        if (values[1] > maxHeight) {
            values[1] = maxHeight;
            result = false;
        }
        return result;
    }

    /**
     * onDetach runs while host is still set, so subclasses can still reach it. Removal from the
     * application comes next, and host is cleared last.
     */
    public final void detach() {
        onDetach();
        LauncherApplication.removeWidget(this);
        host = null;
    }

    protected void onDetach() {}

}
