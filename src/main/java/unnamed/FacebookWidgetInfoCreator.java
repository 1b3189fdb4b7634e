package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

/**
 * Rebuilds a FacebookWidgetInfo: the constructor sets its host class and options, then the parcel
 * restores the rest.
 */
public class FacebookWidgetInfoCreator implements Parcelable.Creator<WidgetInfo.FacebookWidgetInfo> {
    @Override
    public WidgetInfo.FacebookWidgetInfo createFromParcel(Parcel in) {
        WidgetInfo.FacebookWidgetInfo info = new WidgetInfo.FacebookWidgetInfo();
        info.readFromParcel(in);
        return info;
    }

    @Override
    public WidgetInfo.FacebookWidgetInfo[] newArray(int size) {
        return new WidgetInfo.FacebookWidgetInfo[size];
    }
}
