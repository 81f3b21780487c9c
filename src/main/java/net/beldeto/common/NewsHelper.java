/*
 * Keeps the list of news shown for one catalog type and fills it from the local database first and
 * from the server after. InitDatas loads every stored item for the catalog, newest ID first, and
 * shows the first page; LoadMore moves further pages from that cache into the shown list and turns
 * to the server only when the cache runs out. Refresh compares the server total with the stored
 * count and prepends only new items. QueryNews writes results into the shown list, the database,
 * the date bounds and a persisted NewsCount. SetOnHelpListener must be called before InitDatas,
 * Refresh or LoadMore, since each calls the listener directly.
 */
package net.beldeto.common;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.beldeto.Interface.OnHelpListener;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppContext;
import net.beldeto.bean.News;
import net.beldeto.bean.NewsCount;

/**
 * 
 * 管理上拉下拉加载数据的类
 * 
 * 
 */

public class NewsHelper {
	/**
	 * REFRESH is 1 and LOADMORE is 2; QueryNews treats any value other than REFRESH as load-more.
	 */
	static final int REFRESH = 1;
	static final int LOADMORE = REFRESH + 1;
	private Context mContext;
	/**
	 * Catalog ID used as the catlogID filter for every database query and server request.
	 */
	private int type;
	// 控件
	private OnHelpListener listener;
	private BaseAdapter adapter;
	private PullToRefreshListView listview;
	private ProgressBar progress;

	/**
	 * Page size for both database paging and server paging.
	 */
	private static final int PageSize = 15;
	// 变量
	private Date maxDate, minDate;// 第一条和最后一条新闻的发布时间
	/**
	 * Last known server total for this catalog, restored by InitDatas from NewsCount; 0 means none
	 * is stored.
	 */
	private int mCount;// 服务器新闻总数
	/**
	 * Number of DbDatas items already copied into ShowDatas; AddFromDB starts its next page here.
	 */
	private int FromDbSize = 0;
	/**
	 * Set after Refresh's first successful count check, so LoadMore stops starting another
	 * Refresh.
	 */
	private boolean isRefresh = false;
	/**
	 * Tells GetDataTask whether the last load changed ShowDatas, so the adapter is notified only
	 * when needed.
	 */
	private boolean isChanged = false;

	private List<News> DbDatas;
	/**
	 * The same list instance is returned by getDatas, so changes made here are seen by whoever
	 * holds it.
	 */
	private List<News> ShowDatas;
	private DbUtils dbUtils;

	public NewsHelper(Context context, int type) {
		this.mContext = context;
		this.dbUtils = DbUtils.create(AppContext.getInstance());
		DbDatas = new ArrayList<News>();
		ShowDatas = new ArrayList<News>();
		this.type = type;
	}

	/**
	 * 设置Listview和Adapter
	 * 
	 * @param listview
	 * @param adapter
	 */
	public void setTaskListener(PullToRefreshListView listview,
			BaseAdapter adapter) {
		this.listview = listview;
		this.adapter = adapter;
	}

	public void setProgress(ProgressBar progress) {
		this.progress = progress;
	}

	public List<News> getDatas() {
		return ShowDatas;
	}

	/**
	 * 初始化datas
	 * 
	 * @throws DbException
	 */
	public void InitDatas() throws DbException {

		// orderBy with true sorts by ID descending, so index 0 is the newest stored item and the
		// last is the oldest.
		DbDatas = dbUtils.findAll(Selector.from(News.class)
				.where("catlogID", "=", type).orderBy("ID", true));

		if (DbDatas != null && DbDatas.size() != 0) {
			maxDate = StringUtils.StringToDate(DbDatas.get(0).getPublishTime());
			minDate = StringUtils.StringToDate(DbDatas.get(DbDatas.size() - 1)
					.getPublishTime());
			AddFromDB();
			// onSuccess is called only when stored items exist; an empty cache gives no callback
			// here.
			listener.onSuccess();
		}

		NewsCount nc = dbUtils.findFirst(Selector.from(NewsCount.class).where(
				"catlogID", "=", type));
		if (nc != null) {
			mCount = nc.getCount();
		}
	}

	/**
	 * @return if Datas is update
	 */
	private boolean AddFromDB() {
		// Example with 40 cached items: calls copy 0–15, 15–30, then 30–40, and a fourth call
		// returns false with isChanged cleared. When DbDatas is null or empty, false is returned
		// while isChanged stays true.
		boolean DbHave=true;
		isChanged = true;
		if (DbDatas != null && DbDatas.size() != 0) {
			if (DbDatas.size() >= FromDbSize + PageSize) {
				ShowDatas.addAll(DbDatas.subList(FromDbSize, FromDbSize
						+ PageSize));
				FromDbSize = FromDbSize + PageSize;
			} else if (DbDatas.size() > FromDbSize) {
				ShowDatas.addAll(DbDatas.subList(FromDbSize, DbDatas.size()));
				FromDbSize = DbDatas.size();
			}else{
				DbHave = false;
				isChanged = false;
			}
		}else{
			DbHave = false;
		}
		return DbHave;
	}

