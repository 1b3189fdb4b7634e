/*
 * Forwards every content change, self-triggered or not, to the ChangeListener given at
 * construction; a null listener makes changes no-ops.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public class ContentChangeObserver2 extends ContentObserver {
    ChangeListener listener;

    public ContentChangeObserver2(Handler handler, ChangeListener changeListener) {
        super(handler);
        this.listener = changeListener;
    }

    public void onChange(boolean selfChange) {
        if (this.listener != null) {
            this.listener.onChanged();
        }
    }
}
