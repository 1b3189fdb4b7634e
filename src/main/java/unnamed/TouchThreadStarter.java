/*
 * Starts a new FileTouchThread each time it runs.
 */
package unnamed;

class TouchThreadStarter implements Runnable
{
    @Override
    public void run() {
        new FileTouchThread().start();
    }
}
