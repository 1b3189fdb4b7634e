package unnamed;

import android.content.Intent;

/**
 * A widget that takes intents handed on by the launcher.
 */
public interface WidgetCallback {
    void onNewIntent(Intent intent);
}
