/*
 * List adapter that shows each FacebookFriendItem as a row with an avatar and a name, built on
 * SortedItemAdapter.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.ralmebex.enlaunch.launcher.R;

public class FriendListAdapter extends SortedItemAdapter<FacebookFriendItem> {
    LayoutInflater inflater;

    public FriendListAdapter(List<FacebookFriendItem> items) {
        super(items, true);
    }

    /**
     * Recycles row views. A newly inflated row keeps its icon and name views in an Object[] tag,
     * so later binds skip findViewById. The inflater is created lazily from the first parent's
     * context.
     */
    @Override
    public View bindView(FacebookFriendItem item, View v, ViewGroup parent) {

        if (v == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            v = inflater.inflate(R.layout.image_text_list, null);
            v.setTag(new Object[]{
                    v.findViewById(R.id.icon),
                    v.findViewById(R.id.name)});
        }
        Object[] tag = (Object[]) v.getTag();
        ImageView img = (ImageView) tag[0];
        TextView text = (TextView) tag[1];
        // Shows only the avatar already stored on the UserInfo and starts no load here.
        img.setImageBitmap(item.info.getAvatar());
        text.setText(item.info.name);

        return v;
    }

    public void addItem(FacebookFriendItem item) {
        add(item);
    }

    /**
     * The row id is the hash code of getId(), which is the item's avatarUrl string.
     */
    @Override
    public long getItemId(int position) {
        FacebookFriendItem item = (FacebookFriendItem) getItemAt(position);
        return item.getId().hashCode();
    }

    @Override
    public void clear() {
        super.clear();
    }
}
