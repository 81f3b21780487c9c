/*
 * Shows one news item as a full-screen image with its title, plus an HTML detail panel (a WebView)
 * that slides over the image panel. Init reads the News from the intent: if its catalog name is
 * missing, it loads the full item through LoadHelper and calls setNews from the success callback;
 * otherwise it calls setNews at once. setNews fills the title, the WebView and the image, and
 * restores the collected state from the database. The look-more button, a vertical fling or the
 * back key call Slide. Slide flips isSlide and runs a pair of animations whose listeners hold
 * isAnimation so that a second toggle is ignored until an animation ends.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import net.beldeto.Interface.NewsLoadListener;
import net.beldeto.R;
import net.beldeto.app.AppContext;
import net.beldeto.bean.CSNews;
import net.beldeto.bean.News;
import net.beldeto.common.LoadHelper;
import net.beldeto.common.Log;
import net.beldeto.common.UIHelper;
import net.beldeto.weight.TouchImageView;

public class ImageActivity extends BaseActivity {

    private Context mContext;
    private News mNews;

    /**
     * From is the intent extra key. List and Home are its values, and only Home makes onBack open
     * the culture view before finishing.
     */
    public static final String From = "From";
    public static final int List = 1;
    public static final int Home = 2;

    /**
     * Stays List when the caller passes no From extra.
     */
    private int from = List;

    private GestureDetector detector;
    @ViewInject(R.id.image)
    private TouchImageView imageView;
    @ViewInject(R.id.image_slideview)
    private RelativeLayout slideview;
    @ViewInject(R.id.image_title)
    private TextView title;
    @ViewInject(R.id.image_content)
    private WebView content;
    @ViewInject(R.id.footer_collect)
    private ImageButton collect;
    @ViewInject(R.id.lookmore)
    private Button lookmore;

    /**
     * Minimum vertical fling speed, in pixels per second as GestureDetector reports it, needed
     * before a fling toggles the detail panel.
     */
    private static final int SlideV = 300;
    /**
     * isSlide is true while the detail panel is shown; isAnimation is true from the start to the
     * end of a panel animation.
     */
    private boolean isSlide = false;
    private boolean isAnimation = false;

    private DbUtils dbUtils;


    /**
     * Set only when the content is longer than 20 characters; until then dispatchTouchEvent skips
     * the gesture detector, so flings do nothing.
     */
    private boolean isWebView = false;

    private static final String Encoding = "UTF-8";
    private static final String Mimetype = "text/html; charset=UTF-8";

    private LoadHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ViewUtils.inject(this);
        mContext = this;
        dbUtils = AppContext.getInstance().getDbUtils();
        detector = new GestureDetector(this, new GestureListener());
        // DbException from the collect lookup in setNews is caught here, so the activity stays
        // open with whatever was filled before the failure.
        try {
            Init();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void Init() throws DbException {
        from = getIntent().getIntExtra(From, List);
        mNews = (News) getIntent().getSerializableExtra("News");
        // The News extra must be present. An empty or null catalog name marks a partial record, so
        // the full item is fetched before anything is shown.
        if (mNews.getCatalogName() == null || mNews.getCatalogName().length() == 0) { // 缺少相关信息 直接加载
            helper = new LoadHelper(mContext,mNews);
            helper.setNewsLoadListener(new NewsLoadListener() {
                @Override
                public void onFailed() {
                    UIHelper.Toast(mContext,"加载失败");
                }

                @Override
                public void OnSuccess(News obj) {
                    // The loaded object replaces the partial one before setNews runs, so later
                    // collect and share actions use the full record.
                    mNews = obj;
                    try {
                        setNews();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
            helper.loadNews();
        } else {
            // 数据库应该含有了所有信息 直接显示
            setNews();
        }
    }

    private void setNews() throws DbException {
        // Looks up the locally stored collect record by news ID. It can only mark the item
        // collected and never clears the flag, so the button starts unselected by default.
        CSNews csNews = dbUtils.findById(CSNews.class, this.mNews.getID());
        if (csNews!=null && csNews.isCollect()){
            collect.setSelected(true);
            this.mNews.setCollect(true);
        }

        title.setText(this.mNews.getTitle());
        // Example: 15 characters of content keep isWebView false and hide look-more; 200
        // characters enable fling detection and keep the button.
        if (this.mNews.getContent().length()>20){
            isWebView = true;
        }else{
            lookmore.setVisibility(View.GONE);
        }
        // The encoding is set before the data is loaded, and the same UTF-8 name is passed to
        // loadDataWithBaseURL with null base and history URLs.
        content.getSettings().setDefaultTextEncodingName(Encoding);
        content.loadDataWithBaseURL(null, this.mNews.getContent(), Mimetype, Encoding, null);
        content.getSettings().setBlockNetworkImage(false);

        BitmapUtils bmp = new BitmapUtils(mContext);
        // The same URL is built for the cache lookup and the fallback; a cached file is shown from
        // its path, otherwise BitmapUtils loads from the URL.
        File file = bmp.getBitmapFileFromDiskCache("http://apps.example/mzw3/v1/upload/image/" + this.mNews.getCatlogID() + "/" + this.mNews.getPicture());
        if (file != null) bmp.display(imageView,file.getPath()); else
            bmp.display(imageView,"http://apps.example/mzw3/v1/upload/image/" + this.mNews.getCatlogID() + "/" + this.mNews.getPicture());
    }

    @OnClick({R.id.lookmore, R.id.image_back, R.id.footer_collect, R.id.footer_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lookmore:
                Slide();
                break;
            case R.id.image_back:
                onBack();
                break;
            case R.id.footer_collect:
                // News.Collect returns the new collected state, which the footer button then
                // mirrors.
                boolean flag = News.Collect(mNews);
                collect.setSelected(flag);
                break;
            case R.id.footer_share:
                News.Share(mContext, mNews);
                break;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fed to the detector before normal dispatch, but its result is ignored, so
        // child views still get the touch.
        if (isWebView)detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // An open panel is closed first, so back has to be pressed twice to leave while the
        // details are showing.
        if (isSlide) {
            Slide();
        } else {
            if (from == Home) {
                UIHelper.showCultureView(mContext, 2, mNews.getCatlogID());
            }
            finish();
        }
    }

    /**
     * Only onFling acts; the other callbacks return fixed values and do nothing.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Displacement from the press point to the release point.
            float dX = e2.getX() - e1.getX();
            float dY = e2.getY() - e1.getY();

            // 竖直方向的快速滑动切换详情
            if (Math.abs(dX) * 2 < Math.abs(dY) && Math.abs(dY) > 50) {
                // Example: dX 30, dY -120 passes the vertical test (60 < 120, 120 > 50); with the
                // panel closed, a velocityY of -400 opens it, while +400 closes it only when it is
                // open.
                if (isSlide && velocityY > SlideV || !isSlide && velocityY < -SlideV) {
                    Log.v("slide");
                    Slide();
                }
            }

            return true;
        }
    }

    /**
     * Calls made while an animation runs are dropped. The WebView is made visible first so that it
     * can animate in either direction, and isSlide flips at once rather than when the animation
     * ends.
     */
    private void Slide() {
        if (!isAnimation) {
            content.setVisibility(View.VISIBLE);
            Animation anim1, anim2;
            if (isSlide) {
                anim1 = AnimationUtils.loadAnimation(mContext, R.anim.top_in);
                anim2 = AnimationUtils.loadAnimation(mContext, R.anim.bottom_out);
                isSlide = false;
            } else {
                anim1 = AnimationUtils.loadAnimation(mContext, R.anim.top_out);
                anim2 = AnimationUtils.loadAnimation(mContext, R.anim.bottom_in);
                isSlide = true;
            }

            // Fill-after keeps each view at its animated end position instead of snapping back.
            anim1.setFillAfter(true);
            anim1.setAnimationListener(new AnimListener(slideview));
            slideview.startAnimation(anim1);
            anim2.setFillAfter(true);
            anim2.setAnimationListener(new AnimListener(content));
            content.startAnimation(anim2);
        }
    }

    /**
     * One listener per animated view. Both write the shared isAnimation flag, so the flag clears
     * as soon as either animation ends.
     */
    class AnimListener implements Animation.AnimationListener {

        private View v;

        AnimListener(View v) {
            this.v = v;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            isAnimation = true;
            if (v instanceof WebView) content.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Lays the view out again at its current bounds once the animation finishes.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            isAnimation = false;
            // After a closing slide the WebView's retained animation is cleared and it is hidden;
            // after an opening slide it stays visible.
            if (v instanceof WebView && !isSlide) {
                content.clearAnimation();
                content.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
