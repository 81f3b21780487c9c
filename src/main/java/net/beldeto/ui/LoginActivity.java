/*
 * Handles sign-in by email and password or through third-party platforms. LoginVerify checks the
 * email format and that a password is present, fills the shared User with the NetWork type and
 * hands it to LoadingDialog.UserLogin. Each social button asks ShareSdkLogin to authorize a
 * platform, and UserLogin then builds a User from that platform's stored profile and hands it to
 * the same dialog. Login(type) posts credentials through ApiHttp and parses the reply. On success
 * it saves the user in AppContext and opens the user view; on failure loginFailed resets the
 * button, the flag and the credentials.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;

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
import net.beldeto.app.AppContext;
import net.beldeto.baidu.ShareSdkLogin;
import net.beldeto.bean.Result;
import net.beldeto.bean.User;
import net.beldeto.common.Log;
import net.beldeto.common.MD5Util;
import net.beldeto.common.UIHelper;
import net.beldeto.weight.LoadingDialog;

public class LoginActivity extends BaseActivity {

    private Context mContext;
    private LoadingDialog dialog;

    @ViewInject(R.id.username)
    private EditText username;
    @ViewInject(R.id.password)
    private EditText password;
    @ViewInject(R.id.login)
    private Button login;
    /**
     * The last submitted credentials, read by Login and set to null by loginFailed.
     */
    private String mEmail,pwd,errorMsg;
    private User user;

    /**
     * True from the start of Login until loginFailed; LoginVerify does nothing while it is set.
     */
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        mContext = this;
        dialog = new LoadingDialog(mContext,R.style.LoadingDialog);
        user = new User();
        SetSlideOut();
    }

    private void LoginVerify() {
        if (!isLogin){
            errorMsg = null;
            mEmail = username.getText().toString();
            pwd = password.getText().toString();
            Log.v(mEmail);
            String vp = "[a-z0-9A-Z._-]{1,}[@]([a-z0-9-]{2,}[.])+\\p{Lower}{2,}";
            Pattern p = Pattern.compile(vp);
            Matcher m = p.matcher(mEmail);
            // The email is checked before the password, so only the first problem is shown.
            if (!m.matches()) {
                errorMsg = "邮箱格式不正确";
            } else if (pwd.length() == 0) {
                errorMsg = "密码不能为空";
            } else {
                user.setLoginID(mEmail);
                user.setPassWord(pwd);
                user.setUserType(NetWork);
                dialog.UserLogin(user);
            }
            if (errorMsg != null)
                UIHelper.Toast(mContext, errorMsg);
        }
    }

    private void Login(int type) {
        login.setText("登录中");
        isLogin = true;
        String uid = null;
        // The email is sent as uid only for non-email types; the NetWork type sends null.
        if (type != NetWork)uid = mEmail;
        ApiHttp.Login(mEmail, pwd, "", type,uid, new MyRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.v(objectResponseInfo.result.toString());
                Result rs = HttpParse.Login(objectResponseInfo.result.toString());
                AppContext.getInstance().setLogin(true);
                // isok 1 means success; any other value shows the server's msg through
                // loginFailed.
                if (rs.isok == 1)
                {
                    loginSuccess(rs.user);
                    UIHelper.showUserView(mContext);
                    finish();
                }
                else loginFailed(rs.msg);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.v("error=" + s);
                loginFailed("请检查您的网络");
            }
        });
    }

    private void loginSuccess(User user) {
        // The user is stored in AppContext first and then persisted by savaUser.
        AppContext.getInstance().setUser(user);
        AppContext.getInstance().savaUser();
    }

    private void loginFailed(String msg) {
        Log.v("登录失败");
        login.setText("登录");
        isLogin = false;
        // Clearing the credentials and the flag lets the next attempt start from fresh input.
        mEmail = null;
        pwd = null;
        UIHelper.Toast(mContext, "登录失败，"+msg);
    }

    @OnClick({R.id.login_close, R.id.mail_register, R.id.login_QR_code,R.id.forget_Password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_close:
                finish();
                break;
            case R.id.login_QR_code:
                UIHelper.showCaptureView(mContext);
                break;
            case R.id.forget_Password:
                UIHelper.showForgetView(mContext);
                break;
            case R.id.mail_register:
                UIHelper.showRegisterView(mContext);
                break;
        }
    }

    @OnClick({R.id.login, R.id.login_from_weibo, R.id.login_from_qq, R.id.login_from_weixin})
    public void onLoginClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // The keyboard is hidden before validation so that the error toast is not hidden
                // behind it.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                LoginVerify();
                break;
            case R.id.login_from_weibo:
                UIHelper.Toast(mContext, "加载中");
                // The platform codes 1, 2 and 3 are passed to ShareSdkLogin as they stand; its
                // callback receives the authorized Platform.
                ShareSdkLogin.getShareSdkLogin().Login(1, new ShareSdkLogin.LoginListener() {
                    @Override
                    public void onSuccess(Platform platform) {
                        UserLogin(platform, WeiBo);
                    }
                });
                break;
            case R.id.login_from_qq:
                UIHelper.Toast(mContext, "加载中");
                ShareSdkLogin.getShareSdkLogin().Login(2, new ShareSdkLogin.LoginListener() {
                    @Override
                    public void onSuccess(Platform platform) {
                        UserLogin(platform, QQ);
                    }
                });
                break;
            case R.id.login_from_weixin:
                UIHelper.Toast(mContext, "加载中");
                ShareSdkLogin.getShareSdkLogin().Login(3, new ShareSdkLogin.LoginListener() {
                    @Override
                    public void onSuccess(Platform platform) {
                        UserLogin(platform, WeiBo);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The password is the MD5 of the platform user ID, so the same platform account always
     * produces the same password. The icon URL is saved under KEY_IMAGEURL before the null check.
     */
    private void UserLogin(Platform platform, int usertype) {
        Log.v("showtime=" + System.currentTimeMillis());
        String uid = platform.getDb().getUserId();
        String usn = platform.getDb().getUserName();
        String pwd = platform.getDb().getUserId();
        pwd = MD5Util.MD5(pwd);
        String url = platform.getDb().getUserIcon();
        AppContext.getInstance().setProperty("KEY_IMAGEURL", url);
        // pwd is tested after hashing, so this check depends on what MD5Util returns for a null
        // ID.
        if (uid != null && pwd != null) {
            user = new User();
            user.setLoginID(uid);
            user.setPassWord(pwd);
            user.setName(usn);
            user.setUserType(usertype);
            user.setUID(uid);
            dialog.UserLogin(user);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return super.onTouchEvent(event);
    }

    /**
     * User type codes stored in User; NetWork marks email login, and Login uses it to decide
     * whether to send a uid.
     */
    public final static int QQ = 3;
    public final static int WeiBo = 2;
    public final static int NetWork = 1;
}
