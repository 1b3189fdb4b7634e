package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The basic widget part of a theme: the search bar skin. applySearchBar returns false to let the
 * default theme style the views.
 */
public interface DrawableProvider {

    String getName();

    boolean applySearchBar(TextView searchText, ImageButton voiceButton, View searchPlate);

    Bitmap getPreviewImage();
}
