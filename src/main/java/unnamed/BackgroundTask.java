package unnamed;

import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance runs exactly once: PENDING, then RUNNING, then FINISHED. Work runs on an executor
 * and the result returns through a handler message, on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    private static final ThreadFactory threadFactory = new BackgroundThreadFactory();

    /**
     * Tasks wait here for the 5 core threads. The queue has no bound: with 10 places, a burst of
     * icon and thumbnail loads past 138 tasks was rejected and crashed the widget that asked.
     */
    private static final BlockingQueue<Runnable> workQueue =
            new LinkedBlockingQueue<Runnable>();

    public static final Executor threadPoolExecutor
            = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);

    private static final ResultHandler handler = new ResultHandler();

    private static volatile Executor defaultExecutor = threadPoolExecutor;

    private volatile AsyncStatus status = AsyncStatus.PENDING;

    final AtomicBoolean cancelled = new AtomicBoolean();

    private final BaseCallable<Params, Result> worker;
    private final FutureTask<Result> future;

    public BackgroundTask() {
        this.worker = new ThumbnailCallable(this);
        this.future = new WorkerFuture(this, worker);
    }

    /**
     * Posts only while the cancelled flag is unset.
     */
    final void postResultIfNotCancelled(Result result) {
        if (!cancelled.get()) {
            postResult(result);
        }
    }

    final Result postResult(Result result) {
        // what=1 carries the task and its result to ResultHandler, which runs on the handler's own
        // thread.
        Message message = handler.obtainMessage(1, new ItemBatch(this, result));
        message.sendToTarget();
        return result;
    }

    public final AsyncStatus getStatus() {
        return status;
    }

    protected void onPreExecute() {}

    protected void onPostExecute(Result result) {}

    protected void onProgressUpdate(Progress... values) {}

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {}

    protected abstract Result doInBackground(Params... params);

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Waits for the background work and returns its result.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    /**
     * Runs on the default executor, the shared thread pool.
     */
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    /**
     * Runs a plain runnable on the default executor.
     */
    public static void execute(Runnable runnable) {
        defaultExecutor.execute(runnable);
    }

    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(
            Executor exec,
            Params... params) {

        // A second execute throws, so rerunning needs a new instance.
        if (status != AsyncStatus.PENDING) {
           switch (status) {
           case RUNNING:
               throw new IllegalStateException("Cannot execute task:"
                       + " the task is already running.");
           case FINISHED:
               throw new IllegalStateException("Cannot execute task:"
                       + " the task has already been executed "
                       + "(a task can be executed only once)");
            default:
                break;
           }
        }

        status = AsyncStatus.RUNNING;

        // Runs on the calling thread before any background work starts.
        onPreExecute();

        // Set before submission so the worker sees the params when it runs.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    /**
     * Called from doInBackground; onProgressUpdate gets the values on the main thread, unless the
     * task was cancelled by then.
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            handler.obtainMessage(2, new ItemBatch<Progress>(this, values)).sendToTarget();
        }
    }

    final void finish(Result result) {
        // Checks the future's cancel state, not the cancelled flag.
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = AsyncStatus.FINISHED;
    }

}
