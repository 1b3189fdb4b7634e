/*
 * Switches the drawer's flipper between the apps page (child 0) and the recent page (child 1) when
 * a tab is tapped. It updates the tab styling, clears the search box and enables it only on the
 * apps page, and hides the keyboard on the recent page. A tap on the tab already showing does
 * nothing.
 */
package unnamed;

import android.view.View;
import android.widget.ViewAnimator;

import org.ralmebex.enlaunch.launcher.R;

class TabClickListener implements View.OnClickListener {
    final DrawerFragment drawer;
    private final ViewAnimator animator;
    /**
     * Last known flipper child, set at construction and refreshed after every click, so a repeat
     * tap on the active tab is skipped.
     */
    int displayedTab;

  TabClickListener(DrawerFragment drawer, ViewAnimator animator) {
    this.drawer = drawer;
    this.animator = animator;
    displayedTab = animator.getDisplayedChild();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.drawer_apps_button:
        if (displayedTab != 0) {
          animator.setDisplayedChild(0);
          this.drawer.setTabSelected(0, false);
          this.drawer.searchBox.setText("");
          this.drawer.searchBox.setEnabled(true);
          animator.requestFocus();
        }
        break;
      case R.id.drawer_recent_button:
        if (1 != displayedTab) {
          animator.setDisplayedChild(1);
          // Clears drag feedback on the recent grid as it comes into view.
          this.drawer.recentAppsGrid.onDragStateChanged(false);
          this.drawer.setTabSelected(1, false);
          this.drawer.searchBox.setText("");
          this.drawer.searchBox.setEnabled(false);
          this.drawer.hideKeyboard();
        }
        break;
    }
    displayedTab = animator.getDisplayedChild();
  }
}
