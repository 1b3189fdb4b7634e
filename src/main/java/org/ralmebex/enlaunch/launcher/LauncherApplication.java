/*
 * Gives the rest of the launcher process-wide access to an application component, the default
 * shared preferences, per-widget and per-account preference files, and a lazily drawn default
 * icon. onCreate must run before any static helper: it sets appComponent, which every helper
 * reads. onCreate also clears the cached preferences, turns on logging StrictMode in debuggable
 * builds, and reads the dev-mode flag. It then installs a CrashHandler that calls reportCrash.
 * Crashes are logged, appended to Errors.log when dev mode is on, and then handed to the handler
 * that was in place before.
 */
package org.ralmebex.enlaunch.launcher;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

import unnamed.AppComponent;
import unnamed.AppComponentProvider;
import unnamed.BackgroundExecutor;
import unnamed.CrashHandler;
import unnamed.CrashLogDialogListener;
import unnamed.FeatureFlags;
import unnamed.PrefsClearTask;
import unnamed.WeakBroadcastReceiver;
import unnamed.WeakPrefsListener;

public class LauncherApplication extends Application implements OnSharedPreferenceChangeListener {

    /**
     * Written by onCreate and read by static helpers on any thread, hence volatile; it is null
     * until onCreate runs, so any helper called earlier fails.
     */
    private static volatile AppComponent appComponent;
    private static Bitmap defaultIcon;
    private static SharedPreferences defaultPrefs;
    /**
     * SharedPreferences keeps no strong reference to its listeners, so this map's values keep each
     * wrapper reachable while its key listener is still reachable.
     */
    private static WeakHashMap<OnSharedPreferenceChangeListener, WeakPrefsListener> listenerWrappers = new WeakHashMap<>();
    /**
     * The handler that was installed before onCreate replaced it; reportCrash forwards every crash
     * to it.
     */
    Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Mirrors pref_dev_mode_enabled and is kept current by onSharedPreferenceChanged; it gates
     * file logging of crashes and the log options dialog.
     */
    private boolean devMode;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static Context getAppContext() {
        return getAppComponent().getContext();
    }

