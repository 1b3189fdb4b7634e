package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.R;

/**
 * The title and image of a widget cell, kept on the cell so themes find them again.
 */
public class WidgetViewHolder {
    public TextView nameView;
    public ImageView imageView;

    public void bindViews(ViewGroup cell) {
        nameView = (TextView) cell.findViewById(R.id.widget_cell_text);
        imageView = (ImageView) cell.findViewById(R.id.widget_cell_image);
        cell.setTag(R.id.viewholder_theming, this);
    }
}
