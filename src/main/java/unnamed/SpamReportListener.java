/*
 * Handles a row click in the "More actions" dialog: row 0, the only row showMoreActions adds,
 * reports the tweet's author as a spammer with a SpamReportCallback tied to the same dialog, and
 * other rows do nothing.
 */
package unnamed;

import android.content.DialogInterface;

class SpamReportListener implements DialogInterface.OnClickListener {

    private final TwitterAccount account;
    private final Tweet entry;

    SpamReportListener(TwitterAccount account, Tweet entry) {
        this.account = account;
        this.entry = entry;
    }


    @Override
    public void onClick(DialogInterface dialog, int item) {
        switch (item) {
            case 0:
                TwitterDialogs.reportSpammer(account, entry.userId,
                        new SpamReportCallback(SpamReportListener.this, dialog));
                break;
        }
    }

}
