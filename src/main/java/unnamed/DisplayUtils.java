package unnamed;

import android.graphics.Point;
import android.view.Display;

/**
 * Display helpers.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * Writes the display's width and height in pixels into size[0] and size[1].
     */
    public static void getDisplaySize(Display display, int[] size) {
        final Point point = new Point();
        display.getSize(point);
        size[0] = point.x;
        size[1] = point.y;
    }
}
