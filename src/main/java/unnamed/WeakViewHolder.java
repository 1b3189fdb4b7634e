/*
 * Pairs a view, weakly held so the holder does not keep it alive, with an index.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public class WeakViewHolder
{
	public WeakReference<View> viewRef;
	public int index;
}
