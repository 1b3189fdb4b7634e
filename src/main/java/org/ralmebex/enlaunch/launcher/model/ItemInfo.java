/*
 * Holds the grid placement common to launcher items: database id, item type, container, screen,
 * cell position, span and display mode. The subclasses extend writeToParcel, readFromParcel and
 * fillContentValues by calling these methods first and then handling their own fields. Their
 * Parcel layouts therefore start with the fields written here. putIcon lets subclasses store a
 * bitmap as PNG bytes.
 */
package org.ralmebex.enlaunch.launcher.model;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.ItemInfoCreator;

public class ItemInfo implements Parcelable
{
    public static final Parcelable.Creator<ItemInfo> CREATOR;
    /**
     * Private and reached through getSpanX/getSpanY, which LauncherAppWidgetInfo overrides.
     */
    private int spanY;
    private int spanX;
    public long id;
    public int itemType;
    public long container;
    public int screen;
    public int cellX;
    public int cellY;
    /**
     * Not parceled; when true, fillContentValues leaves out every placement column.
     */
    public boolean positionless;
    public int displayMode;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Order must match readFromParcel field for field; positionless is not included.
        dest.writeLong(this.id);
        dest.writeInt(this.itemType);
        dest.writeLong(this.container);
        dest.writeInt(this.screen);
        dest.writeInt(this.cellX);
        dest.writeInt(this.cellY);
        dest.writeInt(this.spanX);
        dest.writeInt(this.spanY);
        dest.writeInt(this.displayMode);
    }

    public void readFromParcel(final Parcel source)
    {
        this.id = source.readLong();
        this.itemType = source.readInt();
        this.container = source.readLong();
        this.screen = source.readInt();
        this.cellX = source.readInt();
        this.cellY = source.readInt();
        this.spanX = source.readInt();
        this.spanY = source.readInt();
        this.displayMode = source.readInt();
    }

    public ItemInfo()
    {
        // Starting values are -1 for id, container, screen and cells and 4 for both spans.
        this.id = -1L;
        this.container = -1L;
        this.screen = -1;
        this.cellX = -1;
        this.cellY = -1;
        this.spanX = 4;
        this.spanY = 4;
        this.positionless = false;
        this.displayMode = 0;
    }

    /**
     * Copies placement, type and the private spans from info; positionless is not copied and stays
     * false.
     */
    ItemInfo(final ItemInfo info)
    {
        this.id = -1L;
        this.container = -1L;
        this.screen = -1;
        this.cellX = -1;
        this.cellY = -1;
        this.spanX = 4;
        this.spanY = 4;
        this.positionless = false;
        this.displayMode = 0;
        this.id = info.id;
        this.cellX = info.cellX;
        this.cellY = info.cellY;
        this.spanX = info.spanX;
        this.spanY = info.spanY;
        this.screen = info.screen;
        this.itemType = info.itemType;
        this.container = info.container;
        this.displayMode = info.displayMode;
    }

    public int getSpanX()
    {
        return this.spanX;
    }

    public void setSpanX(final int spanX)
    {
        this.spanX = spanX;
    }

    public int getSpanY()
    {
        return this.spanY;
    }

    public void setSpanY(final int spanY)
    {
        this.spanY = spanY;
    }

    public void fillContentValues(final ContentValues values)
    {
        values.put("itemType", this.itemType);
        // itemType is always written, and the remaining columns, displayMode included, only for
        // positioned items.
        if (!this.positionless)
        {
            values.put("container", this.container);
            values.put("screen", this.screen);
            values.put("cellX", this.cellX);
            values.put("cellY", this.cellY);
            values.put("spanX", this.spanX);
            values.put("spanY", this.spanY);
            values.put("displayMode", this.displayMode);
        }
    }

    static void putIcon(final ContentValues values, final Bitmap icon)
    {
        if (icon != null)
        {
            // The initial buffer is four bytes per pixel, e.g. 48 x 48 gives 9216 bytes; the
            // stream grows if the PNG needs more.
            final int size = icon.getWidth() * icon.getHeight() * 4;
            final ByteArrayOutputStream out = new ByteArrayOutputStream(size);
            try
            {
                // PNG is lossless, so the quality value 100 does not change the output.
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                values.put("icon", out.toByteArray());
            }
            catch (IOException e)
            {
                // On failure the icon column is left out of values.
                Log.w("Favorite", "Could not write icon");
            }
        }
    }

    public boolean isCellAvailable(final int[] occupied, final int cellX, final int cellY)
    {
        // Ignores its arguments and reports every cell as available.
        return true;
    }

    static {
        CREATOR = new ItemInfoCreator();
    }
}
