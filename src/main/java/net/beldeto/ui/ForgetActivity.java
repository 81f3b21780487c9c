/*
 * Resets a forgotten password with a code sent by mail. The sendmail tap checks the address typed
 * in the username field and the new password length. SendMail then asks ApiHttp.SendMail for a
 * code and, on success, starts a resend countdown kept in time. A Runnable posted on handler every
 * second turns that countdown into the sendmail label. ChangePwd sends the login id, new password
 * and code through ApiHttp.UpdatePwdForValidCode, and closes the screen when the reply has isok
 * equal to 1.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import net.beldeto.common.UIHelper;

/**
 * 忘记密码界面
 */
public class ForgetActivity extends BaseActivity {
    /**
     * Counted in one-second ticks of run, so it is the resend delay in seconds.
     */
    public static final int IntervalTime = 60;// 重新发送验证码的间隔

    @ViewInject(R.id.header_title)
    private TextView header_title;//标题

    @ViewInject(R.id.header_user)
    private ImageButton header_user;//功能按钮

    @ViewInject(R.id.sendmail)
    private TextView sendmail;

    @ViewInject(R.id.forget_username)
    private EditText username;

    @ViewInject(R.id.forget_valid)
    private EditText valid;

    @ViewInject(R.id.password)
    private EditText password;

    private Context mContext;
    /**
     * -1 means a code may be requested; a positive value is the remaining countdown, and 0 is the
     * last step before the label is reset.
     */
    private int time = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        ViewUtils.inject(this);
        mContext = this;
        InitHeader();
        SetSlideOut();
        // This runnable reposts itself every second until onDestroy removes it.
        handler.post(run);
    }

    private void InitHeader() {
        header_title.setText("忘记密码");
        header_user.setVisibility(View.GONE);
    }

    Handler handler = new Handler();
    Runnable run = new Runnable() {

        @Override
        public void run() {
            // Trace from 60: the label shows 重新发送(60) and time drops to 59, and so on down to
            // 重新发送(1) with time 0. The next tick sets time to -1 and restores 发送验证码, which lets
            // SendMail send again.
            if (time > 0) {
                sendmail.setText("重新发送(" + time + ")");
                time--;
            } else if (time == 0) {
                time--;
                sendmail.setText("发送验证码");
            }
            handler.postDelayed(run, 1000);
        }
    };

    private void SendMail(String mail) {
        // While a countdown is running, including at 0, a tap sends nothing and shows no message.
        if (time < 0){
            ApiHttp.SendMail(mail, new MyRequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    Result rs = HttpParse.Result(objectResponseInfo.result.toString());
                    String msg;
                    if (rs.isok == 1) {
                        msg = "发送验证邮件成功";
                        password.setVisibility(View.VISIBLE);
                        time = IntervalTime;
                    } else
                        msg = rs.msg;
                    UIHelper.Toast(mContext, msg);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    UIHelper.Toast(mContext, "发送失败，请检查网络");
                }
            });
        }

    }

    private void ChangePwd() {
        String loginID = username.getText().toString();
        String code = valid.getText().toString();
        String newpassword = password.getText().toString();
        // The code must be exactly 6 characters. The new password here only needs to be non-empty,
        // since the 6-character check happens on the sendmail tap.
        if (loginID.length() > 0 && code.length() == 6 && newpassword.length() > 0) {

            ApiHttp.UpdatePwdForValidCode(loginID, newpassword, code, new MyRequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    Result rs = HttpParse.Result(objectResponseInfo.result.toString());
                    if (rs.isok == 1) {
                        UIHelper.Toast(mContext, "修改成功");
                        finish();
                    } else {
                        UIHelper.Toast(mContext, "修改失败，验证码错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    UIHelper.Toast(mContext, "网络错误");
                }
            });
        } else {
            UIHelper.Toast(mContext, "请填写正确的信息");
        }
    }

    @OnClick({R.id.header_back, R.id.sendmail, R.id.changePwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back: {
                finish();
                break;
            }
            case R.id.changePwd:
                ChangePwd();
                break;
            case R.id.sendmail: {
                String mail = username.getText().toString();
                String vp = "[a-z0-9A-Z._-]{1,}[@]([a-z0-9-]{2,}[.])+\\p{Lower}{2,}";
                Pattern p = Pattern.compile(vp);
                Matcher m = p.matcher(mail);
                if (m.matches()) {
                    // The new password must already have 6 or more characters before a code is
                    // sent, so the layout shows the field from the start.
                    if (password.getText().length() >= 6) {
                        SendMail(mail);
                    } else {
                        UIHelper.Toast(mContext, "密码不小于6位");
                    }
                } else {
                    UIHelper.Toast(mContext, "邮箱格式不正确");
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The callbacks are removed before super, so the self-reposting run stops touching
        // sendmail once the activity is destroyed.
        handler.removeCallbacks(run);
        super.onDestroy();
    }
}
