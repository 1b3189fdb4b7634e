/*
 * Turns a row click in the user picker into sendDmFromPicker for that user: the row index selects
 * both the name and the id, since the two are built in the same order, and then the picker is
 * dismissed.
 */
package unnamed;

import android.content.DialogInterface;

class UserPickerListener implements DialogInterface.OnClickListener {

    private final String[] names;
    private final LongList userIds;
    private final int mode;
    private final EnHomeActivity activity;

    UserPickerListener(String[] names, LongList ids, int mode, EnHomeActivity activity) {
        this.names = names;
        userIds = ids;
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int item) {
        String user = names[item];
        long id = userIds.get(item);
        TwitterDialogs.sendDmFromPicker(mode, user, id, activity);
        dialog.dismiss();
    }

}
