package net.beldeto.baidu;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

import net.beldeto.bean.News;
import net.beldeto.common.Log;
import net.beldeto.common.Urls;

/**
 * Third-party sign-in and sharing through ShareSDK; callbacks come on the main thread.
 */
public class ShareSdkLogin {

	// 1 微博, 2 QQ, 3 微信
	private static final String[] PLATFORMS = {"SinaWeibo", "QQ", "Wechat"};
	private static final String SHARE_PLATFORM = "SinaWeibo";
	private static ShareSdkLogin instance;

	public interface LoginListener {
		void onSuccess(Platform platform);
	}

	public static synchronized ShareSdkLogin getShareSdkLogin() {
		if (instance == null)
			instance = new ShareSdkLogin();
		return instance;
	}

	/**
	 * Signs in with the platform of the type; only a completed sign-in reaches the listener,
	 * an error or a cancel is just logged.
	 */
	public void Login(int type, final LoginListener listener) {
		// type is 1-based: 1 SinaWeibo, 2 QQ, 3 Wechat; any other value throws
		// ArrayIndexOutOfBoundsException.
		Platform platform = ShareSDK.getPlatform(PLATFORMS[type - 1]);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				listener.onSuccess(platform);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Log.v("login error: " + platform.getName() + " " + t);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.v("login cancel: " + platform.getName());
			}
		});
		// Starts the sign-in; the outcome reaches only the listener set above.
		platform.showUser(null);
	}

	// 分享新闻：标题、摘要和新闻页面的地址
	public void showShare(News news, PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(news.getTitle());
		sp.setText(news.getSummary());
		// The shared page is Urls.NewsShare followed by the news ID.
		sp.setUrl(Urls.NewsShare + news.getID());
		// Always shares to SinaWeibo, whatever platform the user signed in with.
		Platform platform = ShareSDK.getPlatform(SHARE_PLATFORM);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}
}
