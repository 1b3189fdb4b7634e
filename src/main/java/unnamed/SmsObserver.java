/*
 * Forwards every SMS provider change notification, through either onChange overload, to the
 * owner's refresh; the Handler given to the constructor decides which thread that runs on.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class SmsObserver extends ContentObserver {

    final RecentConversations owner;

    SmsObserver(RecentConversations owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }


    @Override
    public void onChange(boolean selfChange) {
        owner.refresh();
    }


    @Override
    public void onChange(boolean selfChange, Uri uri) {
        owner.refresh();
    }

}
