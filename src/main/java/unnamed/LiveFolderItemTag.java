package unnamed;

import android.content.Intent;

/**
 * Tag of one live folder row. A row without an intent of its own is a live item: it is launched
 * with the folder's base intent and its id appended to the base data URI.
 */
public class LiveFolderItemTag {
    public boolean isLiveItem;
    public long itemId;
    public Intent intent;
}
