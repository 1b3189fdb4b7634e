/*
 * When run, binds a model's item list and then its widget list to a launcher, so a bind can be
 * posted to run later.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

class BindComponentsRunnable implements Runnable {
    final ComponentsModel model;
    private final Launcher launcher;
    
    BindComponentsRunnable(ComponentsModel model, Launcher launcher) {
	this.model = model;
	this.launcher = launcher;
    }
    
    @Override
    public void run() {
	launcher.bindItems(model.items);
	launcher.bindAppWidgets(model.widgets);
    }
}
