/*
 * Rebuilds UserInfo objects from a Parcel for Android's Parcelable machinery. readUserInfo reads
 * the avatar bitmap, then the name, then avatarUrl. That order must match the order in which the
 * parcel was written, or fields end up swapped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

public class FacebookUserInfoCreator implements Parcelable.Creator<UserInfo> {
    @Override
    public UserInfo[] newArray(int size) {
        return newUserInfoArray(size);
    }

    @Override
    public UserInfo createFromParcel(Parcel p) {
        return readUserInfo(p);

    }

    public UserInfo readUserInfo(Parcel p) {
        UserInfo userInfo = new UserInfo();
        // The Bitmap parcelable is unmarshalled with this class's class loader.
        userInfo.setAvatar((Bitmap) p.readParcelable(getClass().getClassLoader()));
        userInfo.name = p.readString();
        userInfo.avatarUrl = p.readString();
        return userInfo;
    }

    public UserInfo[] newUserInfoArray(int size) {
        return new UserInfo[size];
    }
}
