package org.ralmebex.enlaunch.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.ralmebex.enlaunch.launcher.R;

import unnamed.BookmarkWidgetInfoCreator;
import unnamed.BookmarkWidget;

/**
 * Bookmark widget whose menu offers configuration and the extended theme. It adds no parcel fields
 * of its own.
 */
public class WidgetInfo$BookmarkWidgetInfo extends WidgetInfo {

    public static final Parcelable.Creator<WidgetInfo$BookmarkWidgetInfo> CREATOR = new BookmarkWidgetInfoCreator();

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

    public WidgetInfo$BookmarkWidgetInfo() {
        super(BookmarkWidget.class);
        options = new ArrayList<WidgetInfo$WidgetOption>();
        options.add(new WidgetInfo$WidgetOption(50400, R.string.configure, R.drawable.ic_app_popup_settings));
        options.add(new WidgetInfo$WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
    }

    @Override
    public void onOptionSelected(int i) {
        // Option 50400 needs an attached BookmarkWidget host; any other host type fails the cast.
        // Other ids are ignored.
        switch (i) {
            case 50400:
                ((BookmarkWidget) getHost()).registerReceivers();
                break;
            default:
                break;
        }
    }
}
