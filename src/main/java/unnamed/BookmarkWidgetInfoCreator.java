package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

/**
 * Rebuilds a BookmarkWidgetInfo: the constructor sets its host class and options, then the parcel
 * restores the rest.
 */
public class BookmarkWidgetInfoCreator implements Parcelable.Creator<WidgetInfo.BookmarkWidgetInfo> {
    @Override
    public WidgetInfo.BookmarkWidgetInfo createFromParcel(Parcel in) {
        WidgetInfo.BookmarkWidgetInfo info = new WidgetInfo.BookmarkWidgetInfo();
        info.readFromParcel(in);
        return info;
    }

    @Override
    public WidgetInfo.BookmarkWidgetInfo[] newArray(int size) {
        return new WidgetInfo.BookmarkWidgetInfo[size];
    }
}
