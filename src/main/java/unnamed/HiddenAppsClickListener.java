/*
 * Handles each checkbox tap in the hide-apps dialog by flipping the hidden state, in the adapter,
 * of the app at that row.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

class HiddenAppsClickListener implements DialogInterface.OnMultiChoiceClickListener {
    final DrawerFragment drawer;
    private final ApplicationInfo[] infos;
    private final AppAdapter adapter;

  HiddenAppsClickListener(
      DrawerFragment drawer,
      ApplicationInfo[] infos,
      AppAdapter adapter) {
    this.drawer = drawer;
    this.infos = infos;
    this.adapter = adapter;
  }

  @Override public void onClick(DialogInterface dialog, int index, boolean checked) {
    ApplicationInfo info = infos[index];
    // The checked flag is ignored. Each tap toggles, which stays in step with the boxes because
    // createHideAppsDialog seeds them from adapter.isHidden.
    adapter.toggleHidden(info);
  }
}
