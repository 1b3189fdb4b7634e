/*
 * Describes a launcher widget: the host class that renders it, whether it is enabled, the minimum
 * and maximum span it may take, and the popup options it offers. Static factories build each
 * preset with its item type, default span, limits and option list, while subclasses fix the host
 * class and route option ids to their host. A host is bound with attachHost and released with
 * detach, which runs onDetach first and then removes the widget from LauncherApplication. The
 * description, options included, is written to and read back from an Android Parcel in a fixed
 * field order.
 */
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
import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;

import unnamed.AnalogClockFragment;
import unnamed.WidgetInfoCreator;
import unnamed.BaseWidget;
import unnamed.TasksFragment;
import unnamed.SingleConversationWidget;
import unnamed.ConversationListWidget;
import unnamed.Fragment2;
import unnamed.AgendaWidget;
import unnamed.ContactsWidget;
import unnamed.WidgetOptionCreator;
import unnamed.SearchWidgetInfoCreator;
import unnamed.SearchWidget;
import unnamed.BookmarkWidgetInfoCreator;
import unnamed.BookmarkWidget;
import unnamed.FacebookWidgetInfoCreator;
import unnamed.FacebookWidget;
import unnamed.FriendsWidgetInfoCreator;
import unnamed.TwitterWidgetInfoCreator;
import unnamed.PictureFrameWidgetInfoCreator;
import unnamed.PictureFrameWidget;

public class WidgetInfo extends ItemInfo {

    /**
     * Parcel recreation goes through this creator; each subclass declares its own, typed to that
     * subclass.
     */
    public static final Parcelable.Creator<WidgetInfo> CREATOR = new WidgetInfoCreator();
    /**
     * Popup entries offered for this widget; may be null for presets that never set it, and
     * writeToParcel handles that, but after readFromParcel it is always a list, possibly empty.
     */
    public List<WidgetOption> options;
    private boolean enabled;
    /**
     * The four limits bound the two entries of the span array checked in isCellAvailable and
     * decide isResizable; all start at 0 unless a factory or subclass sets them.
     */
    private int maxWidth;
    private int maxHeight;
    private int minWidth;
    private int minHeight;
    /**
     * Class of the host that renders this widget; its name is what gets parceled, so it must be
     * non-null before writeToParcel.
     */
    public Class<? extends BaseWidget> hostClass;
    /**
     * Live host bound by attachHost and cleared by detach; not parceled.
     */
    private BaseWidget host;

