/**
 * Stand-in for xUtils' HttpUtils, written for this project: runs each request on a background
 * thread with java.net.HttpURLConnection (a plain URL.openConnection(), so the JVM's proxy
 * settings apply) and calls the RequestCallBack on the main thread: onStart, then onSuccess with
 * the body as a String (send) or the written File (download), or onFailure when no response came
 * or its status is not 2xx. POST sends the RequestParams body form-urlencoded in UTF-8.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    /** Background threads, shared with BitmapUtils. */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });
    private static final int TIMEOUT_MS = 15000;

    /** Responses are not cached, so there is no expiry to keep. */
    public void configCurrentHttpCacheExpiry(long currentHttpCacheExpiry) {
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final Handler main = started(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        byte[] body = (params == null ? "" : params.getFormBody()).getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    checkStatus(conn);
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), buf, -1, null, null);
                    @SuppressWarnings("unchecked")
                    T text = (T) new String(buf.toByteArray(), charset(conn.getContentType()));
                    succeed(main, callBack, text);
                } catch (Exception e) {
                    fail(main, callBack, e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    /**
     * Downloads url into target (parent folders made), reporting progress. The file is written
     * whole each time: autoResume and autoRename are accepted as the callers pass them.
     */
    public void download(final String url, final String target, final boolean autoResume,
            final boolean autoRename, final RequestCallBack<File> callBack) {
        // autoResume and autoRename are ignored here, and the whole file is rewritten. xUtils
        // resumes an existing partial file with a Range request when autoResume is set. It takes
        // the file name from the response headers when autoRename is set.
        final Handler main = started(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(target).getAbsoluteFile();
                    file.getParentFile().mkdirs();
                    conn = open(url);
                    checkStatus(conn);
                    long length = conn.getContentLengthLong();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(conn.getInputStream(), out, length, main, callBack);
                    } finally {
                        out.close();
                    }
                    succeed(main, callBack, file);
                } catch (Exception e) {
                    fail(main, callBack, e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    /** Tells the callback on the main thread that the request starts; gives that thread's handler. */
    private static Handler started(final RequestCallBack<?> callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        return main;
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            throw new HttpException("HTTP " + code + " " + conn.getResponseMessage() + ": " + conn.getURL(), null);
        }
    }

    /** Copies in to out; with a callback, reports progress on the main thread (at most every 100 ms). */
    static void copy(InputStream in, OutputStream out, final long total, Handler main,
            final RequestCallBack<?> callBack) throws IOException {
        try {
            byte[] buf = new byte[8192];
            long lastReport = 0;
            long current = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = System.nanoTime();
                if (callBack != null && (now - lastReport > 100000000L || current == total)) {
                    lastReport = now;
                    final long done = current;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, done, false);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
    }

    private static Charset charset(String contentType) {
        Matcher m = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE)
                .matcher(contentType == null ? "" : contentType);
        try {
            if (m.find()) return Charset.forName(m.group(1));
        } catch (IllegalArgumentException e) {
            // unknown charset: UTF-8 below
        }
        return Charset.forName("UTF-8");
    }

    private static <T> void succeed(Handler main, final RequestCallBack<T> callBack, final T result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void fail(Handler main, final RequestCallBack<?> callBack, Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e
                : new HttpException(e.toString(), e);
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
