/*
 * Runs when the drawer's fade-and-scale hide animation ends. It resets the controller, hides the
 * container, clears the panel's drag state, resizes the icon cache, empties the search text and
 * hides the keyboard.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class DrawerHideListener extends AnimationAdapter {
    final DrawerFragment drawer;

  DrawerHideListener(DrawerFragment drawer) {
    this.drawer = drawer;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.drawer.drawerController.reset();
    this.drawer.container.setVisibility(View.GONE);
    this.drawer.refreshPanel();
    IconCache.resizeCache();
    this.drawer.searchBox.setText("");
    this.drawer.hideKeyboard();
  }
}
