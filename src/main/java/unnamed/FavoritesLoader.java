/*
 * Loads the launcher's saved items from the favorites table on a background thread and posts each
 * one to a Handler, whose callback sorts it into the desktop list, one of four page stores or the
 * widget list. Before the main query, stored titles of plain app rows are refreshed from the
 * package manager. Folder membership is rebuilt while reading: children whose parent row has not
 * appeared yet wait in folderContents, and any still waiting when loading ends are deleted from
 * the database. onPreExecute clears the target lists, the background pass posts items, and
 * onPostExecute binds what was collected to the launcher, notifies the pages and sorts them.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;
import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;
import org.ralmebex.enlaunch.launcher.model.LiveFolderInfo;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

/**
 * Acts as its own Handler callback, so items read in the background are added to the shared lists
 * on the handler's thread rather than on the loading thread.
 */
class FavoritesLoader extends BackgroundTask<Void, ItemInfo, Void> implements Handler.Callback {
	// folder id -> items whose folder has not been read yet
	LongKeyedMap<List<ApplicationInfo>> folderContents = new LongKeyedMap<>();
	/**
	 * Desktop items by id; a later row whose container matches one of these ids is attached
	 * straight to that item's children.
	 */
	LongKeyedMap<ApplicationInfo> appsById = new LongKeyedMap<>();

	/**
	 * Set from the loading thread's interrupt status and read again in onPostExecute; when true,
	 * the page notifications, finishBindingItems and the orphan deletion are skipped.
	 */
	volatile boolean interrupted;
	final int sequenceNumber;

	final WeakReference<Launcher> launcherRef;
	final List<ItemInfo> workspaceItems;
	final ItemPageStore firstScreen;
	final ItemPageStore secondScreen;
	final ItemPageStore thirdScreen;
	final ItemPageStore fourthScreen;
	final List<LauncherAppWidgetInfo> widgets;

	FavoritesLoader(List<ItemInfo> workspaceItems,
		    			ItemPageStore firstScreen,
							ItemPageStore secondScreen,
							ItemPageStore thirdScreen,
							ItemPageStore fourthScreen,
							List<LauncherAppWidgetInfo> widgets, Launcher launcher) {
		this.workspaceItems = workspaceItems;
		this.firstScreen = firstScreen;
		this.secondScreen = secondScreen;
		this.thirdScreen = thirdScreen;
		this.fourthScreen = fourthScreen;
		this.widgets = widgets;
		this.launcherRef = new WeakReference<>(launcher);
		// Takes the next value of a shared counter, so each loader created gets a different
		// number.
		sequenceNumber = ComponentsModel.nextWidgetId.getAndIncrement();
	}

	@Override
	protected Void doInBackground(Void... params) {
		AccountStore.getInstance().getAccounts();
		Context context = LauncherApplication.getAppComponent().getContext();
		ContentResolver contentResolver = context.getContentResolver();
		PackageManager packageManager = context.getPackageManager();
		// Titles are corrected in the database before the main query below, so the rows read
		// afterwards already carry the current labels.
		updateTitles(contentResolver, packageManager);

		// Only the setup and the first row run at foreground priority, because the loop lowers the
		// thread to background priority after each row.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
		System.currentTimeMillis();
		final SQLiteDatabase db = AccountDatabaseHelper.getInstance(LauncherApplication.getAppComponent().getContext()).getReadableDatabase();
		// initial cursor is all items
		final Cursor c = db.rawQuery("select * from favorites", null);
		try {
			// The cursor is closed even if loading throws; an error inside a single row is caught
			// in loadItems and does not end the pass.
			loadItems(context, packageManager, c);
		} finally {
			c.close();
		}
		return null;
	}

	/**
	 * Each item is sent to the handler's thread as a message with code 14401, which handleMessage
	 * matches; the shared lists are filled only there.
	 */
	private void postItem(ItemInfo info) {
		Message message = handler.obtainMessage(14401);
		message.obj = info;
		message.sendToTarget();
	}

	/**
	 * Becomes true at the end of onPostExecute, whether or not the load was interrupted.
	 */
	boolean loaded;

