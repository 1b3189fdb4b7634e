/*
 * Shows Google Tasks task objects as single-line text rows, one per task title, with the contents
 * replaced wholesale through setTasks.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.api.services.tasks.model.Task;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

class TaskListAdapter extends BaseAdapter {
  private List<Task> tasks = new ArrayList<Task>();

  @Override
  public Object getItem(int i) {
    return getTaskAt(i);
  }

  @Override
  public int getCount() {
    return tasks.size();
  }

  public Task getTaskAt(int i) {
    return tasks.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Ids are just positions, which is why hasStableIds reports false.
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    if (view == null) {
      int layout = android.R.layout.simple_list_item_1;
      LayoutInflater inflater = LayoutInflater.from(LauncherApplication.getAppContext());
      view = inflater.inflate(layout, viewGroup, false);
    }
    Task task = getTaskAt(i);
    // The platform's simple_list_item_1 layout has a TextView as its root, so the cast holds for
    // inflated rows.
    TextView row = (TextView) view;
    row.setText(task.getTitle());
    return row;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isEmpty() {
    return tasks.isEmpty();
  }

  public void setTasks(List<Task> newTasks) {
    tasks.clear();
    // A null list leaves the adapter empty instead of failing.
    if  (newTasks != null) {
      tasks.addAll(newTasks);
    }
    // Notifies after replacing the contents so attached list views redraw.
    notifyDataSetChanged();
  }
}
