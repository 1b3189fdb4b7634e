/*
 * Shows a reply editor prefilled with "@screenName " and Send and Cancel buttons. The result goes
 * to a weakly held LauncherItemListener together with the status id. Callers must call setReplyTo
 * and setListener before the dialog is created, because createDialog reads the screen name and the
 * clicks read the listener. Clicks come through ReplyPositiveListener and ReplyNegativeListener,
 * and an editor action on the input counts as Send.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Selection;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import org.ralmebex.enlaunch.launcher.R;

/**
 * Displays a dialog for replying to a tweet
 */
public class ReplyDialog extends AbstractDialogFragment implements TextView.OnEditorActionListener {
    private static final boolean DEBUG = BuildFlags.DEBUG;

	EditText input;

	/**
	 * A weak reference, so the dialog does not keep the listener alive; when it is null or
	 * cleared, both buttons do nothing and the dialog stays open.
	 */
	WeakReference<LauncherItemListener> listener;

	/**
	 * Passed back unchanged with every listener callback, so the listener knows which status the
	 * reply belongs to.
	 */
	int statusId;

	String replyToScreenName;

	public void setListener(LauncherItemListener listener, int statusId) {
		this.listener = new WeakReference<LauncherItemListener>(listener);
		this.statusId = statusId;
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
	public Dialog createDialog() {
		AlertDialog.Builder builder = createDialogBuilder();    
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.twitter_reply_popup, null, false);

		input = (EditText) view.findViewById(R.id.reply_text);
		input.setOnEditorActionListener(this);

		SpannableString str = new SpannableString("@" + replyToScreenName + " ");
		// With screen name "bob" the text becomes "@bob ", and the cursor set below lands at 3 + 2
		// = 5, right after the space.
		input.setText(str);

		// the +2 is to account for the @ char and trailing space char
		Selection.setSelection(input.getText(), replyToScreenName.length() + 2);

		builder.setView(view);
		builder.setIcon(R.drawable.ic_widget_twitter_small);
		builder.setTitle(R.string.reply_dialog_title);
		builder.setPositiveButton(R.string.send_reply_title, new ReplyPositiveListener(this));
		builder.setNegativeButton(R.string.send_reply_cancel, new ReplyNegativeListener(this));
		return builder.create();
	}

	protected void onNegativeClicked() {
		LauncherItemListener l = this.listener == null ? null : this.listener.get();
		if (l != null) {
			// Cancel is reported as onItemAdded with the status id.
			l.onItemAdded(this, this.statusId);
			dismiss();
		}
	}

	protected void onPositiveClicked() {
		String text = String.valueOf(input.getText());
		// An empty field only shows a toast; the dialog stays open for another try.
		if (text.length() == 0) {
			Toast.makeText(getActivity(), "Please enter a message", Toast.LENGTH_SHORT).show();
		} else {
			LauncherItemListener l = this.listener == null ? null : this.listener.get();
			if (l != null) {
				// The full field text, including the "@name " prefix, is handed over with the
				// status id.
				l.onItemAddedWithData(this, text, this.statusId);
				dismiss();
			}	
		}
	}

	/**
	 * Any editor action, whatever its id, sends the reply and is consumed by returning true.
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		onPositiveClicked();
		return true;
	}

	public void setReplyTo(String screenName) {
		this.replyToScreenName = screenName;
	}

}
