/*
 * Builds the app's home screen from a local database cache of home news and keeps that cache
 * refreshed from the network. On creation it shows whatever was cached, then fires three requests
 * whose results are pooled in home_news. Once all three succeed, the pool replaces the cached
 * table on a background thread, and the handler rebuilds every section from the database on the
 * main thread. A rebuild fills a top carousel, four news lists and a bottom culture carousel; the
 * list sections share usedId so an item is listed in at most one of them. Both carousels are
 * padded with wrap-around copies and advanced together by a self-reposting runnable every
 * CycleTime milliseconds.
 */
package net.beldeto.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.beldeto.R;
import net.beldeto.adapter.CyclePagerAdapter;
import net.beldeto.adapter.NewsListAdapter;
import net.beldeto.adapter.RNewsListAdapter;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppContext;
import net.beldeto.app.AppManager;
import net.beldeto.bean.HomeNews;
import net.beldeto.bean.News;
import net.beldeto.bean.Result;
import net.beldeto.bean.UpdateInfo;
import net.beldeto.common.Log;
import net.beldeto.common.State;
import net.beldeto.common.UIHelper;
import net.beldeto.common.UpdateManager;
import net.beldeto.media.MusicService;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String Tag = "MainActivity";
    /**
     * Request-type codes passed to loadSuccess by the three home requests; Other marks the
     * public-announcement query.
     */
    private static final int HomeNews = 1;
    private static final int PicNews = 2;
    private static final int Other = 3;
    private View container;
    private Context mContext;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * fall outside OutTime.
     */
    private long time = 0;
    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private static final int OutTime = 2000;
    @ViewInject(R.id.header_refresh)
    private ProgressBar progress;
    @ViewInject(R.id.header_back)
    private ImageButton back;
    @ViewInject(R.id.header_title)
    private TextView title;
    @ViewInject(R.id.listview_work_news)
    private ListView listview_work_news;
    @ViewInject(R.id.listview_local_express)
    private ListView listView_local_express;
    @ViewInject(R.id.listview_local_express_nopic)
    private ListView listView_local_express_nopic;
    @ViewInject(R.id.listview_religion_express)
    private ListView listView_religion_express;
    @ViewInject(R.id.main_viewpager_points)
    private LinearLayout pagerPoints;
    @ViewInject(R.id.listview_information_disclosure)
    private ListView listView_information_disclosure;
    @ViewInject(R.id.main_scrollView)
    private ScrollView mScrollView;
    @ViewInject(R.id.main_content_morebts)
    private LinearLayout main_content_morebts;
    @ViewInject(R.id.main_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.main_footer_viewpager)
    private ViewPager fViewpager;
    @ViewInject(R.id.main_header)
    private View main_header;
    /**
     * Backing lists handed to the adapters once in InitAdapter; they are cleared and refilled in
     * place so the adapters keep seeing the same objects.
     */
    private ArrayList<News> work_news;
    private ArrayList<News> local_news;
    private ArrayList<News> local_nopic_news;
    private ArrayList<News> religion_news;
    private ArrayList<News> public_news;
    /**
     * listViews holds the top carousel's pages and flistViews the bottom carousel's, each
     * including the two wrap-around copies when there is more than one real page.
     */
    private List<View> listViews;
    private List<View> flistViews;
    /**
     * Indicator dots for the top carousel, one per real page, indexed from 0.
     */
    private List<ImageView> points;
    private NewsListAdapter work_newsAdapter;
    private RNewsListAdapter local_nopic_newsAdapter;
    private NewsListAdapter local_newsAdapter;
    private NewsListAdapter religion_newsAdapter;
    private RNewsListAdapter public_information_newsAdapter;
    private CyclePagerAdapter pagerAdapter;
    private CyclePagerAdapter fpagerAdapter;
    /**
     * IDs already placed into a list section during the current InitDatas; recreated at its start
     * so a rebuild does not skip items because of earlier runs.
     */
    private List<Integer> usedId;
    /**
     * Pool of items from network responses since startup; written to the database only after all
     * three requests succeed.
     */
    private List<HomeNews> home_news;
    private DbUtils dbUtils;
    /**
     * Catalog values whose items are drawn at random into the bottom culture carousel.
     */
    private static int[] PicCatlogs = {State.Guanyingsj, State.Zongjiaozg, State.Minzufq, State.Bimocx, State.Manhuars};
    private  static  int []New_add_catlogs ={State.work_news,State.public_announcement};
    /**
     * Count of successful non-empty home responses; the database is replaced when it reaches 3,
     * the number of requests issued in loadHomeData. A failed response does not increment it, so
     * one failure leaves the cache unchanged until the activity is created again.
     */
    private int loadSize = 0;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views even though the
     * message is sent from the saving thread; the carousel runnable is posted on this same
     * handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Clearing first is needed because every Init* step appends to the lists; without it
            // the rebuild would show old and new items together.
            clear();
            try {
                InitDatas();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Hides the refresh spinner shown in loadHomeData once the fresh data is on screen.
            progress.setVisibility(View.GONE);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = LayoutInflater.from(this).inflate(R.layout.main, null);
        setContentView(container);
        // Injection has to follow setContentView, since it looks up the @ViewInject fields and
        // @OnClick targets in the inflated layout.
        ViewUtils.inject(this);
        mContext = this;
        Init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //初始化主界面并展示最后加载的新闻数据
    private void Init() {
        // Order matters: lists and adapters must exist before loadHomeData, because cached data is
        // rendered into them at once.
        dbUtils = DbUtils.create(mContext);
        // Starts the extra-buttons panel collapsed; expand later measures its natural height and
        // animates up from 0.
        main_content_morebts.getLayoutParams().height = 0;
        InitHeader();
        InitList();
        InitAdapter();
        checkForUpdate();//检查更新
        loadHomeData();
        InitService();
        // Starts the auto-advance timer; the first step happens CycleTime ms after creation.
        handler.postDelayed(runnable, CycleTime);
    }

    //初始化头部默认隐藏返回按钮设置标题
    private void InitHeader() {
        back.setVisibility(View.GONE);
        title.setText(R.string.main_title);
    }

    //初始化列表信息
    private void InitList() {
        // Created once here and only cleared afterwards, since the adapters hold these same
        // instances.
        work_news = new ArrayList<>();
        local_news = new ArrayList<>();
        local_nopic_news = new ArrayList<>();
        religion_news = new ArrayList<>();
        public_news = new ArrayList<>();
        listViews = new ArrayList<>();
        flistViews = new ArrayList<>();
    }

    //清空当前的数据
    private void clear() {
        work_news.clear();
        local_news.clear();
        local_nopic_news.clear();
        religion_news.clear();
        public_news.clear();
        listViews.clear();
        flistViews.clear();
    }

    //初始化适配器
    private void InitAdapter() {
        work_newsAdapter = new NewsListAdapter(mContext);
        work_newsAdapter.setData(work_news);
        local_newsAdapter = new NewsListAdapter(mContext);
        local_newsAdapter.setData(local_news);
        local_nopic_newsAdapter = new RNewsListAdapter(mContext);
        local_nopic_newsAdapter.setData(local_nopic_news);
        religion_newsAdapter = new NewsListAdapter(mContext);
        religion_newsAdapter.setData(religion_news);
        public_information_newsAdapter = new RNewsListAdapter(mContext);
        public_information_newsAdapter.setData(public_news);
        public_information_newsAdapter.setMinSize(3);

        listview_work_news.setAdapter(work_newsAdapter);
        listView_local_express.setAdapter(local_newsAdapter);
        listView_religion_express.setAdapter(religion_newsAdapter);
        listView_local_express_nopic.setAdapter(local_nopic_newsAdapter);
        listView_information_disclosure.setAdapter(public_information_newsAdapter);

        //设置子项点击事件
        listview_work_news.setOnItemClickListener(new MyOnItemClickListener());
        listView_local_express.setOnItemClickListener(new MyOnItemClickListener());
        listView_religion_express.setOnItemClickListener(new MyOnItemClickListener());
        listView_local_express_nopic.setOnItemClickListener(new MyOnItemClickListener());
        listView_information_disclosure.setOnItemClickListener(new MyOnItemClickListener());
    }

    //检查更新
    private void checkForUpdate() {
        ApiHttp.GetAppUpdate(new MyRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {

                UpdateInfo info = HttpParse.Update(objectResponseInfo.result.toString());
                String versionName = AppContext.getInstance().getPackageInfo().versionName;
                // Any difference between the server version string and the installed versionName,
                // including an older server version, hands the update info to UpdateManager; equal
                // strings do nothing.
                if (!info.getData().getVersion().equals(versionName)) {
                    UpdateManager manager = new UpdateManager(mContext, info.getData());
                    manager.checkUpdateInfo();
                }
            }
        });
    }

    //处理intent跳转
    private boolean handlerIntent() {
        boolean flag = false;
        // A "Push" action shows the News extra immediately and returns true, so loadHomeData skips
        // the network refresh.
        if ("Push".equals(getIntent().getAction())) {
            News news = (News) getIntent().getExtras().get("News");
            UIHelper.showNewsView(mContext, news);
            flag = true;
        }
        return flag;
    }

    /*
    发送网络请求获取首页数据，显示最后一次加载的结果
     */
    private void loadHomeData() {
        try {
            // Cached rows from the last successful refresh; a DbException leaves home_news null,
            // which falls to the empty branch below.
            home_news = dbUtils.findAll(HomeNews.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (home_news != null && home_news.size() > 0) {
            try {
                // Renders the cache at once so the screen is filled before the network answers.
                InitDatas();
            } catch (DbException e) {
                e.printStackTrace();
            }
            //只用于初始化请求
            home_news.clear();
        } else {
            // Either way home_news is an empty list before the requests start, since loadSuccess
            // appends to it and cached rows must not be saved again alongside fresh ones.
            home_news = new ArrayList<>();
        }
        if (!handlerIntent()) {
            progress.setVisibility(View.VISIBLE);
            // The three requests run concurrently and may answer in any order; each success adds
            // its items to home_news and each failure shows an error toast.
            ApiHttp.HomePager(new MyRequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    loadSuccess(objectResponseInfo, HomeNews);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    loadFailed();
                }
            });
            ApiHttp.QueryNews(1,4,State.public_announcement,new MyRequestCallBack(){

                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    loadSuccess(objectResponseInfo,Other);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    loadFailed();
                }
            });
            ApiHttp.HomePicPager(new MyRequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    loadSuccess(objectResponseInfo, PicNews);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    loadFailed();
                }
            });
        }
    }

    /*
    加载数据
    @params objectResponseInfo 请求结果
    @params type 请求类型
     */
    private void loadSuccess(ResponseInfo<Object> objectResponseInfo, int type) {
        Result rs;
        if(type==Other){
             rs= HttpParse.Home_Pager(objectResponseInfo.result.toString());
        }else {
            rs = HttpParse.Home_Pager(objectResponseInfo.result.toString());
        }
        List<HomeNews> hnews = rs.home_datas;
        // Only rs.isok == 1 counts as success; any other value is handled like a network failure.
        // A successful response with null home_datas neither counts toward loadSize nor shows an
        // error.
        if (rs.isok == 1) {
            if (hnews != null) {
                loadSize += 1;
                home_news.addAll(hnews);
                // Example: if the picture request answers first, then the home request, then the
                // announcements, loadSize goes 1, 2, 3 and only the third answer triggers the
                // save.
                if (loadSize == 3) {
                    // Database writes run off the main thread; the message is sent even if saving
                    // threw, so the screen is still rebuilt from whatever the table holds.
                    new Thread() {
                        public void run() {
                            try {
                                // Deleting first makes the table hold exactly the latest pooled
                                // results instead of growing across runs.
                                dbUtils.deleteAll(HomeNews.class);
                                dbUtils.saveAll(home_news);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }.start();
                }
            }
        } else {
            loadFailed();
        }
    }

    //加载失败
    private void loadFailed() {
        UIHelper.Toast(mContext, getResources().getString(R.string.home_error));
        progress.setVisibility(View.GONE);
    }

    //初始化主界面数据
    private void InitDatas() throws DbException {
        // Fresh set per rebuild; the list sections below run in this order, so earlier sections
        // claim IDs that later ones then skip.
        usedId = new ArrayList<>();

        InitViewPagerNews();
        // Must follow InitViewPagerNews because it sizes the dots from listViews.
        InitPagerPoints();
        InitWorkNews();
        InitLocalNews();
        InitReligionNews();
        InitInformationNews();
        InitCultureNews();
        mScrollView.smoothScrollTo(0, 20);

    }

    private final static int CycleTime = 5000;

  /*
  * 初始化中部viewpage
  * */
    private void InitViewPagerNews() {
        pagerAdapter = new CyclePagerAdapter(mContext, listViews);
        List<HomeNews> mDatas = null;
        try {
            // Items of catalog "80001", newest first, since the true argument sorts descending.
            mDatas = dbUtils.findAll(Selector.from(HomeNews.class).where("catlogID", "=", "80001").orderBy("publishTime", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        List<Integer> homeUsedID = new ArrayList<>();
        int count = 0;
        HomeNews news = null;
        HomeNews firNews = null;
        HomeNews lastNews = null;
        for (int i = 0; i < mDatas.size(); i++) {
            news = mDatas.get(i);
            if (i == 0) {
                firNews = news;
            }

            // Keeps at most 6 distinct items; a repeated ID is skipped without using a slot. The
            // first row is always kept, so firNews is also the first page.
            if (!homeUsedID.contains(news.getID()) && count < 6) {
                homeUsedID.add(news.getID());
                lastNews = news;
                ViewPagerView v = new ViewPagerView(mContext, News.getNews(news));
                listViews.add(v);
                count += 1;
            }
        }
        // Looping needs a copy of the first item added at the end and a copy of the last added at
        // the front.
        if (listViews.size() > 1) {
            //最后一页
            ViewPagerView v = new ViewPagerView(mContext, News.getNews(firNews));
            listViews.add(v);
            //第一页
            ViewPagerView v1 = new ViewPagerView(mContext, News.getNews(lastNews));
            // Example: three kept items A, B, C give pages C, A, B, C, A; positions 1 to 3 are the
            // real pages and 0 and 4 are the copies.
            listViews.add(0, v1);
        }
        mViewPager.setAdapter(pagerAdapter);
        //监听器
        mViewPager.setOnPageChangeListener(new MyPageChangeListener(listViews, mViewPager));
    }

    //页卡下标
    private void InitPagerPoints() {
        pagerPoints = (LinearLayout) findViewById(R.id.main_viewpager_points);
        pagerPoints.removeAllViews();
        // Dots are 8dp square with 3dp side margins, converted to pixels for this screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 8), (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 8));
        lp.setMargins((int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 3), 0, (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 3), 0);
        points = new ArrayList<>();
        int size;
        // Subtracts the two wrap-around copies when they exist; a single page has none. Example: 6
        // pages give 4 dots.
        if (listViews.size() > 1) {
            size = listViews.size() - 2;
        } else {
            size = listViews.size();
        }
        for (int i = 0; i < size; i++) {
            ImageView point = new ImageView(mContext);
            point.setLayoutParams(lp);
            point.setImageResource(R.drawable.pager_point);
            points.add(point);
            pagerPoints.addView(point);
        }
        if (points.size() > 0) {
            points.get(0).setSelected(true);
        }
        if (points.size() > 1) {
            // Page 0 is the copy of the last item, so the pager starts at position 1, the first
            // real page, matching the first dot.
            mViewPager.setCurrentItem(1);
        }
    }

    //工作新闻
    private void InitWorkNews() throws DbException {
        // Work section: catalog "50", newest first.
        List<HomeNews> mDatas = dbUtils.findAll(Selector.from(HomeNews.class).where("catlogID", "=", "50").orderBy("publishTime", true));
        int count = 0;
        for (HomeNews news : mDatas) {
            // Takes the first three unused items that have a non-empty picture; items without a
            // picture are not shown in this section.
            if (news.getPicture() != null && news.getPicture().length() > 0 && !usedId.contains(news.getID()) && count < 3) {
                usedId.add(news.getID());
                work_news.add(News.getNews(news));
                count += 1;
            }
        }
        work_newsAdapter.notifyDataSetChanged();
    }

    //当地快讯
    private void InitLocalNews() throws DbException {
        List<HomeNews> mDatas = dbUtils.findAll(Selector.from(HomeNews.class).where("catlogID", "=", "51").orderBy("publishTime", true));
        for(int i=0;i<mDatas.size();i++){
            Log.v("catlog=51,"+mDatas.get(i).getID());
        }
        int count = 0;
        for (HomeNews news : mDatas) {
            // First pass fills the picture list with up to three unused items that have a picture.
            if (news.getPicture() != null && news.getPicture().length() > 0 && !usedId.contains(news.getID()) && count < 3) {
                usedId.add(news.getID());
                local_news.add(News.getNews(news));
                count += 1;
                Log.v("canshow1,"+news.getID());
            }
        }
        count = 0;
        // Second pass gives the text-only list up to four more unused items, pictured or not, so
        // the two local lists never share an item.
        for (HomeNews news : mDatas) {
            if (!usedId.contains(news.getID()) && count < 4) {
                usedId.add(news.getID());
                local_nopic_news.add(News.getNews(news));
                count += 1;
            }
        }
        local_nopic_newsAdapter.notifyDataSetChanged();
        local_newsAdapter.notifyDataSetChanged();
    }

    //宗教快讯
    private void InitReligionNews() throws DbException {
        List<HomeNews> mDatas = dbUtils.findAll(Selector.from(HomeNews.class).where("catlogID", "=", "52").orderBy("publishTime", true));
        int count = 0;
        for (HomeNews news : mDatas) {
            // Up to three unused items regardless of picture.
            if (count < 3 && !usedId.contains(news.getID())) {
                usedId.add(news.getID());
                religion_news.add(News.getNews(news));
                count += 1;
            }
        }
        religion_newsAdapter.notifyDataSetChanged();
    }

    //信息公示
    private void InitInformationNews() throws DbException {
        // Catalog State.public_announcement, the same one queried separately in loadHomeData; up
        // to four unused items.
        List<HomeNews> mDatas = dbUtils.findAll(Selector.from(HomeNews.class).where("catlogID", "=", State.public_announcement).orderBy("publishTime", true));
        int count = 0;
        for (HomeNews news : mDatas) {
            if (count < 4 && !usedId.contains(news.getID())) {
                usedId.add(news.getID());
                public_news.add(News.getNews(news));
                count += 1;
            }
        }
        public_information_newsAdapter.notifyDataSetChanged();
    }

    //宗教文化
    private void InitCultureNews() throws DbException {
        fpagerAdapter = new CyclePagerAdapter(mContext, flistViews);
        // This local list shadows the usedId field, so culture items are checked only against each
        // other and may also appear in the lists above.
        List<Integer> usedId = new ArrayList<>();
        // Rows from any of the PicCatlogs catalogs; their order matters little since items are
        // picked at random.
        List<HomeNews> culture_news = dbUtils.findAll(Selector.from(HomeNews.class).where("catlogID", "in", PicCatlogs).orderBy("publishTime"));
        int count = 0;
        HomeNews lnews = null;
        HomeNews rnews = null;
        TViewPagerView firView = null;
        int max = culture_news.size();
        Set<Integer> allId = new HashSet<>();
        for (HomeNews news : culture_news) allId.add(news.getID());
        Random r = new Random();
        // 随机取四条不重复的新闻，两条一页；不足四条时取完为止
        while (count < 4 && count < allId.size()) {
            HomeNews news = culture_news.get(r.nextInt(max));
            if (count < 4 && !usedId.contains(news.getID())) {
                usedId.add(news.getID());
                // Even picks wait in lnews and each odd pick completes a two-item page, so four
                // picks make two pages while three picks leave the third unpaired and unused.
                if (count % 2 == 0) {
                    lnews = news;
                } else {
                    rnews = news;
                    TViewPagerView tView = new TViewPagerView(mContext, News.getNews(lnews), News.getNews(rnews));
                    // firView is a separate view of the first pair, since one view cannot sit at
                    // two positions of the pager.
                    if (firView == null) {
                        firView = new TViewPagerView(mContext, News.getNews(lnews), News.getNews(rnews));
                    }
                    flistViews.add(tView);
                }
                count += 1;
            }
        }
        if (flistViews.size() > 1) {
            //最后一页
            flistViews.add(firView);
            //第一页
            TViewPagerView ltView = new TViewPagerView(mContext, News.getNews(lnews), News.getNews(rnews));
            flistViews.add(0, ltView);
        }
        fViewpager.setAdapter(fpagerAdapter);
        // Jumps to position 1 without animation; with two real pages the list is copy-of-last,
        // pair 1, pair 2, copy-of-first.
        fViewpager.setCurrentItem(1,false);
        fViewpager.setOnPageChangeListener(new MyPageChangeListener(flistViews, fViewpager));
    }

    private void changeHeight(int movey) {
    }

    @Override
    @OnClick({R.id.work_news, R.id.local_express, R.id.religion_express, R.id.information_disclosure, R.id.certification_query, R.id.administrative_licensing, R.id.policies_regulations, R.id.network_lesson, R.id.public_announcement, R.id.theoretical_research, R.id.law_guide, R.id.more_bts})
    public void onClick(View v) {
        // Each button opens the list or screen for its State catalog constant; more_bts instead
        // toggles the extra-button panel.
        switch (v.getId()) {
            case R.id.work_news:
                UIHelper.showNewsListView(mContext, State.work_news);
                break;
            case R.id.local_express:
                UIHelper.showNewsListView(mContext, State.local_express);
                break;
            case R.id.religion_express:
                UIHelper.showNewsListView(mContext, State.religion_express);
                break;
            case R.id.information_disclosure:
                UIHelper.showNewsListView(mContext, State.information_disclosure);
                break;
            case R.id.certification_query:
                UIHelper.showCertificationView(mContext, State.certification_query);
                break;
            case R.id.administrative_licensing:
                UIHelper.showNewsListView(mContext, State.administrative_licensing);
                break;
            case R.id.policies_regulations:
                UIHelper.showNewsListView(mContext, State.policies_regulations);
                break;
            case R.id.more_bts:
                //更多按钮切换
                if (v.isSelected()) {
                    v.setSelected(false);
                    collapse(main_content_morebts);
                } else {
                    v.setSelected(true);
                    expand(main_content_morebts);
                }
                break;
            case R.id.network_lesson:
                UIHelper.showCultureView(mContext, State.Normal, State.Guanyingsj);
                break;
            case R.id.public_announcement:
                UIHelper.showNewsListView(mContext, State.public_announcement);
                break;
            case R.id.theoretical_research:
                UIHelper.showNewsListView(mContext, State.theoretical_research);
                break;
            case R.id.law_guide:
                UIHelper.showNewsListView(mContext, State.law_guide);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.header_operate)//头部操作按钮
    public void onOperateClick(View v) {
        UIHelper.PopupMenu(mContext, v);
    }

    @OnClick({R.id.work_news_more, R.id.local_more, R.id.religion_more, R.id.public_more, R.id.network_more})
    public void onMoreClick(View v) {
        switch (v.getId()) {
            case R.id.work_news_more:
                UIHelper.showNewsListView(mContext, State.work_news);
                break;
            case R.id.local_more:
                UIHelper.showNewsListView(mContext, State.local_express);
                break;
            case R.id.religion_more:
                UIHelper.showNewsListView(mContext, State.religion_express);
                break;
            case R.id.public_more:
                UIHelper.showNewsListView(mContext, State.public_announcement);
                break;
            case R.id.network_more:
                UIHelper.showCultureView(mContext, State.Normal, State.Guanyingsj);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.guangyingsj, R.id.fangcuntd, R.id.bimocx, R.id.manhuars})
    public void onMzwClick(View v) {
        switch (v.getId()) {
            case R.id.guangyingsj:
                UIHelper.showCultureView(mContext, State.Normal, State.Guanyingsj);
                break;
            case R.id.fangcuntd:
                UIHelper.showCultureView(mContext, State.Normal, State.Fangcuntd);
                break;
            case R.id.bimocx:
                UIHelper.showCultureView(mContext, State.Normal, State.Bimocx);
                break;
            case R.id.manhuars:
                UIHelper.showCultureView(mContext, State.Normal, State.Manhuars);
                break;
            default:
                break;
        }
    }

    /*
      *
      *   监听listView的点击事件
      * */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows hold the News objects placed in the backing lists, so the row's item is cast
            // straight back to News.
            News news = (News) parent.getItemAtPosition(position);
            if (news != null) {
                UIHelper.showNewsView(mContext, news);
            } else {
                Log.v("news=null");
            }
        }
    }

    //轮播主页和底下视图
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Steps both carousels forward one page; landing on a trailing copy becomes a jump to
            // the first real page in MyPageChangeListener once scrolling stops.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            fViewpager.setCurrentItem(fViewpager.getCurrentItem()+1);
            // Reposts itself, so it runs every CycleTime ms until onDestroy removes it.
            handler.postDelayed(this, CycleTime);
        }
    };


    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores time; a second at 11500 ms is within 2000 ms and
        // exits, while one at 12500 ms only shows the toast again.
        if (System.currentTimeMillis() - time < OutTime) {
            AppManager.getAppManager().AppExit(mContext);
        } else {
            UIHelper.Toast(mContext, "再按一次退出程序");
            time = System.currentTimeMillis();
        }
    }

    /*
    * 扩展父视图
    * @params v 被扩展的视图
    * */
    public static void expand(final View v) {
        // Measures at the parent's exact width with unbounded height to learn the content's
        // natural height before it is shown.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // Grows linearly toward the measured height, e.g. 300px at 0.5 gives 150px, then
                // switches to WRAP_CONTENT at the end so the view keeps fitting its content
                // afterwards.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(200);
        v.startAnimation(animation);
    }

    /*
    * 折叠父视图
    * @params v 需要折叠的视图
    * */
    public static void collapse(final View v) {
        // Starts from the current measured height, so it shrinks from whatever size is shown.
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // At the end the view is hidden rather than left at height 0; expand resets the
                // height to 0 before showing it again.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(200);
        v.startAnimation(animation);

    }

    public float getRawSize(int unit, float value) {
        Resources res = getResources();
        // Converts a value in the given unit to pixels, e.g. 8dp on a screen of density 2.0 gives
        // 16px.
        return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
    }

    public int getIntFromDimens(int index){
        // Returns the dimension resource as whole pixels.
        int result = getResources().getDimensionPixelSize(index);
        return result;
    }

    /*
    * viewpage翻页监听器
    * */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The pager this listener serves; compared with mViewPager to decide whether the dots
         * move.
         */
        private ViewPager pager;
        /**
         * Number of real pages, the list size minus the two copies; it stays 0 for two pages or
         * fewer, which turns off the wrap handling below.
         */
        private int datasize = 0;
        /**
         * Last selected raw position, kept so the idle callback knows whether a copy is showing.
         */
        private int pagerCur =0 ;

        MyPageChangeListener(List<View> mdatas, ViewPager pager) {
            this.pager = pager;
            if (mdatas.size() > 2) {
                datasize = mdatas.size() - 2;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the copies to the pages they duplicate: with 4 real pages, position 0 lights
            // dot 4 and position 5 lights dot 1.
            if (datasize > 1) {
                pagerCur = position;
                if (position < 1) {
                    position = datasize;
                } else if (position > datasize) {
                    position = 1;
                }
                if (pager == mViewPager) {
                    for (ImageView view : points) {
                        view.setSelected(false);
                    }
                    points.get(position - 1).setSelected(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only after the scroll settles does it jump without animation from a copy to its real
            // page, e.g. from 5 to 1, so the swap is not seen and paging can continue in the same
            // direction.
            if (datasize>1&& state == ViewPager.SCROLL_STATE_IDLE) {
                if (pagerCur < 1) {
                    pager.setCurrentItem(datasize, false);
                } else if (pagerCur > datasize) {
                    pager.setCurrentItem(1, false);
                }
            }
        }
    }

    private void InitService(){
        Log.v("音乐线程启动");
        // Starts MusicService each time the activity is created.
        Intent intent = new Intent(this, MusicService.class);
        startService(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Stops the carousel timer so the runnable no longer moves this activity's pagers after it
        // is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
