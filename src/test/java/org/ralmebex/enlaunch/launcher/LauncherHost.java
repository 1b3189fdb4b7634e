package org.ralmebex.enlaunch.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;
import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;
import org.ralmebex.enlaunch.launcher.model.LiveFolderInfo;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.ItemPageStore;

/**
 * Test host for the launcher: installs the other apps the desktop refers to (as stand-in
 * packages in Robolectric's package manager), starts the Launcher activity from the manifest's
 * application, waits until the desktop is loaded and bound, and describes what the screen holds.
 */
public final class LauncherHost {
    public static final ComponentName BROWSER = new ComponentName("com.android.browser",
            "com.android.browser.BrowserActivity");
    public static final ComponentName DIALER = new ComponentName("com.android.contacts",
            "com.android.contacts.DialtactsActivity");
    public static final ComponentName CONTACTS = new ComponentName("com.android.contacts",
            "com.android.contacts.ContactsListActivity");
    public static final ComponentName MESSAGING = new ComponentName("com.android.mms",
            "com.android.mms.ui.ConversationList");
    public static final ComponentName CAMERA = new ComponentName("com.android.camera",
            "com.android.camera.Camera");
    public static final ComponentName EMAIL = new ComponentName("com.android.email",
            "com.android.email.activity.Welcome");
    public static final ComponentName SETTINGS = new ComponentName("com.android.settings",
            "com.android.settings.Settings");
    public static final ComponentName CALENDAR = new ComponentName("com.android.calendar",
            "com.android.calendar.LaunchActivity");

    private LauncherHost() {
    }

    /**
     * Registers the stand-in apps: each has a launcher activity, and the browser, dialer, contacts
     * and messaging apps also handle the intents the dock's default items are resolved with.
     */
    public static void installStandInApps() {
        final Context context = RuntimeEnvironment.getApplication();
        final ShadowPackageManager pm = shadowOf(context.getPackageManager());
        final ComponentName[] apps = { BROWSER, DIALER, CONTACTS, MESSAGING, CAMERA, EMAIL, SETTINGS, CALENDAR };
        final String[] labels = { "Browser", "Phone", "Contacts", "Messaging", "Camera", "Email", "Settings",
                "Calendar" };
        for (int i = 0; i < apps.length; i++) {
            installApp(pm, apps[i], labels[i]);
        }
        addFilter(pm, BROWSER, Intent.ACTION_VIEW, "http", null);
        addFilter(pm, DIALER, Intent.ACTION_DIAL, null, null);
        addFilter(pm, CONTACTS, Intent.ACTION_VIEW, "content", "com.android.contacts");
        addFilter(pm, MESSAGING, Intent.ACTION_SENDTO, "smsto", null);
        org.ralmebex.enlaunch.stubs.MessagingStandIns.install();
        org.ralmebex.enlaunch.stubs.ThemePackStandIns.installAll(context);
    }

    /**
     * Registers the stand-in content providers of the other apps the desktop widgets read (browser
     * bookmarks, contacts, calendar, SMS, call log), once per application, so their rows outlive a restart.
     */
    public static void installStandInProviders() {
        installProvider(org.ralmebex.enlaunch.stubs.BrowserBookmarksProvider.class,
                org.ralmebex.enlaunch.stubs.BrowserBookmarksProvider.AUTHORITY);
        installProvider(org.ralmebex.enlaunch.stubs.ContactsStandInProvider.class,
                org.ralmebex.enlaunch.stubs.ContactsStandInProvider.AUTHORITY);
        installProvider(org.ralmebex.enlaunch.stubs.CalendarStandInProvider.class,
                org.ralmebex.enlaunch.stubs.CalendarStandInProvider.AUTHORITY);
        installProvider(org.ralmebex.enlaunch.stubs.SmsStandInProvider.class,
                org.ralmebex.enlaunch.stubs.SmsStandInProvider.AUTHORITY);
        installProvider(org.ralmebex.enlaunch.stubs.CallLogStandInProvider.class,
                org.ralmebex.enlaunch.stubs.CallLogStandInProvider.AUTHORITY);
    }

    private static void installProvider(Class<? extends android.content.ContentProvider> provider, String authority) {
        final android.content.ContentProviderClient client = RuntimeEnvironment.getApplication()
                .getContentResolver().acquireContentProviderClient(authority);
        if (client == null) {
            Robolectric.setupContentProvider(provider, authority);
        } else {
            client.close();
        }
    }

    public static void installApp(ShadowPackageManager pm, ComponentName app) {
        installApp(pm, app, app.getClassName().substring(app.getClassName().lastIndexOf('.') + 1));
    }

