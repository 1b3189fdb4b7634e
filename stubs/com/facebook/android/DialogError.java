/*
 * Stand-in for the old Facebook Android SDK's com.facebook.android.DialogError, which no registry
 * serves as a jar: a dialog (sign-in or feed) that could not reach or load its page.
 */
package com.facebook.android;

public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String failingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
