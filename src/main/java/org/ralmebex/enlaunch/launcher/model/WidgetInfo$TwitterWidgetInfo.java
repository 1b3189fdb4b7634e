package org.ralmebex.enlaunch.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;

import unnamed.TwitterWidgetInfoCreator;

/**
 * Twitter widget hosted by TwitterFragment, with only the extended theme option. Its parcel layout
 * is unchanged from WidgetInfo.
 */
public class WidgetInfo$TwitterWidgetInfo extends WidgetInfo {

    public static final Parcelable.Creator<WidgetInfo$TwitterWidgetInfo> CREATOR = new TwitterWidgetInfoCreator();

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

    public WidgetInfo$TwitterWidgetInfo() {
        super(TwitterFragment.class);
        options = new ArrayList<WidgetInfo$WidgetOption>();
        options.add(new WidgetInfo$WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
    }

    @Override
    public void onOptionSelected(int i) {}
}
