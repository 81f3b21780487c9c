/*
 * Lets the signed-in user change the password. A tap on the confirm button runs changeVerify,
 * which checks the three fields and, only when they pass, calls changePwd to send the old and new
 * password through ApiHttp.ChangePassWord. The confirm button's text doubles as the status: it
 * reads 认证中 while the request is out and goes back to 确认 whenever the request fails. On a
 * successful reply, the new password replaces the one held by the current user in AppContext
 * before the screen closes.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.beldeto.R;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppContext;
import net.beldeto.bean.Result;
import net.beldeto.common.UIHelper;

/**
 * 修改密码界面
 */
public class ChangePwdActivity extends BaseActivity {
    @ViewInject(R.id.header_title)
    private TextView header_title;//标题

    @ViewInject(R.id.header_user)
    private ImageButton header_user;//功能按钮

    @ViewInject(R.id.old_passwrod)
    private EditText old_pwd;
    
    @ViewInject(R.id.new_password)
    private EditText new_pwd;
    
    @ViewInject(R.id.verify_password)
    private EditText verify_pwd;
    
    @ViewInject(R.id.changepwd)
    private Button change;

    private Context mContext;
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        ViewUtils.inject(this);
        mContext = this;
        InitHeader();
        SetSlideOut();
    }

    /**
     * 初始化头
     */
    private void InitHeader() {
        header_user.setVisibility(View.GONE);
        header_title.setText("修改密码");
    }

    /**
     * 修改密码
     * @param opwd 原密码
     * @param npwd 新密码
     */
    private void changePwd(String opwd,final String npwd) {
        change.setText("认证中");
        ApiHttp.ChangePassWord(opwd, npwd, new MyRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Result rs = HttpParse.Result(objectResponseInfo.result.toString());
                if (rs.isok == 1) {
                    UIHelper.Toast(mContext, "修改成功");
                    // 更改本地密码
                    AppContext.getInstance().getCurrentUser().setPassWord(npwd);
                    AppContext.getInstance().savaUser();
                    finish();//回退
                } else {
                    change.setText("确认");
                    UIHelper.Toast(mContext, "修改失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                change.setText("确认");
            }
        });
    }

    /**
     * 校验输入并修改密码
     */
    private void changeVerify() {
        if (!isChange) {
            String errorMsg = null;
            String opwd = old_pwd.getText().toString();
            String npwd = new_pwd.getText().toString();
            String vpwd = verify_pwd.getText().toString();
            AppContext.getInstance().getCurrentUser();
            // The checks run in order and the first failure wins: empty fields, then mismatch,
            // then length. The length test is on vpwd, which at that point equals npwd. For
            // example, 12345 typed twice fails with 密码不少于6位, while 123456 typed twice reaches
            // changePwd.
            if (opwd.length() == 0 || npwd.length() == 0 || vpwd.length() == 0) {
                errorMsg = "密码不能为空";
            } else if (!npwd.equals(vpwd)) {
                errorMsg = "两次输入的密码不一致，请重新输入";
            } else if (vpwd.length() < 6) {
                errorMsg = "密码不少于6位";
            } else {
                changePwd(opwd,npwd);
            }
            if (errorMsg != null)
                UIHelper.Toast(mContext, errorMsg);
        }
    }

    @OnClick({R.id.changepwd,R.id.header_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back://回退
                finish();
                break;
            case R.id.changepwd://修改密码
                changeVerify();
                break;
        }

    }
}
