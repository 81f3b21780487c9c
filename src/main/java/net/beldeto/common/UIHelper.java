/*
 * Opens the app's screens from any Context. Each show method builds an explicit Intent for one
 * activity, attaches the News, type, URL or catlog under fixed keys, and starts it. Some first set
 * app-wide state in AppContext or MusicPlayer, or choose the target by login state or by whether
 * AppManager tracks any activity. Two popup menus anchored to a view lead back into these methods,
 * and both Toast methods share one cached Toast.
 */
package net.beldeto.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import net.beldeto.R;
import net.beldeto.app.AppContext;
import net.beldeto.app.AppManager;
import net.beldeto.bean.News;
import net.beldeto.media.MusicPlayer;
import net.beldeto.ui.CaptureActivity;
import net.beldeto.ui.CertificationActivity;
import net.beldeto.ui.ChangePwdActivity;
import net.beldeto.ui.CultureActivity;
import net.beldeto.ui.ForgetActivity;
import net.beldeto.ui.ImageActivity;
import net.beldeto.ui.ImageListActivity;
import net.beldeto.ui.LoaddownActivity;
import net.beldeto.ui.LoginActivity;
import net.beldeto.ui.MainActivity;
import net.beldeto.ui.MediaActivity;
import net.beldeto.ui.MessageActivity;
import net.beldeto.ui.MusicActivity;
import net.beldeto.ui.NewsActivity;
import net.beldeto.ui.NewsListActivity;
import net.beldeto.ui.QueryWebActivity;
import net.beldeto.ui.RegisterActivity;
import net.beldeto.ui.UserActivity;
import net.beldeto.ui.UserEditActivity;
import net.beldeto.ui.VideoActivity;
import net.beldeto.ui.WebActivity;

public class UIHelper {

    public static void showMainActivity(Context context) {
	Intent intent = new Intent(context, MainActivity.class);
	context.startActivity(intent);
    }

    // 推送启动的MainActivity或者NewsActivity
    public static void showPushNews(Context context, News news) {
	Intent intent;
	// When AppManager.isNull() is true, the push opens MainActivity; otherwise it opens
	// NewsActivity directly, and either one receives the Push action and News extra.
	if (AppManager.getAppManager().isNull())
	    intent = new Intent(context, MainActivity.class);
	else
	    intent = new Intent(context, NewsActivity.class);
	intent.setAction("Push");
	// Android needs this flag to start an activity from a non-Activity context, such as one passed
	// with a push.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	Bundle mb = new Bundle();
	// The News travels as a Serializable under the key News, as in the other methods here that
	// carry one.
	mb.putSerializable("News", news);
	intent.putExtras(mb);
	context.startActivity(intent);
    }

    // 启动NewsActivity
        public static void showNewsView(Context context,News news) {
    	Intent intent = new Intent(context, NewsActivity.class);
    	Bundle mb = new Bundle();
    	mb.putSerializable("News", news);
    	intent.putExtras(mb);
    	context.startActivity(intent);
        }

    public static void showVideoView(Context context, News news) {
	Intent intent = new Intent(context, VideoActivity.class);
	Bundle mb = new Bundle();
	mb.putSerializable("News", news);
	intent.putExtras(mb);
	context.startActivity(intent);
    }

    public static void showMusicView(Context context) {
	// Marks music as active in AppContext before the player screen opens.
	AppContext.getInstance().setMusic(true);
	Intent intent = new Intent(context, MusicActivity.class);
	context.startActivity(intent);
    }

    // 开启音乐播放
    public static void showMusicView(Context context, News news) {
	// Queues the item in the MusicPlayer singleton, then opens the screen through the one-argument
	// overload.
	MusicPlayer.getInstance().addData(news);
	showMusicView(context);
    }

    // 启动NewsListActivity
    public static void showNewsListView(Context context, int type) {
	Intent intent = new Intent(context, NewsListActivity.class);
	// The type goes under the State.Type key; showCertificationView, showMediaView and
	// showQueryWebView do the same.
	intent.putExtra(State.Type, type);
	context.startActivity(intent);
    }

    // 启动CertificationActivity
    public static void showCertificationView(Context context, int type) {
	Intent intent = new Intent(context, CertificationActivity.class);
	intent.putExtra(State.Type, type);
	context.startActivity(intent);
    }

    public static void showMediaView(Context context, int type) {
	Intent intent = new Intent(context, MediaActivity.class);
	intent.putExtra(State.Type, type);
	context.startActivity(intent);
    }

    /**
     * Logged-in users get UserActivity, others LoginActivity.
     */
    public static void showUserView(Context context) {
	boolean isLogin = AppContext.getInstance().IsLogin();
	Intent intent;
	if (isLogin)
	    intent = new Intent(context, UserActivity.class);
	else
	    intent = new Intent(context, LoginActivity.class);
	context.startActivity(intent);
    }

    public static void showRegisterView(Context context) {
	Intent intent = new Intent(context, RegisterActivity.class);
	context.startActivity(intent);
    }

