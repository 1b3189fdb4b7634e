/*
 * Process-wide cache of drawables loaded from URIs or raw resources, held through soft references
 * so the garbage collector can reclaim them. Each load also records its key under a caller-chosen
 * group id. That lets releaseGroup detach and evict everything loaded under one id in a single
 * call, while releaseCallbacks only detaches callbacks and keeps the entries. A lookup treats a
 * missing key and a cleared reference alike and reloads, recording the key under the group again.
 * getInstance creates the single instance lazily on first use.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DrawableCache {
    private static DrawableCache instance;
    /**
     * Maps a URI string to its drawable. A failed load is stored as a reference to null, which
     * later lookups treat as a miss.
     */
    private final HashMap<String, SoftReference<Drawable>> uriDrawables = new HashMap();
    /**
     * Maps a group id to the URI keys loaded under it. A key is appended on every reload, so a
     * list can repeat keys.
     */
    private final SparseArray<ArrayList<String>> uriKeysByGroup = new SparseArray();
    private final SparseArray<SoftReference<Drawable>> resourceDrawables = new SparseArray();
    private final SparseArray<ArrayList<Integer>> resourceIdsByGroup = new SparseArray();

    public static DrawableCache getInstance() {
        if (instance == null) {
            instance = new DrawableCache();
        }
        return instance;
    }

    public Drawable loadUriDrawable(Context context, int groupId, String uriString) {
        Drawable drawable;
        SoftReference softReference;

        // An absent key, a null entry and a cleared reference all leave drawable null, which
        // triggers a reload below.
        if (!this.uriDrawables.containsKey(uriString) || this.uriDrawables.get(uriString) == null) {
            drawable = null;
        } else {
            softReference = (SoftReference) this.uriDrawables.get(uriString);
            if (softReference == null) {
            	
            	drawable = null;
            }
           
            else {
            	drawable = (Drawable) softReference.get();
            }
          
        }
        if (drawable == null) {
            Uri uri = Uri.parse(uriString);
            String scheme = uri.getScheme();
            // android.resource URIs are not loaded here: a warning is logged, and null is cached
            // and returned.
            if ("android.resource".equals(scheme)) {
                Log.w("ImageView", "Unable to open content: " + uri);
            } else {
                
                // Any scheme other than content or file, including no scheme, goes to
                // createFromPath. For example, "/sdcard/a.png" parses with a null scheme and is
                // read as a file path.
                if (!ContentResolver.SCHEME_CONTENT.equals(scheme) && !ContentResolver.SCHEME_FILE.equals(scheme)) {
                    drawable = Drawable.createFromPath(uri.toString());
                } else {
                    try {
                        InputStream stream = context.getContentResolver().openInputStream(uri);
                        try {
                            drawable = Drawable.createFromStream(stream, null);
                        } finally {
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    } catch (Exception e) {
                        // Open or decode failures are logged and leave drawable null; the stream
                        // is still closed in finally.
                        Log.w("ImageView", "Unable to open content: " + uri, e);
                    }
                }
            }
            // The result is cached even when null, and the key is added to the group list each
            // time this branch runs.
            this.uriDrawables.put(uriString, new SoftReference<Drawable>(drawable));
            ArrayList arrayList = (ArrayList) this.uriKeysByGroup.get(groupId);
            if (arrayList == null) {
                arrayList = new ArrayList();
            }
            arrayList.add(uriString);
            this.uriKeysByGroup.put(groupId, arrayList);
        }
        return drawable;
    }

    public Drawable loadResourceDrawable(Context context, int groupId, int resId) {
        Drawable drawable;
        SoftReference softReference;
        // Resource ids follow the same miss rules as URIs, keyed by id in a SparseArray.
        if (this.resourceDrawables.get(resId) == null) {
            drawable = null;
        } else {
            softReference = (SoftReference) this.resourceDrawables.get(resId);
            if (softReference == null) {
                drawable = null;
            } else {
                drawable = (Drawable) softReference.get();
            }
        }
        if (drawable == null) {
            // A resource id that does not exist throws from openRawResource, before anything is
            // cached or recorded in a group.
            InputStream stream = context.getResources().openRawResource(resId);
            try {
                // The resource name is passed as the source name of the decoded drawable.
                drawable = Drawable.createFromStream(stream, context.getResources().getResourceName(resId));
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            this.resourceDrawables.put(resId, new SoftReference(drawable));
            ArrayList arrayList = (ArrayList) this.resourceIdsByGroup.get(groupId);
            if (arrayList == null) {
                arrayList = new ArrayList();
            }
            arrayList.add(Integer.valueOf(resId));
            this.resourceIdsByGroup.put(groupId, arrayList);
        }
        return drawable;
    }

    /**
     * Clears the callback on every drawable still reachable in both maps, so they no longer
     * reference their views. All entries stay cached.
     */
    public void releaseCallbacks() {
        int size = this.resourceDrawables.size();
        for (int i = 0; i < size; i++) {
            Drawable drawable;
            SoftReference softReference = (SoftReference) this.resourceDrawables.valueAt(i);
            if (softReference == null) {
                drawable = null;
            } else {
                drawable = (Drawable) softReference.get();
            }
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
        if (!this.uriDrawables.isEmpty()) {
            for (Map.Entry<String, SoftReference<Drawable>> entry : this.uriDrawables.entrySet()) {
                if (!(entry == null || entry.getValue() == null || ((SoftReference) entry.getValue()).get() == null)) {
                    ((Drawable) ((SoftReference) entry.getValue()).get()).setCallback(null);
                }
            }
        }
    }

    public String releaseGroup(Context context, int groupId) {
        Drawable drawable;
        
        SoftReference softReference;
        ArrayList arrayList = this.uriKeysByGroup.get(groupId);
        if (!(arrayList == null || arrayList.isEmpty())) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                // A key shared with another group is evicted here too; that group's later release
                // finds it absent and skips it. The same check makes repeated keys in one list
                // harmless.
                if (this.uriDrawables.containsKey(key) && this.uriDrawables.get(key) != null) {
                    softReference = (SoftReference) this.uriDrawables.get(key);
                    if (softReference == null) {
                        drawable = null;
                    } else {
                		drawable = (Drawable) softReference.get();
                    }
                    if (drawable != null) {
                        drawable.setCallback(null);
                    }
                    this.uriDrawables.remove(key);
                }
            }
        }
        // The group's lists are dropped even when empty, and the method always returns null.
        this.uriKeysByGroup.remove(groupId);
        arrayList = (ArrayList) this.resourceIdsByGroup.get(groupId);
        if (!(arrayList == null || arrayList.isEmpty())) {
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                Integer num = (Integer) it2.next();
                if (this.resourceDrawables.get(num.intValue()) != null) {
                    softReference = (SoftReference) this.resourceDrawables.get(num.intValue());
                    if (softReference == null) {
                        drawable = null;
                    } else {
                        drawable = (Drawable) softReference.get();
                    }
                    if (drawable != null) {
                        drawable.setCallback(null);
                    }
                    this.resourceDrawables.remove(num.intValue());
                }
            }
        }
        this.resourceIdsByGroup.remove(groupId);
        return null;
    }
}