	/**
	 * 刷新功能，查询服务器最新数据
	 */
	public void Refresh() {
		listener.onNetStart();
		// With no stored total, one first page is fetched. Otherwise a one-item query reads
		// the server total, and only the difference is fetched.
		if (mCount == 0) {// 本地没有记录新闻总数，全部查询
			QueryNews(1, PageSize, REFRESH);
		} else {
			ApiHttp.QueryNews(1, 1, type, new MyRequestCallBack() {
				@Override
				public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
					net.beldeto.bean.Result rs = HttpParse.NewsParse(objectResponseInfo.result.toString());
					if (rs.isok == 0) {
						Log.v("加载失败");
						listener.onFailed();
						return;
					} else {
						int count = rs.totalCount;// 获取服务器当前新闻数
						if (count != mCount) {// 更新新闻
							Log.v("news刷新");
							QueryNews(1, (count - mCount), REFRESH);
						} else {
							Log.v("news未刷新");
						}
					}

					// onSuccess fires here without waiting for the QueryNews started above, which
					// reports separately when it ends.
					if(!isRefresh){
					isRefresh=true;	}
					listener.onSuccess();
				}

				@Override
				public void onFailure(HttpException e, String s) {
					listener.onFailed();
				}
			});
		}
	}

	/**
	 * 先从数据库中找数据，没有则从服务器中获取
	 */
	public void LoadMore() {
		setProgressVisable(true);
		// A true result means the page came from the cache, so only the pull-to-refresh completion
		// is run.
		if (AddFromDB()) {
			finish_refresh();
		} else {// 服务器中查询数据
			// Refresh starts here alongside the count query below; the two requests run at the
			// same time.
			if(!isRefresh){
				Refresh();	}

			ApiHttp.QueryNews(1, 1, type, new MyRequestCallBack() {
				@Override
				public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
					net.beldeto.bean.Result rs = HttpParse.NewsParse(objectResponseInfo.result.toString());
					if (rs.isok == 0) {
						Log.v("加载失败");
						listener.onFailed();
						return;
					} else {
						int count = rs.totalCount;
						int size = ShowDatas.size();
						if (size < count) {
							Log.v("服务器存在更多数据，选择加载");
							// The server total minus the stored count shifts the offset by items
							// added since then; integer division rounds down. Example: count 103,
							// mCount 100, 30 shown gives (3+30)/15 = 2, so page 3 is requested.
							int pageNo = (count - mCount + size) / PageSize;
							QueryNews(pageNo + 1, PageSize, LOADMORE);
						} else {
							Log.v("服务器无更多数据");
						}
					}
					listener.onSuccess();
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// A failed count query still ends the pull-to-refresh animation.
					finish_refresh();
				}
			});
		}
	}

	/**
	 * 从服务器中查询新闻
	 * 
	 * @param pageno
	 * @param datasize
	 * @param state
	 *            LOADMORE 加载更多，早于minDate的新闻追加到ShowDatas后，并保存到Db
	 *            REFRESH 刷新，在ShowDatas前插入，并保存到Db
	 * 
	 */
	private void QueryNews(int pageno, int datasize, final int state) {
		// Cleared first so GetDataTask notifies the adapter only if this response adds something.
		isChanged = false;
		ApiHttp.QueryNews(pageno, datasize, type, new MyRequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
				net.beldeto.bean.Result rs = HttpParse.NewsParse(objectResponseInfo.result.toString());
				if (rs.isok == 0) {
					Log.v("加载失败");
					listener.onFailed();
				} else {
					List<News> mDatas = rs.all_datas;
					try {
						if (state == REFRESH) {
							// New items go in front in server order, and all of them are saved.
							ShowDatas.addAll(0, mDatas);
							dbUtils.saveAll(mDatas);
							isChanged = true;
						} else {
							for (final News news : mDatas) {
								Date time = StringUtils.StringToDate(news
										.getPublishTime());
								// Only items older than the current oldest are kept, which drops
								// overlap with pages already shown; with nothing shown yet, all are.
								if (minDate == null || time.before(minDate)) {
									ShowDatas.add(news);
									dbUtils.save(news);
									isChanged = true;
								}
							}
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					// The bounds are taken from the two ends of ShowDatas, which keeps newest
					// first.
					if (!ShowDatas.isEmpty()) {
						maxDate = StringUtils.StringToDate(ShowDatas.get(0)
								.getPublishTime());
						minDate = StringUtils.StringToDate(ShowDatas.get(
								ShowDatas.size() - 1).getPublishTime());
					}
					// The server total replaces mCount and is saved as a NewsCount row: saved when
					// no row for this catalog exists, updated otherwise.
					mCount = rs.totalCount;

					NewsCount nc = new NewsCount();
					nc.setCatlogID(type);
					nc.setCount(rs.totalCount);

					try {
						if (dbUtils.findFirst(Selector.from(NewsCount.class)
								.where("catlogID", "=", type)) == null) {
							dbUtils.save(nc);
						} else {
							dbUtils.update(nc);
						}

					} catch (DbException e) {
						e.printStackTrace();
					}

					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				listener.onFailed();
			}
		});
	}

	/**
	 * A null progress bar is ignored, so setProgress is optional.
	 */
	private void setProgressVisable(boolean b) {
		if (progress != null) {
			if (b) {
				Log.v("progress vis");
				progress.setVisibility(View.VISIBLE);
			} else {
				progress.setVisibility(View.GONE);
				Log.v("progress gone");
			}
		}
	}

	public void SetOnHelpListener(OnHelpListener listener) {
		this.listener = listener;
	}

	private void finish_refresh() {
		Log.v("finish refresh");
		new GetDataTask().execute();
	}

	/**
	 * Waits 500 ms on a background thread, then on the UI thread completes the pull-to-refresh,
	 * hides the progress bar and refreshes the adapter when isChanged is set; without a listview
	 * nothing happens.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (listview != null) {
				listview.onRefreshComplete();
				setProgressVisable(false);
				if (isChanged && adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
