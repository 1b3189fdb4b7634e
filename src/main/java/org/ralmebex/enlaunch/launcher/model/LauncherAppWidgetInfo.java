/*
 * Describes a placed app widget by widget id, icon, provider name and host view. Its display mode
 * is limited to 8 or 9 when parceled. In mode 8 the span getters report a fixed 4 by 4 size, while
 * getBaseSpanX/Y return the stored span in any mode. Only the widget id is added to ContentValues
 * beyond ItemInfo's columns.
 */
package org.ralmebex.enlaunch.launcher.model;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LauncherAppWidgetInfoCreator;

public class LauncherAppWidgetInfo extends ItemInfo
{
    public static final Parcelable.Creator<LauncherAppWidgetInfo> CREATOR;
    public int appWidgetId;
    public Bitmap icon;
    public String providerName;
    /**
     * Neither parceled nor written to ContentValues.
     */
    public AppWidgetHostView hostView;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Only display modes 8 and 9 are valid for widgets; anything else falls back to 9
        if ((this.displayMode != 8) && (this.displayMode != 9))
        {
            // Set before the parent method writes displayMode, so the parcel carries the corrected
            // value; the object itself is changed too.
            this.displayMode = 9;
        }
        super.writeToParcel(dest, flags);
        dest.writeInt(this.appWidgetId);
        dest.writeParcelable((Parcelable) this.icon, 0);
    }

    @Override
    public int getSpanX()
    {
        // E.g. a stored span of 2 reports 4 in mode 8 and 2 in mode 9.
        return (this.displayMode == 8) ? 4 : super.getSpanX();
    }

    @Override
    public int getSpanY()
    {
        return (this.displayMode == 8) ? 4 : super.getSpanY();
    }

    @Override
    public void readFromParcel(final Parcel source)
    {
        super.readFromParcel(source);
        this.appWidgetId = source.readInt();
        this.icon = source.readParcelable((ClassLoader) null);
    }

    public LauncherAppWidgetInfo(final int appWidgetId)
    {
        this.hostView = null;
        this.itemType = 4;
        this.appWidgetId = appWidgetId;
        this.displayMode = 9;
    }

    @Override
    public void fillContentValues(final ContentValues values)
    {
        super.fillContentValues(values);
        values.put("appWidgetId", this.appWidgetId);
    }

    @Override
    public String toString()
    {
        return Integer.toString(this.appWidgetId);
    }

    public int getBaseSpanX()
    {
        return super.getSpanX();
    }

    public int getBaseSpanY()
    {
        return super.getSpanY();
    }

    static {
        CREATOR = new LauncherAppWidgetInfoCreator();
    }
}
