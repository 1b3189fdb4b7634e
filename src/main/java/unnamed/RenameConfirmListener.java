/*
 * Dialog click handler that renames the folder to the text in the given field, reading the field
 * only at click time.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import org.ralmebex.enlaunch.launcher.OpenUserFolder;

public class RenameConfirmListener implements DialogInterface.OnClickListener {
    final OpenUserFolder folder;
    private final EditText nameField;

    public RenameConfirmListener(OpenUserFolder folder, EditText nameField) {
        this.folder = folder;
        this.nameField = nameField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        folder.renameFolder(nameField.getText());
    }
}
