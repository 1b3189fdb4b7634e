/*
 * Parcelable creator that rebuilds BoundRemoteViews from a parcel; the untyped Parcelable.Creator
 * methods forward to typed methods that do the work.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.intuitit.android.widget.BoundRemoteViews;

public class BoundRemoteViewsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createBoundRemoteViews(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newBoundRemoteViewsArray(size);
    }

    public BoundRemoteViews createBoundRemoteViews(Parcel source) {
        return new BoundRemoteViews(source);
    }

    public BoundRemoteViews[] newBoundRemoteViewsArray(int size) {
        return new BoundRemoteViews[size];
    }
}
