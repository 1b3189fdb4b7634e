package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

/**
 * Rebuilds a TwitterWidgetInfo: the constructor sets its host class and options, then the parcel
 * restores the rest.
 */
public class TwitterWidgetInfoCreator implements Parcelable.Creator<WidgetInfo.TwitterWidgetInfo> {
    @Override
    public WidgetInfo.TwitterWidgetInfo createFromParcel(Parcel in) {
        WidgetInfo.TwitterWidgetInfo info = new WidgetInfo.TwitterWidgetInfo();
        info.readFromParcel(in);
        return info;
    }

    @Override
    public WidgetInfo.TwitterWidgetInfo[] newArray(int size) {
        return new WidgetInfo.TwitterWidgetInfo[size];
    }
}
