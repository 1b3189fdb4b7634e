/*
 * Click handler shared by the drawer's two title-bar buttons. A tap on the home button closes the
 * drawer with animation, and a tap on any other view opens the item popup anchored to that view.
 */
package unnamed;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final DrawerFragment drawer;

  ButtonClickListener(DrawerFragment drawer) {
    this.drawer = drawer;
  }

  @Override
  public void onClick(View v) {
    // Buttons are told apart by object identity, so this works only while homeButton holds the
    // same view this listener was attached to.
    if (v == this.drawer.homeButton) {

      this.drawer.close(true);

    } else {
      this.drawer.showItemMenu(v);
    }
  }
}
