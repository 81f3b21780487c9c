/*
 * Registers an account by email and password. onRegister reads and checks the three fields, and
 * only when every check passes calls Register, which sends the request through ApiHttp. The
 * isRegister flag blocks repeat taps while a request is pending. The flag is cleared and the
 * button label restored when the server refuses or the network fails. On success the new account
 * is handed to a LoadingDialog to log in, and a keyboard-hiding touch handler completes the
 * screen.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.beldeto.R;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.bean.Result;
import net.beldeto.bean.User;
import net.beldeto.common.Log;
import net.beldeto.common.State;
import net.beldeto.common.UIHelper;
import net.beldeto.weight.LoadingDialog;

public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView header_title;
	@ViewInject(R.id.header_user)
	private ImageButton header_user;
	@ViewInject(R.id.register_user_mail)
	private EditText usermail;
	@ViewInject(R.id.register_password)
	private EditText password;
	@ViewInject(R.id.register_verify_password)
	private EditText verify_password;
	@ViewInject(R.id.register)
	private Button register;

	private Context mContext;
	/**
	 * Captured in onRegister and read again in Register's callback; isRegister keeps them from
	 * changing while a request is pending.
	 */
	private String mail, pwd, vpwd, errorMsg;
	private boolean isRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		ViewUtils.inject(this);
		mContext = this;

		InitHeader();
		SetSlideOut();
	}

	private void InitHeader() {
		header_user.setVisibility(View.GONE);
		header_title.setText("用户注册");
	}

	private void Register() {
		// The busy flag and label are set before the request, so taps made while it is in flight
		// are ignored.
		isRegister = true;
		register.setText("注册中");;
		ApiHttp.Register(mail, pwd, new MyRequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
				Result rs = HttpParse.Register(objectResponseInfo.result.toString());
				// An isok of 1 means accepted, and rs.keyId becomes the user ID; any other value
				// shows the server's rs.msg and re-enables the button.
				if (rs.isok == 1) {
					// The submitted email serves as both the display name and the login ID.
					User user = new User();
					user.setName(mail);
					user.setLoginID(mail);
					user.setPassWord(pwd);
					user.setID(rs.keyId);
					user.setUserType(State.NormalLogin);
					LoadingDialog dialog = new LoadingDialog(mContext,
							R.style.LoadingDialog);
					// On success, isRegister stays true and the label stays busy, so this screen
					// cannot send a second request.
					dialog.UserLogin(user);
					UIHelper.Toast(mContext, "注册成功");

				} else {
					register.setText("注册");
					isRegister = false;
					UIHelper.Toast(mContext, rs.msg);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				register.setText("注册");
				isRegister = false;
				UIHelper.Toast(mContext, "注册失败，请检查您的网络");
			}
		});
	}
	
	@OnClick(R.id.register)
	public void onRegister(View v) {
		if (!isRegister) {
			errorMsg = null;
			mail = usermail.getText().toString();
			pwd = password.getText().toString();
			vpwd = verify_password.getText().toString();
			Log.v(mail);

			String vp = "[a-z0-9A-Z._-]{1,}[@]([a-z0-9-]{2,}[.])+\\p{Lower}{2,}";
			Pattern p = Pattern.compile(vp);
			Matcher m = p.matcher(mail);
			if (!m.matches())
				errorMsg = "邮箱格式不正确";
			else {
				// Checks run in order and only the first failure is kept: empty password, then
				// mismatch, then length under 6; for example "abc" against "abd" reports the
				// mismatch, not the length.
				if (pwd.length() == 0 || vpwd.length() == 0)
					errorMsg = "密码不能为空";
				else if (!pwd.equals(vpwd))
					errorMsg = "两次输入的密码不一致，请重新输入";
				else {
					if (pwd.length() < 6)
						errorMsg = "密码不小于6位";
					else {
						Register();
					}
				}
			}
			// A valid form leaves errorMsg null, so no toast is shown and only Register runs.
			if (errorMsg != null)
				UIHelper.Toast(mContext, errorMsg);
		}
	}
	
	@OnClick(R.id.header_back)
	public void onBack(View v) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击空白收起键盘
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so the keyboard is left alone.
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
}
