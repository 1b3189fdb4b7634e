/*
 * Routes the dialog's OK button to notifyConfirmed, which applies the shader if chosen, reports
 * the pack and dismisses.
 */
package unnamed;

import android.content.DialogInterface;

class IconThemeOkListener implements DialogInterface.OnClickListener {
    final IconThemeDialogFragment owner;
    IconThemeOkListener(IconThemeDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.notifyConfirmed();
    }
}
