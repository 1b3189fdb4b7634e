/*
 * Holds the launcher's in-memory favorites: items, widgets and four ItemPageStore groups. It
 * writes item changes to the favorites content provider and to the database. After startBinding, a
 * FavoritesLoader is handed the model's own lists and stores; saveState and bindFromBundle carry
 * the same lists through a Bundle, so a launcher can bind from saved state. The static bound flag
 * lets only one load start until it is cleared. Static helpers insert, update, delete and move
 * rows on the calling thread, and the *Async methods run them inside task objects.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;
import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;
import org.ralmebex.enlaunch.launcher.model.LiveFolderInfo;

public class ComponentsModel {
	public static boolean modelLoaded = false;
	
    static final Collator collator = Collator.getInstance();
    static final AtomicInteger nextItemId = new AtomicInteger(1);
    static final AtomicInteger nextWidgetId = new AtomicInteger(1);
    
    /**
     * Null until the first startBinding; refresh reads its launcher, and stopLoader cancels it if
     * it has not finished.
     */
    private FavoritesLoader loader;
    
    /**
     * Static, so it is shared by every model instance. It becomes true once startBinding starts a
     * load and is cleared by stopLoader (unfinished load only) or by refresh.
     */
    static final AtomicBoolean bound = new AtomicBoolean(false);

    /**
     * Null until startBinding or bindFromBundle sets it; addItem and removeItem need it non-null.
     */
    ArrayList<ItemInfo> items;
    ArrayList<LauncherAppWidgetInfo> widgets;
    
    /**
     * Four stores numbered 0 to 3, handed to the loader and saved to and restored from the Bundle
     * under separate keys.
     */
    private final ItemPageStore bottomLeft = new ItemPageStore(0);
    private final ItemPageStore bottomRight = new ItemPageStore(1);
    private final ItemPageStore bottomCLeft = new ItemPageStore(2);
    private final ItemPageStore bottomCRight = new ItemPageStore(3);
    
    final Context context;
    
    public ComponentsModel(Context context) {
    	this.context = context;	
    	
    	// Default items are seeded only while the pref flag is unset. The flag is written after
    	// addDefaultItems returns, so if seeding throws, the flag stays false and the next
    	// construction tries again.
    	final SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
    	if (!prefs.getBoolean("conv_has_initialized_bottom_items", false)) {
    	    addDefaultItems();
    	    SharedPreferences.Editor editor = prefs.edit();
    	    editor.putBoolean("conv_has_initialized_bottom_items", true);
    	    editor.apply();
    	}
    }
    
    /**
     * Inserts up to four shortcuts (dial, contacts, browser, messaging) synchronously through
     * insertItems, each with container -101L. Each app that does not resolve is skipped.
     */
    private static void addDefaultItems() {
	
    	// A default browser wins; otherwise the first candidate is used, and with none the browser
    	// slot is skipped.
    	ComponentName browser = IntentResolver.getBrowserComponent();
    	if (browser == null) {
    	    List<ComponentName> browsers = IntentResolver.getBrowserComponents();
    	    if (!browsers.isEmpty()) {
    		browser = browsers.get(0);
    	    }
    	}
    	ComponentName messaging = IntentResolver.getMessagingComponent();
    	ComponentName dial = IntentResolver.getDialComponent();
    	ComponentName contacts = IntentResolver.getContactsComponent();
    	
    	List<ItemInfo> items = new ArrayList<>();
    	if (dial != null) {
    	    ApplicationInfo dialInfo = DrawerModel.createAppInfo(dial);
    	    if (dialInfo != null) {
    		dialInfo.cellX = 0;
    		dialInfo.screen = 2;
    		dialInfo.container = -101L;
    		items.add(dialInfo);
    	    }
    	}
    	if (contacts != null) {
    	    ApplicationInfo contactsInfo = DrawerModel.createAppInfo(contacts);
    	    if (contactsInfo != null) {
    		// Contacts takes cell 0 only when no dial component resolved; if dial resolved but
    		// createAppInfo returned null, contacts still takes cell 1. Example: with both found,
    		// dial sits at screen 2 cell 0 and contacts at screen 2 cell 1.
    		contactsInfo.cellX = dial == null ? 0 : 1;
    		contactsInfo.screen = 2;
    		contactsInfo.container = -101L;
    		items.add(contactsInfo);
    	    }
    	}
    	if (browser != null) {
    	    ApplicationInfo browserInfo = DrawerModel.createAppInfo(browser);
    	    if (browserInfo != null) {
    		browserInfo.cellX = 0;
    		browserInfo.screen = 3;
    		browserInfo.container = -101L;
    		items.add(browserInfo);
    	    }
    	}
    	if (messaging != null) {
    	    ApplicationInfo messagingInfo = DrawerModel.createAppInfo(messaging);
    	    if (messagingInfo != null) {
    		// Same rule as contacts, but checked against browser on screen 3.
    		messagingInfo.cellX = browser == null ? 0 : 1;
    		messagingInfo.screen = 3;
    		messagingInfo.container = -101L;
    		items.add(messagingInfo);
    	    }
    	}
    	// notify false selects the no-notify favorites URI, and each item gets the id parsed from
    	// its inserted row.
    	insertItems(items, false);
    }
    
    /**
     * True only once a loader exists and its loaded flag is set.
     */
    public boolean isBinding() {
    	return loader != null && loader.loaded;
    }
    
    public void onLauncherAttached(Launcher l) {
    	
    }
    
    public boolean bindFromBundle(Launcher launcher, Bundle b) {
	// Only the items key picks this path. The widget and page lists come back null from the Bundle
	// when their keys are missing.
	if (b != null && b.containsKey("model.current_components_items")) {
	    items = b.getParcelableArrayList("model.current_components_items");

	    widgets = b.getParcelableArrayList("model.current_components_widgets");
	    
	    ArrayList<ApplicationInfo> bottomLeftItems = b.getParcelableArrayList("model.current_components_bottom_left");
	    ArrayList<ApplicationInfo> bottomRightItems = b.getParcelableArrayList("model.current_components_bottom_right");
	    ArrayList<ApplicationInfo> bottomCLeftItems = b.getParcelableArrayList("model.current_components_bottom_cleft");
	    ArrayList<ApplicationInfo> bottomCRightItems = b.getParcelableArrayList("model.current_components_bottom_cright");
	    
	    bottomLeft.putItems(bottomLeftItems);
	    bottomRight.putItems(bottomRightItems);
	    bottomCLeft.putItems(bottomCLeftItems);
	    bottomCRight.putItems(bottomCRightItems);
	    
	    // Binding is posted, not run now. Handler() ties it to the calling thread's Looper, so the
	    // bind runs on a later pass of that loop. The bound flag is not set on this path.
	    new Handler().post(new BindComponentsRunnable(this, launcher));
	    return true;
	}
	// With no saved state, a model whose load has already started rebinds its in-memory lists at
	// once. A false return means nothing was bound.
	if (bound.get()) {
	    launcher.bindItems(items);
	    launcher.bindAppWidgets(widgets);
	    return true;
	}
	return false;
    }
    
    public void saveState(Bundle b) {
	// These keys must match the ones bindFromBundle reads. The page stores are saved as their
	// toList results.
	b.putParcelableArrayList("model.current_components_items", items);
	b.putParcelableArrayList("model.current_components_widgets", widgets);  

	b.putParcelableArrayList("model.current_components_bottom_left", bottomLeft.toList());
	b.putParcelableArrayList("model.current_components_bottom_right", bottomRight.toList());
	b.putParcelableArrayList("model.current_components_bottom_cleft", bottomCLeft.toList());
	b.putParcelableArrayList("model.current_components_bottom_cright", bottomCRight.toList());
    }
    
    public void startBinding(Launcher launcher) {
	// Because of getAndSet, only the first call after bound is cleared starts a load, even with
	// concurrent callers.
	if (!bound.getAndSet(true)) {
	    // The lists are created here so the loader receives the same list objects the model holds.
	    if (items == null) {
		items = new ArrayList<>();
	    }
	    if (widgets == null) { 
		widgets = new ArrayList<>();
	    }
	    loader = new FavoritesLoader(items, bottomLeft,bottomRight,bottomCLeft, bottomCRight, widgets, launcher);
	    loader.execute();
	}
    }
    
    /**
     * Binds the lists the model holds to the launcher, as the loader does after a load.
     */
    public void bindLauncher(Launcher launcher) {
	// The null checks let this run before any load or restore has created the lists.
	if (items != null) {
	    launcher.bindItems(items);
	}
	if (widgets != null) {
	    launcher.bindAppWidgets(widgets);
	}
    }

    /**
     * Reads the favorites again and binds them to the launcher the last load was for.
     */
    public void refresh() {
	// Does nothing when no load has run or the last loader no longer gives a launcher.
	final Launcher launcher = loader == null ? null : loader.launcherRef.get();
	if (launcher != null) {
	    // Order matters. startBinding loads only while bound is false, and stopLoader clears bound
	    // only for an unfinished load, so bound is reset here explicitly.
	    stopLoader();
	    bound.set(false);
	    startBinding(launcher);
	}
    }

    /**
     * Stops a load still running and drops the host views, which belong to the launcher that is
     * going away. A stopped load is started again by the next startBinding.
     */
    public void stopLoader() {
	// A finished load keeps bound true, so bindFromBundle can still rebind the in-memory lists
	// afterwards.
	if (loader != null && !loader.loaded) {
	    loader.cancel(true);
	    bound.set(false);
	}
	// Host views are cleared whether or not a load was running.
	unbindWidgets();
    }

    public void unbindWidgets() {
	unbindWidgetList(widgets);
    }
    
    private static void unbindWidgetList(final List<LauncherAppWidgetInfo> list) {
	// A null list is ignored. Each entry's hostView is cleared, but the entries stay in the list.
	if (list != null) {
	    final int count = list.size();
	    for (int i = 0; i < count; ++i) {
		final LauncherAppWidgetInfo launcherInfo = list.get(i);
		launcherInfo.hostView = null;
	    }
	}
    }
    
    public ItemPageStore getBottomLeft() {
    	return bottomLeft;
    }
    
    public ItemPageStore getBottomRight() {
    	return bottomRight;
    }
    
    public ItemPageStore getBottomCLeft() {
    	return bottomCLeft;
    }
    
    public ItemPageStore getBottomCRight() {
    	return bottomCRight;
    }
    
    /**
     * Changes only the in-memory list, not the database. The list must already exist.
     */
    public void addItem(ItemInfo item) {
	items.add(item);
    }
    
    public void removeItem(ItemInfo item) {
	items.remove(item);
    }
    
    /**
     * Same rule as addItem, applied to the widget list.
     */
    public void addWidget(LauncherAppWidgetInfo info) {
	widgets.add(info);
    }
    
    public void removeWidget(LauncherAppWidgetInfo info) {
	widgets.remove(info);
    }
    
    /**
     * Returns null when no activity resolves the intent. Otherwise the title comes from the
     * activity label, or an empty string when that is null, and itemType is 0.
     */
    static ApplicationInfo resolveAppInfo(PackageManager manager, Intent intent) {
	final ResolveInfo info = manager.resolveActivity(intent, 0);
	
	ApplicationInfo application = null;
	
	if (info != null) {
	    application = new ApplicationInfo();
	    final ActivityInfo info2 = info.activityInfo;
	    application.intent = intent;
	    intent.getAction().equals(Intent.ACTION_MAIN);
	    if (application.title == null || application.title.length() == 0) {
		application.title = info2.loadLabel(manager);
	    }
	    if (application.title == null) {
		application.title = "";
	    }
	    application.itemType = 0;
	}
	return application;
    }
    
    /**
     * A container of -1 marks an item that was never stored. It gets its position and is saved
     * through SaveItemTask, which updates or inserts; any other container moves an existing row
     * instead.
     */
    public static void placeItem(ItemInfo itemInfo, long container, int screen, int cellX, int cellY) {
    	if (itemInfo.container == -1L) {//newly created component item
    	    itemInfo.container = container;
    	    itemInfo.screen = screen;
    	    itemInfo.cellX = cellX;
    	    itemInfo.cellY = cellY;

    	    // The fields are set before the task starts because the task reads the position from
    	    // the item.
    	    SaveItemTask saveTask = new SaveItemTask(itemInfo);
    	    saveTask.execute(itemInfo);
    	} else {
    	    moveItem(itemInfo, container, screen, cellX, cellY);
    	}
    }
    
    /**
     * The in-memory item changes at once; the stored row is left to the ItemMoveTask.
     */
    public static void moveItem(ItemInfo itemInfo, long container, int screen, int cellX, int cellY) {
    	itemInfo.container = container;
    	itemInfo.screen = screen;
    	itemInfo.cellX = cellX;
    	itemInfo.cellY = cellY;
    	
    	ItemMoveTask moveTask = new ItemMoveTask();
    	moveTask.execute(itemInfo);
    }
    
    public static void placeItemAsync(ItemInfo itemInfo, long container, int screen, int cellX, int cellY, boolean notify) {
    	placeItemAsyncWithListener(itemInfo, container, screen, cellX, cellY, notify, null);
    }
    
    /**
     * Unlike placeItem, this always inserts a new row through AddItemsTask, whatever the item's
     * container was. The listener, if any, gets the item after the insert.
     */
    public static void placeItemAsyncWithListener(ItemInfo itemInfo, long container, int screen, int cellX, int cellY, boolean notify, ItemConsumer listener) {
    	itemInfo.container = container;
    	itemInfo.screen = screen;
    	itemInfo.cellX = cellX;
    	itemInfo.cellY = cellY;
    	
    	AddItemsTask addTask = new AddItemsTask(listener);
	    addTask.execute(itemInfo);
    }
    
    /**
     * Inserts the item with its position as it stands and with no listener.
     */
    public static void addItemAsync(ItemInfo itemInfo, boolean notify) {
	AddItemsTask addTask = new AddItemsTask();
	addTask.execute(itemInfo);
    }
    
    public static void updateItemAsync(ItemInfo itemInfo) {
	updateItemAsyncMode(itemInfo, false);
    }
    
    /**
     * The notify flag reaches updateItem through UpdateItemTask.
     */
    public static void updateItemAsyncMode(ItemInfo itemInfo, boolean notify) {
	new UpdateItemTask(notify).execute(itemInfo);
    }
    
    /**
     * Deletes by item.id, so the item must already carry its stored id.
     */
    public static void deleteItemAsync(ItemInfo itemInfo) {
	new ItemDeleteTask().execute(itemInfo);
    }
    
    /**
     * Runs on the calling thread. The returned Uri's second path segment is the new row id; for
     * example, a second segment of 42 sets item.id to 42. If insert returns null, item.id keeps
     * and returns its old value.
     */
    static long insertItem(ItemInfo item, boolean notify) {
	final AppComponent app = LauncherApplication.getAppComponent();
	final Context context = app.getContext();

	final ContentValues values = new ContentValues();
	final ContentResolver resolver = context.getContentResolver();

	item.fillContentValues(values);	
	final Uri result = resolver.insert(notify ? LauncherContract.FAVORITES_NOTIFY_URI : LauncherContract.FAVORITES_NO_NOTIFY_URI, values);
	if (result != null) {
            item.id = Long.parseLong(result.getPathSegments().get(1));
            
	}
	return item.id;
    }
    
    /**
     * Bulk Version of {@link #insertItem}
     */
    static void insertItems(List<ItemInfo> items, boolean notify) {
    	final AppComponent app = LauncherApplication.getAppComponent();
    	final Context context = app.getContext();
    	final ContentResolver resolver = context.getContentResolver();
    	
        // Each row is a separate insert, so an exception partway leaves the earlier rows inserted.
        for (int i = 0, size = items.size(); i < size; i++) {
        	// A new ContentValues for each item keeps one item's columns from carrying over into
        	// the next row.
        	ContentValues values = new ContentValues();
        	ItemInfo item = items.get(i);
    	
        	item.fillContentValues(values);
		final Uri result = resolver.insert(notify ? LauncherContract.FAVORITES_NOTIFY_URI : LauncherContract.FAVORITES_NO_NOTIFY_URI, values);
		if (result != null) {
        	    item.id = Long.parseLong(result.getPathSegments().get(1));
		}
    	} 
    }

    static void updateItem(ItemInfo item, boolean notify) {
	final AppComponent app = LauncherApplication.getAppComponent();
	final Context context = app.getContext();
	
	final ContentValues values = new ContentValues();
        final ContentResolver resolver = context.getContentResolver();
        item.fillContentValues(values);
        
        // The notify flag picks the URI, and only the row with item.id is targeted; an id with no
        // row updates nothing.
        final Uri uri = LauncherContract.getFavoriteUri(item.id, notify);
    	
    	resolver.update(uri, values, null, null);
    }
    
    static void deleteItem(ItemInfo item, boolean notify) {
	final AppComponent app = LauncherApplication.getAppComponent();
	final Context context = app.getContext();
		
	final ContentResolver resolver = context.getContentResolver();
        
        final Uri uri = LauncherContract.getFavoriteUri(item.id, notify);
        
        resolver.delete(uri, null, null);
    }
    
    static String getAppLabel(final PackageManager manager, final ActivityInfo ai) {
	String label = ai.loadLabel(manager).toString();
	if (label == null) {
	    label = manager.getApplicationLabel(ai.applicationInfo).toString();
	    if (label == null) {
		label = ai.name;
	    }
	}
	return label;
    }
    
    /**
     * Loads the folder icon described by the cursor's icon columns
     */
    static void loadFolderIcon(final Context context, final Cursor cursor, int iconCol, int iconPackageCol, int iconResourceCol, final LiveFolderInfo info) {
		// Type 0 reads a package and resource name from the cursor. Every other type uses the
		// default folder icon and leaves iconResource unchanged.
		final int iconType = cursor.getInt(iconCol);
		
		switch (iconType) {
		case 0:
			String packageName = cursor.getString(iconPackageCol);
			String resourceName = cursor.getString(iconResourceCol);
			PackageManager packageManager = context.getPackageManager();
			
			try {
				Resources resources = packageManager.getResourcesForApplication(packageName);
				// With a null type and package, getIdentifier needs a fully qualified name of the
				// form package:type/entry.
				final int id = resources.getIdentifier(resourceName, null, null);
				info.icon = BitmapFactory.decodeResource(resources, id);
			} catch (Exception e) {
				info.icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_folder);
			}
			
			info.iconResource = new Intent.ShortcutIconResource();
			info.iconResource.packageName = packageName;
			info.iconResource.resourceName = resourceName;
			break;
		default:
			info.icon =	BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_folder);
		}
	}
    
    static LiveFolderInfo newLiveFolder(long containerId) {
    	final LiveFolderInfo folder = new LiveFolderInfo();
    	return folder;
    }
    
    static Canvas sCanvas = new Canvas();
    
    /**
     * Runs moveScreen inside a MoveScreenTask.
     */
    public static void moveScreenAsync(int fromIndex, int toIndex) {
	new MoveScreenTask(fromIndex, toIndex).execute();
    }
    
    /**
     * Move screen index fromIndex to toIndex in the database
     * ---screen values are shifted appropriately for the move
     */
    static void moveScreen(int fromIndex, int toIndex) {
    	
    	final AppComponent app = LauncherApplication.getAppComponent();
    	final Context context = app.getContext();
	
    	final SQLiteDatabase db = AccountDatabaseHelper.getInstance(context).getWritableDatabase();
    	
    	// Example moving left from 3 to 1: screen 3 goes to -1, then 2 to 3, then 1 to 2, then -1
    	// to 1. Old screens 1, 2, 3 become 2, 3, 1. Parking at -1 keeps the moving rows apart from
    	// the rows shifted onto their index.
    	if (fromIndex > toIndex) {
    		//moving left 
    		db.beginTransaction();
    		try {
    			updateScreenIndex(fromIndex, -1); //move old screen index value to -1, then shift everything along
    			for (int i = fromIndex-1; i >= toIndex; i--) {
    				updateScreenIndex(i, i+1);
    			}
    			updateScreenIndex(-1, toIndex);
    			
    			// Without setTransactionSuccessful, endTransaction rolls back the changes made
    			// inside the transaction.
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		
    	} else {
    		//moving right
    		db.beginTransaction();
    		// Example moving right from 1 to 3: screen 1 goes to -1, then 2 to 1, then 3 to 2,
    		// then -1 to 3. Equal indexes also take this branch and end where they started.
    		try {
    			updateScreenIndex(fromIndex, -1);
    			for (int i = fromIndex+1; i <= toIndex; i++) {
    				updateScreenIndex(i, i-1);
    			}
    			updateScreenIndex(-1, toIndex);
    			
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    	}
    }

    /**
     * Per-thread cached statement used by updateScreenIndex
     */
    static final ThreadLocal<SQLiteStatement> sUpdateScreenStatement = new ThreadLocal<SQLiteStatement>();
    
    /**
     * Move every workspace item on oldScreenIndex to newScreenIndex
     * Used in moveScreen(fromIndex, toIndex)
     */
    static void updateScreenIndex(int oldScreenIndex, int newScreenIndex) {
    	// The statement is compiled once per thread and reused. One call moves every row with
    	// container -100 on oldScreenIndex.
    	SQLiteStatement updateScreenStmt = sUpdateScreenStatement.get();
    	
    	final AppComponent app = LauncherApplication.getAppComponent();
    	final Context context = app.getContext();
    	
    	if (updateScreenStmt == null) {    		
    		final SQLiteDatabase db = AccountDatabaseHelper.getInstance(context).getWritableDatabase();
    		updateScreenStmt = db.compileStatement("update favorites set screen = ? where container=-100 and screen=?");
    		sUpdateScreenStatement.set(updateScreenStmt);
    	}
    	
    	// The bind order follows the SQL: placeholder 1 is the new screen and placeholder 2 is the
    	// old one.
    	updateScreenStmt.bindLong(1, newScreenIndex);
    	updateScreenStmt.bindLong(2, oldScreenIndex);
    	
    	updateScreenStmt.execute();
    }
}