	private void loadItems(Context context, PackageManager manager, Cursor cursor) {
		// first, load the items, and if they are in folders, add them to that folder
		final int idIndex = cursor.getColumnIndexOrThrow("_id");
		final int intentIndex = cursor.getColumnIndexOrThrow("intent");
		final int titleIndex = cursor.getColumnIndexOrThrow("title");
		final int iconTypeIndex = cursor.getColumnIndexOrThrow("iconType");
		final int iconIndex = cursor.getColumnIndexOrThrow("icon");
		final int iconPackageIndex = cursor.getColumnIndexOrThrow("iconPackage");
		final int iconResourceIndex = cursor.getColumnIndexOrThrow("iconResource");
		final int containerIndex = cursor.getColumnIndexOrThrow("container");
		final int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
		final int appWidgetIdIndex = cursor.getColumnIndexOrThrow("appWidgetId");
		final int screenIndex = cursor.getColumnIndexOrThrow("screen");
		final int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
		final int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
		final int spanXIndex = cursor.getColumnIndexOrThrow("spanX");
		final int spanYIndex = cursor.getColumnIndexOrThrow("spanY");
		final int foregroundColorIndex = cursor.getColumnIndexOrThrow("color");
		final int uriIndex = cursor.getColumnIndexOrThrow("uri");
		final int displayModeIndex = cursor.getColumnIndexOrThrow("displayMode");
		final int folderTitleIndex = cursor.getColumnIndexOrThrow("folderTitle");
		// The flag is re-read at the top of each row, so a row already fetched when the interrupt
		// is seen is still processed before the loop stops.
		interrupted = Thread.currentThread().isInterrupted();
		while (!interrupted && cursor.moveToNext()) {
			interrupted = Thread.currentThread().isInterrupted();
			try {
				int itemType = cursor.getInt(itemTypeIndex);
				switch (itemType) {
					// application or shortcut
					case 0:
					case 1: {
						Intent intent;
						String intentDescription = cursor.getString(intentIndex);
						try {
							// A malformed intent drops the whole row.
							intent = Intent.parseUri(intentDescription, 0);
						} catch (URISyntaxException e) {
							continue;
						}
						ApplicationInfo info;
						if (itemType == 0) {
							// Applications resolve through the package manager; shortcuts build
							// their own info from the stored icon. A null result still becomes a
							// bare ApplicationInfo filled from the row.
							info = ComponentsModel.resolveAppInfo(manager, intent);
						} else {
							info = createAppInfo(cursor, intent, iconTypeIndex, iconPackageIndex, iconResourceIndex, iconIndex);
						}
						if (info == null) {
							info = new ApplicationInfo();
						}
						info.intent = intent;
						info.title = cursor.getString(titleIndex);
						info.folderTitle = cursor.getString(folderTitleIndex);
						info.id = cursor.getLong(idIndex);
						info.container = cursor.getInt(containerIndex);
						info.screen = cursor.getInt(screenIndex);
						info.cellX = cursor.getInt(cellXIndex);
						info.cellY = cursor.getInt(cellYIndex);
						info.setSpanX(cursor.getInt(spanXIndex));
						info.setSpanY(cursor.getInt(spanYIndex));
						info.color = cursor.getInt(foregroundColorIndex);
						// -100 is the desktop, -101 one of the four pages; any other container is a folder id
						if (info.container == -101L || info.container == -100L) {
							// Only desktop items are registered as parents. Example: row 7 with
							// container 12, read before row 12, waits in folderContents under 12;
							// when row 12 with container -100 arrives it takes 7 as a child and
							// the waiting entry is removed.
							if (info.container == -100L) {
								List<ApplicationInfo> contents = folderContents.get(info.id);
								if (contents != null) {
									info.children.addAll(contents);
									info.notifyChanged();
								}
								folderContents.delete(info.id);
								appsById.put(info.id, info);
							}
						} else {
							// Folder child: it is attached to a parent that was already read,
							// otherwise queued under the parent's id until that parent appears.
							ApplicationInfo parent = appsById.get(info.container);
							if (parent == null) {
								List<ApplicationInfo> contents = folderContents.get(info.container);
								if (contents == null) {
									contents = new ArrayList<>();
									folderContents.append(info.container, contents);
								}
								contents.add(info);
							} else {
								List<ApplicationInfo> contents = parent.children;
								contents.add(info);
								parent.notifyChanged();
							}
						}
						// Children are posted too, but addApplication places only containers -100
						// and -101, so they reach pendingItems without being put on a page or the
						// desktop.
						postItem(info);
						break;
					}
					// live folder
					case 3: {
						long id = cursor.getLong(idIndex);
						LiveFolderInfo liveFolderInfo = ComponentsModel.newLiveFolder(id);
						String intentDescription = cursor.getString(intentIndex);
						Intent intent = null;
						// A missing or malformed intent leaves the live folder with a null intent
						// instead of dropping the row.
						if (intentDescription != null) {
							try {
								intent = Intent.parseUri(intentDescription, 0);
							} catch (URISyntaxException ignored) {
							}
						}
						liveFolderInfo.title = cursor.getString(titleIndex);
						liveFolderInfo.id = id;
						liveFolderInfo.container = cursor.getInt(containerIndex);
						liveFolderInfo.screen = cursor.getInt(screenIndex);
						liveFolderInfo.cellX = cursor.getInt(cellXIndex);
						liveFolderInfo.cellY = cursor.getInt(cellYIndex);
						liveFolderInfo.uri = Uri.parse(cursor.getString(uriIndex));
						liveFolderInfo.intent = intent;
						liveFolderInfo.displayMode = cursor.getInt(displayModeIndex);
						liveFolderInfo.color = cursor.getInt(foregroundColorIndex);
						// A stored color of 0 is replaced by a fixed default.
						if (liveFolderInfo.color == 0) {
							liveFolderInfo.color = -12994833;
						}
						ComponentsModel.loadFolderIcon(context, cursor, iconTypeIndex, iconPackageIndex, iconResourceIndex, liveFolderInfo);
						postItem(liveFolderInfo);
						break;
					}
					// app widget
					case 4: {
						final int appWidgetId = cursor.getInt(appWidgetIdIndex);
						final LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(appWidgetId);
						launcherAppWidgetInfo.id = cursor.getLong(idIndex);
						launcherAppWidgetInfo.screen = cursor.getInt(screenIndex);
						launcherAppWidgetInfo.cellX = cursor.getInt(cellXIndex);
						launcherAppWidgetInfo.cellY = cursor.getInt(cellYIndex);
						launcherAppWidgetInfo.setSpanX(cursor.getInt(spanXIndex));
						launcherAppWidgetInfo.setSpanY(cursor.getInt(spanYIndex));
						launcherAppWidgetInfo.displayMode = cursor.getInt(displayModeIndex);
						// The fields are filled first, but any container other than the desktop
						// discards the widget before it is posted.
						if (cursor.getInt(containerIndex) != -100) {
							Log.e("LauncherModel", "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
							continue;
						}
						launcherAppWidgetInfo.container = cursor.getInt(containerIndex);
						postItem(launcherAppWidgetInfo);
						break;
					}
					// built-in widgets
					case 1000:
					case 1001:
					case 1002:
					case 1006:
					case 1007:
					case 1008:
					case 1009:
					case 1010:
					case 1011:
					case 1012:
					case 1013:
					case 1014:
					case 1015:
					case 1016:
					case 1017:
					case 1018: {
						// Type 1012 is listed above but has no branch in createWidget, so such
						// rows get null and are skipped.
						WidgetInfo widgetInfo = createWidget(itemType);
						if (widgetInfo == null) {
							continue;
						}
						if (cursor.getInt(containerIndex) != -100) {
							Log.e("LauncherModel", "Widget found where container != CONTAINER_DESKTOP  ignoring!");
							continue;
						}
						widgetInfo.id = cursor.getLong(idIndex);
						widgetInfo.screen = cursor.getInt(screenIndex);
						widgetInfo.container = cursor.getInt(containerIndex);
						widgetInfo.cellX = cursor.getInt(cellXIndex);
						widgetInfo.cellY = cursor.getInt(cellYIndex);
						widgetInfo.setSpanX(cursor.getInt(spanXIndex));
						widgetInfo.setSpanY(cursor.getInt(spanYIndex));
						widgetInfo.displayMode = cursor.getInt(displayModeIndex);
						postItem(widgetInfo);
						break;
					}
				}
			} catch (Exception e) {
				Log.e("LauncherModel", "Error loading favorite. Skipping:", e);
			}
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		}
	}

	/**
	 * Maps a built-in widget type code to a new WidgetInfo, or returns null for any code without a
	 * branch.
	 */
	WidgetInfo createWidget(int itemType) {
		if (itemType == 1000) {
			return WidgetInfo.createPopupWidget();
		} else if (itemType == 1001) {
			return WidgetInfo.createSearchWidget();
		} else if (itemType == 1006) {
			return WidgetInfo.createBookmarkWidget();
		} else if (itemType == 1018) {
			return WidgetInfo.createBasicWidget();
		} else if (itemType == 1007) {
			return WidgetInfo.createSettingsWidget();
		} else if (itemType == 1008) {
			return WidgetInfo.createExtendedWidget();
		} else if (itemType == 1009) {
			return WidgetInfo.createDividedWidget();
		} else if (itemType == 1010) {
			return WidgetInfo.createThemedWidget();
		} else if (itemType == 1011) {
			return WidgetInfo.createTwitterWidget();
		} else if (itemType == 1013) {
			return WidgetInfo.createFacebookWidget();
		} else if (itemType == 1014) {
			return WidgetInfo.createFriendsWidget();
		} else if (itemType == 1015) {
			return WidgetInfo.createCacheMonitorWidget();
		} else if (itemType == 1016) {
			return WidgetInfo.createStatusMonitorWidget();
		} else if (itemType == 1017) {
			return WidgetInfo.createBatteryMonitorWidget();
		} else if (itemType == 1002) {
			return WidgetInfo.createPictureFrameWidget();
		} else {
			return null;
		}
	}

	private void addToWidgets(LauncherAppWidgetInfo appWidgetInfo) {
		widgets.add(appWidgetInfo);
	}

	private void addToWorkspace(WidgetInfo staticInfo) {
		workspaceItems.add(staticInfo);
	}

	/**
	 * Live folders whose container is not the desktop are left out of workspaceItems.
	 */
	private void addLiveFolder(LiveFolderInfo info) {
		switch (((int) info.container)) {
			case -100: {
				workspaceItems.add(info);
				break;
			}
		}
	}

	@Override
	protected void onPreExecute() {
		workspaceItems.clear();
		widgets.clear();
		Launcher launcher = launcherRef.get();
		if (launcher != null) {
			launcher.onPagesChanged(firstScreen, secondScreen, thirdScreen, fourthScreen);
		}
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		Launcher launcher = launcherRef.get();
		if (launcher != null) {
			// Binding is skipped when the launcher has been collected, but the pages are still
			// sorted and loaded is still set.
			launcher.bindItems(pendingItems);
			launcher.bindAppWidgets(pendingWidgets);
		}
		if (!interrupted) {
			System.currentTimeMillis();
			firstScreen.notifyListeners();
			secondScreen.notifyListeners();
			thirdScreen.notifyListeners();
			fourthScreen.notifyListeners();
			System.currentTimeMillis();
			if (launcher != null) {
				launcher.finishBindingItems();
			}
			// remove items from database that should be in folders
			final int topIdCount = folderContents.size();
			// Whatever is left in folderContents belongs to a parent that never appeared as a
			// desktop row, so each such item is deleted asynchronously.
			for (int idIndex = 0; idIndex < topIdCount; idIndex++) {
				final List<ApplicationInfo> folderContents = this.folderContents.valueAt(idIndex);
				int itemCount = folderContents == null ? 0 : folderContents.size();
				for (int i = 0; i < itemCount; i++) {
					ApplicationInfo info = folderContents.get(i);
					ComponentsModel.deleteItemAsync(info);
				}
			}
		}
		// Sorting runs even after an interruption.
		thirdScreen.sortByPosition();
		fourthScreen.sortByPosition();
		firstScreen.sortByPosition();
		secondScreen.sortByPosition();

		loaded = true;
	}

	/**
	 * Binds to the Looper of the thread that constructs the loader; handleMessage runs there and
	 * fills pendingItems and pendingWidgets, which onPostExecute hands to the launcher.
	 */
	private final Handler handler = new Handler(this);
	private final List<ItemInfo> pendingItems = new ArrayList<>();
	private final List<LauncherAppWidgetInfo> pendingWidgets = new ArrayList<>();

	/**
	 * Container -101 puts the item in the page store for screen 0 to 3, and any other screen is
	 * dropped; -100 adds it to the desktop list; folder children match neither case and stay
	 * unplaced.
	 */
	private void addApplication(ApplicationInfo folderInfo) {
		switch ((int) folderInfo.container) {
			case -101: {
				switch (folderInfo.screen) {
					case 0: {
						firstScreen.putItem(folderInfo);
						break;
					}
					case 1: {
						secondScreen.putItem(folderInfo);
						break;
					}
					case 2: {
						thirdScreen.putItem(folderInfo);
						break;
					}
					case 3: {
						fourthScreen.putItem(folderInfo);
						break;
					}
				}
				break;
			}
			case -100: {
				workspaceItems.add(folderInfo);
				break;
			}
		}
	}

	/**
	 * Rewrites the stored title of each application row whose intent is ACTION_MAIN with a
	 * component, when that title is null or differs from the app's current label.
	 */
	private static void updateTitles(ContentResolver cr, PackageManager manager) {
		Cursor c = cr.query(LauncherContract.FAVORITES_NOTIFY_URI, new String[]{"_id", "title", "intent", "itemType"}, null, null, null);

		int idIndex = c.getColumnIndexOrThrow("_id");
		int intentIndex = c.getColumnIndexOrThrow("intent");
		int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
		int titleIndex = c.getColumnIndexOrThrow("title");

		try {
			// An unparsable intent or an activity the package manager cannot find leaves that row
			// unchanged and moves on to the next.
			while (c.moveToNext()) {
				try {
					if (c.getInt(itemTypeIndex) == 0) {
						String intentUri = c.getString(intentIndex);
						if (intentUri != null) {
							Intent intent = Intent.parseUri(intentUri, 0);
							if (Intent.ACTION_MAIN.equals(intent.getAction())) {
								ComponentName componentName = intent.getComponent();
								if (componentName != null) {
									ActivityInfo info = manager.getActivityInfo(componentName, 0);
									String title = c.getString(titleIndex);
									String labelString = ComponentsModel.getAppLabel(manager, info);
									if (title == null || !title.equals(labelString)) {
										ContentValues values = new ContentValues();
										values.put("title", labelString);
										cr.update(LauncherContract.FAVORITES_NO_NOTIFY_URI, values, "_id=?", new String[]{String.valueOf(c.getLong(idIndex))});
									}
								}
							}
						}
					}
				} catch (URISyntaxException e) {
					// Ignore
				} catch (PackageManager.NameNotFoundException e) {
					// Ignore
				}
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Builds a shortcut info with itemType 1: iconType 0 loads a resource from iconPackage, 1
	 * decodes the stored blob, and any other value leaves no custom icon.
	 */
	private static ApplicationInfo createAppInfo(Cursor c, Intent intent, int iconTypeIndex, int iconPackageIndex, int iconResourceIndex, int iconIndex) {
		Context context = LauncherApplication.getAppComponent().getContext();
		ApplicationInfo info = new ApplicationInfo();
		info.itemType = 1;
		String packageName = c.getString(iconPackageIndex);
		PackageManager manager = context.getPackageManager();
		info.intent = intent;

		switch (c.getInt(iconTypeIndex)) {
			// icon from another package's resources
			case 0: {
				String resourceName = c.getString(iconResourceIndex);
				try {
					Resources resources = manager.getResourcesForApplication(packageName);
					// With a null type and package, getIdentifier needs a fully qualified name of
					// the form package:type/entry.
					int id = resources.getIdentifier(resourceName, null, null);
					info.icon = BitmapFactory.decodeResource(resources, id);
					info.hasCustomIcon = 
true;
				} catch (Exception e) {
					info.hasCustomIcon = 
false;
					break;
				}
				break;
			}
			// icon stored as a bitmap blob
			case 1: {
				byte[] blob = c.getBlob(iconIndex);
				if (blob != null) {
					info.icon = BitmapFactory.decodeByteArray(blob, 0, blob.length);
				}
				// Marked custom even when the blob is null and no bitmap was decoded.
				info.hasCustomIcon = 
true;
				break;
			}
			default:
				info.hasCustomIcon = 
false;
		}

		return info;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 14401: {
				ItemInfo item = (ItemInfo) msg.obj;
				if (item instanceof ApplicationInfo) {
					pendingItems.add(item);
					addApplication((ApplicationInfo) item);
				}
				if (item instanceof LiveFolderInfo) {
					pendingItems.add(item);
					addLiveFolder((LiveFolderInfo) item);
				}
				if (item instanceof WidgetInfo) {
					pendingItems.add(item);
					addToWorkspace((WidgetInfo) item);
				}
				if (item instanceof LauncherAppWidgetInfo) {
					pendingWidgets.add((LauncherAppWidgetInfo) item);
					addToWidgets((LauncherAppWidgetInfo) item);
				}
				return true;
			}
		}
		return false;
	}
}
