package net.beldeto.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import net.beldeto.app.AppManager;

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
        slideDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return slideRight(e1, e2);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                return slideRight(e1, e2);
            }
        });
    }

    /** A mostly horizontal move of 100dp or more to the right closes the screen. */
    private boolean slideRight(MotionEvent e1, MotionEvent e2) {
        if (e1 == null || e2 == null || isFinishing()) return false;
        float dx = e2.getX() - e1.getX();
        float dy = Math.abs(e2.getY() - e1.getY());
        if (dx > 100 * getResources().getDisplayMetrics().density && dy < dx / 2) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
