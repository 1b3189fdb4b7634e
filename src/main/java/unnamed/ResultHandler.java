package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers what a BackgroundTask produced on the main thread: what=1 finishes the task with its
 * result, what=2 hands progress values to onProgressUpdate while the task is not cancelled.
 */
class ResultHandler extends Handler {

    ResultHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        ItemBatch batch = (ItemBatch) msg.obj;
        switch (msg.what) {
            case 1:
                batch.source.finish(batch.items[0]);
                break;
            case 2:
                // Progress still queued when the task was cancelled is dropped.
                if (!batch.source.isCancelled()) {
                    batch.source.onProgressUpdate(batch.items);
                }
                break;
            default:
                break;
        }
    }
}
