package org.ralmebex.enlaunch.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.WidgetOptionCreator;

/**
 * One entry in a widget's option menu: an id that the owning WidgetInfo handles, a title and icon
 * resource, and an optional target class.
 */
public class WidgetInfo$WidgetOption implements Parcelable {

    public static final Parcelable.Creator<WidgetInfo$WidgetOption> CREATOR = new WidgetOptionCreator();
    public final int id;
    public final int titleRes;
    public final int iconRes;
    public final Class<?> targetClass;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The reading side must follow this order: target class name (null when absent), id,
        // titleRes, iconRes.
        parcel.writeString(targetClass == null ? null : targetClass.getName());
        parcel.writeInt(id);
        parcel.writeInt(titleRes);
        parcel.writeInt(iconRes);
    }

    public WidgetInfo$WidgetOption(int id, int titleRes, int iconRes) {
        this(id, titleRes, iconRes, null);
    }

    public WidgetInfo$WidgetOption(int id, int titleRes, int iconRes, Class<?> targetClass) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.targetClass = targetClass;
    }
}
