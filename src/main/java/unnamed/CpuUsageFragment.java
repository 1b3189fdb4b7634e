/*
 * Polls CPU usage while resumed and passes each core's figure to its listeners. Message 2 starts a
 * read on the background executor, and the reader answers with message 0 for each CPU. Each of
 * those replies dispatches the value and re-arms the poll two seconds later, so the cycle runs
 * only while reads keep reporting and stops on pause or detach.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class CpuUsageFragment extends Fragment2 implements Handler.Callback {
	private final List<IntPairListener> listeners = new ArrayList<IntPairListener>();
	Handler handler;
	float lastUsage = -1;
	Runnable pollTask = new CpuStatReader(this);
	boolean destroyed;
	// set between onPause and onResume, so a read still in flight does not re-arm polling
	boolean paused = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
	}

	public void addListener(IntPairListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Returns true once no listeners remain.
	 */
	public boolean removeListener(IntPairListener listener) {
		listeners.remove(listener);
		return listeners.isEmpty();
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		getActivity2();
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		handler.removeMessages(2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		destroyed = true;
		listeners.clear();
		handler.removeMessages(2);
	}

	void getActivity2() {
		if (!destroyed && !paused) {
			// Removing first collapses the many per-CPU replies of one read into a single pending
			// poll.
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 2000);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (!destroyed) {
			switch (msg.what) {
			case 0:
				// The reader puts the CPU id in arg2 and the usage in arg1.
				dispatchUsage(msg.arg2, msg.arg1);
				getActivity2();
				return true;
			case 2:
				runPollTask();
				return true;
			}
		}
		return false;
	}

	private void runPollTask() {
		BackgroundExecutor.execute(pollTask);
	}

	public void dispatchUsage(int coreNumber, int usage) {
		for (int i = 0, size = listeners.size(); i < size; i++) {
			final IntPairListener changedListener = listeners.get(i);
			changedListener.onChanged(coreNumber, usage);
		}
	}
}
