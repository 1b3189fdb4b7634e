package unnamed;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Wraps a task's worker. When the work ends without the worker posting its result (the task was
 * cancelled before it ran), done posts it so the task still finishes.
 */
class WorkerFuture<Result> extends FutureTask<Result> {
    final BackgroundTask owner;

    WorkerFuture(BackgroundTask owner, BaseCallable<?, Result> worker) {
        super(worker);
        this.owner = owner;
    }

    @Override
    protected void done() {
        try {
            owner.postResultIfNotCancelled(get());
        } catch (InterruptedException e) {
            Log.w("BackgroundTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            owner.postResultIfNotCancelled(null);
        }
    }
}
