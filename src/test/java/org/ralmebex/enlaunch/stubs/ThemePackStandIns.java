/*
 * Stand-in, not part of the launcher: the theme apps (ADW, GO, GO widget, LauncherPro icon pack,
 * LauncherPro widget skin, OpenHome, aHome) that the launcher reads themes from. Each one's
 * manifest, resources and assets sit under stubs/themes/<name>; install() packs them with aapt
 * into a small APK, loads its Resources and registers the package, its theme intent and its icon
 * with Robolectric's package manager.
 */
package org.ralmebex.enlaunch.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * installAll registers seven theme packages, one per package-name constant, so tests can look up
 * by these names the resolve infos, icons and Resources that install() registers.
 */
public final class ThemePackStandIns {

    public static final String ADW = "org.example.themes.adw";
    public static final String GO = "org.example.themes.go";
    public static final String GO_WIDGET = "org.example.themes.gowidget";
    public static final String LAUNCHER_PRO = "org.example.themes.lp";
    public static final String LAUNCHER_PRO_WIDGET = "org.example.themes.lpwidget";
    public static final String OPEN_HOME = "org.example.themes.openhome";
    public static final String AHOME = "org.example.themes.ahome";

    /**
     * aapt links each pack against this framework APK through -I, so build depends on a file at
     * this absolute path.
     */
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    private ThemePackStandIns() {
    }

    /** Registers every stand-in theme app. */
    public static void installAll(Context context) {
        install(context, "adw", ADW, "Blue ADW theme", action("org.adw.launcher.THEMES"));
        install(context, "go", GO, "Green GO theme", action("com.gau.go.launcherex.theme"));
        install(context, "gowidget", GO_WIDGET, "GO search skin", action("com.gau.go.launcherex.theme.gowidget"));
        // The LauncherPro packs are matched by ACTION_MAIN plus a category, not by a bare action,
        // so main() builds their intent here and for the widget-skin pack below.
        install(context, "lp", LAUNCHER_PRO, "Red icon pack", main("com.fede.launcher.THEME_ICONPACK"));
        install(context, "lpwidget", LAUNCHER_PRO_WIDGET, "Dark widget skin", main("com.fede.launcher.SKIN_WIDGET_BOOKMARKS"));
        install(context, "openhome", OPEN_HOME, "OpenHome skin", action("com.betterandroid.launcher2.skins"));
        install(context, "ahome", AHOME, "aHome theme", action("mobi.bbase.ahome.THEME"));
    }

    private static Intent action(String action) {
        return new Intent(action);
    }

    private static Intent main(String category) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(category);
        return intent;
    }

    /**
     * The steps run in a fixed order. The package is installed first because setApplicationIcon
     * and the resources map are both keyed by its name. Next a ResolveInfo is attached so a query
     * for the given intent finds the pack. Last the APK is built, or reused, and its Resources are
     * registered.
     */
    public static void install(Context context, String dir, String packageName, String label, Intent intent) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        pm.installPackage(info);

        // A solid 48x48 magenta bitmap is the icon the package manager returns for this package.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.MAGENTA);
        pm.setApplicationIcon(packageName, new BitmapDrawable(context.getResources(), icon));

        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        // For ADW this names the activity "org.example.themes.adw.ThemeActivity".
        resolve.activityInfo.name = packageName + ".ThemeActivity";
        // The resolve info shares the installed ApplicationInfo, so its package and label match
        // the package registered above.
        resolve.activityInfo.applicationInfo = app;
        resolve.nonLocalizedLabel = label;
        pm.addResolveInfoForIntent(intent, resolve);

        // The Resources are put into Robolectric's per-package map, so asking the package manager
        // for this package's resources returns the packed theme.
        ShadowPackageManager.resources.put(packageName, load(context, build(dir)));
    }

    /** Packs stubs/themes/dir with aapt; the APK goes to target/themes and is kept until a source changes. */
    public static File build(String dir) {
        // Both paths are relative to the working directory the tests run from.
        File src = new File("stubs/themes", dir);
        File apk = new File("target/themes", dir + ".apk");
        // The APK is reused only when it is at least as new as every file under the source tree.
        // For example, an APK stamped 1000 with a res file edited at 1005 gives newest 1005, so it
        // is rebuilt. If the source directory is missing, newest returns 0 and any existing APK
        // counts as current.
        if (apk.exists() && apk.lastModified() >= newest(src)) {
            return apk;
        }
        apk.getParentFile().mkdirs();
        // -f makes aapt overwrite an existing APK, which a rebuild needs.
        ProcessBuilder pb = new ProcessBuilder("aapt", "package", "-f",
                "-M", new File(src, "AndroidManifest.xml").getPath(),
                "-S", new File(src, "res").getPath(),
                "-I", FRAMEWORK, "-F", apk.getPath());
        // Assets are optional, so -A is added only when an assets directory exists.
        File assets = new File(src, "assets");
        if (assets.isDirectory()) {
            pb.command().add("-A");
            pb.command().add(assets.getPath());
        }
        // Merging stderr into stdout lets one read drain all of aapt's output, which then goes
        // into the failure message.
        pb.redirectErrorStream(true);
        try {
            Process p = pb.start();
            // All output is read before waitFor, so aapt cannot stall on a full pipe while this
            // thread waits for it to exit.
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) {
                throw new IllegalStateException("aapt failed for " + dir + ": " + out);
            }
        } catch (IOException | InterruptedException e) {
            // An IOException here also covers aapt not being found on the PATH.
            throw new IllegalStateException("aapt failed for " + dir, e);
        }
        return apk;
    }

    /**
     * Returns the latest modification time in the tree by recursion. listFiles returns null for a
     * plain file, which ends the recursion.
     */
    private static long newest(File file) {
        long newest = file.lastModified();
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                newest = Math.max(newest, newest(child));
            }
        }
        return newest;
    }

    /**
     * The AssetManager constructor and addAssetPath are reached by reflection. The new Resources
     * reuse the host's display metrics and configuration, so density and locale qualifiers in the
     * pack resolve as they do for the host.
     */
    public static Resources load(Context context, File apk) {
        try {
            AssetManager assets = AssetManager.class.getConstructor().newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
            Resources own = context.getResources();
            return new Resources(assets, own.getDisplayMetrics(), own.getConfiguration());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + apk, e);
        }
    }
}
