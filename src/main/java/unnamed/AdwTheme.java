/*
 * Serves one ADW-format theme package as a dock, drawer, icon-pack, icon-shader and drawable
 * source. Every asset is read by resource name through the wrapped IconResources. The constructor
 * reads the style values, the description and the title eagerly. The dock style, the dock and
 * drawer icons and the shader config are built on first request and kept in fields. Icon lookups
 * turn a component's class name into a resource key, and the dock and drawer icons go through a
 * tint step whose settings are read from the theme once. A shader counts as present when a
 * "shader" XML resource exists, and it is parsed on the first shade call.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

import org.ralmebex.enlaunch.launcher.DrawerTab;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

class AdwTheme implements DockTheme, DrawerTheme, IconPackTheme,
    IconShaderTheme, DrawableProvider {

  static final Bitmap[] EMPTY_BITMAPS = new Bitmap[0];

  int iconColor = -1;

  int dockColor = -1;

  String dockStyle;

  int bubbleColor = -1;

  int bubbleTextColor = -1;

  final IconResources resources;

  final PackageManager packageManager;

  /**
   * -1 marks the tint settings as not yet read; applyAbTint loads uiScale, abTint and abTintColor
   * together the first time it sees this value.
   */
  float uiScale = -1;

  boolean abTint = false;

  int abTintColor = -1;

  private DockStyle dockInfo;

  String title;

  CharSequence description;

  Bitmap icon;

  Bitmap dialerIcon;

  Bitmap contactsIcon;

  Bitmap browserIcon;

  Bitmap messagingIcon;

  int iconCount = 7;

  ShaderConfig shaderConfig;

  boolean shaderEnabled = false;

  /**
   * Set once isEnabled has made its single hasXml lookup, so later calls reuse shaderEnabled.
   */
  boolean shaderChecked = false;

  boolean newSelectors;

  /**
   * Resource names from the theme's dock_pack array; only the first entry is tried, as the dock
   * background.
   */
  String dockPack[];

  public AdwTheme(IconResources resources, PackageManager packageManager,
      String packageName) {
    this.resources = resources;
    this.packageManager = packageManager;
    // The default "1" counts as the normal style; getDockBackground only treats "2" specially.
    dockStyle = resources.getStringOr("main_dock_style", "1");
    bubbleColor = resources.getColor("bubble_color");
    bubbleTextColor = resources.getColor("bubble_text_color");
    newSelectors = resources.getBool("config_new_selectors");
    description = resources.getString("theme_description");
    if (description != null) {
      // The theme text may contain HTML markup, which becomes styled text here; the cast expects
      // getString to return a String.
      description = Html.fromHtml((String) description);
    }
    // If the package lookup fails, icon and title stay null, so getTitle and toString return null;
    // dockPack is still loaded afterwards.
    try {
      ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
      icon = IconResources.toBitmap(packageManager
          .getApplicationIcon(packageName));
      title = resources.getString("theme_title");
      if (title == null) {
        // Used only when the theme defines no theme_title string.
        title = String.valueOf(app.loadLabel(packageManager));
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("ADWIconTheme", "Error loading adw theme", e);
    }
    dockPack = resources.getStringArray("dock_pack");
  }

  @Override
  public void releaseDrawables() {

  }

  @Override
  public String toString() {
    return getTitle();
  }

  @Override
  public String getName() {
    return "adw." + resources.packageName;
  }

  @Override
  public boolean supports(ComponentName name) {
    // A component counts as supported only when the theme has a bitmap under its derived key, so
    // this check loads that bitmap.
    return getIcon(name) != null;
  }

  String componentKey(ComponentName name) {
    // For example, "com.android.browser.BrowserActivity" becomes
    // "com_android_browser_browseractivity".
    return name.getClassName().replace(".", "_").toLowerCase();
  }

  public String getTitle() {
    return title;
  }

  @Override
  public Bitmap getPreviewIcon() {
    return icon;
  }

  @Override
  public Bitmap getIcon(ComponentName name) {
    final String key = componentKey(name);
    return resources.loadScaledBitmap(key);
  }

  public int getThemeInt(String key, int dflt) {
    return resources.getIntegerOr(key, dflt);
  }

  @Override
  public boolean applySearchBar(TextView searchBox, ImageButton voiceButton,
      View searchBar) {
    voiceButton.setBackgroundDrawable(resources
        .loadDrawable("btn_search_dialog_voice"));
    voiceButton.setImageDrawable(resources.loadDrawable("search_button_voice"));
    searchBox.setBackgroundDrawable(resources
        .loadDrawable("textfield_searchwidget"));
    searchBar.setBackgroundDrawable(resources.loadDrawable("search_floater"));

    // Padding is set after the backgrounds because setting a background drawable applies that
    // drawable's own padding, which would otherwise replace these scaled values (14, 13, 14, 12).
    searchBar.setPadding(resources.scale(14), resources.scale(13), resources
        .scale(14), resources.scale(12));

    Drawable d = resources.loadDrawable("placeholder_google");
    if (d == null) {
      // Falls back to the launcher's own placeholder when the theme supplies none.
      d = resources.parent.drawableFor(R.drawable.placeholder_google);
    }
    searchBox.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

    return true;
  }

  @Override
  public DockStyle getDockBackground() {
    // Built on the first call and returned unchanged afterwards; the background can still be null
    // if neither the dock_pack entry nor "dockbar_bg" exists.
    if (dockInfo == null) {
      dockInfo = new DockStyle();
      if (dockPack.length > 0) {
        dockInfo.background = resources.loadDrawable(dockPack[0]);
      }
      if (dockInfo.background == null) {
        dockInfo.background = resources.loadDrawable("dockbar_bg");
      }
      // Style "2" turns on both the alternate style and the alternate layout; any other value,
      // including the default "1", turns both off.
      if (dockStyle.equals("2")) {
        dockInfo.alternateStyle = true;
        dockInfo.alternateLayout = true;
      } else {
        dockInfo.alternateStyle = false;
        dockInfo.alternateLayout = false;
      }
    }
    return dockInfo;
  }

  @Override
  public Bitmap getDockBitmap() {
    // Tries two theme resource names for the dialer and then the theme's icon for the first
    // activity that answers ACTION_DIAL; only a non-null result is kept for later calls.
    if (dialerIcon != null) {
      return dialerIcon;
    }
    Bitmap b = resources.loadBitmap("com_android_htcdialer_dialer");
    if (b != null) {
      dialerIcon = applyAbTint(b);
      return dialerIcon;
    }
    b = resources.loadBitmap("com_android_phone_dialtactscontactsentryactivity");
    if (b != null) {
      dialerIcon = applyAbTint(b);
      return dialerIcon;
    }
    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
    List<ResolveInfo> resolved = packageManager.queryIntentActivities(
        dialIntent, 0);
    // Nothing is cached here, so the next call queries the package manager again.
    if (resolved.isEmpty()) {
      return null;
    }
    ResolveInfo rInfo = resolved.get(0);
    ComponentName name = new ComponentName(
        rInfo.activityInfo.applicationInfo.packageName, rInfo.activityInfo.name);
    dialerIcon = applyAbTint(getIcon(name));
    return dialerIcon;
  }

  @Override
  public Bitmap getDockPreview() {
    if (contactsIcon == null) {
      // If the theme has no icon for this component, contactsIcon stays null and the lookup
      // repeats on every call; the browser and messaging icons behave the same way.
      contactsIcon = getIcon(new ComponentName(
          "com.android.contacts",
          "com.android.contacts.DialtactsContactsEntryActivity"));
      contactsIcon = applyAbTint(contactsIcon);
    }
    return contactsIcon;
  }

  /**
   * A null bitmap gives null back without reading the tint settings.
   */
  private Bitmap applyAbTint(Bitmap base) {
    Bitmap result = null;
    if (base != null) {
      if (!base.isMutable()) {
        // The tint step is given a mutable ARGB_8888 copy when the loaded bitmap is immutable.
        base = base.copy(Bitmap.Config.ARGB_8888, true);
      }
      if (uiScale == -1.0f) {
        // The integer is in tenths: the default 10 gives a scale of 1.0, and 12 gives 1.2.
        uiScale = resources.getIntegerOr("config_uiScaleAB", 10) / 10f;
        abTint = resources.getBool("config_ab_tint");
        abTintColor = resources.getInteger("config_ab_tint_color");
      }
      result = BuildFlags.tintBitmap(base, abTint, uiScale,
          abTintColor);
    }
    return result;
  }

  @Override
  public Drawable getDockDrawable() {
    return resources.loadDrawable("handle_icon");
  }

  @Override
  public Bitmap getDrawerBitmap() {
    if (browserIcon == null) {
      ComponentName cName = new ComponentName("com.android.browser",
          "com.android.browser.BrowserActivity");
      browserIcon = applyAbTint(getIcon(cName));
    }
    return browserIcon;
  }

  @Override
  public Bitmap getDrawerPreview() {
    if (messagingIcon == null) {
      ComponentName cName = new ComponentName("com.android.mms",
          "com.android.mms.ui.ConversationList");
      messagingIcon = applyAbTint(getIcon(cName));
    }
    return messagingIcon;
  }

  @Override
  public Drawable getDockOverlay() {
    Drawable d = resources.loadDrawable("mab_bg");
    if (d == null) {
      d = resources.loadDrawable("handle");
    }
    return d;
  }

  @Override
  public int getWallpaperCount() {
    // The theme offers at most one wallpaper; openWallpaper and loadWallpaper ignore which.
    if (resources.hasDrawable("theme_wallpaper")) {
      return 1;
    } else {
      return 0;
    }
  }

  @Override
  public InputStream openWallpaper(int which) {
    return resources.openRawByName("theme_wallpaper");
  }

  public CharSequence getDescription() {
    return description;
  }

  @Override
  public boolean isEnabled() {
    if (shaderChecked) {
      return shaderEnabled;
    } else {
      if (shaderConfig == null) {
        shaderEnabled = resources.hasXml("shader");
        shaderChecked = true;
      }
      return shaderEnabled;
    }
  }

  @Override
  public Bitmap shade(Bitmap bitmap) {
    // Parsed lazily; release() clears it, so the next shade call parses the XML again and
    // allocates fresh buffers.
    if (shaderConfig == null) {
      shaderConfig = IconShaderUtils.parseShaderConfig(resources
          .getXml("shader"));
    }
    return IconShaderUtils.applyShader(bitmap, shaderConfig);
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public Drawable getDrawerBackground() {
    return null;
  }

  @Override
  public Drawable getSelector(Context context, int which) {
    // Whether the new selector style is used comes from config_new_selectors, read in the
    // constructor.
    return ThemeDrawables.createDrawable(context, this,
        which, newSelectors);
  }

  @Override
  public int getDrawerTint() {
    return -1;
  }

  @Override
  public int getDrawerBackgroundColor() {
    return -1;
  }

  @Override
  public boolean applyDrawerTab(DrawerTab tab, int position, boolean selected,
      boolean secondary) {
    if (selected) {
      // The selected tab uses the launcher's separator colour and other tabs light grey; the
      // method always returns false.
      tab.tabText.setTextColor(LauncherApplication.getAppComponent()
          .getContext().getResources().getColor(R.color.drawer_seperator_line));
    } else {
      tab.tabText.setTextColor(Color.LTGRAY);
    }
    return false;
  }

  @Override
  public Bitmap processIcon(ComponentName name, Bitmap b) {
    return b;
  }

  @Override
  public void load() {

  }

  @Override
  public void releaseTheme() {

  }

  @Override
  public void release() {
    // Drops the parsed rules along with their pixel buffers.
    shaderConfig = null;
  }

  @Override
  public Bitmap loadWallpaper(int which, int width, int height) {
    return resources.loadSampledByName("theme_wallpaper", width, height, false);
  }

  @Override
  public TransitionDrawable getDrawerTransition() {
    // The cast expects pager_dots to be a TransitionDrawable; a null result passes through the
    // cast as null.
    return (TransitionDrawable) resources.loadDrawable("pager_dots");
  }

  @Override
  public Bitmap getPreviewImage() {
    return getPreviewIcon();
  }

}
