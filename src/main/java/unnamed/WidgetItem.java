/*
 * One widget picker entry, holding a resolved title, an icon and the key reported when the entry
 * is picked.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

class WidgetItem implements Comparable {
    final String title;
    final Drawable icon;
    final String key;

    @Override
    public int compareTo(Object another) {
        return compareByTitle((WidgetItem)(another));
    }

    public WidgetItem(Resources res, String key, int titleRes, int iconRes) {
        this.title = res.getString(titleRes);
        this.icon = res.getDrawable(iconRes);
        this.key = key;
    }

    public int compareByTitle(WidgetItem rval) {
        return WidgetPickerDialogFragment.collator.compare(title, rval.title);
    }
}
