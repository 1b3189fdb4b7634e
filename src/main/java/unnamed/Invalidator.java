package unnamed;

import android.view.View;

/**
 * Redraws a view on the next animation frame. Safe from any thread, so scroll and animation
 * steps can ask for their next frame wherever they run.
 */
public final class Invalidator {

    private Invalidator() {
    }

    public static void invalidate(View view) {
        view.postInvalidateOnAnimation();
    }
}
