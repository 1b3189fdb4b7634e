/*
 * Runs RecentConversations.markAllAsRead off the main thread and toasts the count it returns, e.g.
 * "3 messages marked as read"; a failed update reports 0.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

class MarkReadTask extends BackgroundTask<Void, Void, Integer> {

    private final Context context;

    MarkReadTask(Context context) {
        this.context = context;
    }


    @Override
    protected Integer doInBackground(Void... args) {
        return RecentConversations.markAllAsRead(context);
    }


    @Override
    protected void onPostExecute(Integer updateCount) {
        Toast.makeText(context, updateCount + " messages marked as read", Toast.LENGTH_SHORT).show();
    }

}
