/*
 * Modal progress dialog that also runs the login requests and ends them. login(CodeUser) first
 * registers by QR code and then logs in. UserLogin(User) logs in directly. Each request callback
 * ends in loginSuccess or loginFailed, and both dismiss the dialog. On success the user is stored
 * in AppContext, the user view opens, and the calling login or register activity is finished.
 */
package net.beldeto.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import net.beldeto.R;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppContext;
import net.beldeto.app.AppManager;
import net.beldeto.bean.CodeUser;
import net.beldeto.bean.Result;
import net.beldeto.bean.User;
import net.beldeto.common.Log;
import net.beldeto.common.State;
import net.beldeto.common.UIHelper;
import net.beldeto.ui.LoginActivity;
import net.beldeto.ui.RegisterActivity;

public class LoadingDialog extends Dialog {

	private Context mContext;
	private TextView textView;
	
	public LoadingDialog(Context context) {
		super(context);
		this.mContext=context;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.mContext=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		// The back key is swallowed below and outside touches are ignored, so only a request
		// callback closes the dialog.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Looks the view up on every call. The content view is set only in onCreate, so call this
	 * after show(), or findViewById returns null.
	 */
	public void setText(String msg){
		textView=(TextView) findViewById(R.id.dialog_msg);
		textView.setText(msg);
	}
	
	
	/**
	 * Shows the dialog before the request so it is visible while the network call runs.
	 */
	public void login(final CodeUser user){
		show();
		Register(user);		
	}
	
	 /**
	  * QR-code sign-up: a fresh registration (1) and an already existing user (2) both go on to
	  * log in; any other answer shows the server's message and closes the dialog.
	  */
	 private void Register( final CodeUser user) {
		ApiHttp.QRCodeRegister(user,new MyRequestCallBack(){

			@Override
			public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
				Result rs=HttpParse.Login(objectResponseInfo.result.toString());
				 if(rs.isok==1){
					 Log.v("注册成功");
					 QrLogin(user);
				} else if (rs.isok == 2) {
					 Log.v("用户已存在");
					 QrLogin(user);
				} else {
					 loginFailed(rs.msg);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loginFailed("请检查您的网络");
			}});
	}	
	
	/**
	 * Logs in with the credentials from the QR code under State.QRCODELogin. It sends the login
	 * name, password, display name and user info ID.
	 */
	private void QrLogin(CodeUser user){
		ApiHttp.Login(user.getDengLuMC(), user.getDengLuMM(), user.getYongHuXM(), State.QRCODELogin, user.getYongHuXXID(), new MyRequestCallBack(){
			@Override
			public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
				Result rs=HttpParse.Login(objectResponseInfo.result.toString());
				loginSuccess(rs);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loginFailed("请检查您的网络");
			}
		});
	}
	
	/**
	 * Shows the dialog first, then chooses the request variant by user type.
	 */
	public void UserLogin(User user) {
		show();
		// Normal users log in with ID and password only; every other type also sends name, type
		// and UID.
		if (user.getUserType() == State.NormalLogin) {
			ApiHttp.Login(user.getLoginID(), user.getPassWord(),new MyRequestCallBack(){
				@Override
				public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
					Result rs=HttpParse.Login(objectResponseInfo.result.toString());
					loginSuccess(rs);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					loginFailed("请检查您的网络");
				}
			});
		} else {
			ApiHttp.Login(user.getLoginID(), user.getPassWord(),  user.getName(), user.getUserType(),user.getUID(), new MyRequestCallBack(){
				@Override
				public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
					Result rs=HttpParse.Login(objectResponseInfo.result.toString());
					loginSuccess(rs);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					loginFailed("请检查您的网络");
				}
			});
		} 
	}
	
	/**
	 * Only isok == 1 counts as success; any other value is reported as a wrong name or password.
	 * Login state and the user are saved before dismissing and opening the user view, so that
	 * screen sees the logged-in user.
	 */
	private void loginSuccess(Result rs){
		if(rs.isok == 1){
 			AppContext.getInstance().setLogin(true);
 			AppContext.getInstance().setUser(rs.user);
 			AppContext.getInstance().savaUser();
 			this.dismiss();
 			UIHelper.showUserView(mContext);
 			// From LoginActivity only that screen closes. From RegisterActivity the register
 			// screen closes and so does the LoginActivity below it, so Back does not return to
 			// login. Any other context stays open.
 			if (mContext instanceof LoginActivity) {
				((LoginActivity)mContext).finish();
			} else if(mContext instanceof RegisterActivity){
				((Activity)mContext).finish();
				AppManager.getAppManager().finishActivity(LoginActivity.class);
			}
 		}else{
 			 loginFailed("用户名或密码错误");
 		}
	}
	
	/**
	 * Prefixes the message with the failure text. A network error, for example, shows
	 * "登录失败，请检查您的网络". The dialog is then dismissed.
	 */
	private void loginFailed(String msg){
		UIHelper.Toast(mContext, "登录失败，"+msg);
		this.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		// 不能通过返回键取消
	}
	
}
