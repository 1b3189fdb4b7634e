/*
 * Describes one launcher item with a title, launch intent, icon, colour and nested children, on
 * top of the placement data in ItemInfo. Items travel as Parcels, so writeToParcel and
 * readFromParcel must keep the same field order. They are saved through fillContentValues. getIcon
 * uses the stored bitmap or IconCache. requestIcon puts an item on a static queue and starts an
 * IconLoaderTask when none is running. Listeners held by weak reference are told of loaded icons
 * through updateIcon and of edited items through notifyChanged.
 */
package org.ralmebex.enlaunch.launcher.model;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

import unnamed.ApplicationInfoCreator;
import unnamed.IconCallback;
import unnamed.IconLoaderTask;
import unnamed.IconCache;
import unnamed.LauncherThemeManager;

public class ApplicationInfo extends ItemInfo
{
    private static IconLoaderTask iconLoadTask;
    public static final Parcelable.Creator<ApplicationInfo> CREATOR = new ApplicationInfoCreator();
    /**
     * Shared by both constructors, so each instance gets a distinct uniqueId, the first one being
     * 1.
     */
    private static AtomicLong idCounter = new AtomicLong();

    /**
     * Weak references, so registering does not keep a callback alive; cleared entries are pruned
     * while notifying.
     */
    private static final List<WeakReference<IconCallback>> listeners = new ArrayList<>();
    /**
     * Static and shared by all instances; requestIcon adds to it and getPendingIcons hands out the
     * live queue.
     */
    private static final BlockingQueue<ApplicationInfo> pendingIcons = new LinkedBlockingQueue<>();
    public final List<ApplicationInfo> children = new ArrayList<>();
    public CharSequence title;
    public Intent intent;
    public boolean hasCustomIcon;
    public boolean hidden;
    public Bitmap icon;
    public CharSequence folderTitle;
    public long uniqueId;
    public long createTime;
    public long updateTime;
    public int color;
    final LauncherThemeManager iconCache;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Parent fields go first, and readFromParcel reads in exactly this order, so a new field
        // must sit at the same position in both methods.
        super.writeToParcel(dest, flags);
        // Titles are flattened to String, so any styling spans in the CharSequence are lost across
        // a Parcel.
        dest.writeString(this.title == null ? null : String.valueOf(this.title));
        dest.writeString(this.folderTitle == null ? null : String.valueOf(this.folderTitle));
        dest.writeParcelable(this.intent, 0);
        dest.writeParcelable(this.icon, 0);
        // Booleans travel as 1 or 0, and readFromParcel treats only 1 as true.
        dest.writeInt(this.hasCustomIcon ? 1 : 0);
        dest.writeInt(this.hidden ? 1 : 0);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.color);
        // uniqueId is not written, and readFromParcel leaves it as the receiving object's
        // constructor set it.
        dest.writeParcelableArray(this.children.toArray(new ApplicationInfo[this.children.size()]), 0);
    }

    @Override
    public void readFromParcel(final Parcel source)
    {
        super.readFromParcel(source);
        this.title = source.readString();
        this.folderTitle = source.readString();
        this.intent = source.readParcelable((ClassLoader) null);
        this.icon = source.readParcelable((ClassLoader) null);
        this.hasCustomIcon = (source.readInt() == 1);
        this.hidden = (source.readInt() == 1);
        this.createTime = source.readLong();
        this.updateTime = source.readLong();
        this.color = source.readInt();
        // The class's own loader is passed because the array holds ApplicationInfo objects,
        // whereas the framework Intent and Bitmap above load with a null loader.
        final Parcelable[] parcelables = source.readParcelableArray((ClassLoader) ApplicationInfo.class.getClassLoader());
        for (final Parcelable p : parcelables)
        {
            // Appends without clearing, so reading into an object that already has children adds
            // to them; an element of another type throws ClassCastException.
            this.children.add((ApplicationInfo) p);
        }
    }

    public ApplicationInfo()
    {
        this.createTime = -1L;
        this.updateTime = -1L;
        this.color = -12994833;
        this.iconCache = LauncherApplication.getAppComponent().getThemeManager();
        this.uniqueId = idCounter.incrementAndGet();
        this.itemType = 1;
    }

    /**
     * Copies placement through ItemInfo plus the title, a new Intent built from the source's, the
     * custom-icon flag and the same Bitmap object. The copy gets a fresh uniqueId and default
     * times and colour, with no folderTitle, hidden flag or children.
     */
    public ApplicationInfo(final ApplicationInfo info)
    {
        super(info);
        this.createTime = -1L;
        this.updateTime = -1L;
        this.color = -12994833;
        this.iconCache = LauncherApplication.getAppComponent().getThemeManager();
        this.uniqueId = idCounter.incrementAndGet();
        this.title = info.title;
        this.intent = ((info.intent == null) ? null : new Intent(info.intent));
        this.hasCustomIcon = info.hasCustomIcon;
        this.icon = info.icon;
    }

    /**
     * Replaces any previous intent with a MAIN/LAUNCHER intent for the component; setFlags
     * overwrites rather than adds flags, and itemType becomes 0.
     */
    public final Intent setLaunchIntent(final ComponentName name, final int launchFlags)
    {
        (this.intent = new Intent("android.intent.action.MAIN")).addCategory("android.intent.category.LAUNCHER");
        this.intent.setComponent(name);
        this.intent.setFlags(launchFlags);
        this.itemType = 0;
        return this.intent;
    }

    @Override
    public void fillContentValues(final ContentValues values)
    {
        super.fillContentValues(values);
        // A null title, intent or folder title is put as an explicit null, which clears that
        // column on update.
        values.put("title", (this.title != null) ? this.title.toString() : null);
        // toUri(0) yields a string that Intent.parseUri can turn back into the intent.
        values.put("intent", (this.intent != null) ? this.intent.toUri(0) : null);
        values.put("color", this.color);
        values.put("folderTitle", (this.folderTitle != null) ? this.folderTitle.toString() : null);
        // Icon columns are written only for custom icons; with a null icon, putIcon adds no icon
        // bytes, but iconType 1 is still set.
        if (this.hasCustomIcon)
        {
            values.put("iconType", 1);
            putIcon(values, this.icon);
        }
    }

    @Override
    public String toString()
    {
        // Expects title to be set.
        return this.title.toString();
    }

    public CharSequence getTitle()
    {
        return this.title;
    }

    public Bitmap getIcon()
    {
        // getComponentName dereferences intent, so this needs a non-null intent.
        final ComponentName name = this.getComponentName();
        final boolean needLoader = name != null;
        // Uses the stored icon when it is a non-null custom icon or when there is no component to
        // look up; a custom item whose icon is null but which has a component falls through to
        // IconCache.
        return ((this.hasCustomIcon && this.icon != null) || !needLoader) ? this.icon : IconCache.getIconForApp(this);
    }

    public synchronized void requestIcon()
    {
        // contains uses equals, so any queued item with the same itemType, id, component and title
        // counts as already pending.
        if (!pendingIcons.contains(this))
        {
            pendingIcons.add(this);
            startIconLoader();
        }
    }

    public ComponentName getComponentName()
    {
        return this.intent.getComponent();
    }

    static void notifyListeners(final ComponentName name, final List<WeakReference<IconCallback>> listeners, final Bitmap icon)
    {
        // Walks backwards so removing index i does not shift entries still to visit: with three
        // entries and index 2 cleared, the loop goes on to indexes 1 and 0 unchanged.
        for (int i = listeners.size() - 1; i >= 0; --i)
        {
            final WeakReference<IconCallback> ref = listeners.get(i);
            IconCallback l;
            if (ref == null)
            {
                l = null;
            }
            else
            {
                l = ref.get();
            }
            if (l == null)
            {
                // Drops both null references and references whose callback has been collected.
                listeners.remove(i);
            }
            else
            {
                l.onIconLoaded(name, icon);
            }
        }
    }

    public static void updateIcon(final ComponentName name, final Bitmap icon)
    {
        // Listeners hear about the icon before IconCache stores it.
        notifyListeners(name, listeners, icon);
        IconCache.putIcon(name, icon);
    }

    public static void addListener(final IconCallback callback)
    {
        // Has no duplicate check, so a callback added twice receives each event twice; callers
        // must keep their own strong reference or the callback gets pruned.
        listeners.add(new WeakReference<IconCallback>(callback));
    }

    private static void notifyInfoChanged(final ApplicationInfo info, final List<WeakReference<IconCallback>> listeners)
    {
        // Same backward walk and pruning as notifyListeners, but it passes the whole item to
        // onAppUpdated.
        for (int i = listeners.size() - 1; i >= 0; --i)
        {
            final WeakReference<IconCallback> ref = listeners.get(i);
            IconCallback l;
            if (ref == null)
            {
                l = null;
            }
            else
            {
                l = ref.get();
            }
            if (l == null)
            {
                listeners.remove(i);
            }
            else
            {
                l.onAppUpdated(info);
            }
        }
    }

    public void notifyChanged()
    {
        notifyInfoChanged(this, listeners);
    }

    @Override
    public int hashCode()
    {
        // Built only from component and title, both of which equals also compares, so equal items
        // hash alike; with no intent and no title the result is 31 * 31 = 961.
        return 31 * (31 + ((this.intent == null || this.intent.getComponent() == null) ? 0 : this.intent.getComponent().hashCode())) + ((this.title != null) ? this.title.hashCode() : 0);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a plain
        // ApplicationInfo.
        if (this.getClass() != obj.getClass())
        {
            return false;
        }
        final ApplicationInfo other = (ApplicationInfo) obj;
        if (this.itemType != other.itemType)
        {
            return false;
        }
        if (this.id != other.id)
        {
            return false;
        }
        // Fails when exactly one of the two intents is null.
        if ((this.intent != other.intent) && (this.intent == null || other.intent == null))
        {
            return false;
        }
        if (this.intent != null && other.intent != null)
        {
            final ComponentName cn1 = this.intent.getComponent();
            final ComponentName cn2 = other.intent.getComponent();
            // Checked from both sides, so a null component matches only another null; two intents
            // without components pass.
            if (cn1 != null && !cn1.equals(cn2))
            {
                return false;
            }
            if (cn2 != null && !cn2.equals(cn1))
            {
                return false;
            }
        }
        if (this.title == null)
        {
            if (other.title != null)
            {
                return false;
            }
        }
        else if (!this.title.equals(other.title))
        {
            return false;
        }
        return true;
    }

    public static void clearIconCache()
    {
        IconCache.clear();
    }

    public static BlockingQueue getPendingIcons()
    {
        return pendingIcons;
    }

    private static void startIconLoader()
    {
        // Skips starting while the current task reports it is running; otherwise it replaces the
        // task with a new one.
        if (ApplicationInfo.iconLoadTask == null || !ApplicationInfo.iconLoadTask.isRunning())
        {
            ApplicationInfo.iconLoadTask = new IconLoaderTask();
            executeTask(ApplicationInfo.iconLoadTask);
        }
    }

    private static void executeTask(final IconLoaderTask task)
    {
        task.execute((Void[]) new Void[0]);
    }
}
