/*
 * Base for background tasks that act on a controller's account. It copies the account, locale and
 * account id when the task is built and passes the account to the subclass's background work.
 * Progress and results are forwarded only if the controller is still reachable through its weak
 * reference. Subclasses implement the two-argument doInBackground and deliverResult and may
 * override updateProgress.
 */
package unnamed;

import java.lang.ref.WeakReference;

abstract class FacebookControllerTask<Params, Progress, Result> extends
        BackgroundTask<Params, Progress, Result> {
    protected final UserAccount account;
    private final WeakReference<FacebookController> controllerRef;
    protected final int accountId;
    protected final String locale;

    public FacebookControllerTask(FacebookController controller) {
        // The account reference is copied once here; a later setAccount on the controller does not
        // change what this task uses.
        account = controller.getAccount();
        controllerRef = new WeakReference<FacebookController>(controller);
        // locale is null while the controller has no account; it is the user's Graph locale.
        locale = (account == null ? null : account.locale);
        accountId = controller.getAccountId();
    }

    protected WeakReference<FacebookController> getControllerRef() {
        return controllerRef;
    }

    /**
     * Final, so every subclass works from the copied account, which is null if the controller had
     * no profile yet.
     */
    @Override
    protected final Result doInBackground(Params... params) {
        return doInBackground(account, params);
    }

    protected abstract Result doInBackground(UserAccount account,
            Params... params);

    protected String getAccountIdString() {
        return Integer.toString(accountId);
    }

    @Override
    protected final void onProgressUpdate(Progress... values) {
        FacebookController controller = controllerRef.get();
        if (controller != null) {
            updateProgress(controller, values);
        }
    }

    protected void updateProgress(FacebookController controller, Progress... values) {}

    /**
     * If the controller has been collected, the result is dropped without any callback.
     */
    @Override
    protected void onPostExecute(Result result) {
        FacebookController controller = controllerRef.get();
        if (controller != null) {
            deliverResult(controller, result);
        }
    }

    protected abstract void deliverResult(FacebookController controller,
            Result result);
}
