/*
 * Binds Facebook items into list rows, each row a FacebookCell inflated from a layout chosen at
 * construction and reused when a recycled view is passed in.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookCell;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

public class FacebookListAdapter extends SortedItemAdapter<FacebookItem> {

  final int layoutResId;

  public FacebookListAdapter(List<FacebookItem> list) {
    // Uses the default Facebook cell layout; subclasses pass their own through the second
    // constructor.
    this(list, R.layout.widget_messaging_cell_fb2);
  }

  public FacebookListAdapter(List<FacebookItem> list, int layoutRes) {
    super(list, false);
    layoutResId = layoutRes;
  }

  @Override
  public long getItemId(int i) {
    FacebookItem item = getItemAt(i);
    return item.getId().hashCode();
  }

  @Override
  public View bindView(FacebookItem item, View view, ViewGroup viewGroup) {
    if (view == null) {
      LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
      view = layoutInflater.inflate(layoutResId, viewGroup, false);
    }
    // The layout's root view must be a FacebookCell, or this cast throws.
    FacebookCell cell = (FacebookCell) view;
    cell.setItem(item);
    view.setDrawingCacheEnabled(true);
    return view;
  }
}
