/*
 * Receives a confirm dialog's answer, tagged with the request code given when the dialog was
 * created.
 */
package unnamed;

public interface ConfirmResultListener {
    void onConfirmed(int requestCode);
    void onCancelled(int requestCode);
}
