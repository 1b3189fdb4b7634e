package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

/**
 * Rebuilds a SearchWidgetInfo: the constructor sets its host class and options, then the parcel
 * restores the rest.
 */
public class SearchWidgetInfoCreator implements Parcelable.Creator<WidgetInfo.SearchWidgetInfo> {
    @Override
    public WidgetInfo.SearchWidgetInfo createFromParcel(Parcel in) {
        WidgetInfo.SearchWidgetInfo info = new WidgetInfo.SearchWidgetInfo();
        info.readFromParcel(in);
        return info;
    }

    @Override
    public WidgetInfo.SearchWidgetInfo[] newArray(int size) {
        return new WidgetInfo.SearchWidgetInfo[size];
    }
}
