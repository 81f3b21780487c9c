/*
 * Downloads an APK from a URL passed in the start intent, stores it in the app's external files
 * directory or else its cache directory, and opens the system installer on it. startService packs
 * the URL as an extra, and onStartCommand reads it and starts an asynchronous HttpUtils download
 * before returning. The callback then stops the service for that start id, after both success and
 * failure.
 */
package net.beldeto.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Downloads the update APK at the given URL into the app's own storage, then offers to install
 * it and stops.
 */
public class DownloadFileService extends Service {

    private static final String EXTRA_URL = "url";

    public static void startService(Context context, String url) {
        Intent intent = new Intent(context, DownloadFileService.class);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, as after a restart, or a missing URL ends this start at once.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the cache
        // directory is the fallback.
        if (dir == null) dir = getCacheDir();
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        // The URL's last path segment names the file only when it ends in .apk. For
        // ".../app-2.apk" that is "app-2.apk"; for ".../get?id=3" the segment is "get", so the
        // file becomes update.apk.
        if (name == null || !name.endsWith(".apk")) name = "update.apk";
        // The two true flags tell HttpUtils to resume a partial file and to rename it from the
        // response, so the final file comes from responseInfo.result.
        new HttpUtils().download(url, new File(dir, name).getPath(), true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                install(responseInfo.result);
                // stopSelf(startId) ends the service only if no newer start has arrived in the
                // meantime.
                stopSelf(startId);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.v("DownloadFileService download failed: " + msg);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // A service has no task of its own, so starting an activity from it needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
