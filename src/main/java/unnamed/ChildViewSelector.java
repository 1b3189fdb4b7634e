/*
 * Hooks for reacting to a pointer touching a child view and for locating that child.
 */
package unnamed;

import android.view.View;

public interface ChildViewSelector {
    boolean onChildTouch(View child, int pointerId);

    View findChildAt(View root, int pointerId);
}
