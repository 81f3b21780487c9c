/*
 * Keeps the News list shown for one catlog. It fills the list from the network one page of
 * PageSize items at a time and caches each page in the local database, or pages through that cache
 * when offline. ShowDatas is returned by getDatas and changed in place, so a caller holding it
 * sees every refresh, append and regrouping. SetOnHelpListener must come before InitDatas, Refresh
 * or LoadMore, since each of them reports through the listener. For Fangcuntd both sub-categories
 * are fetched together, and rankDatas regroups them under header items.
 */
package net.beldeto.common;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.beldeto.Interface.OnHelpListener;
import net.beldeto.R;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppContext;
import net.beldeto.app.NetWorkUtil;
import net.beldeto.bean.CSNews;
import net.beldeto.bean.News;
import net.beldeto.bean.Result;

public class NewsHelper1 {
    private Context mContext;
    private DbUtils dbUtils;

    private int catlog;
    /**
     * Result of the last local query, newest publishTime first; AddFromDB pages through it using
     * FromDbSize.
     */
    private List<News> DbDatas;
    private List<News> ShowDatas;
    private Date minDate;// 本地数据中最小的时间;

    private int pageNo = 1;// 当前请求数据的下标

    private int FromDbSize = 0;// 当前读出数据库数据的下标
    private static final int PageSize = 15;// 每页数据的数量

    /**
     * Set by the first successful refresh page; until then LoadMore starts with Refresh instead of
     * requesting the next page.
     */
    private boolean isRefresh = false;
    /**
     * Latched on the first LOADMORE that finds no more data, so the all-loaded toast shows only
     * once.
     */
    private boolean isNoMore = false;

    private OnHelpListener listener;

    static final int REFRESH = 1;
    static final int LOADMORE = 2;

    private static final String Tag = "NewsHelper";

    /**
     * 构造函数
     * 
     * @param catlog
     *            资源类别
     */
    public NewsHelper1(Context context, int catlog) {
	mContext = context;
	dbUtils = AppContext.getInstance().getDbUtils();
	DbDatas = new ArrayList<News>();
	ShowDatas = new ArrayList<News>();
	this.catlog = catlog;
    }

    public List<News> getDatas() {
	return ShowDatas;
    }

    /**
     * Online, this only starts a network refresh, and the listener hears later from the callback.
     * Offline, a null or empty cache reports onFailed; otherwise the first page of up to PageSize
     * rows is shown.
     */
    public void InitDatas() throws DbException {
	// 如果有网络，直接请求网络数据，并且更新；如果无网络，就读取数据库数据
	if (NetWorkUtil.IsNetWorkEnable()) {
	    Refresh();
	} else {
	    // Fangcuntd reads the cached rows of Minzufq and Zongjiaozg, the two ids QueryNews
	    // requests for it.
	    if (catlog == State.Fangcuntd)
		DbDatas = dbUtils
			.findAll(Selector
				.from(News.class)
				.where(WhereBuilder.b("catlogID", "=", State.Minzufq)
					.or("catlogID", "=", State.Zongjiaozg))
				.orderBy("publishTime", true));
	    else
		DbDatas = dbUtils.findAll(Selector.from(News.class).where("catlogID", "=", catlog)
			.orderBy("publishTime", true));
	    if (DbDatas != null && DbDatas.size() != 0) {
		AddFromDB();
		listener.onSuccess();
	    } else {
		listener.onFailed();
	    }
	}
    }