    /**
     * Leaves hostClass null; the caller must set it, or it must be restored by readFromParcel,
     * before the object is parceled again.
     */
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
        // Field order here must match readFromParcel exactly: host class name, enabled flag, min
        // width, min height, max width, max height, then options.
        dest.writeString(hostClass.getName());
        // The boolean is stored as 1 or 0; readFromParcel treats only 1 as true.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(minWidth);
        dest.writeInt(minHeight);
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        // A null list is written as a null array, which readFromParcel turns back into an empty
        // list.
        dest.writeParcelableArray(options == null ? null : options.toArray(new WidgetOption[options.size()]), 0);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        try {
            // The host class is looked up by the name written in writeToParcel; an unknown name
            // ends in the RuntimeException below.
            hostClass = (Class<? extends BaseWidget>) Class.forName(source.readString());
            enabled = source.readInt() == 1;
            minWidth = source.readInt();
            minHeight = source.readInt();
            maxWidth = source.readInt();
            maxHeight = source.readInt();
            // This class's own loader is used so the WidgetOption elements can be resolved.
            Parcelable[] opts = source.readParcelableArray(getClass().getClassLoader());
            // A null array counts as zero options, so options is never left null after reading.
            int count = opts == null ? 0 : opts.length;
            options = new ArrayList<WidgetOption>();
            for (int i = 0; i < count; i++) {
                options.add((WidgetOption) opts[i]);
            }
        } catch (ClassNotFoundException e) {
            // A missing host class cannot be recovered from, so the checked exception is rethrown
            // unchecked with its cause attached.
            throw new RuntimeException("Error restoring state", e);
        }
    }

    /**
     * Called with a WidgetOption id; the base widget ignores every id, and subclasses override it
     * to act on their host.
     */
    public void onOptionSelected(int id) {}

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A widget whose size limits leave room in either direction can be resized.
     */
    public boolean isResizable() {
        // Only equal min and max on both axes makes it fixed: the popup widget's limits of 6 to 8
        // give true, while limits of 4 to 4 by 3 to 3 would give false.
        return minWidth != maxWidth || minHeight != maxHeight;
    }

    /**
     * Returns the host as a Fragment2, so BaseWidget must be assignable to that type; it is null
     * before attachHost and after detach.
     */
    public Fragment2 getHost() {
        return host;
    }

    public final void attachHost(BaseWidget host) {
        this.host = host;
        // Links back only after the field is set, so the host and this info refer to each other
        // from here on.
        this.host.setWidgetInfo(this);
    }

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
     * The SearchWidgetInfo constructor fixes the host class; this factory adds the basic theme
     * option, id 127, with resize limits of 8 to 32767 wide and 3 to 16 high.
     */
    public static WidgetInfo createSearchWidget() {
        WidgetInfo info = new SearchWidgetInfo();
        info.options = new ArrayList<WidgetOption>();
        info.options.add(new WidgetOption(127, R.string.basic_widget_theme, R.drawable.ic_app_popup_theme));
        info.itemType = 1001;
        info.setSpanX(16);
        info.setSpanY(4);
        info.minHeight = 3;
        info.minWidth = 8;
        // 32767 sits far above every default span, so isCellAvailable only clamps this dimension
        // for requests beyond it.
        info.maxWidth = 32767;
        info.maxHeight = 16;
        info.enabled = true;
        return info;
    }

    /**
     * Same span, limits and theme option as the search preset, but hosted by TasksFragment under
     * its own item type.
     */
    public static WidgetInfo createBasicWidget() {
        WidgetInfo info = new WidgetInfo(TasksFragment.class);
        info.options = new ArrayList<WidgetOption>();
        info.options.add(new WidgetOption(127, R.string.basic_widget_theme, R.drawable.ic_app_popup_theme));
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
     * No options list is set here because the BookmarkWidgetInfo constructor already builds it.
     */
    public static WidgetInfo createBookmarkWidget() {
        WidgetInfo info = new BookmarkWidgetInfo();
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
        // Offers a configure option, id 50400, beside the extended theme option, id 128; the base
        // onOptionSelected does nothing with either.
        WidgetInfo info = new WidgetInfo(ContactsWidget.class);
        info.options = new ArrayList<WidgetOption>();
        info.options.add(new WidgetOption(50400, R.string.configure, R.drawable.ic_app_popup_settings));
        info.options.add(new WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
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
        info.options = new ArrayList<WidgetOption>();
        info.options.add(new WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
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
        info.options = new ArrayList<WidgetOption>();
        info.options.add(new WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
        info.itemType = 1009;
        info.setSpanX(16);
        info.setSpanY(8);
        // This preset needs at least 12 by 8, the largest minimum among these factories, while its
        // default span of 16 by 8 stays inside that range.
        info.minWidth = 12;
        info.minHeight = 8;
        info.maxWidth = 32767;
        info.maxHeight = 32767;
        info.enabled = true;
        return info;
    }

    public static WidgetInfo createThemedWidget() {
        WidgetInfo info = new WidgetInfo(ConversationListWidget.class);
        info.options = new ArrayList<WidgetOption>();
        info.options.add(new WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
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
        // The subclass supplies the host class and options, so only type, span, limits and enabled
        // are set here.
        WidgetInfo info = new TwitterWidgetInfo();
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
        WidgetInfo info = new FacebookWidgetInfo();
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
        WidgetInfo info = new FriendsWidgetInfo();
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

    public static WidgetInfo createCacheMonitorWidget() {
        // The monitor presets below set no options, so their options stay null until a parcel
        // round trip makes them empty.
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
        // Span 4 by 8 keeps above the 3 by 3 minimum, so a first isCellAvailable check on the
        // default span passes.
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
     * The only preset whose maximum is small: resizing stays between 6 and 8 in both directions.
     */
    public static WidgetInfo createPopupWidget() {
        WidgetInfo info = new WidgetInfo(AnalogClockFragment.class);
        info.options = new ArrayList<WidgetOption>();
        info.options.add(new WidgetOption(127, R.string.basic_widget_theme, R.drawable.ic_app_popup_theme));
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
     * Returns the subclass type so callers can reach it directly; enabled and the 2 to 16 limits
     * come from its constructor, and the 8 by 8 span falls inside them.
     */
    public static PictureFrameWidgetInfo createPictureFrameWidget() {
        PictureFrameWidgetInfo info = new PictureFrameWidgetInfo();
        info.itemType = 1002;
        info.setSpanX(8);
        info.setSpanY(8);
        return info;
    }

    // Clamps the requested span to this widget's size limits; returns false if it had to be adjusted.
    @Override
    public boolean isCellAvailable(int[] values, int dragView_minWidth, int dragView_minHeight) {
        // Minimums are applied before maximums, so if min ever exceeded max the maximum would win.
        // Example with the popup widget's limits of 6 to 8: a request of {10, 4} becomes {10, 6}
        // and then {8, 6}, and false is returned.
        boolean result = true;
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
     * onDetach runs while host is still set, since subclasses reach the host there; the host is
     * cleared only after the widget is removed from LauncherApplication.
     */
    public final void detach() {
        onDetach();
        LauncherApplication.removeWidget(this);
        host = null;
    }

    /**
     * Hook for subclasses to release host resources; it runs before the host is cleared.
     */
    protected void onDetach() {}

    /**
     * One popup entry: an id passed to onOptionSelected, title and icon resource ids, and an
     * optional target class.
     */
    public static class WidgetOption implements Parcelable {

        public static final Parcelable.Creator<WidgetOption> CREATOR = new WidgetOptionCreator();
        public final int id;
        public final int titleRes;
        public final int iconRes;
        /**
         * Parceled by name, or as null when absent.
         */
        public final Class<?> targetClass;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Any reader has to take the values back in this order: class name, id, title, icon.
            parcel.writeString(targetClass == null ? null : targetClass.getName());
            parcel.writeInt(id);
            parcel.writeInt(titleRes);
            parcel.writeInt(iconRes);
        }

        /**
         * Leaves targetClass null, which writeToParcel writes as a null string.
         */
        public WidgetOption(int id, int titleRes, int iconRes) {
            this(id, titleRes, iconRes, null);
        }

        public WidgetOption(int id, int titleRes, int iconRes, Class<?> targetClass) {
            this.id = id;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.targetClass = targetClass;
        }
    }

    public static class SearchWidgetInfo extends WidgetInfo {

        public static final Parcelable.Creator<SearchWidgetInfo> CREATOR = new SearchWidgetInfoCreator();

        /**
         * Narrowed to the search host; a null host stays null through the cast.
         */
        @Override
        public Fragment2 getHost() {
            return getSearchHost();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Adds no fields of its own, so the parcel layout is the base one; this holds for
            // every subclass below.
            super.writeToParcel(parcel, i);
        }

        @Override
        public void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);
        }

        public SearchWidgetInfo() {
            super(SearchWidget.class);
        }

        public SearchWidget getSearchHost() {
            return (SearchWidget) super.getHost();
        }
    }

    public static class BookmarkWidgetInfo extends WidgetInfo {

        public static final Parcelable.Creator<BookmarkWidgetInfo> CREATOR = new BookmarkWidgetInfoCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
        }

        @Override
        public void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);
        }

        /**
         * Builds its own options, so any instance, not only one from createBookmarkWidget, offers
         * configure and theme.
         */
        public BookmarkWidgetInfo() {
            super(BookmarkWidget.class);
            options = new ArrayList<WidgetOption>();
            options.add(new WidgetOption(50400, R.string.configure, R.drawable.ic_app_popup_settings));
            options.add(new WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
        }

        @Override
        public void onOptionSelected(int i) {
            // Only the configure id 50400 is handled; the theme id 128 and any other value do
            // nothing here. The cast relies on the attached host being the BookmarkWidget named in
            // the constructor.
            switch (i) {
                case 50400:
                    ((BookmarkWidget) getHost()).showStyleDialog();
                    break;
                default:
                    break;
            }
        }
    }

    public static class FacebookWidgetInfo extends WidgetInfo {

        public static final Parcelable.Creator<FacebookWidgetInfo> CREATOR = new FacebookWidgetInfoCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
        }

        @Override
        public void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);
        }

        /**
         * Hosted by FacebookWidget with only the extended theme option; its onOptionSelected
         * ignores every id.
         */
        public FacebookWidgetInfo() {
            super(FacebookWidget.class);
            options = new ArrayList<WidgetOption>();
            options.add(new WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
        }

        @Override
        public void onOptionSelected(int i) {}
    }

    public static class FriendsWidgetInfo extends WidgetInfo {

        public static final Parcelable.Creator<FriendsWidgetInfo> CREATOR = new FriendsWidgetInfoCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
        }

        @Override
        public void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);
        }

        /**
         * Same shape as the Facebook variant, hosted by FriendsFragment.
         */
        public FriendsWidgetInfo() {
            super(FriendsFragment.class);
            options = new ArrayList<WidgetOption>();
            options.add(new WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
        }

        @Override
        public void onOptionSelected(int i) {}
    }

    public static class TwitterWidgetInfo extends WidgetInfo {

        public static final Parcelable.Creator<TwitterWidgetInfo> CREATOR = new TwitterWidgetInfoCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
        }

        @Override
        public void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);
        }

        /**
         * Same shape again, hosted by TwitterFragment.
         */
        public TwitterWidgetInfo() {
            super(TwitterFragment.class);
            options = new ArrayList<WidgetOption>();
            options.add(new WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
        }

        @Override
        public void onOptionSelected(int i) {}
    }

    public static class PictureFrameWidgetInfo extends WidgetInfo {

        public static final Parcelable.Creator<PictureFrameWidgetInfo> CREATOR = new PictureFrameWidgetInfoCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
        }

        @Override
        public void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);
        }

        /**
         * Unlike the other subclasses it sets enabled and its own limits here, since
         * createPictureFrameWidget sets only the item type and span.
         */
        public PictureFrameWidgetInfo() {
            super(PictureFrameWidget.class);
            setEnabled(true);
            setMinWidth(2);
            setMinHeight(2);
            setMaxWidth(16);
            setMaxHeight(16);
            // Ids 50400 and 50401 here mean select image and select frame, matched by
            // onOptionSelected below; 50400 means configure in other widgets.
            options = new ArrayList<WidgetOption>();
            options.add(new WidgetOption(50400, R.string.select_image, R.drawable.ic_app_popup_photo));
            options.add(new WidgetOption(50401, R.string.select_frame, R.drawable.ic_app_popup_frame));
        }

        @Override
        public void onOptionSelected(int i) {
            // Each case calls the matching host action; ids outside these two are ignored.
            switch (i) {
                case 50400:
                    ((PictureFrameWidget) getHost()).selectImage();
                    break;
                case 50401:
                    ((PictureFrameWidget) getHost()).selectFrame();
                    break;
                default:
                    break;
            }
        }

        /**
         * Runs from detach while the host is still attached, so the cast finds the
         * PictureFrameWidget and lets it release before the base hook runs.
         */
        @Override
        protected void onDetach() {
            ((PictureFrameWidget) getHost()).release();
            super.onDetach();
        }
    }
}
