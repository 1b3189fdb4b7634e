/*
 * Shows the add menu as a grid dialog without a title, built from AddMenuAdapter, and passes the
 * picked entry's id to an AddItemListener. A tap always dismisses the dialog, whether or not a
 * listener is set, and dismissal clears the active flag.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import org.ralmebex.enlaunch.launcher.R;

/** [+] dialog */
public class AddMenuDialogFragment extends AbstractDialogFragment implements AdapterView.OnItemClickListener {
    private static final boolean debug = BuildFlags.DEBUG;

    private AddItemListener listener;

    /**
     * True from creation until the dialog is dismissed.
     */
    boolean active = true;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The id comes from AddMenuAdapter.getItemId and is the entry's title string resource
            // id.
            listener.onItemPicked(id);
        }
        dismiss();
    }

    @Override
    public void onRestoreState(Bundle restoredState) {
        super.onRestoreState(restoredState);
        // Keeps this fragment instance, with its listener field, across activity re-creation once
        // state has been restored.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog createDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.AddDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.add_dialog, null);
        GridView grid = (GridView)view.findViewById(R.id.add_dialog_grid);
        grid.setOnItemClickListener(this);
        grid.setAdapter(new AddMenuAdapter());
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onDialogDismissed(DialogInterface dialogInterface) {
        super.onDialogDismissed(dialogInterface);
        active = false;
    }

    public void setListener(AddItemListener listener) {
        this.listener = listener;
    }
}
