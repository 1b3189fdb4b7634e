/*
 * Runs its owner's doInBackground at background thread priority with the inherited params and
 * hands the result to postResult.
 */
package unnamed;

import android.os.Process;

class ThumbnailCallable extends BaseCallable {

    final BackgroundTask owner;

    ThumbnailCallable(BackgroundTask owner) {
        this.owner = owner;
    }


    @Override
    public Object call() {
        owner.cancelled.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return owner.postResult(owner.doInBackground(params));
    }

}
