/*
 * Applies the choice made in BookmarkWidget's style dialog: it stores the new display mode,
 * persists it, and switches the grid when the mode differs from the current one.
 */
package unnamed;

import android.content.DialogInterface;

class WidgetStyleClickListener implements DialogInterface.OnClickListener {
    final BookmarkWidget owner;

    WidgetStyleClickListener(BookmarkWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored before the early return, so choosing the current mode still writes it into
        // bookmarkInfo.
        owner.bookmarkInfo.displayMode = which;

        // no need to switch
        if (which == owner.columnMode) {
            return;
        }

        // update the settings for the widget
        ComponentsModel.updateItemAsync(owner.bookmarkInfo);

        switch (which) {
            case 0:
                owner.showGridMode();
                break;
            case 1:
                owner.showListMode();
                break;
        }
    }
}
