package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

/**
 * Rebuilds a FriendsWidgetInfo: the constructor sets its host class and options, then the parcel
 * restores the rest.
 */
public class FriendsWidgetInfoCreator implements Parcelable.Creator<WidgetInfo.FriendsWidgetInfo> {
    @Override
    public WidgetInfo.FriendsWidgetInfo createFromParcel(Parcel in) {
        WidgetInfo.FriendsWidgetInfo info = new WidgetInfo.FriendsWidgetInfo();
        info.readFromParcel(in);
        return info;
    }

    @Override
    public WidgetInfo.FriendsWidgetInfo[] newArray(int size) {
        return new WidgetInfo.FriendsWidgetInfo[size];
    }
}
