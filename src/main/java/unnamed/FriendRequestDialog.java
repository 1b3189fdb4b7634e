/*
 * Dialog fragment that lists pending friend requests by name and reports the tapped user.
 * FriendRequestView puts user infos, unread flags, request dates and the update time into the
 * dialog state and sets itself as listener before showing the dialog. onCreate reads the state
 * back, createDialog builds the name list from userInfos, and onClick hands the chosen UserInfo to
 * the listener and then dismisses.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

public class FriendRequestDialog extends AbstractDialogFragment implements DialogInterface.OnClickListener {
    /**
     * Selects the Holo dark theme only when BuildFlags.isHoneycomb is true. The two-argument
     * builder constructor needs API 11.
     */
    private static final boolean useHoloTheme = BuildFlags.isHoneycomb;
    FriendRequestListener listener;
    UserInfo[] userInfos;
    long[] requestDates;
    boolean[] unread;
    long updatedAt;
    boolean active = true;

    public FriendRequestDialog() {

    }

    public void setListener(FriendRequestListener fsLogoView) {
        listener = fsLogoView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row position, which equals the userInfos index because createDialog builds
        // names in the same order.
        listener.onUserSelected(userInfos[which]);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getDialogState();
        // Keys must match the ones FriendRequestView.showDialog writes. createDialog indexes
        // userInfos, so the state has to be set before the fragment is created.
        userInfos = (UserInfo[]) b.getParcelableArray("userInfos");
        unread = b.getBooleanArray("unread");
        requestDates = b.getLongArray("requestDates");
        updatedAt = b.getLong("updatedAt");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @TargetApi(11)
    int getThemeId() {
        return AlertDialog.THEME_HOLO_DARK;
    }

    @TargetApi(11)
    AlertDialog.Builder createBuilder() {
        return useHoloTheme ?
                new AlertDialog.Builder(getActivity(), getThemeId())
                : new AlertDialog.Builder(getActivity());
    }

    @Override
    public void onDialogDismissed(DialogInterface dialog) {
        super.onDialogDismissed(dialog);
        // Cleared once the dialog has been dismissed.
        active = false;
    }

    @Override
    public Dialog createDialog() {
        AlertDialog.Builder b = createBuilder();

        CharSequence[] names = new CharSequence[userInfos.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = userInfos[i].name;
        }
        b.setItems(names, this);
        b.setIcon(R.drawable.ic_widget_facebook_small);
        b.setTitle(getString2(R.string.friend_requests_dialog_title));

        return b.create();
    }
}
