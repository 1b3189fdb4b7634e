/*
 * Facebook list adapter using the friends cell layout, adding an overlay icon on each row it
 * binds.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

public class FriendsFacebookListAdapter extends FacebookListAdapter {
  public FriendsFacebookListAdapter(List<FacebookItem> list) {
    super(list, R.layout.widget_messaging_cell_friends_facebook);
  }

  public View getViewWithIcon(FacebookItem facebookItem, View view, ViewGroup viewGroup, int resId) {
    View view2 = super.bindView(facebookItem, view, viewGroup);
    // The friends layout must contain this overlay view, or findViewById returns null and the next
    // line throws.
    ImageView imageView = (ImageView) view2.findViewById(R.id.widget_messaging_contact_image_overlay);
    imageView.setImageResource(resId);
    return view2;
  }
}