    public static void showForgetView(Context context) {
	Intent intent = new Intent(context, ForgetActivity.class);
	context.startActivity(intent);
    }

    public static void showUserEditView(Context context) {
	Intent intent = new Intent(context, UserEditActivity.class);
	context.startActivity(intent);
    }

    public static void showChangePwdtView(Context context) {
	Intent intent = new Intent(context, ChangePwdActivity.class);
	context.startActivity(intent);
    }

    public static void showLoaddownView(Context context) {
	// Sets the download flag in AppContext before the screen opens.
	AppContext.getInstance().setLoaddown(true);
	Intent intent = new Intent(context, LoaddownActivity.class);
	context.startActivity(intent);
    }

    /**
     * Context must be an Activity, since the result is requested with startActivityForResult under
     * request code 4, which that activity receives back.
     */
    public static void showCaptureView(Context context) {
	Intent intent = new Intent(context, CaptureActivity.class);
	// If a CaptureActivity is already in the task, CLEAR_TOP closes the activities above it
	// instead of stacking a second one.
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	((Activity) (context)).startActivityForResult(intent, 4);
    }

    public static void showQueryWebView(Context context, int type) {
	Intent intent = new Intent(context, QueryWebActivity.class);
	intent.putExtra(State.Type, type);
	context.startActivity(intent);
    }

    public static void showWebView(Context context, String url) {
	Intent intent = new Intent(context, WebActivity.class);
	// The URL goes under the key Url.
	intent.putExtra("Url", url);
	context.startActivity(intent);
    }

    public static void showImageView(Context context, News news, int from) {
	Intent intent = new Intent(context, ImageActivity.class);
	Bundle mb = new Bundle();
	mb.putSerializable("News", news);
	intent.putExtras(mb);
	// From is sent as a separate int extra beside the News bundle.
	intent.putExtra("From", from);
	context.startActivity(intent);
    }

    public static void showImageListView(Context context, int type) {
	Intent intent = new Intent(context, ImageListActivity.class);
	// The literal key "Type" equals State.Type.
	intent.putExtra("Type", type);
	context.startActivity(intent);
    }

    public static void showCultureView(Context context, int type, int catlog) {
	Intent intent = new Intent(context, CultureActivity.class);
	// Literal keys equal to State.Catlog and State.Type.
	intent.putExtra("Catlog", catlog);
	intent.putExtra("Type", type);
	context.startActivity(intent);
    }

    public static void showMessageView(Context context) {
	Intent intent = new Intent(context, MessageActivity.class);
	context.startActivity(intent);
    }

    /**
     * Shows a drop-down under v. Its userinfo button opens the user or login screen and its qrcode
     * button opens the scanner, each then dismissing the popup. The scanner path needs context to
     * be an Activity.
     */
    public static void PopupMenu(final Context context, View v) {
	View popView = LayoutInflater.from(context).inflate(R.layout.flagment_popupmenu, null);
	final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_bg)));
	// Being focusable and outside-touchable with a background set, the popup closes on an outside
	// touch or Back.
	popupWindow.setFocusable(true);
	popupWindow.setOutsideTouchable(true);
	popupWindow.showAsDropDown(v);
	Button userinfo = (Button) popView.findViewById(R.id.userinfo);
	Button qrcode = (Button) popView.findViewById(R.id.qrcode);
	userinfo.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		UIHelper.showUserView(context);
		popupWindow.dismiss();
	    }
	});
	qrcode.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		UIHelper.showCaptureView(context);
		popupWindow.dismiss();
	    }
	});
    }

    /**
     * Builds the same popup as PopupMenu, with the same layout and button actions.
     */
    public static void PopupMenu1(final Context context, View v) {
	View popView = LayoutInflater.from(context).inflate(R.layout.flagment_popupmenu, null);
	final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_bg)));
	popupWindow.setFocusable(true);
	popupWindow.setOutsideTouchable(true);
	popupWindow.showAsDropDown(v);
	Button userinfo = (Button) popView.findViewById(R.id.userinfo);
	Button qrcode = (Button) popView.findViewById(R.id.qrcode);
	userinfo.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		UIHelper.showUserView(context);
		popupWindow.dismiss();
	    }
	});
	qrcode.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		UIHelper.showCaptureView(context);
		popupWindow.dismiss();
	    }
	});
    }

    /**
     * Created from the first context passed and then reused, so a new message replaces the text of
     * the toast already showing instead of queuing another.
     */
    public static Toast toast;

    public static void Toast(Context context, String msg) {
	if (toast == null)
	    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
	else
	    toast.setText(msg);
	toast.show();
    }

    /**
     * time applies only when the shared Toast is first created; later calls keep its original
     * duration.
     */
    public static void Toast(Context context, String msg, int time) {
	if (toast == null)
	    toast = Toast.makeText(context, msg, time);
	else
	    toast.setText(msg);
	toast.show();
    }
}
