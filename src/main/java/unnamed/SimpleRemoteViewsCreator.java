/*
 * Parcelable creator that rebuilds SimpleRemoteViews from a parcel; the untyped Parcelable.Creator
 * methods forward to typed methods that do the work.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.intuitit.android.widget.SimpleRemoteViews;

public class SimpleRemoteViewsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createSimpleRemoteViews(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSimpleRemoteViewsArray(size);
    }

    public SimpleRemoteViews createSimpleRemoteViews(Parcel source) {
        return new SimpleRemoteViews(source);
    }

    public SimpleRemoteViews[] newSimpleRemoteViewsArray(int size) {
        return new SimpleRemoteViews[size];
    }
}
