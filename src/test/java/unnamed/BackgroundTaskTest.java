/*
 * Tests BackgroundTask, which runs doInBackground on a worker thread and delivers progress and the
 * result or cancellation on the main looper. SumTask blocks on a latch until the test releases it,
 * so the test can check the status while the task runs or cancel it mid-run. The helper finish
 * waits for the worker and then idles the main looper so posted callbacks run before the
 * assertions. The status goes from PENDING through RUNNING to FINISHED, and a finished task
 * refuses a second execute.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundTaskTest {

    /**
     * started signals that doInBackground was entered, and release holds it there until the test
     * lets go. The sum then publishes each running total, so 2, 3 gives progress 2, progress 5,
     * result 5.
     */
    static class SumTask extends BackgroundTask<Integer, Integer, Integer> {
        final List<String> calls = new ArrayList<String>();
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        Thread callbackThread;

        @Override
        protected Integer doInBackground(Integer... values) {
            started.countDown();
            try {
                // The wait times out after 5 seconds, so an unreleased task still ends. If it is
                // interrupted, the task returns -1.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return -1;
            }
            int sum = 0;
            for (Integer v : values) {
                sum += v;
                publishProgress(sum);
            }
            return sum;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            calls.add("progress " + values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The calling thread is recorded so the test can check that the result arrives on the
            // main looper's thread.
            callbackThread = Thread.currentThread();
            calls.add("result " + result);
        }

        @Override
        protected void onCancelled(Integer result) {
            calls.add("cancelled " + result);
        }
    }

    private static void finish(SumTask task) throws Exception {
        try {
            task.get();
        } catch (java.util.concurrent.CancellationException expected) {
            // a cancelled task has no result to wait for; give the worker a moment to post it
            Thread.sleep(200);
        }
        // Progress, result and cancellation callbacks are posted to the main looper and run only
        // when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressAndResultArriveOnTheMainThreadInOrder() throws Exception {
        SumTask task = new SumTask();
        assertEquals(AsyncStatus.PENDING, task.getStatus());
        task.execute(2, 3);
        // The status is RUNNING right after execute, because the worker is still blocked on
        // release.
        assertEquals(AsyncStatus.RUNNING, task.getStatus());
        task.release.countDown();
        finish(task);

        assertEquals("[progress 2, progress 5, result 5]", task.calls.toString());
        assertSame(Looper.getMainLooper().getThread(), task.callbackThread);
        assertEquals(AsyncStatus.FINISHED, task.getStatus());
        // Even after FINISHED, a second execute throws IllegalStateException.
        try {
            task.execute(1);
            fail("a task runs only once");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void taskCancelledWhileRunningReportsCancelledNotResult() throws Exception {
        // This subclass publishes progress 4 before blocking, so that update is still queued for
        // the main thread when the task is cancelled.
        SumTask task = new SumTask() {
            @Override
            protected Integer doInBackground(Integer... values) {
                // still queued for the main thread when the task is cancelled: dropped
                publishProgress(values[0]);
                return super.doInBackground(values);
            }
        };
        task.execute(4);
        // The test waits until the worker has started, so cancel hits a running task rather than a
        // pending one.
        assertTrue(task.started.await(5, TimeUnit.SECONDS));
        // cancel(false) does not interrupt the worker, so it keeps waiting on release and then
        // returns 4. onCancelled receives that 4.
        assertTrue(task.cancel(false));
        task.release.countDown();
        finish(task);

        assertTrue(task.isCancelled());
        // Only the cancellation is logged: the queued progress is dropped and onPostExecute never
        // runs.
        assertEquals("[cancelled 4]", task.calls.toString());
        assertEquals(AsyncStatus.FINISHED, task.getStatus());
    }
}
