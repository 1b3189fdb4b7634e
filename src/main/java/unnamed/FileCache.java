/*
 * Stores text, serialized objects and bitmaps as files in one cache directory, keeps decoded
 * bitmaps in memory, and downloads remote files into that directory. A read-write lock lets file
 * reads run together, while writes, deletes and modification-time updates run alone. readText,
 * readObject and getBitmap queue their file on touchQueue. FileTouchThread, started on the main
 * thread, stamps each queued file with the current time and at most once a minute calls
 * purgeOldFiles. That method deletes the least recently used files beyond 10 MiB and reports the
 * total to the weakly held size listener.
 */
package unnamed;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class FileCache {
    /**
     * Shared scratch buffer passed to the decoder as inTempStorage in decodeScaled; decodes that
     * use it synchronize on it.
     */
    private static final byte[] decodeBuffer;
    /**
     * Guards changes to pendingDownloads and owns the Conditions that duplicate downloaders wait
     * on.
     */
    private static final ReentrantLock downloadLock;
    /**
     * Read lock for reading or decoding cache files; write lock for writing, deleting and, in
     * FileTouchThread, changing modification times.
     */
    private static final ReentrantReadWriteLock rwLock;
    private static final ReentrantReadWriteLock.ReadLock readLock;
    static final ReentrantReadWriteLock.WriteLock writeLock;
    /**
     * Filled by markUsed and drained by FileTouchThread, which sets each file's modification time
     * to now so recently read files sort newest.
     */
    static final LinkedBlockingQueue<File> touchQueue;
    /**
     * Keyed by local file name only, so two URIs saved under the same name share one download
     * slot.
     */
    private static final ConcurrentHashMap<String, Condition> pendingDownloads;
    private static final Handler mainHandler;
    private static final SizedLruCache<String, Bitmap> bitmapCache;
    /**
     * Weak references to each bitmap loadBitmap decodes, so one dropped from bitmapCache can still
     * be found while something else holds it.
     */
    private static final ConcurrentHashMap<String, WeakReference<Bitmap>> weakBitmaps;
    private static Comparator<File> recencyComparator;
    /**
     * One shared instance: each notification overwrites its size before posting, so a run after
     * several posts reports the latest value.
     */
    static CacheSizeNotifier sizeNotifier;
    static WeakReference<CacheSizeListener> sizeListener;
    
    static {
        downloadLock = new ReentrantLock();
        decodeBuffer = new byte[16384];
        rwLock = new ReentrantReadWriteLock();
        readLock = FileCache.rwLock.readLock();
        writeLock = FileCache.rwLock.writeLock();
        touchQueue = new LinkedBlockingQueue<File>();
        pendingDownloads = new ConcurrentHashMap<String, Condition>();
        mainHandler = new Handler(Looper.getMainLooper());
        (FileCache.mainHandler).post((Runnable)new TouchThreadStarter());
        final ActivityManager am = (ActivityManager)LauncherApplication.getAppComponent().getContext().getSystemService("activity");
        // Uses one thirty-second of the app's heap class as the pixel budget; a class of 64 MB
        // gives 64 * 1048576 / 32 = 2097152.
        final int lruCacheMegs = am.getMemoryClass() * 1048576 / 32;
        bitmapCache = new BitmapLruCache2(lruCacheMegs);
        weakBitmaps = new ConcurrentHashMap<String, WeakReference<Bitmap>>();
        FileCache.recencyComparator = new FileRecencyComparator();
        FileCache.sizeNotifier = new CacheSizeNotifier();
    }
    
    /**
     * Held weakly, so registering doesn't keep the listener alive; a later call replaces the
     * earlier listener.
     */
    public static void setSizeListener(final CacheSizeListener listener) {
        FileCache.sizeListener = new WeakReference<CacheSizeListener>(listener);
    }
    
    /**
     * Runs on the purging thread and hands the size to the main thread, skipping the post when no
     * live listener is registered.
     */
    private static void notifySizeChanged(final long size) {
        final CacheSizeListener listener = (FileCache.sizeListener == null) ? null : FileCache.sizeListener.get();
        if (listener != null) {
            FileCache.sizeNotifier.size = size;
            FileCache.mainHandler.post((Runnable)FileCache.sizeNotifier);
        }
    }
    
    /**
     * Resolves and, if absent, creates the subdirectory on every call; the result of mkdirs is not
     * checked.
     */
    private static File getCacheDirectory() {
        final File cacheStorage = LauncherApplication.getAppComponent().getContext().getCacheDir();
        final File result = new File(cacheStorage, "a_c");
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }
    
    /**
     * Age counts from the modification time, which the touch thread moves forward after each
     * queued read. A missing file has lastModified 0, so it normally fails the age test. Example:
     * with maxAge 3600000, a file touched two hours ago is stale, and with clear set it is deleted
     * under the write lock.
     */
    public static boolean isFresh(final String name, final long maxAge, final boolean clear) {
        final File cacheDirectory = getCacheDirectory();
        final File file = new File(cacheDirectory, name);
        if (file.lastModified() + maxAge < System.currentTimeMillis()) {
            if (clear) {
                FileCache.writeLock.lock();
                try {
                    file.delete();
                }
                finally {
                    FileCache.writeLock.unlock();
                }
            }
            return false;
        }
        return file.exists();
    }
    
    public static boolean hasFile(final String name) {
        final File cacheDirectory = getCacheDirectory();
        final File file = new File(cacheDirectory, name);
        return file.exists();
    }
    
    public static String readText(final String name) {
        final File cacheDirectory = getCacheDirectory();
        final File file = new File(cacheDirectory, name);
        // Queued before reading, even when the file is missing; a missing or corrupt file ends in
        // the IOException handler and yields null.
        markUsed(file);
        FileCache.readLock.lock();
        try {
            // Content is gzip-compressed text in the platform default charset, matching
            // openTextWriter.
            final BufferedReader inputReader = openTextReader(file);
            try {
                final StringBuffer result = new StringBuffer();
                final char[] buffer = new char[8192];
                while (true) {
                    final int nRead = inputReader.read(buffer);
                    if (nRead == -1) {
                        break;
                    }
                    result.append(buffer, 0, nRead);
                }
                return result.toString();
            }
            finally {
                inputReader.close();
            }
        }
        catch (IOException e) {
            Log.w("ASyncTwitter", "error loading cached json", (Throwable)e);
            return null;
        }
        finally {
            FileCache.readLock.unlock();
        }
    }
    
    /**
     * Overwrites the file under the write lock, so readText never sees it half-written. A null
     * text still produces a valid empty gzip file, which reads back as an empty string. Failures
     * are only logged.
     */
    public static void writeText(final String name, final String text) {
        final File cacheDirectory = getCacheDirectory();
        final File file = new File(cacheDirectory, name);
        FileCache.writeLock.lock();
        try {
            final Writer outputWriter = openTextWriter(file);
            try {
                if (text != null) {
                    outputWriter.write(text);
                }
            }
            finally {
                outputWriter.close();
            }
        }
        catch (IOException e) {
            Log.w("ASyncTwitter", "error storing text", (Throwable)e);
        }
        finally {
            FileCache.writeLock.unlock();
        }
    }
    
    public static Bitmap getBitmap(final String name) {
        return loadBitmap(name, false);
    }
    
    /**
     * Each scaled size gets its own PNG: name "logo" with hints 96 and 64 is stored as
     * "logo_scaled_96x64". On a miss the original is decoded, scaled, written and returned, but it
     * enters the memory caches only on a later getBitmap of that derived name. A null decode
     * writes nothing and returns null.
     */
    public static Bitmap loadScaledBitmap(final String name, final int widthHint, final int heightHint) {
        final String cacheName = name + "_scaled_" + widthHint + "x" + heightHint;
        Bitmap result = getBitmap(cacheName);
        if (result == null) {
            result = decodeScaled(name, widthHint, heightHint);
            writeBitmap(cacheName, result);
        }
        return result;
    }
    
    /**
     * PNG is lossless, so the quality value has no effect. Bitmaps already in memory under this
     * name are not replaced, so getBitmap can keep returning the earlier one.
     */
    public static void writeBitmap(final String name, final Bitmap bitmap) {
        final File cacheDirectory = getCacheDirectory();
        final File file = new File(cacheDirectory, name);
        if (bitmap == null) {
            return;
        }
        FileCache.writeLock.lock();
        try {
            final OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            }
            finally {
                outputStream.close();
            }
        }
        catch (IOException e) {
            Log.w("IOUtils", "error saving bitmap", (Throwable)e);
        }
        finally {
            FileCache.writeLock.unlock();
        }
    }
    
    /**
     * Downloads on every call, overwriting any local copy, then reads through getBitmap, which
     * prefers a bitmap already in memory for the name.
     */
    public static Bitmap fetchBitmap(final String name, final Uri remote) {
        final File cacheDirectory = getCacheDirectory();
        final File local = new File(cacheDirectory, name);
        download(remote, local);
        return getBitmap(name);
    }
    
    /**
     * The download replaces only the original file; a scaled variant already stored for these
     * hints is returned unchanged.
     */
    public static Bitmap fetchScaledBitmap(final String name, final Uri remote, final int widthHint, final int heightHint) {
        final File cacheDirectory = getCacheDirectory();
        final File local = new File(cacheDirectory, name);
        download(remote, local);
        return loadScaledBitmap(name, widthHint, heightHint);
    }
    
    /**
     * Gzip-compressed Java serialization under the write lock. The lock is taken inside the try,
     * so a failing open still releases it in the inner finally and is only logged.
     */
    public static void writeObject(final String name, final Serializable obj) {
        try {
            final File cacheDirectory = getCacheDirectory();
            final File file = new File(cacheDirectory, name);
            FileCache.writeLock.lock();
            try {
                final ObjectOutputStream outputStream = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(file)));
                try {
                    outputStream.writeObject(obj);
                }
                finally {
                    outputStream.close();
                }
            }
            finally {
                FileCache.writeLock.unlock();
            }
        }
        catch (IOException e) {
            Log.w("IOUtils", "error storing serializable", (Throwable)e);
        }
    }
    
    /**
     * A missing file returns null without locking, and an unknown stored class returns null. Other
     * IOExceptions, such as a truncated gzip stream, reach the caller after the lock is released.
     * The cast is unchecked, so a wrong T surfaces as a ClassCastException where the result is
     * used.
     */
    public static <T extends Serializable> T readObject(final String name) throws IOException {
        final File cacheDirectory = getCacheDirectory();
        final File file = new File(cacheDirectory, name);
        if (!file.exists()) {
            return null;
        }
        markUsed(file);
        FileCache.readLock.lock();
        try {
            final ObjectInputStream inputStream = new ObjectInputStream(new GZIPInputStream(new FileInputStream(file)));
            try {
                @SuppressWarnings("unchecked")
                final T result = (T)inputStream.readObject();
                return result;
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            finally {
                inputStream.close();
            }
        }
        finally {
            FileCache.readLock.unlock();
        }
    }
    
    public static void clearByPrefix(final String prefix) {
        final File cacheDirectory = getCacheDirectory();
        // listFiles returns null when the directory can't be listed, and then nothing is deleted;
        // bitmaps already in memory for deleted names stay cached.
        final PrefixFilter filter = new PrefixFilter();
        filter.setPrefix(prefix);
        final File[] files = cacheDirectory.listFiles(filter);
        if (files != null) {
            final int n = files.length;
            FileCache.readLock.lock();
            try {
                for (int i = 0; i < n; ++i) {
                    files[i].delete();
                }
            }
            finally {
                FileCache.readLock.unlock();
            }
        }
    }
    
    /**
     * Sorts newest first and keeps a running total; once it passes 10485760 bytes, each further
     * file not named nopurge_... is deleted. Example: 4, 5 and 3 MiB, newest first, give totals 4,
     * 9 and 12, so only the third goes. Protected and deleted files both stay in the total, so the
     * reported size is the size before purging.
     */
    static void purgeOldFiles() {
        final File[] cachedFiles = getCacheDirectory().listFiles();
        if (cachedFiles == null) {
            return;
        }
        long size = 0L;
        FileCache.readLock.lock();
        try {
            Arrays.sort(cachedFiles, (Comparator<? super File>)FileCache.recencyComparator);
            final File[] array = cachedFiles;
            final int length = array.length;
            int i = 0;
            while (i < length) {
                final File cur = array[i];
                final long lastModified = System.currentTimeMillis() - cur.lastModified();
                final long age = lastModified / 60000L;
                final String curName = cur.getName();
                size += cur.length();
                if (!curName.startsWith("nopurge_") && size > 10485760L) {
                    Log.i("IOUtils", "purging " + cur.length() / 1024L + "kB age: " + age + " mins");
                    // A read lock can't be upgraded, so it is dropped before taking the write
                    // lock; other threads may run in between.
                    FileCache.readLock.unlock();
                    FileCache.writeLock.lock();
                    try {
                        cur.delete();
                    }
                    finally {
                        // Taking the read lock before releasing the write lock downgrades without
                        // a gap and keeps the outer finally balanced.
                        FileCache.readLock.lock();
                        FileCache.writeLock.unlock();
                    }
                }
                ++i;
            }
        }
        finally {
            FileCache.readLock.unlock();
        }
        notifySizeChanged(size);
        Log.i("IOUtils", "cache size " + size / 1024L + "kB");
    }
    
    /**
     * Looks in bitmapCache, then weakBitmaps, then decodes the file under the read lock. A bitmap
     * found through a weak reference is not put back into bitmapCache. The thumbnail flag only
     * skips markUsed, and getBitmap, the only caller, passes false.
     */
    private static Bitmap loadBitmap(final String name, final boolean thumbnail) {
        final File cacheDirectory = getCacheDirectory();
        final File file = new File(cacheDirectory, name);
        Bitmap result = (Bitmap)FileCache.bitmapCache.get(name);
        if (result == null) {
            final Reference<Bitmap> weakReference = FileCache.weakBitmaps.get(name);
            if (weakReference != null) {
                result = weakReference.get();
            }
        }
        if (!thumbnail) {
            // Queued even on a memory hit, so a file served from memory still counts as recently
            // used in the purge.
            markUsed(file);
        }
        if (result == null) {
            FileCache.readLock.lock();
            try {
                result = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            finally {
                FileCache.readLock.unlock();
            }
            if (result != null) {
                FileCache.bitmapCache.put(name, result);
                FileCache.weakBitmaps.put(name, new WeakReference<Bitmap>(result));
            }
        }
        return result;
    }
    
    private static BufferedReader openTextReader(final File file) throws IOException {
        return new BufferedReader(new InputStreamReader((InputStream)new GZIPInputStream((InputStream)new FileInputStream(file))));
    }
    
    private static Writer openTextWriter(final File file) throws IOException {
        return (Writer)new BufferedWriter((Writer)new OutputStreamWriter((OutputStream)new GZIPOutputStream((OutputStream)new FileOutputStream(file))));
    }
    
    /**
     * Decodes bounds first, then samples by the larger integer ratio. Example: 1000 x 800 with
     * hints 200 x 200 gives max(5, 4) = 5, which the decoder rounds down to a power of two, 4.
     * That yields 250 x 200, scaled by min(0.8, 1.0) to 200 x 160. Hints must be positive; zero
     * throws ArithmeticException.
     */
    private static Bitmap decodeScaled(final String name, final int widthHint, final int heightHint) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        final File cacheDirectory = getCacheDirectory();
        final File file = new File(cacheDirectory, name);
        FileCache.readLock.lock();
        try {
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            final int originalWidth = bounds.outWidth;
            final int originalHeight = bounds.outHeight;
            final BitmapFactory.Options cropped = new BitmapFactory.Options();
            cropped.inSampleSize = Math.max(originalWidth / widthHint, originalHeight / heightHint);
            cropped.inTempStorage = FileCache.decodeBuffer;
            final Bitmap preScaleBitmap;
            // Several threads can hold the read lock at once, so this keeps two decodes from using
            // the shared inTempStorage array together.
            synchronized (FileCache.decodeBuffer) {
                preScaleBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), cropped);
            }
            // Null when the file is missing or can't be decoded.
            if (preScaleBitmap == null) {
                return null;
            }
            // Only scales down; a bitmap already within both hints is returned at its sampled
            // size.
            if (widthHint < preScaleBitmap.getWidth() || heightHint < preScaleBitmap.getHeight()) {
                final float widthScale = (float)widthHint / preScaleBitmap.getWidth();
                final float heightScale = (float)heightHint / preScaleBitmap.getHeight();
                final float scale = Math.min(widthScale, heightScale);
                return Bitmap.createScaledBitmap(preScaleBitmap, (int)(preScaleBitmap.getWidth() * scale), (int)(preScaleBitmap.getHeight() * scale), true);
            }
            return preScaleBitmap;
        }
        finally {
            FileCache.readLock.unlock();
        }
    }
    
    /**
     * Only one download runs per local file name. The first caller registers a Condition; later
     * callers wait on it and return once signalled, without checking whether the download
     * succeeded. An interrupt does not end the wait; the thread's interrupt status is kept.
     */
    private static void download(final Uri remoteUri, final File localFile) {
        final Condition newCondition;
        FileCache.downloadLock.lock();
        try {
            // Conditions belong to downloadLock, so awaitUninterruptibly releases it while waiting
            // and the downloader can take it again to signal.
            newCondition = FileCache.downloadLock.newCondition();
            // Checking and awaiting under downloadLock means the downloader's signalAll, also
            // taken under it, can't fall between the two and be missed.
            final Condition oldCondition = FileCache.pendingDownloads.putIfAbsent(localFile.getName(), newCondition);
            if (oldCondition != null) {
                // another thread is already fetching this file; wait until it is done
                oldCondition.awaitUninterruptibly();
                return;
            }
        }
        finally {
            FileCache.downloadLock.unlock();
        }
        try {
            final URL fileUrl = new URL(remoteUri.toString());
            final InputStream in = new BufferedInputStream(fileUrl.openStream());
            try {
                final OutputStream out = new BufferedOutputStream(new FileOutputStream(localFile));
                try {
                    final byte[] buf = new byte[16384];
                    while (true) {
                        final int n = in.read(buf, 0, buf.length);
                        if (n < 0) {
                            break;
                        }
                        out.write(buf, 0, n);
                    }
                }
                finally {
                    out.close();
                }
            }
            finally {
                in.close();
            }
        }
        catch (IOException ex) {
            Log.w("IOUtils", "error saving bitmap", (Throwable)ex);
        }
        finally {
            FileCache.downloadLock.lock();
            try {
                // Runs on success and failure alike. The entry is removed before signalling, so a
                // later caller starts a new download instead of waiting on a finished one;
                // signalAll requires holding downloadLock.
                FileCache.pendingDownloads.remove(localFile.getName());
                newCondition.signalAll();
            }
            finally {
                FileCache.downloadLock.unlock();
            }
        }
    }
    
    /**
     * File equality compares paths, so the same file is not queued twice while it waits for the
     * touch thread.
     */
    private static void markUsed(final File file) {
        if (!FileCache.touchQueue.contains(file)) {
            FileCache.touchQueue.add(file);
        }
    }
    
    /**
     * Empties only the strong cache; weakBitmaps keeps its references, so bitmaps still held
     * elsewhere are returned without decoding.
     */
    public static void clearMemoryCache() {
        FileCache.bitmapCache.evictAll();
    }
    
    /**
     * The level is ignored; every call empties the strong cache, as clearMemoryCache does.
     */
    public static void trimMemory(final int level) {
        FileCache.bitmapCache.evictAll();
    }
}
