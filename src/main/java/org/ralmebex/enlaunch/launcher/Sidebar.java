/*
 * Builds the sidebar panel: a list backed by SidebarAdapter, a search field, an overflow menu with
 * a settings item, and three favorite slots. Favorites are stored in shared preferences as
 * flattened component names under sidebar_favorite_1 to 3. loadFavorites reads them and registers
 * for changes, and each setter resolves a name to an ApplicationInfo and passes it to the adapter.
 * showFavoritePicker lists the drawer's apps in a dialog, and assignFavorite saves the chosen app
 * and updates the slot directly. The setters use the adapter that configureList creates, and both
 * steps are skipped in edit mode.
 */
package org.ralmebex.enlaunch.launcher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

import unnamed.SidebarSlotForwarder;
import unnamed.FavoriteSlotClearer;
import unnamed.SidebarItemClickListener;
import unnamed.SidebarItemLongClickListener;
import unnamed.SidebarAppPickerListener;
import unnamed.SidebarAdapter;
import unnamed.AppListModel;
import unnamed.DrawerModel;
import unnamed.OverflowMenu;
import unnamed.DropListener;
import unnamed.DragSource;
import unnamed.SidebarTextWatcher;

public class Sidebar extends RelativeLayout implements SharedPreferences.OnSharedPreferenceChangeListener, DragSource {

	private ApplicationInfo favorite1;
	private ApplicationInfo favorite2;
	private ApplicationInfo favorite3;

	public SidebarAdapter adapter;
	private ListView listView;
	TextView searchField;
	private ImageView overflowButton;
	private OverflowMenu overflowMenu;

	/**
	 * This is the x position of the last touch-down seen by the sidebar, recorded before its
	 * children handle the event.
	 */
	public int downX;
	public DropListener dragController;

	public Sidebar(Context context) {
		super(context);
	}

	public Sidebar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public Sidebar(Context context, AttributeSet attributeSet, int style) {
		super(context, attributeSet, style);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// load views
		listView = (ListView) findViewById(R.id.sidebar_listview);
		// The adapter and item listeners are created only outside the layout editor.
		if (!isInEditMode()) {
			configureList(listView);
		}

		searchField = (TextView) findViewById(R.id.sidebar_search);
		searchField.addTextChangedListener(new SidebarTextWatcher(this));

		overflowButton = (ImageView) findViewById(R.id.actionbar_overflow);
		overflowMenu = new OverflowMenu(overflowButton, new SidebarSlotForwarder(this), getContext());
		overflowMenu.addItem(R.string.sidebar_settings);

		if (!isInEditMode()) {
			loadFavorites();
		}
	}

	private void loadFavorites() {
		SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
		// Once registered, later writes, including those from assignFavorite, come back through
		// onSharedPreferenceChanged and re-resolve the slot.
		prefs.registerOnSharedPreferenceChangeListener(this);
		setFavorite1(prefs.getString("sidebar_favorite_1", null));
		setFavorite2(prefs.getString("sidebar_favorite_2", null));
		setFavorite3(prefs.getString("sidebar_favorite_3", null));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Keys other than the three favorite slots are ignored.
		if (key.equals("sidebar_favorite_1")) {
			String name = prefs.getString(key, null);
			setFavorite1(name);
		} else if (key.equals("sidebar_favorite_2")) {
			String name = prefs.getString(key, null);
			setFavorite2(name);
		} else if (key.equals("sidebar_favorite_3")) {
			String name = prefs.getString(key, null);
			setFavorite3(name);
		}
	}

	public void setFavorite1(String componentName) {
		// A missing value clears the slot, and so does a name that cannot be resolved, because
		// resolveFavorite then returns null.
		this.favorite1 = componentName == null ? null : resolveFavorite(componentName);
		this.adapter.setFavorite1(favorite1);
	}

	public void setFavorite2(String componentName) {
		this.favorite2 = componentName == null ? null : resolveFavorite(componentName);
		this.adapter.setFavorite2(favorite2);
	}

	public void setFavorite3(String componentName) {
		this.favorite3 = componentName == null ? null : resolveFavorite(componentName);
		this.adapter.setFavorite3(favorite3);
	}

	/**
	 * Any exception while building the app info is logged and turns into a null favorite.
	 */
	private static ApplicationInfo resolveFavorite(String component) {
		ComponentName name = ComponentName.unflattenFromString(component);
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = DrawerModel.createAppInfo(name);
		} catch(Exception e) {
			Log.w("Sidebar", "error restoring favorite", e);
			applicationInfo = null;
		}
		return applicationInfo;
	}

	/**
	 * favoriteSlot is not used, and the sidebar settings activity opens for every slot.
	 */
	public void openSettings(int favoriteSlot) {
		Intent testIntent = new Intent(getContext(), SidebarPreferencesActivity.class);
		LauncherApplication.startActivityOrThrow(testIntent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down position is recorded without intercepting, so the children still receive the
		// touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void configureList(ListView list) {
		adapter = new SidebarAdapter(getContext());
		adapter.setFavoriteListener(new FavoriteSlotClearer(this));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new SidebarItemClickListener(this));
		list.setOnItemLongClickListener(new SidebarItemLongClickListener(this));
	}

	public void showFavoritePicker(final int slot) {

		AppListModel model = LauncherApplication.getAppComponent().getDrawerModel().getAppList();
		int count = model.getAppCount();
		ApplicationInfo[] appInfo = new ApplicationInfo[count];
		CharSequence[] entries = new CharSequence[count];
		// The two arrays are filled in parallel, so the picker listener can map a chosen row back
		// to its app.
		for (int i = 0; i < entries.length; ++i) {
			appInfo[i] = model.getApp(i);
			CharSequence entry = appInfo[i].getTitle();
			entries[i] = entry;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.sidebar_add_favorite);
		builder.setItems(entries, new SidebarAppPickerListener(this, appInfo, slot));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * which is a 0-based slot index, and values outside 0 to 2 do nothing.
	 */
	public void assignFavorite(int which, ApplicationInfo info) {
		switch (which) {
			case 0:
				// The preference write triggers the change listener, which resolves the same slot
				// again from the stored name, while the direct assignment updates the slot at
				// once.
				saveFavoritePref("sidebar_favorite_1", info.getComponentName());
				favorite1 = info;
				adapter.setFavorite1(info);
				break;
			case 1:
				saveFavoritePref("sidebar_favorite_2", info.getComponentName());
				favorite2 = info;
				adapter.setFavorite2(info);
				break;
			case 2:
				saveFavoritePref("sidebar_favorite_3", info.getComponentName());
				favorite3 = info;
				adapter.setFavorite3(info);
				break;
		}
	}

	public static void saveFavoritePref(String key, ComponentName component) {
		SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
		// A null component stores null, which clears the slot, and the short flattened form is
		// what unflattenFromString reads back.
		String serialized = component == null ? null : component.flattenToShortString();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, serialized);
		editor.apply();
	}

	@Override
	public void onDropCompleted(View view, boolean endResult) {
		// nothing to do
	}

	public void setDragController(DropListener dragController) {
		this.dragController = dragController;
	}

}
