/*
 * Runs the action picked in a conversation's long-press dialog. Each choice launches an intent
 * through LauncherApplication: it opens the thread with the row's own intent, places or dials a
 * call to the conversation address, or views the matched contact.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

class ActionDialogListener implements DialogInterface.OnClickListener {
    final ConversationListWidget listWidget;
    private final Intent intent;
    private final Conversation item;

    ActionDialogListener(ConversationListWidget conversationListWidget,
            Intent tag, Conversation conversation) {
        this.listWidget = conversationListWidget;
        this.intent = tag;
        this.item = conversation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The indexes follow the item order built in ConversationListWidget.showActionDialog: 0 is
        // open conversation, 1 is call and 2 is contact details. When no contact matched
        // (contactId -1) only index 0 is offered, so cases 1 and 2 never see an unmatched contact.
        switch (which) {
            case 0:
                LauncherApplication.launchIntent(intent);
                break;
            case 1: {
                // The preference defaults to true, so ACTION_CALL places the call at once unless
                // the user turned direct dialing off; ACTION_DIAL only fills in the dialer.
                boolean dialDirectly = LauncherApplication.getDefaultPrefs()
                        .getBoolean("pref_direct_dialing_enabled", true);
                String number = item.address;
                Intent callIntent = dialDirectly ? new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number))
                        : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                LauncherApplication.launchIntent(callIntent);
                break;
            }
            case 2: {
                Uri contactLookup = Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_URI,
                        String.valueOf(item.contactId));
                LauncherApplication.launchIntent(new Intent(Intent.ACTION_VIEW, contactLookup));
                break;
            }
            default:
                break;
        }
        // Dismisses the dialog after any choice, including an unknown index.
        dialog.dismiss();
    }
}
