/*
 * Asks the package manager, through the application context, which activities handle dialing,
 * viewing contacts, opening web links and sending SMS, and applies the current theme to the phone
 * bar. The four single lookups go through resolveDefault, which gives the default handler's
 * component or null, while getBrowserComponents lists every browsable match. styleButton reads a
 * user preference to pick which themed image the bar's third button shows.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

/**
 * Finds the apps that handle the phone bar's standard jobs (dial, contacts, browser, messages)
 * and styles the phone bar's button from the theme.
 */
public final class IntentResolver {
    private IntentResolver() {
    }

    public static boolean hasTelephony() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static ComponentName getBrowserComponent() {
        return resolveDefault(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")));
    }

    public static List<ComponentName> getBrowserComponents() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        // CATEGORY_BROWSABLE narrows the list to activities that accept links opened from a
        // browser, unlike getBrowserComponent's query.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        final List<ComponentName> result = new ArrayList<ComponentName>();
        for (final ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
            // Each entry names an exact package and class, so it can launch that activity
            // directly; duplicates are kept.
            result.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        return result;
    }

    public static ComponentName getMessagingComponent() {
        // smsto: with no recipient matches apps that compose text messages.
        return resolveDefault(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
    }

    public static ComponentName getDialComponent() {
        return resolveDefault(new Intent(Intent.ACTION_DIAL));
    }

    public static ComponentName getContactsComponent() {
        return resolveDefault(new Intent(Intent.ACTION_VIEW, android.provider.ContactsContract.Contacts.CONTENT_URI));
    }

    /**
     * Sets the phone bar's button to the icon its pref_phoneicon_3_type names (0 dialer, 1
     * contacts, 2 drawer, 3 browser, 4 messages, 5 nothing) and the bar's background to the dock
     * background of the given theme.
     */
    public static void styleButton(View phoneBar, LauncherThemeManager theme) {
        if (phoneBar == null) {
            return;
        }
        // The background is set before the button check, so a bar without an ImageView button_3
        // still gets the dock background.
        phoneBar.setBackgroundDrawable(theme.getDockBackground());
        final View button = phoneBar.findViewById(R.id.button_3);
        if (!(button instanceof ImageView)) {
            return;
        }
        final ImageView image = (ImageView) button;
        // The default 2 and any unlisted value fall to the default branch and show the all-apps
        // drawable, so a stored 7 behaves like 2.
        switch (LauncherApplication.getDefaultPrefs().getInt("pref_phoneicon_3_type", 2)) {
            case 0:
                image.setImageBitmap(theme.getDockBitmap());
                break;
            case 1:
                image.setImageBitmap(theme.getDockPreview());
                break;
            case 3:
                image.setImageBitmap(theme.getDrawerBitmap());
                break;
            case 4:
                image.setImageBitmap(theme.getDrawerPreview());
                break;
            case 5:
                // Clears the image without hiding the view, so the button keeps its place in the
                // bar.
                image.setImageDrawable(null);
                break;
            default:
                image.setImageDrawable(theme.getDockDrawable());
                break;
        }
    }

    private static PackageManager getPackageManager() {
        final Context context = LauncherApplication.getAppContext();
        return context.getPackageManager();
    }

    // The system's chooser ("android") answers when no default is set; that counts as none.
    private static ComponentName resolveDefault(Intent intent) {
        final ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // resolveActivity gives null when nothing matches; MATCH_DEFAULT_ONLY limits it to
        // activities in CATEGORY_DEFAULT.
        if (info == null || info.activityInfo == null) {
            return null;
        }
        final ActivityInfo activity = info.activityInfo;
        if ("android".equals(activity.packageName)) {
            return null;
        }
        return new ComponentName(activity.packageName, activity.name);
    }
}
