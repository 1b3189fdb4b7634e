/*
 * Widget fragment that shows the user's Google Tasks. Once widget preferences arrive it builds an
 * OAuth credential for the account saved for this widget and a Tasks client, checks Play services,
 * then either opens the account picker or starts a TasksLoadTask. Results from the Play services
 * dialog, auth recovery and the account picker come back through onActivityResult under request
 * codes 31800, 31801 and 31802. pendingCount is raised by onSent and lowered by registerReceivers
 * as each load starts and finishes.
 */
package unnamed;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

public class TasksFragment extends BaseWidget {
  private Tasks client;
  private GoogleAccountCredential accountCredential;

  private static final Level logLevel = Level.OFF;
  private ListView listView;
  private TaskListAdapter adapter;
  private WidgetInfo widgetInfo;
  private int pendingCount;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Silences the Google API client library's java.util.logging output, since logLevel is OFF.
    Logger.getLogger("com.google.api.client").setLevel(logLevel);
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    return layoutInflater.inflate(R.layout.widget_tasks, viewGroup, false);
  }

  @Override
  public void onRestoreState(Bundle savedInstanceState) {
    super.onRestoreState(savedInstanceState);
    listView = (ListView) getView().findViewById(R.id.list);
    adapter = new TaskListAdapter();
    // The adapter must exist before setTasks runs, as setTasks calls it without a null check.
    listView.setAdapter(adapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // widgetInfo is set just before initServices, so null here means the credential and client do
    // not exist yet.
    if (widgetInfo == null) return;
    if (checkPlayServices()) {
      loadOrChooseAccount();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 31800: // play services error dialog
        if (resultCode == Activity.RESULT_OK) {
          loadOrChooseAccount();
        } else {
          checkPlayServices();
        }
        break;
      case 31801: // recovery from an auth error
        if (resultCode == Activity.RESULT_OK) {
          // Only the load is retried, since the account is already chosen.
          TasksLoadTask.startLoading(this);
        } else {
          chooseAccount();
        }
        break;
      case 31802: // account picker
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
          String string = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
          if (string != null) {
            accountCredential.setSelectedAccountName(string);
            SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            // The key must match the one read in initServices; for widget id 7 it is the prefix
            // followed by 7.
            editor.putString("googletasks_active_acount-" + widgetInfo.id, string);
            editor.commit();
            TasksLoadTask.startLoading(this);
          }
        }
    }
  }

  private boolean checkPlayServices() {
    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
    // Only user-recoverable errors block loading; any other status, including success, returns
    // true.
    if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
      showPlayServicesError(status);
      return false;
    }
    return true;
  }

  private void loadOrChooseAccount() {
    // With no saved account the picker opens, and its result under 31802 saves the choice and
    // starts loading.
    if (accountCredential.getSelectedAccountName() == null) {
      // ask the user to choose account
      chooseAccount();
    } else {
      TasksLoadTask.startLoading(this);
    }
  }

  private void chooseAccount() {
    if (widgetInfo == null) return;
    startActivityForResult(accountCredential.newChooseAccountIntent(), 31802);
  }

  void showPlayServicesError(final int status) {
    // Posts to the UI thread because CommonAsyncTask calls this from its background thread.
    getActivity().runOnUiThread(new ShowErrorRunnable(this, status));
  }

  public void onSent() {
    pendingCount++;
  }

  public int registerReceivers() {
    // Returns the remaining count; for example two loads in flight drop to 1 when one finishes.
    pendingCount--;
    return pendingCount;
  }

  public Tasks getClient() {
    return client;
  }

  // callback for task load task
  public void setTasks(List<Task> tasks) {
    adapter.setTasks(tasks);
  }

  @Override
  protected void onPreferencesLoaded(WidgetInfo info, SharedPreferences sharedPreferences) {
    widgetInfo = info;
    initServices();
  }

  private void initServices() {
    final String prefKey = "googletasks_active_acount-" + widgetInfo.id;
    accountCredential = GoogleAccountCredential.usingOAuth2(getActivity(),
        Collections.singleton("https://www.googleapis.com/auth/tasks"));
    SharedPreferences prefs = LauncherApplication.getDefaultPrefs();
    // A missing preference gives null, which later sends loadOrChooseAccount to the picker.
    accountCredential.setSelectedAccountName(prefs.getString(prefKey, null));
    // The setting "enlaunch.tasks.rootUrl" points the client at another Tasks server.
    client = new Tasks.Builder(AndroidHttp.newCompatibleTransport(),
        new GsonFactory(),
        accountCredential)
        .setApplicationName("ARM-Launcher/1.0")
        .setRootUrl(System.getProperty("enlaunch.tasks.rootUrl", Tasks.DEFAULT_ROOT_URL))
        .build();
    if (checkPlayServices()) {
      loadOrChooseAccount();
    }
  }
}
