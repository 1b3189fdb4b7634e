/*
 * Reads a theme package's XML assets and resource strings into fields, then serves dock, drawer,
 * icon-pack and wallpaper visuals built from them. The constructor parses themecfg.xml for the
 * name, info and preview image ids, creates the search widget theme when the package has a search1
 * string, and calls load. load parses appfilter.xml for per-component icon names, icon back and
 * upon image ids and the scale factor, desk.xml for the dock style and dock wallpapers, and
 * app_func_theme.xml for drawer tab images, colors and the drawer wallpaper, then reads resource
 * strings. Getters turn the stored names and ids into bitmaps and drawables through themePack;
 * several results are cached until releaseDrawables or releaseTheme clears them.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.DrawerTab;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class GoTheme implements DockTheme, DrawerTheme, IconPackTheme {

    /**
     * Resource access for the theme package: every asset, string, drawable id and bitmap this
     * class uses is obtained through it.
     */
    final IconResources themePack;
    String themeName;
    String themeInfo;
    String tabBgImage;
    /**
     * Default drawing mode, replaced by the Tab tag's bg_way_of_drawing attribute; applyDrawerTab
     * only loads the selected tab bitmap in mode 2.
     */
    int bgDrawingMode = 2;
    String selectedTabImage;
    boolean parsed = false;
    /**
     * NaN marks the factor as not yet parsed; getScaleFactor parses scaleFactorText on its first
     * call and keeps the result here.
     */
    float scaleFactor = Float.NaN;

    /**
     * Keys are the component attribute of appfilter.xml item tags, in the form componentKey
     * builds; values are drawable names passed to loadScaledBitmap in getIcon.
     */
    final Map<String, String> componentDrawables = new HashMap<String, String>();

    /**
     * Drawable ids for icon back plates and overlays from appfilter.xml; getIconBackIndex and
     * getIconUponIndex pick one per component by hash.
     */
    final IntList iconBackImages = new IntList();
    final IntList iconUponImages = new IntList();
    /**
     * Drawable ids from themecfg.xml preview attributes, in attribute order; getPreviewIcon uses
     * the first.
     */
    final IntList previewImages = new IntList();

    /**
     * Ids resolved from the wallpaperlist string array at the end of load; openWallpaper,
     * loadWallpaper and getWallpaperCount index into it in that order.
     */
    final IntList wallpaperList = new IntList();
    /**
     * Raw text of the appfilter.xml scale factor; "1" applies when no scale tag has a factor
     * attribute.
     */
    String scaleFactorText = "1";

    String allTabsBgImage;

    String wallpaperImage;
    String wallpaperBgColor;

    String iconTextColorValue;
    String iconTextBgColor;

    String allAppsIcon;
    String allAppsUnselectedIcon;
    String recentAppsIcon;
    String recentAppsSelectedIcon;
    String processIcon;
    String processSelectedIcon;

    /**
     * Vertical gap from the TabTitle tag; applyDrawerTab sets the tab text's bottom padding to
     * (gapV - 8) * scale, so the default 0 with scale 1.5 gives -12.
     */
    int gapV = 0;
    String selectedTabTextColorValue;
    String unselectedTabTextColorValue;

    String homeSelectedImage;

    String folderBgImage;
    String folderBgBottomHeight;

    /**
     * Cached drawables that releaseDrawables detaches and nulls.
     */
    Drawable selectedTabDrawable, releasedDrawable, spareDrawable;

    String backgroundName;
    String backgroundColorValue;
    /**
     * These three hold the desk.xml DockStyles Width, Height and LineItemCount values;
     * getDockBackground copies them into width, height and lineItemCount.
     */
    int backgroundLeft;
    int backgroundTop;
    int backgroundRight;
    /**
     * Loaded once by applyDrawerTab on a touched tab and then reused.
     */
    Bitmap selectedTabBitmap;
    /**
     * Stays null unless the theme package has a search1 string.
     */
    GoSearchTheme searchWidget = null;

    /**
     * Built once by getDockBackground and reused until releaseTheme nulls it.
     */
    DockStyle tabStyle;

    /**
     * Drawable ids from Wallpaper tags inside desk.xml's SymtemDockItem, in document order; the
     * dock and drawer getters read fixed slots 0 to 4.
     */
    final IntList wallpapers = new IntList();

    int dockLineWidth = -1;
    int dockLineHeight = -1;


    /**
     * Drawer background cached by getDrawerBackground.
     */
    Drawable wallpaperDrawable;

    /**
     * Set by load only after both desk.xml and app_func_theme.xml parse without an exception.
     */
    boolean isBackground = false;

    /**
     * Parses themecfg.xml, then always runs initSearchWidget and load, even when the asset is
     * missing or malformed.
     */
    public GoTheme(IconResources themePack) {
        this.themePack = themePack;

        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStreamReader reader = new InputStreamReader(themePack.openAsset("themecfg.xml"));

            parser.setInput(reader);
            try {
                int eventID;
                // XmlPullParser.END_DOCUMENT is 1, so the loop runs until the whole document is
                // consumed.
                for (eventID = parser.next(); eventID != 1; eventID = parser.next()) {
                    switch (eventID) {
                        case XmlPullParser.START_TAG:
                            // The theme and version tags carry nothing used here; any other tag
                            // except themeName, themeInfo and preview is ignored.
                            if (!parser.getName().equals("theme") &&
                                    !parser.getName().equals("version")) {
                                if (parser.getName().equals("themeName")) {
                                    // Advances to the first TEXT (4) or END_TAG (3) event; an
                                    // empty element reaches END_TAG first, so the field keeps its
                                    // previous value.
                                    for (; eventID != 4 && eventID != 3; eventID = parser.next())
                                        ;
                                    if (eventID == 4) {
                                        themeName = parser.getText();
                                    }
                                } else if (parser.getName().equals("themeInfo")) {
                                    for (; eventID != 4 && eventID != 3; eventID = parser.next())
                                        ;
                                    if (eventID == 4) {
                                        themeInfo = parser.getText();
                                    }
                                } else if (parser.getName().equals("preview")) {
                                    int attrCount = parser.getAttributeCount();
                                    for (int i = 0; i < attrCount; i++) {
                                        if (parser.getAttributeName(i).startsWith("img")) {
                                            // Any attribute whose name starts with img counts, so
                                            // img1 and imgA both add a preview id, in attribute
                                            // order.
                                            previewImages.addUnlessEqual(themePack.drawableId(parser.getAttributeValue(i)), 0);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                // Closing in finally releases the asset even when parsing throws.
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        initSearchWidget();
        load();

    }

    /**
     * Creates the search widget theme only when the package defines a search1 string.
     */
    private void initSearchWidget() {
        if (themePack.getString("search1") != null) {
            searchWidget = new GoSearchTheme(themePack);
        }
    }

    @Override
    public void load() {
        // Returns at once when parsed is already true.
        if (parsed) return;
        // appfilter.xml has its own try; desk.xml and app_func_theme.xml share one, so a missing or
        // malformed desk.xml means app_func_theme.xml is never read. The theme name, info and
        // wallpaper list below are still loaded.
        try {
            XmlPullParser parser = Xml.newPullParser();
            // appfilter.xml is parsed first, in its own try, so its failure does not stop desk.xml
            // and app_func_theme.xml from being read.
            InputStreamReader reader = new InputStreamReader(themePack.openAsset("appfilter.xml"));
            parser.setInput(reader);
            try {
                int eventID;
                for (eventID = parser.next(); eventID != 1; eventID = parser.next()) {
                    switch (eventID) {
                        case XmlPullParser.START_TAG:
                            if (parser.getName().equals("iconupon")) {
                                int attrCount = parser.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    String name = parser.getAttributeName(i);
                                    String value = parser.getAttributeValue(i);
                                    // matches requires the whole name to be img followed by
                                    // digits: img1 and img12 count, img and imgA do not, unlike
                                    // the prefix check used for previews.
                                    if (name.matches("img(\\d+)")) {
                                        int id = themePack.drawableId(value);
                                        iconUponImages.addUnlessEqual(id, 0);
                                    }
                                }
                            } else if (parser.getName().equals("iconback")) {
                                int attrCount1 = parser.getAttributeCount();
                                for (int i = 0; i < attrCount1; i++) {
                                    String name = parser.getAttributeName(i);
                                    String value = parser.getAttributeValue(i);
                                    if (name.matches("img(\\d+)")) {
                                        iconBackImages.addUnlessEqual(themePack.drawableId(value), 0);
                                    }
                                }
                            } else if (parser.getName().equals("resources") || parser.getName().equals("version")) {
                                // version & resources tags are ignored
                            } else if (parser.getName().equals("scale")) {
                                int attrCount2 = parser.getAttributeCount();
                                for (int i = 0; i < attrCount2; i++) {
                                    String name2 = parser.getAttributeName(i);
                                    String value2 = parser.getAttributeValue(i);

                                    if (name2.equals("factor")) {
                                        // Kept as text; if several factor attributes appear, the
                                        // last one wins, and parsing waits until getScaleFactor.
                                        scaleFactorText = value2;
                                    }
                                }
                            } else if (parser.getName().equals("item")) {
                                String component = null;
                                String drawable = null;

                                int attrCount3 = parser.getAttributeCount();
                                for (int i = 0; i < attrCount3; i++) {
                                    String name3 = parser.getAttributeName(i);
                                    String value3 = parser.getAttributeValue(i);

                                    if ("component".equals(name3)) {
                                        component = value3;
                                    } else
                                    if ("drawable".equals(name3)) {
                                        drawable = value3;
                                    }
                                }
                                // An item lacking either attribute is skipped; a repeated
                                // component replaces the earlier drawable name.
                                if (component != null && drawable != null) {
                                    this.componentDrawables.put(component, drawable);
                                }
                            }

                            if (parser.getName().equals("preview")) {
                                // don't know what to do with this
                            }
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        try {
            // These values stay in locals and are copied to the fields only after both files have
            // parsed. An IOException or XmlPullParserException in either of them leaves the dock
            // background fields at their defaults (false, null and 0).
            boolean isBackground = false;
            String backgroundIMG = null;
            String backgroundColor = null;
            // -1 marks a dock dimension as unset and survives a missing or empty attribute.
            int backgroundLeft = -1;
            int backgroundTop = -1;
            int backgroundRight = -1;
            XmlPullParser parser1 = Xml.newPullParser();
            InputStreamReader reader1 = new InputStreamReader(themePack.openAsset("desk.xml"));
            parser1.setInput(reader1);
            try {
                int eventID1;
                for (eventID1 = parser1.next(); eventID1 != 1; eventID1 = parser1.next()) {
                    switch (eventID1) {
                        case XmlPullParser.START_TAG:
                            // DockStyles and DockSetting match in any letter case, while
                            // SymtemDockItem and Wallpaper must match exactly.
                            if (parser1.getName().equalsIgnoreCase("DockStyles")) {
                                int attrCount = parser1.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    String name = parser1.getAttributeName(i);
                                    String value = parser1.getAttributeValue(i);
                                    if ("Color".equalsIgnoreCase(name)) {
                                        backgroundColor = value;
                                    } else if ("Width".equalsIgnoreCase(name)) {
                                        try {
                                            // Width="48" gives 48, Width="" gives -1, and
                                            // Width="abc" throws NumberFormatException, which
                                            // leaves the value set before.
                                            backgroundLeft = (value.length() == 0
                                                    ? -1
                                                    : Integer.parseInt(value));
                                        } catch (NumberFormatException e) {
                                            // invalid values keep the previous setting
                                        }
                                    } else if ("Height".equalsIgnoreCase(name)) {
                                        try {
                                            backgroundTop = (value.length() == 0
                                                    ? -1
                                                    : Integer.parseInt(value));
                                        } catch (NumberFormatException e) {
                                            // invalid values keep the previous setting
                                        }
                                    } else if ("LineItemCount".equalsIgnoreCase(name)) {
                                        try {
                                            backgroundRight = (value.length() == 0
                                                    ? -1
                                                    : Integer.parseInt(value));
                                        } catch (NumberFormatException e) {
                                            // invalid values keep the previous setting
                                        }
                                    } else {
                                        // no other attributes are of interest
                                    }
                                }
                            } else if (parser1.getName().equalsIgnoreCase("DockSetting")) {
                                int attrCount = parser1.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    String name = parser1.getAttributeName(i);
                                    String value = parser1.getAttributeValue(i);
                                    if ("IsBackground".equalsIgnoreCase(name)) {
                                        // Only the text true, in any letter case, enables the
                                        // background image; any other value turns it off.
                                        isBackground = (value != null && "true".equalsIgnoreCase(value));
                                    } else if ("Background".equalsIgnoreCase(name)) {
                                        backgroundIMG = value;
                                    }
                                }
                            } else if (parser1.getName().equals("SymtemDockItem")) {
                                // Events are consumed up to the SymtemDockItem END_TAG. Every
                                // Wallpaper tag met before that point is collected, and the
                                // outer loop resumes from there.
                                int eventID2;
                                do {
                                    eventID2 = parser1.next();
                                    if (eventID2 == XmlPullParser.START_TAG && parser1.getName().equals("Wallpaper")) {
                                        int attrCount = parser1.getAttributeCount();
                                        for (int i = 0; i < attrCount; i++) {
                                            String name = parser1.getAttributeName(i);
                                            String value = parser1.getAttributeValue(i);
                                            if ("Image".equals(name)) {
                                                // Only an Image attribute with exactly that case is
                                                // read; the order of these tags decides which dock
                                                // or drawer getter uses each id.
                                                wallpapers.addUnlessEqual(themePack.drawableId(value), 0);
                                            }
                                        }
                                    }
                                } while (eventID2 != XmlPullParser.END_DOCUMENT
                                        && !(eventID2 == XmlPullParser.END_TAG && parser1.getName().equals("SymtemDockItem")));
                            }
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                reader1.close();
            }
            XmlPullParser parser2 = Xml.newPullParser();
            // Reached only when desk.xml parsed without an exception.
            InputStreamReader reader2 = new InputStreamReader(themePack.openAsset("app_func_theme.xml"));
            parser2.setInput(reader2);
            try {
                int eventID2;
                for (eventID2 = parser2.next(); eventID2 != 1; eventID2 = parser2.next()) {
                    switch (eventID2) {
                        case XmlPullParser.START_TAG:
                            if (parser2.getName().equalsIgnoreCase("AllTabs")) {
                                int attrCount = parser2.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    if ("bg_v_image".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        // The bg_v_image value is stored as read; nothing in this
                                        // class loads it.
                                        allTabsBgImage = parser2.getAttributeValue(i);
                                    }
                                }
                            } else if (parser2.getName().equalsIgnoreCase("Wallpaper")) {
                                int attrCount = parser2.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    if ("image".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        // This image name also decides isAvailable and supplies
                                        // the drawer background.
                                        wallpaperImage = parser2.getAttributeValue(i);
                                    }
                                    if ("bg_color".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        wallpaperBgColor = parser2.getAttributeValue(i);
                                    }
                                }
                            } else if (parser2.getName().equalsIgnoreCase("Folder")) {
                                int attrCount = parser2.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    if ("bg_frame_image".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        folderBgImage = parser2.getAttributeValue(i);
                                    }
                                    if ("bg_frame_image_bottom_heigth".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        folderBgBottomHeight = parser2.getAttributeValue(i);
                                    }
                                }
                            } else if (parser2.getName().equalsIgnoreCase("AppIcon")) {
                                int attrCount = parser2.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    if ("text_color".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        iconTextColorValue = parser2.getAttributeValue(i);
                                    }
                                    if ("text_bg_color".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        iconTextBgColor = parser2.getAttributeValue(i);
                                    }

                                }
                            } else if (parser2.getName().equalsIgnoreCase("TabTitle")) {
                                int attrCount = parser2.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    if ("selected".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        selectedTabTextColorValue = parser2.getAttributeValue(i);
                                    }
                                    if ("unselected".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        unselectedTabTextColorValue = parser2.getAttributeValue(i);
                                    }
                                    if ("gap_v".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        try {
                                            // A value that is not an integer is logged and gapV
                                            // keeps its previous value.
                                            gapV = Integer.parseInt(parser2.getAttributeValue(i));
                                        } catch (NumberFormatException e) {
                                            Log.w("GoLauncherThemeHelper", "Error converting value of gap_v to integer (" + parser2.getAttributeValue(i), e);
                                        }
                                    }
                                }
                            } else if (parser2.getName().equalsIgnoreCase("Home")) {
                                int attrCount = parser2.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    if ("selected".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        homeSelectedImage = parser2.getAttributeValue(i);
                                    }
                                }
                            } else if (parser2.getName().equalsIgnoreCase("TabIcon")) {
                                int attrCount = parser2.getAttributeCount();
                                String name = null;
                                String unsel = null;
                                String sel = null;
                                for (int i = 0; i < attrCount; i++) {
                                    if ("name".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        name = parser2.getAttributeValue(i);
                                    } else if ("unselected".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        unsel = parser2.getAttributeValue(i);
                                    } else if ("selected".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        sel = parser2.getAttributeValue(i);
                                    }
                                }
                                // A TabIcon whose name is not AllApps, RecentApps or Process is
                                // ignored; a missing selected or unselected attribute sets the
                                // matching field to null.
                                if ("AllApps".equalsIgnoreCase(name)) {
                                    // For AllApps the selected attribute is stored in
                                    // allAppsUnselectedIcon, which applyDrawerTab loads first for
                                    // a touched tab, falling back to allAppsIcon.
                                    allAppsIcon = unsel;
                                    allAppsUnselectedIcon = sel;
                                } else if ("RecentApps".equalsIgnoreCase(name)) {
                                    recentAppsIcon = unsel;
                                    recentAppsSelectedIcon = sel;
                                } else if ("Process".equalsIgnoreCase(name)) {
                                    processIcon = unsel;
                                    processSelectedIcon = sel;
                                }
                            } else if (parser2.getName().equalsIgnoreCase("Tab")) {
                                int attrCount = parser2.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    if ("bg_way_of_drawing".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        try {
                                            // A non-numeric value leaves the default mode 2 in
                                            // place.
                                            bgDrawingMode = Integer.parseInt(parser2.getAttributeValue(i));
                                        } catch (NumberFormatException e) {
                                            // keep the default drawing mode
                                        }
                                    }
                                    if ("bg_v_image".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        tabBgImage = parser2.getAttributeValue(i);
                                    }
                                    if ("selected_v_image".equalsIgnoreCase(parser2.getAttributeName(i))) {
                                        selectedTabImage = parser2.getAttributeValue(i);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                reader2.close();
            }

            // The dock background fields change only here, after both files have parsed.
            this.isBackground = isBackground;
            this.backgroundName = backgroundIMG;
            this.backgroundColorValue = backgroundColor;
            this.backgroundLeft = backgroundLeft;
            this.backgroundTop = backgroundTop;
            this.backgroundRight = backgroundRight;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // This runs after the try, so a theme_title string replaces the themeName read from
        // themecfg.xml in the constructor, and theme_info replaces themeInfo even when absent.
        String title = themePack.getString("theme_title");
        if (title != null) {
            this.themeName = title;
        }
        // Unlike the title, themeInfo is replaced even when theme_info is absent.
        this.themeInfo = themePack.getString("theme_info");

        String[] names = themePack.getStringArray("wallpaperlist");
        // The wallpaperlist names are resolved into wallpaperList, which defines the wallpaper
        // indices.
        themePack.collectIds(names, wallpaperList);

    }

    /**
     * Styles drawer tab i (0 all apps, 1 recent apps, 2 process) with its selected look when
     * fromTouch is true and its unselected look otherwise; any other index keeps its image but
     * still gets padding and text color. Returns true on every path.
     */
    @Override
    public boolean applyDrawerTab(DrawerTab tab, int i, boolean fromTouch, boolean status) {
        // Bottom padding derives from gapV: gapV 20 with scale 2 gives (20 - 8) * 2 = 24 pixels.
        tab.tabText.setPadding(0, 0, 0, (int) ((gapV - 8) * themePack.scale));
        tab.background.setPadding(0, 0, 0, 0);
        tab.tabImage.setPadding(0, 0, 0, 0);
        tab.setPadding(0, 0, 0, 0);
        if (fromTouch) {
            Drawable d1 = getSelectedTabDrawable();
            // The bitmap is fetched only for a selected drawable that is not a nine-patch and
            // drawing mode 2; once loaded it is not fetched again.
            if (d1 != null && !(d1 instanceof NinePatchDrawable)) {
                switch (bgDrawingMode) {
                    case 2:
                        if (selectedTabBitmap == null) {
                            selectedTabBitmap = themePack.loadBitmap(selectedTabImage);
                        }
                        break;
                    default:
                        break;
                }
            }
            switch (i) {
                case 0:
                    // The selected image is tried first; if it yields no bitmap, the unselected
                    // image is used.
                    Bitmap bmp = themePack.loadBitmap(allAppsUnselectedIcon);
                    if (bmp == null) {
                        bmp = themePack.loadBitmap(allAppsIcon);
                    }
                    tab.tabImage.setImageBitmap(bmp);
                    break;
                case 1:
                    bmp = themePack.loadBitmap(recentAppsSelectedIcon);
                    if (bmp == null) {
                        bmp = themePack.loadBitmap(recentAppsIcon);
                    }
                    tab.tabImage.setImageBitmap(bmp);
                    break;
                case 2:
                    bmp = themePack.loadBitmap(processSelectedIcon);
                    if (bmp == null) {
                        bmp = themePack.loadBitmap(processIcon);
                    }
                    tab.tabImage.setImageBitmap(bmp);
                    break;
                default:
                    break;
            }

            // The selected color falls back to the unselected color, then to text_color, then to
            // white.
            tab.tabText.setTextColor(getSelectedTextColor());
        } else {
            tab.tabText.setTextColor(getUnselectedTextColor());
            switch (i) {
                case 0:
                    // Untouched tabs use the unselected image with no fallback.
                    Bitmap bmp1 = themePack.loadBitmap(allAppsIcon);
                    tab.tabImage.setImageBitmap(bmp1);
                    break;
                case 1:
                    bmp1 = themePack.loadBitmap(recentAppsIcon);
                    tab.tabImage.setImageBitmap(bmp1);
                    break;
                case 2:
                    bmp1 = themePack.loadBitmap(processIcon);
                    tab.tabImage.setImageBitmap(bmp1);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    @Override
    public String getName() {
        // Prefixes the package name, so package my.theme gives go.my.theme.
        return "go." + themePack.packageName;
    }


    @Override
    public boolean supports(ComponentName name) {
        // A null component is never treated as themed.
        if (name == null) return false;
        String key = componentKey(name);
        return componentDrawables.containsKey(key);
    }

    String componentKey(ComponentName name) {
        // Matches the format of ComponentName.toString, so package a.b with class a.b.Main gives
        // ComponentInfo{a.b/a.b.Main}, the form appfilter.xml component values must use.
        return "ComponentInfo{" + name.getPackageName() + "/" + name.getClassName() + "}";
    }

    public String getTitle() {
        return themeName;
    }

    @Override
    public Bitmap getPreviewIcon() {
        Bitmap[] previewBitmaps = getPreviewBitmaps();
        // Every preview is decoded to return the first; returns null when the theme lists none.
        return previewBitmaps.length > 0 ? previewBitmaps[0] : null;
    }

    @Override
    public Bitmap getIcon(ComponentName name) {
        String key = componentKey(name);
        // A component without an appfilter entry passes a null name to loadScaledBitmap.
        String imgName = componentDrawables.get(key);
        return themePack.loadScaledBitmap(imgName);
    }

    /**
     * Returns a drawable id, not a position: 0 when there are no back images or the component has
     * its own icon, the first id for a null name, otherwise the id at |hashCode| mod size, so
     * hashCode -7 with 3 ids picks the second.
     */
    public int getIconBackIndex(ComponentName name) {
        if (iconBackImages.isEmpty()) return 0;
        if (name == null) return iconBackImages.get(0);
        if (supports(name)) return 0;
        int idx = iconBackImages.size == 1 ? 0 : Math.abs(name.hashCode()) % iconBackImages.size;
        return iconBackImages.get(idx);
    }

    /**
     * Unlike the back image, this does not check supports, so components with their own icon also
     * get an overlay id chosen by |hashCode| mod size.
     */
    public int getIconUponIndex(ComponentName name) {
        if (iconUponImages.isEmpty()) return 0;
        if (name == null) return iconUponImages.values[0];
        if (iconUponImages.size == 1) return iconUponImages.values[0];
        int idx = Math.abs(name.hashCode()) % iconUponImages.size;
        return iconUponImages.get(idx);
    }

    @Override
    public TransitionDrawable getDrawerTransition() {
        return null;
    }

    @Override
    public DockStyle getDockBackground() {
        if (tabStyle == null) {
            tabStyle = new DockStyle();
            // The image is loaded only when DockSetting enabled a background; a missing color
            // gives -1, and Color.parseColor throws IllegalArgumentException on text it cannot
            // parse.
            tabStyle.background = isBackground ? getBackgroundDrawable() : null;
            tabStyle.color = backgroundColorValue == null ? -1 : Color.parseColor(backgroundColorValue);
            // Height, Width and LineItemCount from desk.xml, each -1 when unset.
            tabStyle.height = backgroundTop;
            tabStyle.width = backgroundLeft;
            tabStyle.lineItemCount = backgroundRight;
            tabStyle.enabled = true;
            tabStyle.visible = true;
        }
        return tabStyle;
    }

    Drawable getBackgroundDrawable() {
        return themePack.loadDrawable(backgroundName);
    }

    @Override
    public Bitmap getDockBitmap() {
        // Slot 0 of the desk.xml Wallpaper ids; an id of 0 returns null instead of decoding.
        int id = wallpapers.values[0];
        return id == 0 ? null : themePack.decodeBitmap(id);
    }

    @Override
    public Bitmap getDockPreview() {
        // Slot 1 of the desk.xml Wallpaper ids, with 0 meaning no preview.
        int id = wallpapers.values[1];
        return id == 0 ? null : themePack.decodeBitmap(id);
    }

    @Override
    public Drawable getDockDrawable() {
        // Slot 2 is returned as a drawable rather than a bitmap.
        int id = wallpapers.values[2];
        return id == 0 ? null : themePack.drawableFor(id);
    }

    @Override
    public Bitmap getDrawerPreview() {
        // Slots 3 and 4 supply the drawer preview and drawer bitmap.
        int id = wallpapers.values[3];
        return id == 0 ? null : themePack.decodeBitmap(id);
    }

    @Override
    public Bitmap getDrawerBitmap() {
        int id = wallpapers.values[4];
        return id == 0 ? null : themePack.decodeBitmap(id);
    }

    public Bitmap[] getPreviewBitmaps() {
        Bitmap[] result = new Bitmap[previewImages.size];
        for (int i = 0; i < result.length; i++) {
            // Each preview is decoded within 200 by 250 bounds; an empty list gives an empty
            // array.
            result[i] = themePack.decodeSampled(previewImages.get(i), 200, 250, false);
        }
        return result;
    }

    @Override
    public InputStream openWallpaper(int index) {
        // The index follows the order of the wallpaperlist string array.
        int id = wallpaperList.get(index);
        return themePack.openRawById(id);
    }

    @Override
    public Bitmap loadWallpaper(int index, int maxWidth, int maxHeight) {
        return themePack.decodeSampled(wallpaperList.get(index), maxWidth, maxHeight, false);
    }

    @Override
    public int getWallpaperCount() {
        return wallpaperList.size;
    }

    @Override
    public Drawable getDockOverlay() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        // True only when app_func_theme.xml gave a Wallpaper image attribute.
        return wallpaperImage != null;
    }

    @Override
    public Drawable getDrawerBackground() {
        if (wallpaperDrawable == null) {
            // Loaded once and reused until releaseDrawables clears the cache.
            wallpaperDrawable = themePack.loadDrawable(this.wallpaperImage);
        }
        return wallpaperDrawable;
    }

    @Override
    public int getDrawerTint() {
        // Uses the AppIcon text_color, with white when absent.
        return iconTextColorValue == null ? Color.WHITE : Color.parseColor(iconTextColorValue);
    }

    @Override
    public int getDrawerBackgroundColor() {
        // Reads the same text_color; -1 is the int value of opaque white, so the result equals
        // getDrawerTint.
        return iconTextColorValue == null ? -1 : Color.parseColor(iconTextColorValue);
    }

    @Override
    public Drawable getSelector(Context context, int i) {
        return null;
    }

    public int getSelectedTextColor() {
        return selectedTabTextColorValue == null
                ? getUnselectedTextColor()
                : Color.parseColor(selectedTabTextColorValue);
    }

    public int getUnselectedTextColor() {
        return unselectedTabTextColorValue == null
                ? getDrawerTint()
                : Color.parseColor(unselectedTabTextColorValue);
    }

    public Drawable getSelectedTabDrawable() {
        // With no selected_v_image name the cache stays null and every call returns null.
        if (selectedTabDrawable == null && selectedTabImage != null) {
            selectedTabDrawable = themePack.loadDrawable(selectedTabImage);
        }
        return selectedTabDrawable;
    }

    public float getScaleFactor() {
        // Parses once: "0.8" gives 0.8f, while text such as "big" falls back to 1.0f.
        if (Float.isNaN(scaleFactor)) {
            try {
                scaleFactor = Float.parseFloat(scaleFactorText);
            } catch (NumberFormatException e) {
                scaleFactor = 1.0f;
            }
        }
        return scaleFactor;
    }

    @Override
    public Bitmap processIcon(ComponentName name, Bitmap bmp) {
        int back = getIconBackIndex(name);
        int upon = getIconUponIndex(name);

        // Components with their own icon get back id 0 and scale 1.0; all others get the theme's
        // back and upon ids and its scale factor.
        float backScale = supports(name) ? 1.0f : getScaleFactor();
        return themePack.composite(back, bmp, upon, backScale);
    }

    private void releaseDrawable(Drawable drawable) {
        // Clearing the callback stops the drawable from holding a reference to the view it was
        // drawn in.
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }

    @Override
    public void releaseDrawables() {
        // Each cache is nulled after release so the next getter reloads it.
        releaseDrawable(selectedTabDrawable);
        selectedTabDrawable = null;
        releaseDrawable(releasedDrawable);
        releasedDrawable = null;
        releaseDrawable(spareDrawable);
        spareDrawable = null;
        releaseDrawable(wallpaperDrawable);
        wallpaperDrawable = null;
    }

    @Override
    public void release() {
    }

    @Override
    public void releaseTheme() {
        // Nulling tabStyle makes the next getDockBackground rebuild it from the parsed fields.
        if (tabStyle != null) {
            releaseDrawable(tabStyle.background);
        }
        tabStyle = null;
    }
}
