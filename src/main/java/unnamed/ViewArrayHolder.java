/*
 * Holds a fixed-length array of views, all null at first, plus an optional tag.
 */
package unnamed;

import android.view.View;

public class ViewArrayHolder {
    public View[] views;
    
    public Object tag = null;

    public ViewArrayHolder(int length) {
        this.views = new View[length];
    }
}
