/*
 * Opens the details activity's linkUrl through an ACTION_VIEW intent, launched via
 * LauncherApplication rather than the activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;
import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class OpenLinkClickListener implements View.OnClickListener {
	final FacebookPostDetailsActivity activity;

	public OpenLinkClickListener(FacebookPostDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The URL is read at click time, so it reflects the latest linkUrl.
		final String url = activity.linkUrl;
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		LauncherApplication.launchIntent(intent);
	}
}
