/*
 * Serves an OpenHome theme package. Icons, dock and drawer images and a single wallpaper are read
 * by name from the package's IconResources, and the search bar is restyled from its drawables. The
 * constructor checks that the package exists and caches the theme icon and app name; later calls
 * read only through the shared resources object. App icons are matched by a lowercase underscore
 * key built from the ComponentName, and a com_sec_android_ key is retried as com_android_ when the
 * first is absent.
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

import org.ralmebex.enlaunch.launcher.R;

class OpenHomeIconTheme implements DockTheme, IconPackTheme, DrawableProvider {
	int dockIndex = -1;
	final List<String> names;
	final IconResources resources;
	Bitmap icon;
	String appName;	
	int labelIndex = -1;
	
	/**
	 * Throws NameNotFoundException when the package is not installed;
	 * OpenHomeThemeHelper.loadTheme catches it and returns null.
	 */
	public OpenHomeIconTheme(IconResources resources, String packageName, PackageManager pm) throws PackageManager.NameNotFoundException {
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
		// Uses the same "ohome." prefix that OpenHomeThemeHelper writes into theme pack ids and
		// strips in extractThemeName.
		return "ohome." + resources.packageName;
	}
	
	@Override
	public boolean supports(ComponentName componentName) {
		String key = componentKey(componentName);
		boolean has = resources.hasDrawable(key);
		// This is only checked after a miss, so a theme's own com_sec_android_ drawable wins over
		// the com_android_ one.
		if (!has && key.startsWith("com_sec_android_")) {
			key = key.replace("com_sec_android_", "com_android_");
			has = resources.hasDrawable(key);
		}		
		return has;
	}
	
	/**
	 * For example, com.android.browser with class com.android.browser.BrowserActivity gives
	 * com_android_browser_com_android_browser_browseractivity, which is the key getDrawerBitmap
	 * loads.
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
		voiceButton.setBackgroundDrawable(resources.loadDrawable("btn_search_dialog_voice"));
		voiceButton.setImageDrawable(resources.loadDrawable("search_button_voice"));
		editText.setBackgroundDrawable(resources.loadDrawable("google_logo"));
		layout.setBackgroundDrawable(resources.loadDrawable("searchbg"));
		// Padding is set after the backgrounds because setting a background drawable that has
		// padding replaces the view's padding. Each base value (14, 13, 14 and 12) goes through
		// resources.scale.
		layout.setPadding(resources.scale(14), resources.scale(13), resources.scale(14), resources.scale(12));		
		Drawable placeholder = 	resources.loadDrawable("placeholder_google");
		// When the theme lacks placeholder_google, the launcher's own drawable of that name is
		// fetched through resources.parent and placed at the left of the text.
		editText.setCompoundDrawablesWithIntrinsicBounds(
				placeholder != null ? placeholder : resources.parent.drawableFor(R.drawable.placeholder_google),
				null, null, null);
		// Styled, so the default theme leaves the bar alone.
		return true;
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
		return resources.loadBitmap("com_android_contacts_com_android_contacts_dialtactsactivity");
	}

	@Override
	public Bitmap getDockPreview() {
		return resources.loadBitmap("com_android_contacts_com_android_contacts_dialtactscontactsentryactivity");
	}

	@Override
	public Drawable getDockDrawable() {
		return resources.loadDrawable("ic_launcher_home");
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
		// index is ignored, so every index opens the same raw "wallpaper" resource;
		// getWallpaperCount reports one at most.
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
