/*
 * Runs the owner's loadInBackground as the task's work and reports the outcome to the owner on
 * completion or on cancellation. The one-shot latch is counted down either way, even if the
 * owner's callback throws.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

final class LatchedTask extends BackgroundTask<Void, Void, Object> implements Runnable {
    final AsyncListLoader owner;
    private CountDownLatch done = new CountDownLatch(1);
    boolean running;
    /**
     * Kept on a field so onCancelled can still pass any result already loaded to the owner.
     */
    Object result;
    
    LatchedTask(AsyncListLoader owner) {
	this.owner = owner;
    }
    
    @Override
    protected Object doInBackground(Void... args) {
	result = owner.loadInBackground();
	return result;
    }
    
    @Override
    protected void onPostExecute(Object result) {
	try {
	    owner.onTaskComplete(this, result);
	} finally {
	    done.countDown();
	}
    }
    
    @Override
    protected void onCancelled() {
	try {
	    owner.onTaskCancelled(this, result);
	} finally {
	    done.countDown();
	}
    }
    
    @Override
    public void run() {
	running = false;
	owner.executePendingTask();
    }

}
