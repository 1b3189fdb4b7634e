package unnamed;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmebex.enlaunch.stubs.ThemePackStandIns;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeProbeTest {
    @Test
    public void adw() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ThemePackStandIns.install(c, "adw", ThemePackStandIns.ADW, "Blue", new Intent("org.adw.launcher.THEMES"));
        assertEquals(1, c.getPackageManager().queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0).size());
        Resources r = c.getPackageManager().getResourcesForApplication(ThemePackStandIns.ADW);
        int id = r.getIdentifier("theme_title", "string", ThemePackStandIns.ADW);
        assertTrue(id != 0);
        assertEquals("Blue ADW theme", r.getString(id));
        int d = r.getIdentifier("theme_wallpaper", "drawable", ThemePackStandIns.ADW);
        assertNotNull(r.getDrawable(d));
        assertNotNull(android.graphics.BitmapFactory.decodeResource(r, d));
        assertNotNull(r.openRawResource(d));
        XmlResourceParser x = r.getXml(r.getIdentifier("shader", "xml", ThemePackStandIns.ADW));
        int ev; while ((ev = x.next()) != XmlResourceParser.START_TAG) {}
        x.next(); while (x.getEventType() != XmlResourceParser.START_TAG) x.next();
        assertEquals("exec", x.getName());
        assertEquals(3, x.getAttributeCount());
        assertEquals("OR", x.getAttributeValue(0));
        assertEquals(1, r.getStringArray(r.getIdentifier("dock_pack", "array", ThemePackStandIns.ADW)).length);
        assertTrue(r.getDrawable(r.getIdentifier("pager_dots", "drawable", ThemePackStandIns.ADW)) instanceof android.graphics.drawable.TransitionDrawable);
        // app's own resources still intact
        assertNotNull(c.getResources().getString(org.ralmebex.enlaunch.launcher.R.string.apply));
    }
}
