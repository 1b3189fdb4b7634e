/*
 * Routes the photo source dialog choice: item 0 opens the camera, and any other index opens the
 * gallery.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.imageselector.SelectPhotoActivity;

public class SelectPhotoClickListener implements DialogInterface.OnClickListener {
	final SelectPhotoActivity activity;

	public SelectPhotoClickListener(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.openCamera();
		} else {
			activity.openGallery();
		}
	}
}
