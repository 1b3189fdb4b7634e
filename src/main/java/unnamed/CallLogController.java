/*
 * Owns the call log list: it builds the adapter and reloads it when the desktop-ready broadcast
 * arrives or the system call log changes. The constructor starts no load, so the list stays empty
 * until the first such event.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.CallLog;
import android.widget.ListAdapter;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class CallLogController {
	private NumberLoadTask loadTask;
	private CallLogAdapter adapter;
	final BroadcastReceiver desktopReadyReceiver = new CallLogReadyReceiver(this);
	private final Context context;
	private ContentObserver callLogObserver;
	
	public CallLogController(Context context) {
		this.context = context;
		adapter = new CallLogAdapter();
		loadTask = new NumberLoadTask(adapter);
		LauncherApplication.listenForBroadcast(desktopReadyReceiver, "org.example.enlaunch.launcher.desktop.ready");
		callLogObserver = new CallLogObserver(this, new Handler());
		context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
	}
	
	/**
	 * Cancels the current load first, then starts a new task on the cleared adapter, so a change
	 * during a load restarts it from the newest rows.
	 */
	public void refresh() {
		loadTask.cancel(true);
		adapter.clear();
		loadTask = new NumberLoadTask(adapter);
		loadTask.execute(context);
	}
	
	public ListAdapter getAdapter() {
		return adapter;
	}
}
