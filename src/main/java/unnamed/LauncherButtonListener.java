/*
 * Routes taps on the launcher's five shortcut buttons to the matching panel by view id. Each panel
 * is opened with false, and ids not listed are ignored.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.R;

public class LauncherButtonListener implements View.OnClickListener {
    final Launcher launcher;

    public LauncherButtonListener(Launcher launch) {
        launcher = launch;
    }

    @Override
    public void onClick(View v) {
        int code = v.getId();
        // The cases compare against R.id values, so a button only reacts if its layout id is one
        // of these exactly. No default branch exists.
        switch (code) {
            case R.id.messages_button:
                launcher.showConversations(false);
                break;
            case R.id.contact_button:
                launcher.showContacts(false);
                break;
            case R.id.browser_button:
                launcher.showBookmarks(false);
                break;
            case R.id.call_button:
                launcher.showPhoneCalls(false);
                break;
            case R.id.apps_button:
                launcher.showApps(false);
                break;
        }
    }
}
