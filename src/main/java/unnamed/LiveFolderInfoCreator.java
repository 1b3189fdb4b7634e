/*
 * Parcelable.Creator for LiveFolderInfo. createFromParcel makes an empty instance and lets
 * readFromParcel fill it, and newArray returns an array of nulls of the given size. The raw
 * Creator type forces Object returns, so the typed helpers can be called directly.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.LiveFolderInfo;

/**
 * Creates LiveFolderInfo instances from parcels.
 */
public class LiveFolderInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newLiveFolderInfoArray(i);
    }

    public LiveFolderInfo fromParcel(Parcel in) {
        LiveFolderInfo liveFolderInfo = new LiveFolderInfo();
        liveFolderInfo.readFromParcel(in);
        return liveFolderInfo;
    }

    public LiveFolderInfo[] newLiveFolderInfoArray(int size) {
        return new LiveFolderInfo[size];
    }
}
