/*
 * Shows a web page next to a PIN entry field and passes any non-empty PIN to a callback. The child
 * views are looked up only when inflation finishes, so setUrl, onAttachedToWindow and clicks all
 * depend on onFinishInflate having run first. setUrl loads the page and shows the progress view,
 * and the web view's next picture callback hides it again. The activate button is the only click
 * source handled, and setCallback must be called before a non-empty PIN is submitted.
 */
package org.ralmebex.enlaunch.launcher.widget.twitter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Picture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

import unnamed.TwitterPinCallback;
import unnamed.TwitterWebViewClient;

public class TwitterSetupDialog extends LinearLayout implements
		View.OnClickListener, WebView.PictureListener {
	EditText pinField;
	WebView webView;
	Button activateButton;
	View progressView;
	String url;
	TwitterPinCallback callback;

	public TwitterSetupDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwitterSetupDialog(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TwitterSetupDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		Log.e("TwitterSetupDialog", "onFinishInflate");
		super.onFinishInflate();

		pinField = (EditText) findViewById(R.id.twitter_account_setup_pin);

		activateButton = (Button) findViewById(R.id.twitter_activate_button);

		activateButton.setOnClickListener(this);

		progressView = findViewById(R.id.twitter_progress);

		webView = (WebView) findViewById(R.id.twitter_webview);

		// The client receives this view, and the picture listener lets onNewPicture clear the
		// progress indicator once content has been drawn.
		webView.setWebViewClient(new TwitterWebViewClient(this));
		webView.setPictureListener(this);
		Log.e("TwitterSetupDialog", "inflated");
	}

	public void setCallback(TwitterPinCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.e("TwitterSetupDialog", "onAttachedToWindow");
		// Moves focus to the web view once the dialog is on screen.
		webView.requestFocus(View.FOCUS_DOWN);
		Log.e("TwitterSetupDialog", "onAttachedToWindow 2");
	}

	@Override
	public void onClick(View v) {
		if (v == activateButton) {
			String account_pin = String.valueOf(pinField.getText());
			// Only an empty string is rejected with a toast; any other text, spaces included, goes
			// to the callback unchanged.
			if (account_pin.length() == 0) {
				Toast.makeText(LauncherApplication.getAppComponent().getContext(), R.string.twitter_account_setup_msg_enter_pin,
						Toast.LENGTH_LONG).show();
			} else {
				callback.onPinEntered(account_pin);
			}
		}
	}

	public void setUrl(String url) {
		Log.e("TwitterSetupDialog", "setUrl: " + url);
		this.url = url;
		webView.loadUrl(url);
		// Shown after the load starts and kept visible until onNewPicture next fires.
		progressView.setVisibility(View.VISIBLE);
		Log.e("TwitterSetupDialog", "setUrl 2");
	}

	@Override
	public void onNewPicture(WebView view, Picture picture) {
		// Fires on every new picture, not only the first, so repeated calls just keep the
		// indicator hidden.
		progressView.setVisibility(View.GONE);
	}

}
