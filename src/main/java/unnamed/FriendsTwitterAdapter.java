/*
 * A TwitterAdapter that inflates the friends cell layout and can also set an overlay image on a
 * bound cell.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.ralmebex.enlaunch.launcher.R;

public class FriendsTwitterAdapter extends TwitterAdapter {

    public FriendsTwitterAdapter(List<Tweet> src) {
        super(src, R.layout.widget_messaging_cell_friends_twitter);
    }

    /**
     * Binds the tweet as usual, then sets imageType as a drawable resource on the overlay view.
     * The layout must contain widget_messaging_contact_image_overlay.
     */
    public View bindViewWithOverlay(Tweet item, View convertView,
            ViewGroup parent, int imageType) {
        View r = super.bindView(item, convertView, parent);
        ImageView img = (ImageView) r
                .findViewById(R.id.widget_messaging_contact_image_overlay);
        img.setImageResource(imageType);

        return r;
    }
}
