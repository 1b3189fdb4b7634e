package unnamed;

import android.graphics.Bitmap;

/**
 * The shader part of a theme, run over every icon while it is enabled.
 */
public interface IconShaderTheme {

    String getName();

    void load();

    boolean isEnabled();

    Bitmap shade(Bitmap icon);
}
