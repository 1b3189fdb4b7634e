/*
 * Recreates FolderInfo objects from a Parcel for the Android Parcelable mechanism.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.FolderInfo;

public class FolderInfoCreator implements Parcelable.Creator<FolderInfo> {
	@Override
	public FolderInfo createFromParcel(Parcel in) {
		return readFolderInfo(in);
	}

	@Override
	public FolderInfo[] newArray(int count) {
		return newFolderInfoArray(count);
	}

	public FolderInfo readFolderInfo(Parcel in) {
		// An empty FolderInfo is created first and then filled from the parcel, so the read order
		// is set by FolderInfo.readFromParcel.
		FolderInfo item = new FolderInfo();
		item.readFromParcel(in);
		return item;
	}

	public FolderInfo[] newFolderInfoArray(int size) {
		return new FolderInfo[size];
	}
}
