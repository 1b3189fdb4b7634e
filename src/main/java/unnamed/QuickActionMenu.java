/*
 * Quick action popup that uses the edit-mode layout. Tapping its anchor dismisses the popup first,
 * then forwards the anchor view to the click listener if one is set.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class QuickActionMenu extends QuickActionPopup {

    private final List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
    private View.OnClickListener clickListener;


    public QuickActionMenu(Context context) {
        super(context, R.layout.editmodequickaction);
    }

    @Override
    protected void onAnchorClick(View anchor) {
        dismiss();
        notifyClick(anchor);
    }

    private void notifyClick(View view) {

        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // The app list is cleared on every dismiss, so it starts empty the next time the popup is
        // shown.
        apps.clear();
    }

}
