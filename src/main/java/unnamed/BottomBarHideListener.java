/*
 * Finishes hiding the drawer's bottom search bar. When the translate slide-out animation ends, it
 * sets the bar GONE so it stops taking space and touches.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class BottomBarHideListener extends AnimationAdapter {
    final DrawerFragment drawer;

  BottomBarHideListener(DrawerFragment drawer) {
    this.drawer = drawer;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.drawer.bottomBar.setVisibility(View.GONE);
  }
}
