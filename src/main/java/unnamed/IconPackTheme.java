package unnamed;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * The icon part of a theme: which components it draws, their icons and a preview icon.
 */
public interface IconPackTheme {

    String getName();

    void load();

    boolean supports(ComponentName componentName);

    Bitmap getPreviewIcon();

    Bitmap getIcon(ComponentName componentName);

    Bitmap processIcon(ComponentName componentName, Bitmap icon);

    void release();
}
