/*
 * Handler that, on message code 0, marks the delete zone as pending a delete and shows a short
 * "Drop to uninstall" toast; any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.ralmebex.enlaunch.launcher.DeleteZone;

public class DeleteZoneHandler extends Handler {
	final DeleteZone zone;
	
	public DeleteZoneHandler(DeleteZone zone) {
		this.zone = zone;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				zone.pendingDelete = true;
				Toast.makeText(zone.getContext(), "Drop to uninstall", Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
		}
	}
}
