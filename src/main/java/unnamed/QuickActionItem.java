package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickActionPopup: an id handed back to the listener, a title and an icon.
 */
public class QuickActionItem {
    private final long itemId;
    private final CharSequence title;
    private final Drawable icon;

    public QuickActionItem(Context context, int itemId, int titleRes, int iconRes) {
        this.itemId = itemId;
        this.title = titleRes == 0 ? null : context.getText(titleRes);
        this.icon = iconRes == 0 ? null : context.getResources().getDrawable(iconRes);
    }

    public long getItemId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
