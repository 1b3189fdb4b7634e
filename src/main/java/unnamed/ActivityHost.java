package unnamed;

import android.app.Activity;

/**
 * Gives access to the hosting activity, its dialog helper and its title.
 */
public interface ActivityHost {

    void setTitleResource(int res);

    ActivityHelper getDialogHost();

    Activity getActivity();

}
