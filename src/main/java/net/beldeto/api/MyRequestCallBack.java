/*
 * Default request callback whose handlers only log success or failure; ApiHttp passes new
 * instances where a response is not used.
 */
package net.beldeto.api;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import net.beldeto.common.Log;

public class MyRequestCallBack extends RequestCallBack<Object> {

	@Override
	public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
        Log.v("request", "http load success");
	}

	@Override
	public void onFailure(HttpException error, String msg) {
        Log.v("request", "http load false");
	}

}
