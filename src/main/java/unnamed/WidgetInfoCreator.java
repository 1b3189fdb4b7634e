package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

/**
 * Rebuilds a WidgetInfo by having an empty instance read its own fields from the parcel.
 */
public class WidgetInfoCreator implements Parcelable.Creator<WidgetInfo> {
    @Override
    public WidgetInfo createFromParcel(Parcel in) {
        WidgetInfo info = new WidgetInfo();
        info.readFromParcel(in);
        return info;
    }

    @Override
    public WidgetInfo[] newArray(int size) {
        return new WidgetInfo[size];
    }
}
