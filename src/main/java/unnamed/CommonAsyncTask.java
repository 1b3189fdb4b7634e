/*
 * Runs a Google Tasks call off the UI thread and routes the outcome back to the fragment.
 * onPreExecute counts the call as pending on the fragment, doInBackground runs the subclass's
 * loadData and records success, and onPostExecute lowers the pending count before calling onLoaded
 * or onFailed.
 */
package unnamed;

import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.tasks.Tasks;

import java.io.IOException;

/**
 * Async task that handles errors specially for task calls
 */
abstract class CommonAsyncTask<T> extends BackgroundTask<Void, Void, T> {

  final TasksFragment fragment;

  final Tasks client;

  CommonAsyncTask(TasksFragment tasksFragment) {
    fragment = tasksFragment;
    // The client is read once here, so the fragment must have built it before the task is created.
    client = tasksFragment.getClient();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    fragment.onSent();
  }

  /**
   * Volatile because it is written on the background thread and read on the UI thread in
   * onPostExecute.
   */
  private volatile boolean succeeded;

  @Override
  protected final T doInBackground(Void... voids) {
    try {
      T r = loadData();
      succeeded = true;
      return r;
    } catch (GooglePlayServicesAvailabilityIOException e) {
      fragment.showPlayServicesError(e.getConnectionStatusCode());
    } catch (UserRecoverableAuthIOException e) {
      fragment.startActivityForResult(
          e.getIntent(), 31801);
    } catch (IOException e) {
      Log.w("CommonAsyncTask", "error", e);
    }
    return null;
  }

  @Override
  protected final void onPostExecute(T t) {
    boolean dataLoadSucceeded = succeeded;
    fragment.registerReceivers();
    if (dataLoadSucceeded) {
      onLoaded(t);
    } else {
      onFailed();
    }
  }

  protected abstract void onLoaded(T t);
  protected abstract void onFailed();
  protected abstract T loadData() throws IOException;
}