    /**
     * Reads collected or shared items from CSNews; any other state falls back to "isCollect". A
     * catlog of State.News means every category except the five special columns.
     */
    public void InitDatas(int state) throws DbException {
	String mState = "isCollect";
	switch (state) {
	case State.Collect:
	    mState = "isCollect";
	    break;
	case State.Share:
	    mState = "isShare";
	    break;
	default:
	    break;
	}
	if (catlog == State.News) {
	    int[] cat = { State.Guanyingsj, State.Bimocx, State.Manhuars, State.Minzufq, State.Zongjiaozg };
	    // Chains a "catlogID != x" clause for each special column, so those columns are left out
	    // of the State.News list.
	    WhereBuilder b = WhereBuilder.b();
	    for (int i : cat) {
		b = b.and("catlogID", "!=", i);
	    }
	    DbDatas = dbUtils.findAll(Selector.from(CSNews.class).where(b).and(mState, "=", true)
		    .orderBy("publishTime", true));
	} else if (catlog == State.Fangcuntd)
	    DbDatas = dbUtils.findAll(Selector
		    .from(CSNews.class)
		    .where(WhereBuilder.b("catlogID", "=", State.Minzufq).or("catlogID", "=", State.Zongjiaozg))
		    .and(mState, "=", true).orderBy("publishTime", true));
	else {
	    DbDatas = dbUtils.findAll(Selector.from(CSNews.class)
		    .where(WhereBuilder.b("catlogID", "=", catlog).and(mState, "=", true))
		    .orderBy("publishTime", true));
	}

	// The whole collected or shared list is shown at once, without paging.
	if (DbDatas != null && DbDatas.size() != 0) {
	    ShowDatas.clear();
	    ShowDatas.addAll(DbDatas);
	    for (News news : ShowDatas)
		Log.v("news=" + news.getID() + "," + news.getCatlogID() + "," + news.getPicture());
	    if (catlog == State.Fangcuntd)
		rankDatas();
	    listener.onSuccess();
	} else {
	    listener.onNoData();
	}
    }

    // 从数据库中添加数据
    private boolean AddFromDB() {
	Log.v("NewsHelper", "addfromdb");
	boolean flag = true;
	if (DbDatas == null) {
	    flag = false;
	} else if (DbDatas.size() >= FromDbSize + PageSize) {
	    ShowDatas.addAll(DbDatas.subList(FromDbSize, FromDbSize + PageSize));
	    FromDbSize = FromDbSize + PageSize;
	} else if (DbDatas.size() > FromDbSize) {
	    ShowDatas.addAll(DbDatas.subList(FromDbSize, DbDatas.size()));
	    FromDbSize = DbDatas.size();
	} else {
	    flag = false;// 数据库中已无新数据
	}
	if (catlog == State.Fangcuntd)
	    rankDatas();
	return flag;
    }

    public void Refresh() {
	Log.v("NewsHelper", "refresh");
	listener.onNetStart();
	pageNo = 1;
	QueryNews(REFRESH);
    }

    /**
     * Offline, it pages the cache and always ends with onSuccess, after onAllData if the cache is
     * exhausted. Online, it requests pageNo once a refresh page has arrived.
     */
    public void LoadMore() {
	Log.v("NewsHelper", "loadmore");
	if (!NetWorkUtil.IsNetWorkEnable()) {
	    if (!AddFromDB()) {
		listener.onAllData();
	    }
	    Log.v("NewsHelper", "no network");
	    listener.onSuccess();
	} else if (!isRefresh) {
	    Refresh();
	} else
	    QueryNews(LOADMORE);
    }

