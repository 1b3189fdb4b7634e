package org.ralmebex.enlaunch.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

import unnamed.FriendsWidgetInfoCreator;

/**
 * Friends widget hosted by FriendsFragment, with only the extended theme option. It adds no parcel
 * fields beyond WidgetInfo's.
 */
public class WidgetInfo$FriendsWidgetInfo extends WidgetInfo {

    public static final Parcelable.Creator<WidgetInfo$FriendsWidgetInfo> CREATOR = new FriendsWidgetInfoCreator();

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

    public WidgetInfo$FriendsWidgetInfo() {
        super(FriendsFragment.class);
        options = new ArrayList<WidgetInfo$WidgetOption>();
        options.add(new WidgetInfo$WidgetOption(128, R.string.extended_widget_theme, R.drawable.ic_app_popup_theme));
    }

    @Override
    public void onOptionSelected(int i) {}
}
