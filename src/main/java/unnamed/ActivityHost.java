package unnamed;

import android.app.Activity;

/**
 * Gives access to the hosting activity and its dialog helper. setTitleResource receives the id
 * of the account chosen or signed in.
 */
public interface ActivityHost {

    void setTitleResource(int accountId);

    ActivityHelper getDialogHost();

    Activity getActivity2();

}
