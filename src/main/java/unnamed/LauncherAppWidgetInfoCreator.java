/*
 * Recreates LauncherAppWidgetInfo objects from a Parcel for the Android Parcelable mechanism.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;

public class LauncherAppWidgetInfoCreator implements Parcelable.Creator<LauncherAppWidgetInfo> {
	@Override
	public LauncherAppWidgetInfo createFromParcel(Parcel in) {
		return readAppWidgetInfo(in);
	}

	@Override
	public LauncherAppWidgetInfo[] newArray(int count) {
		return newAppWidgetInfoArray(count);
	}

	public LauncherAppWidgetInfo readAppWidgetInfo(Parcel in) {
		// The constructor needs an argument, so 0 is passed before readFromParcel reads the
		// parcel's fields into the object.
		LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(0);
		item.readFromParcel(in);
		return item;
	}

	public LauncherAppWidgetInfo[] newAppWidgetInfoArray(int size) {
		return new LauncherAppWidgetInfo[size];
	}
}
