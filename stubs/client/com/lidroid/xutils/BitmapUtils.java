/**
 * Stand-in for xUtils' BitmapUtils, written for this project: loads an image by http(s) URL or by
 * local file path on a background thread and sets it on the ImageView on the main thread (or hands
 * it to a BitmapLoadCallBack). A URL is fetched once with HttpURLConnection into a disk cache file,
 * context.getCacheDir()/xBitmapCache/&lt;md5 of the URL&gt;. Bitmaps are scaled down to about the
 * screen size. When a view is asked for another image before the first arrives, only the last
 * request is shown.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    /** The last uri asked for each view (list rows reuse their views). */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    private final File cacheDir;
    private final int maxSize;

    public BitmapUtils(Context context) {
        cacheDir = new File(context.getCacheDir(), "xBitmapCache");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        maxSize = Math.max(480, Math.max(dm.widthPixels, dm.heightPixels));
    }

    public void display(ImageView container, String uri) {
        display(container, uri, null);
    }

    public void display(final ImageView container, final String uri, final BitmapLoadCallBack<ImageView> callBack) {
        synchronized (PENDING) {
            PENDING.put(container, uri);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
                File cached = null;
                try {
                    File file = isUrl(uri) ? cacheFile(uri) : new File(uri);
                    if (isUrl(uri) && !file.isFile()) {
                        from = BitmapLoadFrom.URI;
                        fetch(uri, file);
                    }
                    cached = file;
                } catch (Exception e) {
                    cached = null;
                }
                final File file = cached;
                final BitmapLoadFrom loadFrom = from;
                // Decoding happens on the main thread: the host's native graphics start up once and
                // must not be entered from several threads at the same time.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PENDING) {
                            if (!uri.equals(PENDING.get(container))) return;
                            PENDING.remove(container);
                        }
                        // Each call decodes the file again, because this stub keeps no memory
                        // cache. xUtils' BitmapUtils holds decoded bitmaps in an LRU memory cache.
                        Bitmap result = file == null ? null : decode(file);
                        if (result == null && file != null && isUrl(uri)) file.delete(); // not an image: fetch again next time
                        if (callBack == null) {
                            if (result != null) container.setImageBitmap(result);
                        } else if (result != null) {
                            callBack.onLoadCompleted(container, uri, result, new BitmapDisplayConfig(), loadFrom);
                        } else {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        });
    }

    /** The disk cache file of a URL already loaded, else null. */
    public File getBitmapFileFromDiskCache(String uri) {
        File file = cacheFile(uri);
        return file.isFile() ? file : null;
    }

    private static boolean isUrl(String uri) {
        String u = uri.toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://");
    }

    private File cacheFile(String uri) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(cacheDir, name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fetches into a temporary file first, so a broken transfer leaves no cache entry. */
    private void fetch(String url, File file) throws Exception {
        cacheDir.mkdirs();
        File tmp = new File(cacheDir, file.getName() + ".tmp" + Thread.currentThread().getId());
        HttpURLConnection conn = HttpUtils.open(url);
        try {
            HttpUtils.checkStatus(conn);
            OutputStream out = new FileOutputStream(tmp);
            try {
                HttpUtils.copy(conn.getInputStream(), out, -1, null, null);
            } finally {
                out.close();
            }
        } finally {
            conn.disconnect();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            if (!file.isFile()) throw new IllegalStateException("cannot write " + file);
        }
    }

    private Bitmap decode(File file) {
        if (!file.isFile()) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSize) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }
}