    public static synchronized Bitmap getDefaultIcon() {
        // Built once under the class lock. Each size is clamped to at least 1 because a drawable
        // with no intrinsic size reports -1, which createBitmap rejects; for example, -1 by -1
        // becomes a 1x1 bitmap.
        if (defaultIcon == null) {
            // The platform's default icon may be a vector or adaptive drawable, which does not
            // decode as a bitmap, so it is drawn into one.
            final android.graphics.drawable.Drawable drawable = getAppContext().getResources().getDrawable(
                    android.R.drawable.sym_def_app_icon);
            final int width = Math.max(1, drawable.getIntrinsicWidth());
            final int height = Math.max(1, drawable.getIntrinsicHeight());
            defaultIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new android.graphics.Canvas(defaultIcon));
        }
        return defaultIcon;
    }

    @Override
    public void onCreate() {
        FeatureFlags.initialize(getApplicationContext());
        // Everything that calls getAppComponent depends on this assignment.
        appComponent = new AppComponentProvider(getApplicationContext());
        // The cached preferences belong to the previous application object, if a host (such as a
        // test run) made more than one in this process.
        synchronized (LauncherApplication.class) {
            defaultPrefs = null;
        }
        // Debuggable builds only; penaltyLog reports violations without stopping the app.
        if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }
        // Because the cache was just cleared, this call builds the preferences from the new
        // component's context.
        SharedPreferences prefsObj = getDefaultPrefs();
        devMode = prefsObj.getBoolean("pref_dev_mode_enabled", false);
        prefsObj.registerOnSharedPreferenceChangeListener(this);
        // Saved before replacement so that reportCrash can still pass each crash on to the earlier
        // handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    public void reportCrash(Thread t, Throwable e) {
        Log.e("Launcher", "application crash in thread: " + t.getName(), e);
        // The finally block makes sure the earlier handler runs even if writing the log throws.
        try {
            if (devMode) {
                writeErrorLog(t, e);
            }
        } finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }

    /**
     * Appends one entry per crash to a private file: an "Error: " line with the date and time,
     * then CRLF, then the stack trace. Closing the PrintWriter flushes and closes the whole stream
     * chain. PrintWriter does not throw on write errors, so only a failure to open the file is
     * caught.
     */
    private void writeErrorLog(Thread t, Throwable e) {
        try {
            FileOutputStream fos = openFileOutput("Errors.log", Context.MODE_APPEND);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
            PrintWriter pw = new PrintWriter(bw);
            try {
                String timestamp = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
                pw.append("Error: " + timestamp);
                pw.append("\r\n");
                e.printStackTrace(pw);
            } finally {
                pw.close();
            }
        } catch (FileNotFoundException e1) {
            Log.e("LaucherApplication", "error writing error to file");
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals("pref_dev_mode_enabled")) {
            devMode = prefs.getBoolean("pref_dev_mode_enabled", false);
        }
    }

    public static String getStringResource(int resId) {
        return getAppComponent().getContext().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getAppComponent().getContext().getString(resId, args);
    }

    public static void launchIntent(Intent launchIntent) {
        // A null intent is ignored without error.
        if (launchIntent != null) {
            if (null != launchIntent.getComponent()) {
            }
            getAppComponent().launchIntent(launchIntent);
        }
    }

    public static void startActivityOrThrow(Intent launchIntent) {
        getAppComponent().startActivityOrThrow(launchIntent);
    }

    public static void listenForBroadcast(BroadcastReceiver b, String action) {
        if (b == null) {
            throw new IllegalArgumentException("b == null");
        }
        // Each call makes a new wrapper, and there is no check for a receiver already registered.
        b = new WeakBroadcastReceiver(b);
        LocalBroadcastManager.getInstance(getAppComponent().getContext()).registerReceiver(b, new IntentFilter(action));
    }

    public static void registerPrefsListener(OnSharedPreferenceChangeListener listener) {
        WeakPrefsListener weak = new WeakPrefsListener(listener);
        // The wrapper, not the listener, is registered with the preferences; the map entry ties
        // its lifetime to the listener.
        listenerWrappers.put(listener, weak);
        getDefaultPrefs().registerOnSharedPreferenceChangeListener(weak);
    }

    public static SharedPreferences getDefaultPrefs() {
        // Shares the class lock with the reset in onCreate, so a caller never receives a cache
        // that is being cleared at the same time.
        synchronized (LauncherApplication.class) {
            if (defaultPrefs == null) {
                defaultPrefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getAppComponent()
                        .getContext());
            }
            return defaultPrefs;
        }
    }

    public static SharedPreferences getWidgetPrefs(long widgetInfo) {
        // -1 is refused. Each widget id gets its own file; for example, id 42 reads
        // "prefs-widget-42".
        if (widgetInfo == -1) {
            throw new IllegalArgumentException("invalid widgetInfo");
        }
        Context ctx = getAppContext();
        String name = new StringBuilder("prefs-widget-").append(widgetInfo).toString();
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAccountPrefs(int accountId) {
        Context ctx = getAppContext();
        // accountId is not checked; for example, 3 gives "prefs-account-3".
        String name = "prefs-account-" + accountId;
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void removeWidget(WidgetInfo widgetInfo) {
        long id = widgetInfo.id;
        // The work is queued on BackgroundExecutor, so it runs after this method returns.
        BackgroundExecutor.enqueue(new PrefsClearTask(id));
    }

    public void showLogOptions(Context ctx) {
        // When dev mode is off, nothing is shown. The two entries are listed in a fixed order for
        // CrashLogDialogListener to act on. The adapter inflates rows with the application
        // context, while the dialog uses ctx.
        if (devMode) {
            List<String> list = new ArrayList<String>();
            list.add("Print log to console");
            list.add("Delete error log");
            AlertDialog.Builder aDialog = new AlertDialog.Builder(ctx);
            ArrayAdapter<String> aAdapt = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item,
                    list);
            aDialog.setAdapter(aAdapt, new CrashLogDialogListener(this));
            aDialog.setTitle("Log options");
            aDialog.create().show();
        }
    }
}
