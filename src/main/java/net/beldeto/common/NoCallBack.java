/*
 * Request callback whose success and failure handlers do nothing, so any response or HTTP error is
 * discarded.
 */
package net.beldeto.common;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class NoCallBack extends RequestCallBack<Object> {
    @Override
    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {

    }

    @Override
    public void onFailure(HttpException e, String s) {

    }
}
