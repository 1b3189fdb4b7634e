package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

/**
 * Rebuilds a PictureFrameWidgetInfo: the constructor sets its host class and options, then the parcel
 * restores the rest.
 */
public class PictureFrameWidgetInfoCreator implements Parcelable.Creator<WidgetInfo.PictureFrameWidgetInfo> {
    @Override
    public WidgetInfo.PictureFrameWidgetInfo createFromParcel(Parcel in) {
        WidgetInfo.PictureFrameWidgetInfo info = new WidgetInfo.PictureFrameWidgetInfo();
        info.readFromParcel(in);
        return info;
    }

    @Override
    public WidgetInfo.PictureFrameWidgetInfo[] newArray(int size) {
        return new WidgetInfo.PictureFrameWidgetInfo[size];
    }
}
