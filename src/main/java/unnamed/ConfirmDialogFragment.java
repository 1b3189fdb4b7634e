/*
 * Shows an OK/Cancel alert with a title, a message and an optional icon. It reports the answer,
 * together with the caller's request code, to a ConfirmResultListener. The factories put all
 * arguments into the dialog state bundle, and onCreate reads them back into the fields that
 * createDialog uses. Button taps reach notifyConfirmed or notifyCancelled through
 * ConfirmPositiveListener and ConfirmNegativeListener.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class ConfirmDialogFragment extends AbstractDialogFragment {
    private static final boolean debug = BuildFlags.DEBUG;

    /**
     * Passed back unchanged with each result, so one listener can tell several confirm dialogs
     * apart.
     */
    int requestCode;

    ConfirmResultListener listener;

    int titleResId;

    int iconResId;

    CharSequence message;

    public static ConfirmDialogFragment newInstance(int requestCode, int titleResId,
            int messageResId, int iconResId, ConfirmResultListener listener) {
        // Resolves the message resource to text first, so the bundle always holds a CharSequence.
        return newInstance(requestCode, titleResId, LauncherApplication.getStringResource(messageResId), iconResId, listener);
    }

    public static ConfirmDialogFragment newInstance(int requestCode, int titleResId,
            CharSequence message, ConfirmResultListener listener) {
        // An icon id of 0 means the dialog shows no icon.
        return newInstance(requestCode, titleResId, message, 0, listener);
    }

    public static ConfirmDialogFragment newInstance(int requestCode, int titleResId,
            CharSequence message, int iconResId, ConfirmResultListener listener) {
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putInt("titleResourceId", titleResId);
        args.putInt("iconResourceId", iconResId);
        args.putCharSequence("message", message);
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        // The listener is set on the instance, not stored in the bundle.
        fragment.setDialogState(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(ConfirmResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getDialogState();
        requestCode = args.getInt("requestCode");
        titleResId = args.getInt("titleResourceId");
        iconResId = args.getInt("iconResourceId");
        message = args.getCharSequence("message");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    int getDialogStyle() {
        return AlertDialog.THEME_HOLO_DARK;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    AlertDialog.Builder createBuilder() {
        // Uses the dark Holo theme only when the debug flag is on, as the other dialogs do.
        if (debug) {
            return new AlertDialog.Builder(getActivity(), getDialogStyle());
        } else {
            return new AlertDialog.Builder(getActivity());
        }
    }

    @Override
    public Dialog createDialog() {
        AlertDialog.Builder builder = createBuilder();
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        builder.setTitle(titleResId);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new ConfirmPositiveListener(this));
        builder.setNegativeButton(android.R.string.cancel, new ConfirmNegativeListener(this));
        return builder.create();
    }

    protected void notifyCancelled() {
        // Without a listener, nothing is reported and the dialog is not dismissed here.
        if (listener != null) {
            listener.onCancelled(requestCode);
            dismiss();
        }
    }

    protected void notifyConfirmed() {
        if (listener != null) {
            listener.onConfirmed(requestCode);
            dismiss();
        }
    }
}
