/*
 * Runs ComponentsModel.moveScreen with the two stored screen indexes as the task's work and
 * returns no result.
 */
package unnamed;

class MoveScreenTask extends BackgroundTask<Void, Void, Void> {
    private final int fromScreen;
    private final int toScreen;
    
    MoveScreenTask(int fromScreen, int toScreen) {
	this.fromScreen = fromScreen;
	this.toScreen = toScreen;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
	ComponentsModel.moveScreen(fromScreen, toScreen);
	return null;
    }
}
