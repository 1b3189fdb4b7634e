/*
 * Opens the link behind a tapped entry of the actions submenu. The tapped position picks a label
 * from the list shown in the dialog, and the label picks the link from the map. If starting a view
 * activity for the link throws, the link is retried as a path under m.facebook.com. A second
 * failure is swallowed, and the dialog is dismissed either way.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

class LinkClickListener implements DialogInterface.OnClickListener {
    final FacebookActionHandler handler;
    private final List labels;
    private final Map links;

    LinkClickListener(FacebookActionHandler handler, List labels, Map links) {
        this.handler = handler;
        this.labels = labels;
        this.links = links;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String actionName = (String) labels.get(which);
        String link = (String) links.get(actionName);
        Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        try {
            LauncherApplication.startActivityOrThrow(openLink);
        } catch (Exception e) {
            openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com" + link));
            try {
                LauncherApplication.startActivityOrThrow(openLink);
            } catch (Exception e1) {
            }
        }
        dialog.dismiss();
    }
}
