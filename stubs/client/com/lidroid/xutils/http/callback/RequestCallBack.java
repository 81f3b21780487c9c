/**
 * Stand-in for xUtils' RequestCallBack, written for this project: HttpUtils calls these on the
 * main thread; onStart before the request, onLoading while a download arrives, then onSuccess or
 * onFailure.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * No onCancelled hook here, unlike xUtils' class.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
