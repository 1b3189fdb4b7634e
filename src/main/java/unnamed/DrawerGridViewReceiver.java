/*
 * Broadcast receiver bound to one DrawerGridView. Any intent it receives, whatever its action,
 * makes the grid apply its selector again.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.DrawerGridView;

public class DrawerGridViewReceiver extends BroadcastReceiver {

    final DrawerGridView grid;

    public DrawerGridViewReceiver(DrawerGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        grid.applySelector();
    }

}
