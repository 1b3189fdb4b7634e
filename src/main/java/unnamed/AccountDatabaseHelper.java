/*
 * Keeps the SQLite database "enlaunch_db" at schema version 22, with a favorites table of
 * home-screen items and an accounts table, and shares one lazily built instance. When no database
 * exists, onCreate builds both tables, deletes the widget host's IDs, notifies the reset URI and
 * fills favorites from the default_workspace XML resource. onUpgrade walks a stored older version
 * forward one step at a time, each step in its own transaction; if it does not end at 22, it drops
 * the data and calls onCreate again. Seeding sends each XML element by tag name to an add method
 * that fills a shared ContentValues and inserts one row.
 */
package unnamed;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.LauncherProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountDatabaseHelper extends SQLiteOpenHelper {


    /**
     * Written only inside the class lock and read outside it, so volatile makes a fully built
     * instance visible to other threads.
     */
    static volatile AccountDatabaseHelper instance;
    /**
     * Created once with host id 1024. onCreate deletes its IDs and addClockWidget allocates new
     * ones from it.
     */
    private final AppWidgetHost appWidgetHost;



    /**
     * Held for the singleton's whole life and used for the package manager, the resources and the
     * content resolver.
     */
    private final Context context;


    /**
     * Singleton-ish.
     * @param context Context The context can be an activity, or the application, etc...
     */
    public static AccountDatabaseHelper getInstance(Context context) {
        // The class lock makes sure two racing first calls build only one helper. The first
        // caller's context wins, and contexts passed in later calls are ignored.
        synchronized (AccountDatabaseHelper.class) {
            if (instance == null) {
                instance = new AccountDatabaseHelper(context);
            }
        }
        return instance;
    }

    private AccountDatabaseHelper(Context context) {
        // SQLiteOpenHelper compares 22 with the stored version to choose between onCreate and
        // onUpgrade. Raising it needs a matching upgrade step and a new target in the final check
        // of onUpgrade.
        super(context, "enlaunch_db", null, 22);
        this.context = context;
        this.appWidgetHost = new AppWidgetHost(context, 1024);
    }

    /**
     * Passing null as the observer means every registered observer of the reset URI is told.
     */
    private void notifyLauncherChanged() {
        context.getContentResolver().notifyChange(LauncherProvider.appWidgetResetUri, null);
    }

    /**
     * Runs on a fresh database and again from onUpgrade after the tables are dropped. The tables
     * must exist before loadDefaultFavorites inserts into favorites.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("LauncherProvider", "creating new launcher database");

        // appWidgetId defaults to -1, so rows that are not widgets hold -1. Placement comes from
        // container, screen, cellX/cellY and spanX/spanY.
        db.execSQL("CREATE TABLE favorites (" +
                "_id INTEGER PRIMARY KEY," +
                "title TEXT," +
                "folderTitle TEXT," +
                "intent TEXT," +
                "container INTEGER," +
                "screen INTEGER," +
                "cellX INTEGER," +
                "cellY INTEGER," +
                "spanX INTEGER," +
                "spanY INTEGER," +
                "itemType INTEGER," +
                "appWidgetId INTEGER NOT NULL DEFAULT -1," +
                "isShortcut INTEGER," +
                "iconType INTEGER," +
                "iconPackage TEXT," +
                "iconResource TEXT," +
                "icon BLOB," +
                "uri TEXT," +
                "displayMode INTEGER," +
                "color INTEGER" +
                ");");

        // title, accountuid, accountType and expires are NOT NULL, so an insert that leaves any of
        // them out fails.
        db.execSQL("CREATE TABLE accounts (" +
                "_id INTEGER PRIMARY KEY," +
                "title TEXT NOT NULL," +
                "accountuid TEXT NOT NULL," +
                "credentials1 TEXT," +
                "credentials2 TEXT," +
                "accountType INTEGER NOT NULL," +
                "expires INTEGER NOT NULL" +
                ");");

        // Deleting the host drops widget IDs allocated for an earlier database, so the new
        // favorites start with no stale bindings. Listeners are then notified of the reset.
        if (appWidgetHost != null) {
            appWidgetHost.deleteHost();
            notifyLauncherChanged();
        }

        // Populate favorites table with initial favorites
        loadDefaultFavorites(db);
    }

    /**
     * Each step is guarded by its target version and only raises the local version when its
     * transaction succeeds. A failed step is logged and leaves the version where it was, so later
     * steps with higher thresholds still run. Example: stored version 20 runs the 21 step (version
     * 21), then the folderTitle step (version 22), and the data is kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d("LauncherProvider", "onUpgrade triggered");

        // Local cursor recording how far the upgrade has got; the final check at the end reads it.
        int version = oldVersion;
        // Step to 2 adds photoframeimages, whose photoframe_id references favorites._id.
        if (version < 2) {
            // upgrade 1 to 2 add photoframe table
            db.beginTransaction();
            try {
                db.execSQL("create TABLE photoframeimages (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "photoframe_id INTEGER, " +
                        "sequenceNumber INTEGER, " +
                        "icon BLOB, " +
                        "FOREIGN KEY(photoframe_id) REFERENCES favorites(_id)" +
                        ");");
                // Marking success before updating the version matters. endTransaction in the
                // finally block commits only a transaction marked successful, otherwise it rolls
                // back.
                db.setTransactionSuccessful();
                version = 2;
            } catch (SQLException ex) {
                Log.e("LauncherProvider", ex.getMessage(), ex);
            } finally {
                db.endTransaction();
            }
        }

        // Step to 4 creates the message table keyed by messageId.
        if (version < 4) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE twittermessages (messageId INTEGER PRIMARY KEY, " +
                        "messageType INTEGER, " +
                        "isRetweet INTEGER, " +
                        "isRetweetByMe INTEGER, " +
                        "originalTweeterId INTEGER, " +
                        "originalTweeterUsername TEXT, " +
                        "userId INTEGER, " +
                        "userName TEXT, " +
                        "time TEXT, " +
                        "message TEXT);");
                db.setTransactionSuccessful();
                version = 4;
            } catch (SQLException ex) {
                Log.e("LauncherProvider", ex.getMessage(), ex);
            } finally {
                db.endTransaction();
            }
        }

        // UNIQUE (imageId, clientId) rejects a second row for the same pair.
        if (version < 5) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE imagecache(" +
                        "_id INTEGER PRIMARY KEY, " +
                        "imageId TEXT, " +
                        "clientId TEXT, " +
                        "imageData BLOB, " +
                        "createdAt INTEGER, " +
                        "UNIQUE (imageId, clientId)" +
                        ");");
                db.setTransactionSuccessful();
                version = 5;
            } catch (SQLException ex) {
                Log.e("LauncherProvider", ex.getMessage(), ex);
            } finally {
                db.endTransaction();
            }
        }

        // Step to 7 adds the integer "columns" column to favorites without touching existing rows.
        if (version < 7) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites " +
                        " ADD COLUMN columns INTEGER;");
                db.setTransactionSuccessful();
                version = 7;
            } catch (SQLException ex) {
                Log.e("LauncherProvider", ex.getMessage(), ex);
            } finally {
                db.endTransaction();
            }
        }

        // Drops and recreates the message table, discarding its cached rows. The DROP has no IF
        // EXISTS, so if the table is absent the whole step rolls back.
        if (version < 8) {
            db.beginTransaction();
            try {
                db.execSQL("drop table twittermessages;");
                db.execSQL("CREATE TABLE twittermessages (messageId INTEGER PRIMARY KEY, " +
                        "messageType INTEGER, " +
                        "isRetweet INTEGER, " +
                        "isRetweetByMe INTEGER, " +
                        "originalTweeterId INTEGER, " +
                        "originalTweeterUsername TEXT, " +
                        "userId INTEGER, " +
                        "userName TEXT, " +
                        "time TEXT, " +
                        "message TEXT);");
                db.setTransactionSuccessful();
                version = 8;
            } catch (SQLException ex) {
                Log.e("LauncherProvider", ex.getMessage(), ex);
            } finally {
                db.endTransaction();
            }
        }

        // Same rebuild, but time becomes INTEGER instead of TEXT.
        if (version < 12) {
            db.beginTransaction();
            try {
                db.execSQL("drop table twittermessages;");
                db.execSQL("CREATE TABLE twittermessages (messageId INTEGER PRIMARY KEY, " +
                        "messageType INTEGER, " +
                        "isRetweet INTEGER, " +
                        "isRetweetByMe INTEGER, " +
                        "originalTweeterId INTEGER, " +
                        "originalTweeterUsername TEXT, " +
                        "userId INTEGER, " +
                        "userName TEXT, " +
                        "time INTEGER, " +
                        "message TEXT);");
                db.setTransactionSuccessful();
                version = 12;
            } catch (SQLException ex) {
                Log.e("LauncherProvider", ex.getMessage(), ex);
            } finally {
                db.endTransaction();
            }
        }
        // Same rebuild again, adding the urls and imageIds text columns.
        if (version < 19) {
            db.beginTransaction();
            try {
                db.execSQL("drop table twittermessages;");
                db.execSQL("CREATE TABLE twittermessages (messageId INTEGER PRIMARY KEY, " +
                        "messageType INTEGER, " +
                        "isRetweet INTEGER, " +
                        "isRetweetByMe INTEGER, " +
                        "originalTweeterId INTEGER, " +
                        "originalTweeterUsername TEXT, " +
                        "userId INTEGER, " +
                        "userName TEXT, " +
                        "urls TEXT, " +
                        "imageIds TEXT, " +
                        "time INTEGER, " +
                        "message TEXT);");
                db.setTransactionSuccessful();
                version = 19;
            } catch (SQLException ex) {
                Log.e("LauncherProvider", ex.getMessage(), ex);
            } finally {
                db.endTransaction();
            }
        }
        // Both statements share one transaction, so either both tables go or neither does.
        if (version < 20) {
            db.beginTransaction();
            try {
                db.execSQL("drop table twittermessages;");
                db.execSQL("drop table imagecache;");
                db.setTransactionSuccessful();
                version = 20;
            } catch (SQLException ex) {
                Log.e("LauncherProvider", ex.getMessage(), ex);
            } finally {
                db.endTransaction();
            }
        }    if (version < 21) {
            // Drops gestures and photoframeimages and creates accounts with the same schema as
            // onCreate. If any of the three statements fails, none is applied, the version stays
            // 20, the next step is skipped and the data is wiped.
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE gestures");
                db.execSQL("DROP TABLE photoframeimages");
                db.execSQL("CREATE TABLE accounts (" +
                        "_id INTEGER PRIMARY KEY," +
                        "title TEXT NOT NULL," +
                        "accountuid TEXT NOT NULL," +
                        "credentials1 TEXT," +
                        "credentials2 TEXT," +
                        "accountType INTEGER NOT NULL," +
                        "expires INTEGER NOT NULL" +
                        ");");
                db.setTransactionSuccessful();
                version = 21;
            } catch (SQLException ex) {
                Log.e("LauncherProvider", ex.getMessage(), ex);
            } finally {
                db.endTransaction();
            }
        }  if (version == 21) {
            // This step tests for exactly 21, not below 22, so only a database that reached 21
            // gets the folderTitle column. A database stuck lower falls through to the wipe.
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites " +
                        " ADD COLUMN folderTitle INTEGER;");
                db.setTransactionSuccessful();
                version = 22;
            } catch (SQLException ex) {
                // Old version remains, which means we wipe old data
                Log.e("LauncherProvider", ex.getMessage(), ex);
            } finally {
                db.endTransaction();
            }
        }
        // Any path that does not end at 22 rebuilds from scratch; onCreate also deletes widget IDs
        // and reseeds the defaults.
        if (version != 22) {
            Log.w("LauncherProvider", "Destroying all old data.");
            // IF EXISTS matters because a database upgraded from below 21 may not have accounts
            // yet.
            db.execSQL("DROP TABLE IF EXISTS favorites");
            db.execSQL("DROP TABLE IF EXISTS accounts");


            onCreate(db);
        }
    }

    /**
     * Sends an explicit intent to the settings binder component. bindSources and bindTargets
     * travel as two extras under the settings keys.
     */
    private static void launchWidgetBinder(int[] bindSources, ArrayList<ComponentName> bindTargets) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.LauncherAppWidgetBinder"));
        // The helper may hold a non-Activity context, and starting an activity from one needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putIntArray("org.example.enlaunch.launcher.settings.bindsources", bindSources);
        bundle.putParcelableArrayList("org.example.enlaunch.launcher.settings.bindtargets", bindTargets);

        intent.putExtras(bundle);

        LauncherApplication.startActivityOrThrow(intent);
    }

    /**
     * Returns how many elements produced rows; onCreate ignores the count. On a parse error it
     * logs and stops, but rows already inserted stay, and the parser is always closed.
     */
    private int loadDefaultFavorites(SQLiteDatabase db) {
        // One MAIN/LAUNCHER intent is reused for every favorite app. addFavoriteApp overwrites its
        // component and flags before serializing it, so nothing carries over between rows.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ContentValues values = new ContentValues();

        PackageManager packageManager = context.getPackageManager();
        int i = 0;
        XmlResourceParser parser = context.getResources().getXml(R.xml.default_workspace);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            XmlParserHelper.beginDocument(parser, "favorites");

            // Depth of the root element, used to tell the root's closing tag from nested ones.
            final int depth = parser.getDepth();

            int type;
            // Loops until the END_TAG at root depth or the end of the document. Example: root at
            // depth 1, <favorite/> at depth 2; the favorite's end tag has depth 2 > 1, so the loop
            // goes on, and the root's end tag at depth 1 stops it.
            while (((type = parser.next()) != XmlPullParser.END_TAG ||
                    parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

                // Only start tags make rows; text and end tags are skipped.
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }

                boolean added = false;
                final String name = parser.getName();

                // The callers read these indices: 0 class, 1 package, 2 screen, 3 cellX, 4 cellY,
                // 5 icon, 6 title, 7 uri.
                TypedArray favoriteAttrs = context.obtainStyledAttributes(attrs, ResourceStyles.Favorite);

                // values is shared across elements, so it must be cleared, or keys such as intent
                // or appWidgetId from the previous row would leak into this one.
                values.clear();
                // Every default item gets container -100. The positions are stored as attribute
                // strings, and SQLite's INTEGER affinity converts numeric text on insert.
                values.put("container", -100);
                values.put("screen", favoriteAttrs.getString(2));
                values.put("cellX", favoriteAttrs.getString(3));
                values.put("cellY", favoriteAttrs.getString(4));

                // An unknown tag leaves added false and inserts nothing, but its attributes are
                // still recycled below.
                if ("favorite".equals(name)) {
                    added = addFavoriteApp(db, values, favoriteAttrs, packageManager, intent);
                } else if ("search".equals(name)) {
                    added = addSearchWidget(db, values);
                } else if ("clock".equals(name)) {
                    added = addClockWidget(db, values);
                } else if ("shortcut".equals(name)) {
                    added = addShortcut(db, values, favoriteAttrs);
                }

                if (added) i++;
                // Returns the TypedArray to the system pool; it must not be read after this.
                favoriteAttrs.recycle();
            }
        } catch (XmlPullParserException e) {
            Log.w("LauncherProvider", "Got exception parsing favorites.", e);
        } catch (IOException e) {
            Log.w("LauncherProvider", "Got exception parsing favorites.", e);
        } finally {
            parser.close();
        }

        return i;
    }

    /**
     * getActivityInfo throws NameNotFoundException when the component is not installed, and then
     * the row is skipped and false is returned. On success the row is itemType 0, 4x4, with the
     * activity's label as its title and a fixed color.
     */
    private static boolean addFavoriteApp(SQLiteDatabase db, ContentValues values,
                                          TypedArray favoriteAttrs, PackageManager packageManager, Intent intent) {

        boolean added = true;
        String packageName = favoriteAttrs.getString(1);
        String className = favoriteAttrs.getString(0);
        try {
            ComponentName cn = new ComponentName(packageName, className);
            ActivityInfo info = packageManager.getActivityInfo(cn, 0);
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // toUri(0) flattens the intent to a string for the intent text column; Intent.parseUri
            // can rebuild it.
            values.put("intent", intent.toUri(0));
            values.put("title", info.loadLabel(packageManager).toString());
            values.put("itemType", 0);
            values.put("spanX", 4);
            values.put("spanY", 4);
            values.put("color", -12994833);
            db.insert("favorites", null, values);

        } catch (PackageManager.NameNotFoundException e) {
            Log.w("LauncherProvider", "Unable to add favorite: " + packageName + "/" + className, e);
            added = false;
        }

        return added;
    }

    /**
     * Needs a parseable URI in attribute 7 and non-zero title and icon IDs (0 is getResourceId's
     * default when the attribute is absent). Otherwise it logs and returns false without
     * inserting.
     */
    private boolean addShortcut(SQLiteDatabase db, ContentValues values, TypedArray favoriteAttrs) {
        Resources res = context.getResources();

        boolean added = true;
        int titleResId = favoriteAttrs.getResourceId(6, 0);
        int iconResId = favoriteAttrs.getResourceId(5, 0);
        String uri = null;
        final Intent intent;
        try {
            uri = favoriteAttrs.getString(7);
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            Log.w("LauncherModel", "Shortcut has malformed uri: " + uri);
            return false;
        }

        if (iconResId != 0 && titleResId != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            values.put("intent", intent.toUri(0));
            values.put("title", res.getString(titleResId));
            values.put("itemType", 1);
            values.put("spanX", 2);
            values.put("spanY", 2);
            values.put("iconType", 0);
            values.put("iconPackage", context.getPackageName());

            // Stores the full resource name (package:type/entry) rather than the numeric ID,
            // together with iconPackage, so the icon is found by name.
            values.put("iconResource", context.getResources().getResourceName(iconResId));
            db.insert("favorites", null, values);
        } else {
            Log.w("LauncherModel", "Shortcut is missing title or icon resource ID");
            added = false;
        }

        return added;
    }

    /**
     * Always inserts and returns true. No widget ID is allocated, so appWidgetId keeps its default
     * of -1.
     */
    private static boolean addSearchWidget(SQLiteDatabase db, ContentValues values) {
        values.put("itemType", 1001);
        values.put("spanX", 16);
        values.put("spanY", 4);

        db.insert("favorites", null, values);
        return true;
    }


    /**
     * The row is inserted only after a widget ID is allocated, and the binder is launched only
     * after that succeeds. Any RuntimeException skips both and returns false.
     */
    private boolean addClockWidget(SQLiteDatabase db, ContentValues values) {

        boolean added = true;

        // The single source value 1000 matches the itemType written for the clock row.
        int[] bindSources1 = new int[]{
                1000,
        };

        ArrayList<ComponentName> bindTargets1 = new ArrayList<ComponentName>();
        bindTargets1.add(new ComponentName("com.android.alarmclock",
                "com.android.alarmclock.AnalogAppWidgetProvider"));

        try {
            // The ID is stored in the row so the placed widget can be tied to its binding.
            int widgetId = appWidgetHost.allocateAppWidgetId();
            values.put("itemType", 1000);
            values.put("spanX", 4);
            values.put("spanY", 4);

            values.put("appWidgetId", widgetId);


            db.insert("favorites", null, values);


        } catch (RuntimeException ex) {
            Log.e("LauncherProvider", "Problem allocating appWidgetId", ex);
            added = false;
        }

        if (added) {
            launchWidgetBinder(bindSources1, bindTargets1);
        }

        return added;
    }


}
