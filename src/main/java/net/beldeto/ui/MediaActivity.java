/*
 * Shows media lists in a ViewPager with a row of tab labels. The Type extra selects the collect,
 * normal (culture) or share mode. Normal mode has four tabs (video, music, article, picture) with
 * the news label hidden, while the other modes have five, with news first. InitTitle must run
 * first because InitSelector and InitFragments both read type, and the two build matching orders
 * so that tab and page indices line up. Tab clicks and page changes both go through SetSelect to
 * restyle the labels.
 */
package net.beldeto.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.beldeto.R;
import net.beldeto.adapter.FragmentViewPagerAdapter;
import net.beldeto.common.State;
import net.beldeto.common.UIHelper;
import net.beldeto.fragment.MediaFragment;

public class MediaActivity extends BaseActivity {

    @ViewInject(R.id.header_title)
    private TextView header_title;
    @ViewInject(R.id.header_user)
    private ImageButton header_user;
    @ViewInject(R.id.media_content)
    private ViewPager content;
    @ViewInject(R.id.media_selector)
    private LinearLayout selector;
    private Context mContext;
    private List<Fragment> fragments;

    private TextView[] selector_textview;
    private int type;
    private int position;

    private FragmentViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        ViewUtils.inject(this);
        mContext = this;
        InitTitle();
        InitSelector();
        InitFragments();
        InitViewPager();
        SetSlideOut();
    }

    private void InitTitle() {
        Intent intent = getIntent();
        // Defaults to Normal. A type outside the three cases leaves the layout's own title and
        // user button unchanged.
        type = intent.getIntExtra("Type",State.Normal);
        switch (type) {
            case State.Collect:
                header_title.setText("我的收藏");
                header_user.setVisibility(View.GONE);
                break;
            case State.Normal:
                header_title.setText(R.string.culture);
                break;
            case State.Share:
                header_title.setText("我的分享");
                header_user.setVisibility(View.GONE);
                break;
        }
    }

    private void InitViewPager() {
        // The adapter is built over the pager and the fragment list, and its extra page callback
        // keeps the tab styling in step with swipes.
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),content,fragments);
        adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                SetSelect(i);
                // Slide-out is allowed only on the first page and is turned off on every other
                // page.
                if (i == 0) SetSlideOut();
                else SetNotSlideOut();
            }
        });
    }

    private void InitSelector() {
        // In normal mode, children 1 to 4 map to array slots 0 to 3 (child 3, for example, goes to
        // slot 2), and child 0, the news label, is hidden.
        if (type == State.Normal){
            // 文化
            selector_textview = new TextView[4];
            for (int i=1; i<5;i++){
                selector_textview[i-1] = (TextView)selector.getChildAt(i);
            }
            selector.getChildAt(0).setVisibility(View.GONE);
        }else {
            selector_textview = new TextView[5];
            for (int i=0; i<5;i++){
                selector_textview[i] = (TextView)selector.getChildAt(i);
            }
        }
        // The first tab starts highlighted, matching the pager's first page.
        SetSelect(0);
    }

    /**
     * Packs the list type and the catalog into the arguments each fragment receives.
     */
    public Bundle getBundle(int type,int catlog){
        Bundle b = new Bundle();
        b.putInt("Type",type);
        b.putInt("Catlog",catlog);
        return b;
    }

    private void InitFragments() {
        fragments = new ArrayList<>();
        MediaFragment fm1 = new MediaFragment();
        fm1.setArguments(getBundle(type, State.RVideo));
        MediaFragment fm2 = new MediaFragment();
        fm2.setArguments(getBundle(type, State.RMusic));
        MediaFragment fm3 = new MediaFragment();
        fm3.setArguments(getBundle(type, State.RArticle));
        MediaFragment fm4 = new MediaFragment();
        fm4.setArguments(getBundle(type, State.RPicture));
        // The news fragment is placed first only outside normal mode, so page 0 matches the news
        // label in the five-tab selector.
        if (type != State.Normal) {
            MediaFragment fm = new MediaFragment();
            fm.setArguments(getBundle(type, State.News));
            fragments.add(fm);
        }
        fragments.add(fm1);
        fragments.add(fm2);
        fragments.add(fm3);
        fragments.add(fm4);
    }

    @OnClick({R.id.media_news, R.id.media_video, R.id.media_music, R.id.media_article, R.id.media_picture})
    public void onMediaClick(View v) {
        int i = 0;
        switch (v.getId()) {
            case R.id.media_news:
                i = 0;
                break;
            case R.id.media_video:
                i = 1;
                break;
            case R.id.media_music:
                i = 2;
                break;
            case R.id.media_article:
                i = 3;
                break;
            case R.id.media_picture:
                i = 4;
                break;
        }
        // Normal mode has no news page, so indices shift down by one: the picture label, 4,
        // becomes page 3.
        if (type == State.Normal)i--;
        SetSelect(i);
        // false switches pages without the smooth scroll animation.
        content.setCurrentItem(i,false);

    }

    /**
     * Resets every label to black normal text, then bolds and colors the one at i, so i must be
     * within the array (0 to 3 or 0 to 4).
     */
    private void SetSelect(int i) {
        for (TextView tv : selector_textview){
            tv.setTextColor(Color.BLACK);
            tv.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
        }
        selector_textview[i].setTypeface(Typeface.DEFAULT,Typeface.BOLD);
        selector_textview[i].setTextColor(getResources().getColor(R.color.text_theme_red));
    }


    @OnClick({R.id.header_back,R.id.header_user})
    public void onHeaderClick(View v){
        switch (v.getId()){
            case R.id.header_back:
                finish();
                break;
            case R.id.header_user:
                // Opens the popup menu anchored to the header user button.
                UIHelper.PopupMenu(mContext,v);
                break;
        }
    }

}
