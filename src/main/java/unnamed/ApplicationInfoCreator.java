/*
 * Parcelable creator for ApplicationInfo: it makes an empty instance, lets that instance read its
 * own fields from the parcel, and allocates typed arrays on request.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class ApplicationInfoCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return readApplicationInfo(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newApplicationInfoArray(size);
	}

	public ApplicationInfo readApplicationInfo(Parcel in) {
		final ApplicationInfo app = new ApplicationInfo();
		app.readFromParcel(in);
		return app;
	}

	public ApplicationInfo[] newApplicationInfoArray(int size) {
		return new ApplicationInfo[size];
	}
}