    // 网络请求数据
    private void QueryNews(final int state) {
	int catlogIDs[] = null;
	int mcatlog = catlog;
	if (catlog == State.Fangcuntd) {
	    catlogIDs = new int[] { State.Zongjiaozg, State.Minzufq };
	    mcatlog = 0;
	}
	final int finalMcatlog = mcatlog;

	ApiHttp.QueryNews(pageNo, PageSize, mcatlog, catlogIDs, new MyRequestCallBack() {
	    @Override
	    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
		Result rs = HttpParse.NewsParse(objectResponseInfo.result.toString());
		// An isok of 0 is treated as an empty answer: rows already shown are kept and onSuccess is
		// sent, otherwise onNoData.
		if (rs.isok == 0) {
		    if (ShowDatas.size() > 0) {
			if (!isNoMore && state == LOADMORE) {
			    UIHelper.Toast(mContext, "已加载全部");
			    isNoMore = true;
			}
			listener.onSuccess();
		    } else
			listener.onNoData();
		} else {
		    List<News> mDatas = rs.all_datas;
		    // An empty list during LOADMORE reaches no listener method; only REFRESH reports
		    // onNoData.
		    if (mDatas == null || mDatas.size() == 0) {
			if (state == REFRESH) {
			    listener.onNoData();
			}
		    } else {
			// A short page, e.g. 9 of 15 items, is taken as the last one. onAllData is sent before
			// the rows are stored, and pageNo still advances.
			if (mDatas.size() < PageSize) {// 已去完网络数据
			    listener.onAllData();
			    if (!isNoMore && state == LOADMORE) {
				UIHelper.Toast(mContext, "已加载全部");
				isNoMore = true;
			    }
			    pageNo = pageNo + 1;
			} else
			    pageNo = pageNo + 1;
			try {
			    if (state == REFRESH) {
				isRefresh = true;
				// A refresh replaces the cached rows for this catlog with the new first page; for
				// the combined column, those of its two sub-categories.
				ShowDatas.clear();
				dbUtils.delete(News.class, catlog == State.Fangcuntd
					? WhereBuilder.b("catlogID", "=", State.Minzufq).or("catlogID", "=", State.Zongjiaozg)
					: WhereBuilder.b("catlogID", "=", catlog));
				ShowDatas.addAll(mDatas);
				dbUtils.saveOrUpdateAll(mDatas);
				minDate = StringUtils.StringToDate(mDatas.get(mDatas.size() - 1).getPublishTime());
			    } else {
				if (finalMcatlog == 0) { // 分栏推荐直接添加在后面
				    ShowDatas.addAll(mDatas);
				} else {
				    for (News news : mDatas) {
					StringUtils.StringToDate(news.getPublishTime());
					ShowDatas.add(news);
				    }
				    minDate = StringUtils.StringToDate(mDatas.get(mDatas.size() - 1).getPublishTime());
				}

				dbUtils.saveOrUpdateAll(mDatas);
			    }
			} catch (DbException e) {
			    // A database error is only logged; ShowDatas is already updated, so onSuccess
			    // still follows.
			    e.printStackTrace();
			}

			if (finalMcatlog == 0) {
			    rankDatas();
			}
			listener.onSuccess();
		    }
		}
	    }

	    @Override
	    public void onFailure(HttpException e, String s) {
		listener.onFailed();
	    }

	});

    }

    // 对分栏推荐的数据重新排序，分类显示
    private void rankDatas() {
	// Splits ShowDatas into Zongjiaozg and Minzufq rows, keeping their order, and rebuilds it with
	// a header item (ID -1, title only) before each non-empty group. Rows of other catlogs are
	// dropped. Example: [Z1, M1, Z2] becomes [Zongjiaozg header, Z1, Z2, Minzufq header, M1].
	List<News> mzfq = new ArrayList<News>();
	List<News> zjzg = new ArrayList<News>();
	for (News news : ShowDatas) {
	    switch (news.getCatlogID()) {
	    case State.Minzufq:
		mzfq.add(news);
		break;
	    case State.Zongjiaozg:
		zjzg.add(news);
		break;
	    }
	}
	ShowDatas.clear();
	if (zjzg.size() != 0) {
	    News news = new News();
	    news.setID(-1);
	    news.setTitle(AppContext.getInstance().getString(R.string.zongjiaozg));
	    ShowDatas.add(news);
	    ShowDatas.addAll(zjzg);
	}
	if (mzfq.size() != 0) {
	    News news = new News();
	    news.setID(-1);
	    news.setTitle(AppContext.getInstance().getString(R.string.minzufq));
	    ShowDatas.add(news);
	    ShowDatas.addAll(mzfq);
	}
    }

    public void SetOnHelpListener(OnHelpListener listener) {
	this.listener = listener;
    }
}
