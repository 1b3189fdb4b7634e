/*
 * Gives the controller the activity it builds its filter dialogs from, along with a dialog helper
 * and a count setter.
 */
package unnamed;

public interface FacebookHost {

    void setCount(int count);

    EnHomeActivity getActivity();

    ActivityHelper getDialogHost();

}
