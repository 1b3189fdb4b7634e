/*
 * Handles a tap on a list entry by acting on the tapped view's tag. An Intent is launched, an
 * Object[] launches its first element when that is an Intent, and a Uri opens a quick contact card
 * anchored to the view.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class AppItemClickListener implements AdapterView.OnItemClickListener {
    final Launcher launcher;

    public AppItemClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Object data = view.getTag();
        if (data instanceof Intent) {
            LauncherApplication.launchIntent((Intent) data);
        } else if (data instanceof Object[]) {
            Object[] dataContainer = (Object[]) data;
            // An empty array, or one whose first element is not an Intent, does nothing. Later
            // elements are never looked at.
            if (dataContainer.length > 0) {
                Object first = dataContainer[0];
                if (first instanceof Intent) {
                    LauncherApplication.launchIntent((Intent) first);
                }
            }
        } else if (data instanceof Uri) {
            // Mode 3 and a null exclusion list go straight to QuickContact. Tags of any other
            // type, or null, fall through with no action.
            ContactsContract.QuickContact.showQuickContact(launcher, view, (Uri) data, 3, null);
        }
    }
}
