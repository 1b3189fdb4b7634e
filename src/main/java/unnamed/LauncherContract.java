/*
 * Builds content URIs for favorites and accounts under one authority. Favorites URIs carry a
 * notify query parameter set to true or false; per-item account URIs carry none, while
 * ACCOUNTS_URI has notify=true.
 */
package unnamed;

import android.net.Uri;

public final class LauncherContract implements LauncherColumns {

    public static final Uri FAVORITES_NOTIFY_URI = Uri.parse("content://org.example.enlaunch.launcher.settings/favorites?notify=true");
    public static final Uri ACCOUNTS_URI = 
            Uri.parse("content://org.example.enlaunch.launcher.settings/accounts?notify=true");
    public static final Uri FAVORITES_NO_NOTIFY_URI = Uri.parse("content://org.example.enlaunch.launcher.settings/favorites?notify=false");

    /**
     * Example: id 5 with notify false gives .../favorites/5?notify=false.
     */
    public static Uri getFavoriteUri(long id, boolean notify) {
        return Uri.parse("content://org.example.enlaunch.launcher.settings" +
                "/favorites/" + id + "?notify=" + notify);
    }

    public static Uri getAccountUri(long id) {
        return Uri.parse("content://org.example.enlaunch.launcher.settings/accounts/" + id);
    }




}
