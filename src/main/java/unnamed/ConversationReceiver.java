/*
 * Reloads the owner's conversations whenever a broadcast this receiver is registered for arrives;
 * the intent's contents are not read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConversationReceiver extends BroadcastReceiver {

    final RecentConversations owner;

    ConversationReceiver(RecentConversations owner) {
        this.owner = owner;
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        owner.refresh();
    }

}
