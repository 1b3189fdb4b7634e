/*
 * Forwards a dialog's cancel event to the photo selection activity's cancel method.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.imageselector.SelectPhotoActivity;

public class SelectPhotoCancelListener implements DialogInterface.OnCancelListener {
	final SelectPhotoActivity activity;

	public SelectPhotoCancelListener(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.cancel();
	}
}