    public static void installApp(ShadowPackageManager pm, ComponentName app, String label) {
        final ActivityInfo info = pm.addActivityIfNotPresent(app);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        final IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(app, main);
    }

    private static void addFilter(ShadowPackageManager pm, ComponentName app, String action, String scheme,
            String authority) {
        final IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (authority != null) {
            filter.addDataAuthority(authority, null);
        }
        pm.addIntentFilterForActivity(app, filter);
    }

    /**
     * Starts the Launcher (create, start, resume, visible) and waits until its desktop is bound.
     */
    public static ActivityController<Launcher> start() {
        resetModel();
        installStandInApps();
        installStandInProviders();
        final ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        settle(controller.get());
        return controller;
    }

    /**
     * The model marks itself bound, and the database helper is kept, for the whole process; each
     * test starts a fresh application with a fresh database, so both are cleared for it.
     */
    public static void resetModel() {
        try {
            final java.lang.reflect.Field bound = unnamed.ComponentsModel.class.getDeclaredField("bound");
            bound.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) bound.get(null)).set(false);
            // The database helper is kept for the process too; a new application gets its own.
            final java.lang.reflect.Field db = unnamed.AccountDatabaseHelper.class.getDeclaredField("instance");
            db.setAccessible(true);
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets background work finish and runs what it posted to the main thread, until the model has
     * loaded and nothing more is queued.
     */
    public static void settle(Launcher launcher) {
        final long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            // The clock moves on too, so animations and delayed messages run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            final boolean busy = !launcher.model.isBinding() || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the view long through the activity's window, with a finger that stays down, then
     * lifts it.
     */
    public static void longPressAndLift(Launcher launcher, View view) {
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        final View window = launcher.getWindow().getDecorView();
        final float x = at[0] + view.getWidth() / 2f;
        final float y = at[1] + view.getHeight() / 2f;
        final long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        final long up = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Lets the workspace finish scrolling to the screen it snaps to: the clock moves on and the
     * workspace is asked for its scroll position, as drawing frames would.
     */
    public static void finishScroll(Launcher launcher) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            launcher.workspace.computeScroll();
        }
    }

    /**
     * What the home screen holds: each desktop screen's items by cell, and the dock's pages.
     */
    public static String describe(Launcher launcher) {
        final StringBuilder out = new StringBuilder();
        final Workspace workspace = launcher.workspace;
        out.append("Home screen: ").append(workspace.getChildCount()).append(" screens, showing screen ")
                .append(workspace.getCurrentScreen() + 1).append('\n');
        for (int s = 0; s < workspace.getChildCount(); s++) {
            final ViewGroup screen = (ViewGroup) workspace.getChildAt(s);
            out.append("  screen ").append(s + 1).append(':');
            if (screen.getChildCount() == 0) {
                out.append(" empty");
            }
            out.append('\n');
            for (int i = 0; i < screen.getChildCount(); i++) {
                final View child = screen.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    out.append("    ").append(describe(child.getTag())).append('\n');
                }
            }
        }
        final ItemPageStore[] dock = { launcher.model.getBottomLeft(), launcher.model.getBottomCLeft(),
                launcher.model.getBottomCRight(), launcher.model.getBottomRight() };
        final String[] names = { "left page", "center left", "center right", "right page" };
        out.append("  dock:\n");
        for (int d = 0; d < dock.length; d++) {
            out.append("    ").append(names[d]).append(':');
            for (int i = 0; i < dock[d].size(); i++) {
                out.append(' ').append(dock[d].getItem(i).title);
            }
            out.append('\n');
        }
        return out.toString();
    }

    static String describe(Object tag) {
        if (tag instanceof ItemInfo) {
            final ItemInfo info = (ItemInfo) tag;
            final String where = " at cell " + info.cellX + "," + info.cellY + " span " + info.getSpanX() + "x"
                    + info.getSpanY();
            if (tag instanceof ApplicationInfo) {
                final ApplicationInfo app = (ApplicationInfo) tag;
                return (app.children.isEmpty() ? "app \"" : "folder \"") + app.title + "\"" + where;
            } else if (tag instanceof LiveFolderInfo) {
                return "live folder \"" + ((LiveFolderInfo) tag).title + "\"" + where;
            } else if (tag instanceof WidgetInfo) {
                return "widget " + ((WidgetInfo) tag).hostClass.getSimpleName() + where;
            } else if (tag instanceof LauncherAppWidgetInfo) {
                return "app widget " + ((LauncherAppWidgetInfo) tag).providerName + where;
            }
        }
        return String.valueOf(tag);
    }

    public static Uri favorites() {
        return unnamed.LauncherContract.FAVORITES_NO_NOTIFY_URI;
    }
}
