/*
 * A dialog that has its owner resize it as soon as it is attached to a window.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

class SizedDialog extends Dialog {
    final LauncherDialogHolder owner;

    SizedDialog(LauncherDialogHolder owner, Context context, int style) {
        super(context, style);
        this.owner = owner;
    }

    @Override
    public void onAttachedToWindow() {
        // The super call comes first so the window exists before resizeDialog sets its layout.
        super.onAttachedToWindow();
        owner.resizeDialog(this);
    }
}
