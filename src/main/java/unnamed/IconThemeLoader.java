/*
 * Reads an icon theme from one package's IconResources and answers the launcher's icon, dock,
 * drawer and wallpaper queries by resource name. The constructor checks that the package is
 * installed and caches its icon and app name; after that, every lookup goes through the shared
 * resources object. Icons are found by turning a ComponentName into a lowercase underscore key. If
 * that key has no drawable and begins with com_sec_android_, it is rewritten to com_android_ and
 * tried again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class IconThemeLoader implements DockTheme, IconPackTheme, DrawableProvider {
	int dockIndex = -1;
	final List<String> names;
	final IconResources resources;
	Bitmap icon;
	String appName;	
	int labelIndex = -1;
	
	/**
	 * The result of getApplicationInfo is unused. The call only makes construction throw
	 * NameNotFoundException when the package is not installed, before any resource is read.
	 */
	public IconThemeLoader(IconResources resources, String packageName, PackageManager pm) throws PackageManager.NameNotFoundException {
		this.resources = resources;
		pm.getApplicationInfo(packageName, 0);		
		icon = this.resources.loadBitmap("icon");
		appName = this.resources.getString("app_name");
		names = new ArrayList<String>();
	}
		
	@Override
	public void load() {
	}
	
	@Override
	public String toString() {
		return this.getAppName();
	}

	@Override
	public String getName() {
		return "ahome." + resources.packageName;
	}
	
	@Override
	public boolean supports(ComponentName componentName) {
		String key = componentKey(componentName);
		boolean has = resources.hasDrawable(key);
		if (!has && key.startsWith("com_sec_android_")) {
			// replace swaps every occurrence, not just the prefix, so
			// com_sec_android_app_com_sec_android_app_main becomes
			// com_android_app_com_android_app_main before the second lookup.
			key = key.replace("com_sec_android_", "com_android_");
			has = resources.hasDrawable(key);
		}		
		return has;
	}
	
	/**
	 * For example, package com.android.mms with class com.android.mms.ui.ConversationList gives
	 * com_android_mms_com_android_mms_ui_conversationlist, which is the key getDrawerPreview
	 * reads.
	 */
	String componentKey(ComponentName componentName) {		
		String key = componentName.getPackageName().replace(".", "_") 
			+ '_' + componentName.getClassName().replace(".", "_");
		return key.toLowerCase();
	}

	public String getAppName() {
		return appName;
	}
		
	@Override
	public Bitmap getPreviewIcon() {
		return icon;
	}

	@Override
	public Bitmap getIcon(ComponentName componentName) {
		String key = componentKey(componentName);
		// The rewritten key is used only when the original has no drawable. Whether or not either
		// key exists, the final load is left to loadScaledBitmap.
		if (!resources.hasDrawable(key) && key.startsWith("com_sec_android")) {
			key = key.replace("com_sec_android_", "com_android_");
		}
		return resources.loadScaledBitmap(key);
	}
	
	public String getLabel() {
		return appName;
	}	

	@Override
	public Bitmap processIcon(ComponentName componentName, Bitmap drawable) {
		return drawable;
	}

	@Override
	public void release() {
	}	

	@Override
	public boolean applySearchBar(TextView editText, ImageButton voiceButton,
			View layout) {
		return false;
	}
	
	@Override	
	public Bitmap getPreviewImage() {		
		return null;
	}

	@Override
	public DockStyle getDockBackground() {
		DockStyle style = new DockStyle();
		
		style.background = resources.loadDrawable("dock_bg");
		style.lineHeight = -1;
		style.lineWidth = -1;
		style.isVisible = true;
		style.showBackground = true;
		style.backgroundColor = Color.WHITE;
		
		return style;
	}

	@Override
	public Bitmap getDockBitmap() {			
		Bitmap temp;
		temp = resources.loadBitmap("com_android_contacts_com_android_contacts_htcdialer");
		if(temp == null) { // fall back to the stock dialer icon
			temp = resources.loadBitmap("com_android_contacts_com_android_contacts_dialtactsactivity");
		}
		
		return temp;
	}

	@Override
	public Bitmap getDockPreview() {
		return resources.loadBitmap("com_android_contacts_com_android_contacts_dialtactscontactsentryactivity");
	}

	@Override
	public Drawable getDockDrawable() {
		return resources.loadDrawable("app_drawer");
	}

	@Override
	public Bitmap getDrawerPreview() {
		return resources.loadBitmap("com_android_mms_com_android_mms_ui_conversationlist");
	}

	@Override
	public Bitmap getDrawerBitmap() {
		return resources.loadBitmap("com_android_browser_com_android_browser_browseractivity");
	}

	@Override
	public Drawable getDockOverlay() {
		return null;
	}
	
	@Override
	public InputStream openWallpaper(int index) {
		// index is ignored here and in loadWallpaper, which matches the limit of one wallpaper
		// reported by getWallpaperCount.
		return resources.openRawByName("wallpaper");
	}

	@Override
	public void releaseTheme() {
	}

	@Override
	public int getWallpaperCount() {
		// One wallpaper at most, and none when the theme has no "wallpaper" image.
		return resources.hasDrawable("wallpaper") ? 1 : 0;
	}
	
	@Override
	public Bitmap loadWallpaper(int index, int maxWidth, int maxHeight) {
		return resources.loadSampledByName("wallpaper", maxWidth, maxHeight, false);
	}
}
