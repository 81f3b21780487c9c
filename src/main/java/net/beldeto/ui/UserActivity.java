/*
 * Shows the signed-in user's name, email and avatar, the unread-message count, and buttons that
 * lead to the user's own screens or log out. onCreate starts two server requests once: loadUser
 * refreshes the stored user, and loadPush saves new push messages in the local database and raises
 * the unread count kept in AppContext. onResume redraws only from AppContext, so changes made on
 * other screens show up on return without a new request. Logging out clears the stored user, the
 * unread count, the icon address and every saved message.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.beldeto.R;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppContext;
import net.beldeto.bean.DeviceNotification;
import net.beldeto.bean.Result;
import net.beldeto.bean.User;
import net.beldeto.common.State;
import net.beldeto.common.UIHelper;
import net.beldeto.common.Urls;

/**
 * The user centre: the signed-in user, the ways to the user's own screens, and log out. Opening
 * it refreshes the user from the server and fetches new push messages into the database.
 */
public class UserActivity extends BaseActivity {
    @ViewInject(R.id.header_title)
    private TextView header_title;
    @ViewInject(R.id.header_user)
    private ImageButton header_user;
    @ViewInject(R.id.user_icon)
    private ImageView user_icon;
    @ViewInject(R.id.user_name)
    private TextView user_name;
    @ViewInject(R.id.user_email)
    private TextView user_email;
    @ViewInject(R.id.user_msg_count)
    private TextView msg_count;//未读消息数

    /**
     * Set in onCreate to this activity; used by the view helpers, the image loader and the
     * callbacks.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ViewUtils.inject(this);
        mContext = this;
        header_title.setText("用户中心");
        header_user.setVisibility(View.GONE);
        SetSlideOut();
        // These requests run once per creation, not on each resume. Their callbacks redraw the
        // screen when they finish.
        loadUser();
        loadPush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the cached user and count, so an edit or a read message from another screen
        // shows when the user comes back.
        showUser();
        showUnread();
    }

    /**
     * The avatar's address: the uploaded picture, else the third-party icon kept at login.
     */
    static String iconUrl(User user) {
        String pic = user.getIdentityPicture();
        if (pic != null && pic.length() > 0)
            return pic.startsWith("http") ? pic : Urls.LoadMyIconUrl + pic;
        String url = AppContext.getInstance().getProperty(AppContext.KEY_IMAGEURL);
        // Returns null when neither source has a value. Callers then leave the image view as it
        // is.
        return url != null && url.length() > 0 ? url : null;
    }

    private void showUser() {
        User user = AppContext.getInstance().getCurrentUser();
        if (user == null)
            return;
        // A user with no name shows the login ID instead.
        user_name.setText(user.getName() != null ? user.getName() : user.getLoginID());
        user_email.setText(user.getEmail() != null ? user.getEmail() : "");
        String url = iconUrl(user);
        if (url != null)
            new BitmapUtils(mContext).display(user_icon, url);
    }

    private void showUnread() {
        int n = unread();
        // A count of zero or less hides the badge entirely, rather than showing "0".
        msg_count.setText(n > 0 ? String.valueOf(n) : "");
        msg_count.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
    }

    private static int unread() {
        try {
            // When the property is absent, getProperty gives null and parseInt(null) throws
            // NumberFormatException, so an unset or garbled count reads as 0.
            return Integer.parseInt(AppContext.getInstance().getProperty(AppContext.KEY_UNREAD_MSG));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // 刷新用户信息
    private void loadUser() {
        ApiHttp.LoadUser(new MyRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Result rs = HttpParse.Login(objectResponseInfo.result.toString());
                AppContext app = AppContext.getInstance();
                // The answer is dropped if it failed, has no user, or arrived after the user
                // logged out. Without the IsLogin check, a late reply would store the user again
                // after logout.
                if (rs.isok != 1 || rs.user == null || !app.IsLogin())
                    return;
                app.setUser(rs.user);
                // Persists the refreshed user before redrawing, so other screens that read
                // AppContext see the same data.
                app.savaUser();
                showUser();
            }
        });
    }

