/*
 * Wraps one package's Resources to look up drawables, colors, strings, integers, booleans, XML and
 * raw streams by name, caching drawable and color ids, and to build icon bitmaps at a fixed target
 * size. When loadBitmap cannot find a name here it retries on the parent instance, so a chain of
 * instances can layer a theme over a base. composite stacks a back image, an app icon and a front
 * image, reusing one Canvas and Paint held by the instance. Static helpers turn Drawables into
 * bitmaps and resolve an activity's icon and label through PackageManager, trying resource ids
 * from most to least specific.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class IconResources {

    /**
     * A 1x1 alpha-only bitmap created once when the class loads and shared by all callers.
     */
    public static final Bitmap blankBitmap;

    static {
        blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    public final IconResources parent;
    public final Resources resources;               // Theme resources
    public final String packageName;        // Theme package name
    final AssetManager assets;
    /**
     * Name-to-id caches; an entry of 0 records that the name is absent, so each miss costs only
     * one getIdentifier call.
     */
    final Map<String, Integer> drawableIds = new HashMap<String, Integer>();
    final Map<String, Integer> colorIds = new HashMap<String, Integer>();

    /**
     * Reused by every composite call; each call points the canvas at a fresh bitmap, so no picture
     * carries over between calls.
     */
    final Canvas canvas = new Canvas();
    final Paint paint = new Paint();

    final float iconWidth, iconHeight;

    /**
     * Multiplier applied to requested sizes in decodeSampled and to values in scale(int).
     */
    public final float scale;

    IconResources(Resources r, String packageName, IconResources parent, float iconWidth, float iconHeight, float scale) {
        // Zero sizes are rejected here because composite would otherwise ask Bitmap.createBitmap
        // for a bitmap with a zero side, which it refuses.
        if (iconWidth == 0 || iconHeight == 0)
            throw new IllegalArgumentException("iconWidth == 0 || iconHeight == 0 w:" + iconWidth + " h:" + iconHeight);
        this.packageName = packageName;
        this.resources = r;
        this.assets = r.getAssets();
        this.parent = parent;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.scale = scale;
    }

    /**
     * getIdentifier searches by name, so results are memoized; a 0 result is cached too, and later
     * calls for that name skip the search.
     */
    int findDrawable(String name) {
        int id;
        if (drawableIds.containsKey(name)) {
            id = drawableIds.get(name);
        } else {
            id = resources.getIdentifier(name, "drawable", packageName);
            drawableIds.put(name, id);
        }
        return id;
    }

    int findColor(String name) {
        int id;
        if (colorIds.containsKey(name)) {
            id = colorIds.get(name);
        } else {
            id = resources.getIdentifier(name, "color", packageName);
            colorIds.put(name, id);
        }
        return id;
    }

    public int drawableId(String name) {
        return findDrawable(name);
    }

    /**
     * Asks the parent only when the name is absent here (id 0); if the id exists but cannot be
     * turned into a bitmap, the result stays null without asking the parent. If BitmapFactory
     * cannot decode the resource, as with XML drawables, it is drawn into a bitmap instead. A null
     * name returns null.
     */
    public Bitmap loadBitmap(String name) {
        Bitmap bitmap = null;
        if (name != null) {
            int id = findDrawable(name);
            if (id == 0) {
                if (parent != null) {
                    bitmap = parent.loadBitmap(name);
                }
            } else {
                bitmap = BitmapFactory.decodeResource(resources, id);
                if (bitmap == null) {
                    bitmap = toBitmap(resources.getDrawable(id));
                }
            }
        }
        return bitmap;
    }

    /**
     * Unlike loadBitmap, this never consults the parent. Decoding is subsampled toward the
     * BuildFlags icon size times scale, and a result still larger than the BuildFlags size is
     * passed through BuildFlags.createIconBitmap.
     */
    public Bitmap loadScaledBitmap(String name) {
        int id = findDrawable(name);
        if (id == 0) return null;
        else {
            Bitmap b = decodeSampled(id, BuildFlags.iconWidth, BuildFlags.iconHeight, false);
            if (b == null) {
                b = toBitmap(resources.getDrawable(id));    // Fallback
            }
            if (b != null) {
                if (b.getWidth() > BuildFlags.iconWidth || b.getHeight() > BuildFlags.iconHeight) {
                    b = BuildFlags.createIconBitmap(b);
                }
            }
            return b;
        }
    }

    /**
     * Lookup failures and out-of-memory errors both return null; on OOM a garbage collection is
     * requested before returning.
     */
    public Drawable loadDrawable(String key) {
        Drawable drawable = null;
        if (key != null) {
            try {
                int id = findDrawable(key);
                if (id != 0) {
                    drawable = resources.getDrawable(id);
                }
            } catch (Resources.NotFoundException e) {
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }
        return drawable;
    }

    /**
     * Output is always iconWidth x iconHeight. The back and front images are stretched over the
     * whole output; only the icon is fitted and centered. drawWidth and drawHeight start at the
     * output size and may shrink in each layer's step, and the shrunk values carry into later
     * layers.
     */
    public Bitmap composite(int resBackId, Bitmap icon, int resFrontId, float scale) {
        Bitmap backImage = decodeBitmap(resBackId);
        Bitmap frontImage = decodeBitmap(resFrontId);

        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap mutableBitmap = Bitmap.createBitmap((int) iconWidth, (int) iconHeight, config);

        Canvas drawCanvas = canvas;
        Paint drawPaint = paint;
        drawPaint.setDither(false);
        drawPaint.setFilterBitmap(true);
        drawCanvas.setBitmap(mutableBitmap);

        float drawWidth = iconWidth;
        float drawHeight = iconHeight;

        if (backImage != null) {
            int w = backImage.getWidth();
            int h = backImage.getHeight();
            float aspect = (float) w / h;
            // Fit the longer side: a 96x64 image into a 48x48 target has aspect 1.5, so drawHeight
            // = 48 / 1.5 = 32; a square image keeps both sides.
            if (w > drawWidth || h > drawHeight) {
                if (w > h) {
                    drawHeight = drawWidth / aspect;
                } else if (h > w) {
                    drawWidth = drawHeight * aspect;
                }
            }
            // Rects are borrowed from RectPool and returned to it after drawing.
            Rect bounds = RectPool.obtain();
            Rect src = RectPool.obtain();
            src.set(0, 0, w, h);
            bounds.set(0, 0, (int) iconWidth, (int) iconHeight);
            drawCanvas.drawBitmap(backImage, src, bounds, drawPaint);
            RectPool.recycle(bounds);
            RectPool.recycle(src);
        }

        if (icon != null) {
            int w = icon.getWidth();
            int h = icon.getHeight();
            float aspect = (float) w / h;
            if (w > drawWidth || h > drawHeight) {
                if (w > h) {
                    drawHeight = drawWidth / aspect;
                } else if (h > w) {
                    drawWidth = drawHeight * aspect;
                }
            }
            // The scale parameter shadows the field; 1 leaves the fitted size as is, while 0.8
            // turns a 48x32 fit into 38.4x25.6 before truncation.
            if (scale != 1) {
                drawWidth *= scale;
                drawHeight *= scale;
            }
            // The cast binds before the shift, so the float gap is truncated and then halved: (48
            // - 32) gives 16 >> 1 = 8, placing the 96x64 example at (0,8)-(48,40).
            int ofsX = (int) (iconWidth - drawWidth) >> 1;
            int ofsY = (int) (iconHeight - drawHeight) >> 1;
            Rect dst = RectPool.obtain();
            Rect src = RectPool.obtain();
            src.set(0, 0, w, h);
            dst.set(ofsX, ofsY, (int) drawWidth + ofsX, (int) drawHeight + ofsY);
            drawCanvas.drawBitmap(icon, src, dst, drawPaint);
            RectPool.recycle(dst);
            RectPool.recycle(src);
        }

        if (frontImage != null) {
            int w = frontImage.getWidth();
            int h = frontImage.getHeight();
            float aspect = (float) w / h;
            if (w > drawWidth || h > drawHeight) {
                if (w > h) {
                    drawHeight = drawWidth / aspect;
                } else if (h > w) {
                    drawWidth = drawHeight * aspect;
                }
            }
            Rect bounds = RectPool.obtain();
            Rect src = RectPool.obtain();
            src.set(0, 0, w, h);
            bounds.set(0, 0, (int) iconWidth, (int) iconHeight);
            drawCanvas.drawBitmap(frontImage, src, bounds, drawPaint);
            RectPool.recycle(bounds);
            RectPool.recycle(src);
        }

        return mutableBitmap;
    }

    /**
     * Id 0 means not found and yields null without touching Resources.
     */
    public Bitmap decodeBitmap(int id) {
        return id == 0 ? null : BitmapFactory.decodeResource(resources, id);
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds reads only the dimensions, the
     * second decodes at a power-of-two sample size. The compound assignments multiply the request
     * by scale and truncate it back to int; the boolean argument is not read.
     */
    public Bitmap decodeSampled(int id, int requestedWidth, int requestedHeight, boolean ignored) {
        requestedHeight *= scale;
        requestedWidth *= scale;
        BitmapFactory.Options options;
        {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, id, options);
        }
        int sampleSize = 0;
        int width = options.outWidth;
        int height = options.outHeight;
        // Halve while both sides still exceed the request: with scale 2 a 48x48 request becomes
        // 96x96, and a 400x300 image goes to 200x150, then 100x75, then stops, so sampleSize = 1
        // << 2 = 4.
        while (height > requestedHeight && width > requestedWidth) {
            height >>= 1;
            width >>= 1;
            sampleSize += 1;
        }
        sampleSize = 1 << sampleSize;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(resources, id, o2);
    }

    public Drawable drawableFor(int id) {
        return id == 0 ? null : resources.getDrawable(id);
    }

    /**
     * A fresh Canvas per call keeps this independent of any instance's shared canvas.
     */
    public static Bitmap toBitmap(Drawable dr) {
        return drawToBitmap(dr, new Canvas());
    }

    public static Bitmap drawToBitmap(Drawable dr, Canvas cv) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // Drawables with no intrinsic size, such as colors, report -1; clamping to 1 keeps
        // createBitmap from rejecting the size.
        Bitmap b = Bitmap.createBitmap(Math.max(dr.getIntrinsicWidth(), 1), Math.max(dr.getIntrinsicHeight(), 1), config);
        cv.setBitmap(b);
        dr.setBounds(0, 0, b.getWidth(), b.getHeight());
        dr.draw(cv);
        return b;
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, with no resizing. A PaintDrawable first
     * gets the target size as its intrinsic size. Other drawables larger than the target are
     * fitted and centered on a target-sized bitmap; smaller ones are drawn at their intrinsic size
     * through toBitmap.
     */
    static Bitmap iconBitmap(Drawable icon) {
        Bitmap result;
        int iconSize = BuildFlags.iconWidth;
        int iconHeight = BuildFlags.iconHeight;

        if (icon instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) icon;
            painter.setIntrinsicWidth(iconSize);
            painter.setIntrinsicHeight(iconHeight);
        } else if (icon instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            return bitmapDrawable.getBitmap();
        }

        int sourceWidth = icon.getIntrinsicWidth();
        int sourceHeight = icon.getIntrinsicHeight();
        if (iconSize > 0 && iconHeight > 0 && (iconSize < sourceWidth || iconHeight < sourceHeight || 1.0f != 1.0f)) {
            final float ratio = (float) sourceWidth / sourceHeight;
            // Example: target 48x48 and a 96x64 source give ratio 1.5, so iconHeight becomes 32,
            // left = 0 and top = (48 - 32) / 2 = 8.
            if (sourceWidth > sourceHeight) {
                iconHeight = (int) (iconSize / ratio);
            } else if (sourceHeight > sourceWidth) {
                iconSize = (int) (iconHeight * ratio);
            }
            final Bitmap.Config c = Bitmap.Config.ARGB_8888;
            result = Bitmap.createBitmap(BuildFlags.iconWidth, BuildFlags.iconHeight, c);
            final Canvas canvas = new Canvas();
            canvas.setBitmap(result);
            final int left = (BuildFlags.iconWidth - iconSize) / 2;
            final int top = (BuildFlags.iconHeight - iconHeight) / 2;
            icon.setBounds(left, top, left + iconSize, top + iconHeight);
            icon.draw(canvas);
        } else {
            result = toBitmap(icon);
        }
        return result;
    }

    public String getString(String key) {
        return getStringOr(key, null);
    }

    /**
     * A missing name and a resource that cannot be read after lookup both yield fallback.
     */
    public String getStringOr(String key, String fallback) {
        int id = resources.getIdentifier(key, "string", packageName);
        if (id != 0) {
            try {
                return resources.getString(id);
            } catch (Resources.NotFoundException e) {
            }
        }
        return fallback;
    }

    public String[] getStringArray(String key) {
        int id = resources.getIdentifier(key, "array", packageName);
        // An absent array gives an empty array, never null.
        return id == 0 ? new String[0] : resources.getStringArray(id);
    }

    /**
     * Each key goes through the drawable-id cache, so an absent key yields 0; that id is passed to
     * addUnlessEqual together with 0.
     */
    public void collectIds(String[] keys, IntList ids) {
        if (keys.length != 0) {
            for (String key : keys) {
                ids.addUnlessEqual(findDrawable(key), 0);
            }
        }
    }

    public InputStream openRawById(int id) {
        return resources.openRawResource(id);
    }

    public InputStream openAsset(String assetName) throws IOException {
        return assets.open(assetName); // Throws IOException
    }

    /**
     * An absent color reads as opaque white rather than failing; hasColor tells the two cases
     * apart.
     */
    public int getColor(String key) {
        int id = findColor(key);
        return id == 0 ? Color.WHITE : resources.getColor(id);
    }

    public boolean hasColor(String key) {
        return findColor(key) != 0;
    }

    public boolean hasBool(String key) {
        return resources.getIdentifier(key, "bool", packageName) != 0;
    }

    public boolean getBool(String key) {
        int id = resources.getIdentifier(key, "bool", packageName);
        return id == 0 ? false : resources.getBoolean(id);
    }

    /**
     * -1 is returned when the resource is absent, so it cannot be told apart from a stored -1;
     * getIntegerOr takes another default.
     */
    public int getInteger(String key) {
        return getIntegerOr(key, -1);
    }

    public int getIntegerOr(String key, int defaultValue) {
        int id = resources.getIdentifier(key, "integer", packageName);
        return id != 0 ? resources.getInteger(id) : defaultValue;
    }

    public boolean hasDrawable(String key) {
        return (findDrawable(key)) != 0;
    }

    /**
     * The name is resolved as a drawable, not a raw resource, and goes through the same cache.
     */
    public InputStream openRawByName(String resId) {
        int id = findDrawable(resId);
        return id == 0 ? null : resources.openRawResource(id);
    }

    public boolean hasXml(String key) {
        return resources.getIdentifier(key, "xml", packageName) != 0;
    }

    public XmlResourceParser getXml(String key) {
        int id = resources.getIdentifier(key, "xml", packageName);
        return id == 0 ? null : resources.getXml(id);
    }

    /**
     * Unlike loadScaledBitmap there is no drawable fallback and no size clamp; an absent name
     * yields null.
     */
    public Bitmap loadSampledByName(String key, int width, int height, boolean scaleToDpi) {
        int id = findDrawable(key);
        return id == 0 ? null : decodeSampled(id, width, height, scaleToDpi);
    }

    /**
     * Truncates toward zero: scale 1.5 and n = 3 give 4.
     */
    public int scale(int n) {
        return (int) (scale * n);
    }

    /**
     * Null when the component is null, no longer installed, or no icon resolves; otherwise the
     * icon goes through BuildFlags.createIconBitmap.
     */
    public static Bitmap getActivityBitmap(PackageManager packageManager, ComponentName cn) {
        Bitmap icon = resolveActivityIcon(packageManager, cn);
        Bitmap b = icon == null ? null : BuildFlags.createIconBitmap(icon);
        return b;
    }

    /**
     * Tries ids from most to least specific: iconId, then the activity's icon, then the
     * application's icon, skipping each that is 0 or cannot be decoded. Throws if the package's
     * resources cannot be loaded.
     */
    public static Bitmap resolveIcon(PackageManager packageManager, ActivityInfo info, int iconId) throws PackageManager.NameNotFoundException {
        Resources res = packageManager.getResourcesForApplication(info.packageName);
        Bitmap result;
        //load requested
        if (iconId != 0) {
            result = BitmapFactory.decodeResource(res, iconId);
            if (result != null) return result;
        }
        //load activity thumb
        iconId = info.icon;
        if (iconId != 0) {
            result = BitmapFactory.decodeResource(res, iconId);
            if (result != null) return result;
        }
        //load app thumb
        iconId = info.applicationInfo.icon;
        if (iconId != 0) {
            result = BitmapFactory.decodeResource(res, iconId);
            if (result != null) return result;
        }
        // Without a package or activity name, this returns null instead of querying the package
        // manager.
        if (info.packageName != null && info.name != null) {
            //last resort, use activity icon drawable
            Drawable drawable = info.loadIcon(packageManager);
            result = iconBitmap(drawable);
        } else result = null;
        return result;
    }

    private static Bitmap resolveActivityIcon(PackageManager packageManager, ComponentName cn) {
        if (cn != null) {
            try {
                ActivityInfo info = packageManager.getActivityInfo(cn, 0);
                return resolveIcon(packageManager, info, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Activity does not exist anymore
            }
        }
        return null;
    }

    /**
     * Tries the activity's label resource, then the application's, then PackageManager's
     * application label; returns null if the package is not installed.
     */
    public static String getAppLabel(PackageManager packageManager, ActivityInfo info) {
        String label = null;
        try {
            Resources res = packageManager.getResourcesForApplication(info.packageName);
            //load requested
            int labelId = info.labelRes;
            if (labelId != 0) {
                label = res.getString(labelId);
                if (label != null) return label;
            }
            //load app label
            labelId = info.applicationInfo.labelRes;
            if (labelId != 0) {
                label = res.getString(labelId);
                if (label != null) return label;
            }
            //load app name
            CharSequence s = packageManager.getApplicationLabel(info.applicationInfo);
            if (s != null) label = String.valueOf(s);
        } catch (PackageManager.NameNotFoundException e) {
            // Resource not found
        }
        return label;
    }
}
