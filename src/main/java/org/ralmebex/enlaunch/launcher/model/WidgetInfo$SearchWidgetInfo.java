package org.ralmebex.enlaunch.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SearchWidgetInfoCreator;
import unnamed.SearchWidget;
import unnamed.BaseFragment;

/**
 * Search widget whose host is exposed with its concrete type.
 */
public class WidgetInfo$SearchWidgetInfo extends WidgetInfo {

    public static final Parcelable.Creator<WidgetInfo$SearchWidgetInfo> CREATOR = new SearchWidgetInfoCreator();

    @Override
    public BaseFragment getHost() {
        return getSearchHost();
    }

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
     * No options are added here; createSearchWidget adds the basic theme option.
     */
    public WidgetInfo$SearchWidgetInfo() {
        super(SearchWidget.class);
    }

    public SearchWidget getSearchHost() {
        return (SearchWidget) super.getHost();
    }
}
