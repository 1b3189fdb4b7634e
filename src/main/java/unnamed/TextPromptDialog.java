/*
 * Prompts for text in a dialog whose request code, title, button labels and optional preset text
 * travel in the dialog state. newInstance packs them into a Bundle, and onCreate unpacks them
 * before createDialog runs. The weakly held FavoriteListener receives onFavoriteChanged with the
 * entered text or onFavoriteCleared. Each callback is tagged with the request code, so one
 * listener can tell several prompts apart. Clicks arrive through PromptPositiveListener and
 * PromptNegativeListener, and an editor action on the input acts like the confirm button.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import org.ralmebex.enlaunch.launcher.R;

/**
 * Displays a dialog prompting the user for some text
 */
public class TextPromptDialog extends AbstractDialogFragment implements TextView.OnEditorActionListener {
    private static final boolean DEBUG = BuildFlags.DEBUG;

	private EditText input;
	private CharSequence presetText;
	private int titleResId;

	/**
	 * Defaults to false; while it is false, createDialog forces the input to a single line.
	 */
	private boolean singleLine;

	/**
	 * A weak reference; when it is null or cleared, both buttons do nothing and the dialog stays
	 * open.
	 */
	private WeakReference<FavoriteListener> listener;

	/**
	 * Echoed back to the listener on both confirm and cancel.
	 */
	private int requestCode;
	private int confirmTextResId;
	private int cancelTextResId;

	public static TextPromptDialog newInstance(int requestCode, int titleResourceId, int confirmTextResId, int cancelTextResId, FavoriteListener listener, CharSequence presetText) {
		TextPromptDialog dialog = new TextPromptDialog();

		Bundle state = new Bundle();
		state.putInt("requestCode", requestCode);
		state.putInt("titleResourceId", titleResourceId);
		state.putInt("confirmButtonTextResourceId", confirmTextResId);
		state.putInt("cancelButtonTextResourceId", cancelTextResId);
		state.putCharSequence("presetText", presetText);

		dialog.setDialogState(state);
		dialog.setListener(listener);
		return dialog;

	}
	
	public static TextPromptDialog newInstanceWithDefaultButtons(int requestCode, int titleResourceId, FavoriteListener listener) {
		// Uses the platform OK and Cancel labels and no preset text, so the field starts empty.
		return newInstance(requestCode, titleResourceId, android.R.string.ok, android.R.string.cancel, listener, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle state = getDialogState();
		this.requestCode = state.getInt("requestCode");
        // A preset stored as null comes back as null, and createDialog then leaves the field
        // empty.
        this.presetText = state.getCharSequence("presetText");
        this.titleResId = state.getInt("titleResourceId");
        this.confirmTextResId = state.getInt("confirmButtonTextResourceId");
        this.cancelTextResId = state.getInt("cancelButtonTextResourceId");
	}

	public void setListener(FavoriteListener listener) {
		this.listener = new WeakReference<FavoriteListener>(listener);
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
		View view = inflater.inflate(R.layout.confirm_dialog, null, false);

		input = (EditText) view.findViewById(R.id.reply_text);
		input.setOnEditorActionListener(this);

		if (!this.singleLine) {
			input.setSingleLine();
		} 
		// A preset is shown fully selected, so the first keystroke replaces it instead of
		// appending to it.
		if (this.presetText != null) {
			input.setText(presetText);
			// select the whole preset text
			Selection.setSelection(input.getText(), 0, this.presetText.length());
		}

		builder.setView(view);
		builder.setIcon(R.drawable.ic_widget_twitter_small);
		builder.setTitle(titleResId);
		builder.setPositiveButton(confirmTextResId, new PromptPositiveListener(this));
		builder.setNegativeButton(cancelTextResId, new PromptNegativeListener(this));
		return builder.create();
	}

	protected void onNegativeClicked() {
		FavoriteListener l = this.listener == null ? null : this.listener.get();
		if (l != null) {
			// Cancel reports only the request code, through onFavoriteCleared.
			l.onFavoriteCleared(requestCode);
			dismiss();
		}
	}

	protected void onPositiveClicked() {
		String text = String.valueOf(input.getText());
		// An empty entry only shows a toast and keeps the dialog open.
		if (text.length() == 0) {
			Toast.makeText(getActivity(), "Please enter a message", Toast.LENGTH_SHORT).show();
		} else {
			FavoriteListener l = this.listener == null ? null : this.listener.get();
			if (l != null) {
				// The text is passed as entered, with no trimming, together with the request code.
				l.onFavoriteChanged(this.requestCode, text);
				dismiss();
			}	
		}
	}

	/**
	 * Any editor action confirms the prompt, whatever its id, and is consumed by returning true.
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		onPositiveClicked();
		return true;
	}

}
