/*
 * Lets the user type a tweet for the account whose id newInstance stores in the dialog state and
 * onCreate reads back. A TweetLengthWatcher keeps a character counter beside the input. The
 * confirm button or an editor action hands the text to TwitterAccount.searchUsers with this dialog
 * as the callback, while the controls are locked behind a progress bar. The outcome comes back
 * through the SearchCallback methods. onSearchResult tells the weakly held TweetComposeCallback
 * onSent and dismisses, while onSearchStart and onSearchEnd both unlock the controls and show the
 * send-failed toast.
 */
package unnamed;

import twitter4j.Status;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import org.ralmebex.enlaunch.launcher.R;

/**
 * Displays a dialog for composing a tweet
 */
public class TweetComposeDialog extends AbstractDialogFragment implements TextView.OnEditorActionListener, SearchCallback {

    private static final boolean DEBUG = BuildFlags.DEBUG;
    EditText input;

    ProgressBar progressBar;

    /**
     * A weak reference; once it is null or cleared, Cancel does nothing and confirm simply
     * dismisses the dialog.
     */
    WeakReference<TweetComposeCallback> listener;

    private int accountId;

    /**
     * Set by createDialog. onPositiveClicked, hideKeyboard and onSearchStart reach its buttons and
     * window, so they need the dialog to have been created.
     */
    private AlertDialog dialog2;

    public static TweetComposeDialog newInstance(int accountId, TweetComposeCallback listener) {
        TweetComposeDialog dialog = new TweetComposeDialog();

        Bundle state = new Bundle();
        state.putInt("accountId", accountId);

        dialog.setDialogState(state);
        dialog.setListener(listener);
        return dialog;  
    }

    public void setListener(TweetComposeCallback listener) {
        this.listener = new WeakReference<TweetComposeCallback>(listener);
    }

    @TargetApi(11)
    int getDialogTheme() {
        return AlertDialog.THEME_HOLO_DARK;
    }
    @TargetApi(11)
    AlertDialog.Builder createDialogBuilder() {
        return DEBUG ? new AlertDialog.Builder(getActivity(), getDialogTheme()) :
            new AlertDialog.Builder(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.accountId = getDialogState().getInt("accountId");
    }

    @Override
    public Dialog createDialog() {
        AlertDialog.Builder builder = createDialogBuilder();    
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.twitter_compose_popup, null, false);
        final TextView lengthView = (TextView) view.findViewById(R.id.tweet_length);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        input = (EditText) view.findViewById(R.id.reply_text);
        input.setOnEditorActionListener(this);
        // The watcher rewrites lengthView after every edit.
        input.addTextChangedListener(new TweetLengthWatcher(this, lengthView));

        builder.setView(view);
        builder.setIcon(R.drawable.ic_widget_twitter_small);
        builder.setTitle(R.string.compose_dialog_title);
        builder.setPositiveButton(R.string.send_tweet_title, new TweetComposePositiveListener(this));
        builder.setNegativeButton(R.string.send_tweet_cancel, new TweetComposeNegativeListener(this));
        dialog2 = builder.create();
        return dialog2;
    }

    protected void onNegativeClicked() {
        TweetComposeCallback l = this.listener == null ? null : this.listener.get();
        // Cancel reports onCancelled; with no listener the click does nothing here.
        if (l != null) {
            l.onCancelled();
            dismiss();
        }
    }

    protected void onPositiveClicked() {
        String text = String.valueOf(input.getText());
        // Empty text only shows a toast and keeps the dialog open.
        if (text.length() == 0) {
            Toast.makeText(getActivity(), "Please enter a message", Toast.LENGTH_SHORT).show();
        } else {
            TweetComposeCallback l = this.listener == null ? null : this.listener.get();
            if (l != null) {
                // The input and both buttons stay disabled until a SearchCallback method
                // re-enables them or the dialog is dismissed.
                progressBar.setVisibility(View.VISIBLE);
                input.setEnabled(false);
                
                Button btn1 = dialog2.getButton(DialogInterface.BUTTON_POSITIVE);
                Button btn2 = dialog2.getButton(DialogInterface.BUTTON_NEGATIVE);
                        
                btn1.setEnabled(false);
                btn2.setEnabled(false);
                
                // Sends the text through the account's searchUsers call, passing this dialog to
                // receive the outcome, then hides the soft keyboard.
                TwitterAccount.getInstance(this.accountId).searchUsers(text, this);
                hideKeyboard();
            } else {
                // nothing to do, so just escape
                dismiss();
            }
        }
    }
    
    void hideKeyboard() {
        // Hides the soft keyboard using the window token of dialog2's decor view.
        InputMethodManager imm = (InputMethodManager) dialog2
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog2.getWindow()
                .getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onSearchResult(Status item) {
        // Success path: the listener, if it is still alive, gets onSent, and the dialog is
        // dismissed in either case.
        TweetComposeCallback l = this.listener == null ? null : this.listener.get();
        if (l != null) {
            l.onSent();
        }
        dismiss();
    }

    @Override
    public void onSearchStart() {
        Button btn1 = dialog2.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btn2 = dialog2.getButton(DialogInterface.BUTTON_NEGATIVE);

        btn1.setEnabled(true);

        btn2.setEnabled(true);
        input.setEnabled(true);

        progressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), R.string.send_tweet_sent_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSearchEnd() {
        // Handled exactly like onSearchStart.
        onSearchStart();
    }

    /**
     * Any editor action acts as the confirm button and is consumed by returning true.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        onPositiveClicked();
        return true;
    }

}
