/*
 * Extends FolderInfo with a content Uri, an optional intent, an icon and an icon resource. It
 * parcels intent, Uri, display mode and icon after the FolderInfo fields. It writes title, Uri,
 * intent, iconType, display mode and icon resource columns to ContentValues.
 */
package org.ralmebex.enlaunch.launcher.model;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LiveFolderInfoCreator;

public class LiveFolderInfo extends FolderInfo
{
    public static final Parcelable.Creator<LiveFolderInfo> CREATOR;
    public Uri uri;
    public Intent intent;
    public boolean enabled;
    public Bitmap icon;
    public Intent.ShortcutIconResource iconResource;
    /**
     * Whether the icon was set by the user rather than taken from the folder's provider. Not
     * stored.
     */
    public boolean customIcon;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.intent, 0);
        dest.writeParcelable(this.uri, 0);
        // displayMode was already written by ItemInfo; readFromParcel reads this second copy after
        // the first, so it overwrites it.
        dest.writeInt(this.displayMode);
        // enabled, iconResource and customIcon are not parceled.
        dest.writeParcelable(this.icon, 0);
    }

    @Override
    public void readFromParcel(final Parcel source)
    {
        super.readFromParcel(source);
        this.intent = source.readParcelable((ClassLoader) null);
        this.uri = source.readParcelable((ClassLoader) null);
        this.displayMode = source.readInt();
        this.icon = source.readParcelable((ClassLoader) null);
    }

    public LiveFolderInfo()
    {
        this.itemType = 3;
    }

    @Override
    public void fillContentValues(final ContentValues values)
    {
        super.fillContentValues(values);
        // Requires title and uri to be set, since toString is called on both.
        values.put("title", this.title.toString());
        values.put("uri", this.uri.toString());
        if (this.intent != null)
        {
            values.put("intent", this.intent.toUri(0));
        }
        // iconType is always 0 here, whatever customIcon says.
        values.put("iconType", 0);
        // Written here too, since ItemInfo leaves the placement columns out for positionless items.
        values.put("displayMode", this.displayMode);
        if (this.iconResource != null)
        {
            values.put("iconPackage", this.iconResource.packageName);
            values.put("iconResource", this.iconResource.resourceName);
        }
    }

    static {
        CREATOR = new LiveFolderInfoCreator();
    }
}
