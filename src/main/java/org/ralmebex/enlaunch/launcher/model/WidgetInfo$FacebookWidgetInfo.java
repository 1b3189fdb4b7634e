package org.ralmebex.enlaunch.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.ralmebex.enlaunch.launcher.R;

import unnamed.FacebookWidgetInfoCreator;
import unnamed.FacebookWidget;

/**
 * Facebook widget with only the extended theme option. Its parcel layout is the same as
 * WidgetInfo's.
 */
public class WidgetInfo$FacebookWidgetInfo extends WidgetInfo {

    public static final Parcelable.Creator<WidgetInfo$FacebookWidgetInfo> CREATOR = new FacebookWidgetInfoCreator();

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

    public WidgetInfo$FacebookWidgetInfo() {
        super(FacebookWidget.class);
        options = new ArrayList<WidgetInfo$WidgetOption>();
        options.add(new WidgetInfo$WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
    }

    @Override
    public void onOptionSelected(int i) {}
}
