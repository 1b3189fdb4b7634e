/*
 * Recreates ItemInfo objects from a Parcel for the Android Parcelable mechanism.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.ItemInfo;

public class ItemInfoCreator implements Parcelable.Creator<ItemInfo> {
	@Override
	public ItemInfo createFromParcel(Parcel in) {
		return readItemInfo(in);
	}

	@Override
	public ItemInfo[] newArray(int count) {
		return newItemInfoArray(count);
	}

	public ItemInfo readItemInfo(Parcel in) {
		// An empty item is filled by ItemInfo.readFromParcel, which sets the read order.
		ItemInfo item = new ItemInfo();
		item.readFromParcel(in);
		return item;
	}

	public ItemInfo[] newItemInfoArray(int size) {
		return new ItemInfo[size];
	}
}
