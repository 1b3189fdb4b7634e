/*
 * Reusable holder for a component name and its icon bitmap. obtain takes one from a shared pool or
 * creates one, and recycle clears it and returns it to the pool while the pool holds fewer than
 * 25.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PooledIconResult {
	private static List<PooledIconResult> pool = new ArrayList<PooledIconResult>();
	ComponentName componentName;
	Bitmap icon;

	PooledIconResult() {
	}

	public static PooledIconResult obtain() {
		synchronized (PooledIconResult.class) {
			if (pool.isEmpty()) {
				return new PooledIconResult();
			} else {
				return (pool.remove(0));
			}
		}
	}

	public void recycle() {
		componentName = null;
		icon = null;
		synchronized (PooledIconResult.class) {
			if (pool.size() < 25) {
				pool.add(this);
			}
		}
	}

}
