/*
 * Holds a folder's title, colour and expanded flag on top of ItemInfo placement; title and colour
 * go into Parcels, and colour goes into ContentValues.
 */
package org.ralmebex.enlaunch.launcher.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.FolderInfoCreator;

public class FolderInfo extends ItemInfo
{
    public static final Parcelable.Creator<FolderInfo> CREATOR;
    public CharSequence title;
    public boolean expanded;
    public int color;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        // Same order as readFromParcel, title then colour; expanded is not parceled.
        dest.writeString(this.title == null ? null : String.valueOf(this.title));
        dest.writeInt(this.color);
    }

    @Override
    public void readFromParcel(final Parcel source)
    {
        super.readFromParcel(source);
        this.title = source.readString();
        this.color = source.readInt();
    }

    public FolderInfo()
    {
        this.color = -12994833;
    }

    @Override
    public void fillContentValues(final ContentValues values)
    {
        super.fillContentValues(values);
        // Only colour is added at this level; the title is not written to ContentValues by this
        // class.
        values.put("color", this.color);
    }

    static {
        CREATOR = new FolderInfoCreator();
    }
}
