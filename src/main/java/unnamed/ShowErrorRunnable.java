package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * An activity runnable that displays an error dialog for the error code.
 */
class ShowErrorRunnable implements Runnable {
  final TasksFragment fragment;
  private final int errorCode;

  ShowErrorRunnable(TasksFragment tasksFragment, int status) {
    fragment = tasksFragment;
    errorCode = status;
  }

  @Override
  public void run() {
    final Activity activity = fragment.getActivity();
    // 31800 sends the dialog's result to TasksFragment.onActivityResult. There, RESULT_OK loads or
    // picks an account, and anything else checks again.
    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 31800);
    dialog.show();
  }
}