    /**
     * Asks for the messages after the newest stored one, stores them under the server's keyid
     * (a message already stored keeps its read flag) and adds the new unread ones to the count.
     */
    private void loadPush() {
        User user = AppContext.getInstance().getCurrentUser();
        if (user == null)
            return;
        final DbUtils db = AppContext.getInstance().getDbUtils();
        // Stays 0 when the table is empty or the query fails, which asks the server for every
        // message.
        int last = 0;
        try {
            // The true flag sorts descending, so the first row has the highest keyid stored.
            DeviceNotification newest = db.findFirst(Selector.from(DeviceNotification.class)
                    .orderBy("keyid", true));
            if (newest != null)
                last = newest.getKeyid();
        } catch (DbException e) {
            e.printStackTrace();
        }
        ApiHttp.ListPush(user.getID(), last, new MyRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Result rs = HttpParse.ListPush(objectResponseInfo.result.toString());
                if (rs.isok != 1 || rs.not_datas == null)
                    return;
                // Reads the count when the answer arrives, not when the request was sent, so any
                // change made in between is kept.
                int count = unread();
                for (DeviceNotification n : rs.not_datas) {
                    try {
                        DeviceNotification old = db.findById(DeviceNotification.class, n.getKeyid());
                        // A stored message keeps the read flag it has locally. A new one takes the
                        // server's flag, and a missing flag counts as 0, meaning unread.
                        Byte read = old == null ? n.getIsRead() : old.getIsRead();
                        n.setIsRead(read == null ? 0 : read);
                        // Only messages not stored before, and not already read, add to the count.
                        // For example, with a count of 2 and three messages (one already stored,
                        // one new and unread, one new and read), the count becomes 3.
                        if (old == null && n.getIsRead() != 1)
                            count++;
                        // A database error skips only this message; the loop goes on with the
                        // rest.
                        db.saveOrUpdate(n);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Stores the new total first, because showUnread reads the count back through
                // unread().
                AppContext.getInstance().setProperty(AppContext.KEY_UNREAD_MSG, String.valueOf(count));
                showUnread();
            }
        });
    }

    // 退出登录
    private void logout() {
        // Local state is cleared regardless of the server's answer to the logout call.
        ApiHttp.Logout();
        AppContext app = AppContext.getInstance();
        app.setLogin(false);
        app.setUser(null);
        app.savaUser();
        app.setProperty(AppContext.KEY_UNREAD_MSG, "0");
        // Clears the third-party icon too, so iconUrl cannot show the previous user's picture.
        app.setProperty(AppContext.KEY_IMAGEURL, null);
        try {
            // With the table empty, the next user's loadPush starts again from keyid 0.
            app.getDbUtils().deleteAll(DeviceNotification.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        UIHelper.Toast(mContext, "已退出登录");
        finish();
    }

    @OnClick({R.id.header_back, R.id.user_edit, R.id.user_changepwd, R.id.user_collect,
            R.id.user_share, R.id.user_message, R.id.user_loaddown, R.id.user_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.user_edit:
                UIHelper.showUserEditView(mContext);
                break;
            case R.id.user_changepwd:
                UIHelper.showChangePwdtView(mContext);
                break;
            case R.id.user_collect://我的收藏
                UIHelper.showCultureView(mContext, State.Collect, -1);
                break;
            case R.id.user_share://我的分享
                UIHelper.showCultureView(mContext, State.Share, -1);
                break;
            case R.id.user_message:
                UIHelper.showMessageView(mContext);
                break;
            case R.id.user_loaddown:
                UIHelper.showLoaddownView(mContext);
                break;
            case R.id.user_logout:
                logout();
                break;
        }
    }
}
