/*
 * Shows media lists as swipeable pages under a scrolling row of tabs, in one of three modes read
 * from the Type extra: collection, share or the religious culture view. The chosen catlogs array
 * drives both the tab row and the list of MediaFragment pages. Both are built in the same order,
 * so tab index i and page index i name the same category. A tab change moves the pager and a page
 * change moves the tab, so the two stay in step; the selected tab is the one that is disabled and
 * drawn bold in the theme red.
 */
package net.beldeto.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.beldeto.R;
import net.beldeto.adapter.FragmentViewPagerAdapter;
import net.beldeto.common.State;
import net.beldeto.fragment.MediaFragment;

/**
 * 文化界面
 */
public class CultureActivity extends BaseActivity {
    /**
     * The first entry, State.News, serves as a leading tab for the collection and share views; the type 2
     * list has no such entry.
     */
    private static int[] Catlogs = new int[]{State.News, State.Guanyingsj, State.Fangcuntd, State.Bimocx, State.Manhuars};
    /**
     * Used only when Type is State.Normal; its first entry is also the default Catlog for that
     * mode.
     */
    private static int[] Catlogs_Normal = new int[]{State.Guanyingsj, State.Fangcuntd, State.Bimocx, State.Manhuars};
    @ViewInject(R.id.tabScrollview)
    private HorizontalScrollView scrollview;

    @ViewInject(R.id.header_title)
    private TextView header_title;//标题

    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost tabHost;//主要控件，用于切换fragment

    @ViewInject(R.id.itemViewPager)
    private ViewPager viewPager;//主要控件，用于滑动fragment

    @ViewInject(R.id.header_user)
    private ImageView header_user;//主页

    private View currentView;//bar显示
    private String currentTabId;//当前tabid
    private List<Fragment> fragmentList;//fragment数组

    /*
     * 1:我的收藏
     * 2:宗教文化
     * 3:我的分享
	 */
    private int type = State.Normal;
    /**
     * 文化宗教的种类
     */
    private int catlog = -1;
    /**
     * 不同界面open时不同顺序的Catlogs
     */
    private int[] catlogs = Catlogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture);
        ViewUtils.inject(this);
        Init();
    }

    private void Init() {
        // catlogs must be chosen here before initTabHost and initFragment read it, and
        // fragmentList must exist before initViewPager hands it to the adapter. For modes other
        // than Normal, catlog stays -1 and matches nothing.
        type = getIntent().getIntExtra("Type", State.Normal);
        if (type == State.Normal) {// 宗教文化界面打开时
            catlogs = Catlogs_Normal;
            catlog = getIntent().getIntExtra("Catlog", State.Guanyingsj);
        }
        initTabHost();
        initFragment();
        initViewPager();

        boolean flag = false;
        // The search starts at 1 because page 0 is already showing. When nothing matches,
        // including when Catlog names the first entry, the pager stays on page 0 and SetSlideOut
        // is called, the same call the page listener makes for page 0.
        for (int i = 1; i < catlogs.length; i++) {
            if (catlog == catlogs[i]) {
                flag = true;
                viewPager.setCurrentItem(i);
                break;
            }
        }
        if (!flag) {
            SetSlideOut();
        }
        InitHeader();
    }

    /**
     * 初始化头
     */
    private void InitHeader() {
        // A type outside the three cases leaves the title empty.
        String title = "";
        switch (type) {
            case State.Collect:
                title = getResources().getString(R.string.mycollect);
                break;
            case State.Normal:
                title = getResources().getString(R.string.culture);
                break;
            case State.Share:
                title = getResources().getString(R.string.myshare);
                break;
        }
        header_title.setText(title);
        header_user.setVisibility(View.GONE);
    }

    @OnClick(R.id.header_back)
    public void onBack(View v) {
        finish();
    }

    /**
     * 滑动的tabhost
     */
    private void initTabHost() {
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        LayoutInflater inflate = LayoutInflater.from(this);
        for (int i = 0; i < catlogs.length; i++) {
            // The tab's root view is cast to TextView, so fragment_tab must have a TextView as its
            // root or the cast fails.
            View tab = inflate.inflate(R.layout.fragment_tab, null);
            TextView tv = (TextView) tab;
            String catlogname = State.getMzwName(catlogs[i]);
            tv.setText(catlogname);
            // The first tab starts selected, styled the way setCurrentColor styles a new
            // selection, and is recorded in currentView and currentTabId for the change listener.
            if (i == 0) {
                tv.setEnabled(false);
                currentView = tv;
                currentTabId = catlogname;
                tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tv.setTextColor(getResources().getColor(R.color.text_theme_red));
            } else {
                tv.setEnabled(true);
            }
            // The tab tag is the category name, which the change listener compares with
            // currentTabId. The content class is the plain Fragment with no arguments, since the
            // visible lists live in the pager.
            tabHost.addTab(tabHost.newTabSpec(catlogname).setIndicator(tv), Fragment.class, null);
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (!currentTabId.equals(tabId)) {
                    currentView.setEnabled(true);
                    View newView = tabHost.getCurrentTabView();
                    setCurrentColor(currentView, newView);
                    currentView = newView;
                    newView.setEnabled(false);
                    currentTabId = tabId;
                    // Centers the new tab in the scroll row when it lies past the midpoint. With a
                    // host 1080 wide and a tab 200 wide, left is 440, so a tab at 900 scrolls to
                    // 460, while a tab at 300 scrolls back to 0.
                    int left = (tabHost.getWidth() - currentView.getWidth()) / 2;
                    if (currentView.getLeft() > left) {
                        scrollview.smoothScrollTo(currentView.getLeft() - left, 0);
                    } else {
                        scrollview.smoothScrollTo(0, 0);
                    }
                }
                // Runs even when the tab is unchanged, so the pager always ends on the tab's
                // index.
                viewPager.setCurrentItem(tabHost.getCurrentTab());
            }
        });
    }

    /**
     * Fragment主要代码
     */
    private void initFragment() {
        fragmentList = new ArrayList<>();
        for (int i = 0; i < catlogs.length; i++) {
            MediaFragment fm = new MediaFragment();
            // Each page gets the same Type and its own Catlog, under the same keys Init reads from
            // the intent.
            fm.setArguments(getBundle(type, catlogs[i]));
            fragmentList.add(fm);
        }
    }

    /**
     * 字体标红
     *
     * @param oldtv
     * @param ntv
     */
    private void setCurrentColor(View oldtv, View ntv) {
        TextView otv = (TextView) oldtv;
        TextView tv = (TextView) ntv;
        otv.setTextColor(Color.BLACK);
        otv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tv.setTextColor(getResources().getColor(R.color.text_theme_red));
    }

    /**
     * 获取对象种类和catlog
     *
     * @param type  类型
     * @param catlog
     * @return 对象
     */
    private Bundle getBundle(int type, int catlog) {
        Bundle b = new Bundle();
        b.putInt("Type", type);
        b.putInt("Catlog", catlog);
        return b;
    }

    /**
     * 滑动
     */
    private void initViewPager() {
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(
                getSupportFragmentManager(), viewPager, fragmentList);
        adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                tabHost.setCurrentTab(i);
                if (i == 0) {
                    SetSlideOut();
                } else {
                    SetNotSlideOut();
                }
            }
        });
        viewPager.setAdapter(adapter);
    }
}
