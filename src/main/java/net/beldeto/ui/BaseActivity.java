/*
 * Common base for the app's screens. Each screen is registered with AppManager from onCreate until
 * onDestroy, so app-wide code can find or finish it. A GestureDetector watches touches, but only
 * once slide-out is switched on does a long enough drag or fling to the right finish the screen.
 * It also handles a QR scan result: a code starting with the expected login address is fetched
 * with HTTP GET, and a reply containing the expected field is parsed and passed to LoadingDialog
 * to log in.
 */
package net.beldeto.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lidroid.xutils.http.ResponseInfo;

import net.beldeto.R;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppManager;
import net.beldeto.bean.CodeUser;
import net.beldeto.common.Log;
import net.beldeto.common.UIHelper;
import net.beldeto.weight.LoadingDialog;

/**
 * Base of every screen: registers it with AppManager while it lives, and, once SetSlideOut() is
 * called, closes it on a swipe to the right (off by default).
 */
public class BaseActivity extends FragmentActivity {

    private boolean slideOut = false;
    private GestureDetector slideDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // The detector is always built, so SetSlideOut can switch sliding on at any time without
        // further setup.
        slideDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return slideRight(e1, e2);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll fires while the finger is still moving, so the screen closes as soon as
                // the distance passes the threshold, before the finger lifts.
                return slideRight(e1, e2);
            }
        });
    }

    /** A mostly horizontal move of 100dp or more to the right closes the screen. */
    private boolean slideRight(MotionEvent e1, MotionEvent e2) {
        // The isFinishing check stops the later scroll events of the same drag from calling finish
        // again.
        if (e1 == null || e2 == null || isFinishing()) return false;
        float dx = e2.getX() - e1.getX();
        float dy = Math.abs(e2.getY() - e1.getY());
        // At density 2 the threshold is 200px. A move of 250px right and 100px down passes (100 <
        // 125), while 250px right and 150px down does not.
        if (dx > 100 * getResources().getDisplayMetrics().density && dy < dx / 2) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only observes. The event still reaches the views through super, so lists
        // and buttons keep working during a swipe.
        if (slideOut && slideDetector != null) slideDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** 开启右滑退出 */
    public void SetSlideOut() {
        slideOut = true;
    }

    /** 关闭右滑退出 */
    public void SetNotSlideOut() {
        slideOut = false;
    }

    /** A QR code scanned from any screen (request code 4, UIHelper.showCaptureView) logs in. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Context mContext = this;
        if (requestCode == 4 && resultCode == RESULT_OK) {
            String scanResult = data.getExtras().getString("result");
            Log.v("scanResult=" + scanResult);
            // Only codes starting with the fixed authentication address are sent; any other code
            // gets the wrong-code toast.
            if (scanResult.startsWith("http://www.religion-portal.example/base/Mobile/Authentication.ashx?")) {
                ApiHttp.HttpGet(scanResult, new MyRequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        LoadingDialog dialog = new LoadingDialog(mContext,R.style.LoadingDialog);
                        // The reply is read as text, and only one that contains the field name is
                        // parsed into a CodeUser and passed to the dialog's login.
                        if (objectResponseInfo.result.toString().contains("YongHuXXID")) {
                            CodeUser user = HttpParse.getCUser(objectResponseInfo.result.toString());
                            dialog.login(user);
                        } else {
                            UIHelper.Toast(mContext, "登录认证失败");
                        }
                    }
                });

            } else {
                UIHelper.Toast(mContext, "登录失败，错误的二维码");
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the add in onCreate, so AppManager holds only the screens between those two
        // calls.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
