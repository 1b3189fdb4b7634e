package unnamed;

import android.content.Intent;

/**
 * Receives the result of a shortcut setup (request 13).
 */
public interface ShortcutHandler {
    void onShortcutPicked(Intent shortcut);
}
