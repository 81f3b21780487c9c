/*
 * Fills an edit form from the current user, then sends the text fields to the server and saves
 * them locally only after the server accepts them. Tapping the icon opens SelectDialog, whose
 * choice returns through onActivityResult as request 1 (a gallery content URI) or request 2 (the
 * camera's photo file). The chosen picture is read into memory, sent as one Base64 string, and the
 * file name the server returns becomes the user's identityPicture. Both paths update the shared
 * user in AppContext and persist it with savaUser.
 */
package net.beldeto.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.beldeto.R;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppContext;
import net.beldeto.bean.Result;
import net.beldeto.bean.User;
import net.beldeto.common.CameraUtil;
import net.beldeto.common.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the profile: name, gender (1 male, 2 female), address and about go to updateUsersInfo;
 * the avatar picked in SelectDialog (1 gallery, 2 camera) is uploaded as Base64 to fileSave.
 */
public class UserEditActivity extends BaseActivity {
    @ViewInject(R.id.header_title)
    private TextView header_title;
    @ViewInject(R.id.header_user)
    private ImageButton header_user;
    @ViewInject(R.id.edit_icon)
    private ImageView edit_icon;
    @ViewInject(R.id.edit_name)
    private EditText edit_name;
    @ViewInject(R.id.edit_male)
    private RadioButton edit_male;
    @ViewInject(R.id.edit_female)
    private RadioButton edit_female;
    @ViewInject(R.id.edit_address)
    private EditText edit_address;
    @ViewInject(R.id.edit_about)
    private EditText edit_about;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        ViewUtils.inject(this);
        mContext = this;
        header_title.setText("编辑资料");
        header_user.setVisibility(View.GONE);
        SetSlideOut();
        User user = AppContext.getInstance().getCurrentUser();
        if (user != null) {
            edit_name.setText(user.getName());
            // Gender 1 checks the male button and 2 checks female. Any other value leaves both
            // unchecked.
            edit_male.setChecked(user.getGender() == 1);
            edit_female.setChecked(user.getGender() == 2);
            edit_address.setText(user.getLastLoginAddress());
            edit_about.setText(user.getAboutMe());
            // Uses the same address rule as the user centre: the uploaded picture first, then the
            // stored third-party icon.
            showIcon(user);
        }
    }

    private void showIcon(User user) {
        String url = UserActivity.iconUrl(user);
        if (url != null)
            new BitmapUtils(mContext).display(edit_icon, url);
    }

    private void saveInfo() {
        // The values are trimmed and captured as finals, so the callback stores exactly what was
        // sent, even if the fields change while the request runs.
        final String name = edit_name.getText().toString().trim();
        // With neither button checked, gender 0 is sent.
        final int gender = edit_male.isChecked() ? 1 : edit_female.isChecked() ? 2 : 0;
        final String address = edit_address.getText().toString().trim();
        final String about = edit_about.getText().toString().trim();
        ApiHttp.UpdateUsersInfo(name, gender, address, about, new MyRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Result rs = HttpParse.Result(objectResponseInfo.result.toString());
                User user = AppContext.getInstance().getCurrentUser();
                // The local user is changed only after the server reports isok 1. A failed save
                // leaves the stored profile untouched and the screen open.
                if (rs.isok == 1 && user != null) {
                    user.setName(name);
                    user.setGender(gender);
                    user.setLastLoginAddress(address);
                    user.setAboutMe(about);
                    AppContext.getInstance().setUser(user);
                    // Persists the change before finish(), so the user centre's onResume shows the
                    // new values.
                    AppContext.getInstance().savaUser();
                    UIHelper.Toast(mContext, "修改成功");
                    finish();
                } else {
                    UIHelper.Toast(mContext, "修改失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIHelper.Toast(mContext, "修改失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera returns here with nothing to upload.
        if (resultCode != RESULT_OK)
            return;
        try {
            byte[] bytes = null;
            // Request 1 reads the content URI the gallery returned. A missing intent or URI means
            // no upload.
            if (requestCode == 1 && data != null && data.getData() != null) {
                bytes = read(getContentResolver().openInputStream(data.getData()));
            } else if (requestCode == 2) {
                File photo = CameraUtil.getPhotoFile();// SelectDialog's CameraUtil named it
                if (photo != null)
                    bytes = read(new FileInputStream(photo));
            }
            // bytes stays null for any other request code, so unrelated results are ignored.
            if (bytes != null)
                upload(bytes);
        } catch (IOException e) {
            // A stream that cannot be opened or read shows a toast instead of uploading.
            UIHelper.Toast(mContext, "读取图片失败");
        }
    }

    /**
     * Copies a whole stream into memory, 8 KB at a time. The finally closes the stream even when a
     * read throws.
     */
    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The loop ends at the first read that returns no bytes, which is -1 at the end of the
            // stream.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // 上传头像；成功后把服务器给的文件名存进用户信息
    private void upload(byte[] picture) {
        UIHelper.Toast(mContext, "头像上传中");
        // NO_WRAP leaves out line breaks, so the picture goes as one unbroken Base64 string.
        ApiHttp.upload(Base64.encodeToString(picture, Base64.NO_WRAP), new MyRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                String pic = null;
                try {
                    JSONObject json = new JSONObject(objectResponseInfo.result.toString());
                    // The name is taken from "data" only when isok is 1. A missing key gives null,
                    // and so does a body that is not JSON, since pic is never set then.
                    if (json.optInt("isok") == 1)
                        pic = json.optString("data", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                User user = AppContext.getInstance().getCurrentUser();
                // A null name or a logged-out user ends in the failure toast, without changing the
                // stored user.
                if (pic == null || user == null) {
                    UIHelper.Toast(mContext, "头像上传失败");
                    return;
                }
                // Stores the server's file name, which iconUrl later joins to Urls.LoadMyIconUrl
                // unless it already starts with "http".
                user.setIdentityPicture(pic);
                AppContext.getInstance().setUser(user);
                AppContext.getInstance().savaUser();
                showIcon(user);
                UIHelper.Toast(mContext, "头像上传成功");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIHelper.Toast(mContext, "头像上传失败");
            }
        });
    }

    @OnClick({R.id.header_back, R.id.edit_icon, R.id.edit_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.edit_icon://选择头像
                // The dialog's choice returns to onActivityResult as request 1 or 2.
                new SelectDialog(mContext, R.style.LoadingDialog).show();
                break;
            case R.id.edit_save:
                saveInfo();
                break;
        }
    }
}
