/*
 * Checks how ItemInfo.fillContentValues treats a positionless item: itemType is written while
 * positionless is true, but screen is left out until positionless is cleared and the same
 * ContentValues is filled again.
 */
package org.ralmebex.enlaunch.launcher.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemInfoTest {
    @Test
    public void positionlessItemLeavesPlacementColumnsOut() {
        ItemInfo info = new ItemInfo();
        info.itemType = 1;
        info.screen = 2;
        info.positionless = true;
        ContentValues values = new ContentValues();
        info.fillContentValues(values);
        assertEquals(Integer.valueOf(1), values.getAsInteger("itemType"));
        assertFalse(values.containsKey("screen"));

        // The same ContentValues is reused, so this second fill must add the screen column that
        // the first fill left out; it should now carry the 2 set earlier.
        info.positionless = false;
        info.fillContentValues(values);
        assertEquals(Integer.valueOf(2), values.getAsInteger("screen"));
    }
}
