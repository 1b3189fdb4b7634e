/*
 * Callbacks for the start, end and failure of a user action.
 */
package unnamed;

public interface ActionCallback {

    void onActionStart();

    void onActionEnd();

    void onActionError(String msg);

}
