/*
 * Fetches the default task list through the fragment's Tasks client and hands the tasks to the
 * fragment's adapter on the UI thread.
 */
package unnamed;

import com.google.api.services.tasks.model.Task;

import java.io.IOException;
import java.util.List;

/**
 * An async task that loads tasks.
 */
class TasksLoadTask extends CommonAsyncTask<List<Task>> {
  @Override
  protected void onLoaded(List<Task> o) {
    showTasks(o);
  }

  @Override
  protected List<Task> loadData() throws IOException {
    return loadTaskList();
  }

  TasksLoadTask(TasksFragment fragment) {
    super(fragment);
  }

  protected List<Task> loadTaskList() throws IOException {
    // load tasks
    com.google.api.services.tasks.model.Tasks tasks = client.tasks().list("@default")
        .setFields("items/title")
        .execute();
    // A null result is accepted downstream, since the adapter treats null as an empty list.
    return tasks.getItems();
  }

  // starts loading the tasks for the given fragment
  static void startLoading(TasksFragment fragment) {
    new TasksLoadTask(fragment).execute();
  }

  protected void showTasks(List<Task> tasks)  {
    fragment.setTasks(tasks);
  }

  @Override
  protected void onFailed() {

  }
}
