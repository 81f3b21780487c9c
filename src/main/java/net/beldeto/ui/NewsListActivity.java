/*
 * Shows a pull-to-refresh news list for one category, chosen by the "Type" intent extra. A
 * NewsHelper1 owns the item list and does the loading. The adapter is bound once to that same list
 * object, so each helper callback only has to call Execute to redraw the list and end the pull
 * animation. An EmptyView laid over the content shows the loading, no-data and error states, and a
 * tap on it starts a new load. onCreate must build the helper before the list view and the title,
 * since both read from it, and it calls InitDatas last.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import net.beldeto.Interface.OnHelpListener;
import net.beldeto.R;
import net.beldeto.adapter.NewsListAdapter;
import net.beldeto.bean.News;
import net.beldeto.common.Log;
import net.beldeto.common.NewsHelper1;
import net.beldeto.common.State;
import net.beldeto.common.UIHelper;

public class NewsListActivity extends BaseActivity {
	/**
	 * Log tag used by every helper callback below.
	 */
	private static final String Tag = "NewsHelper";
	@ViewInject(R.id.content_layout)
	private RelativeLayout content_layout;
	@ViewInject(R.id.header_title)
	private TextView header_title;
	@ViewInject(R.id.header_back)
	private ImageButton back;
	@ViewInject(R.id.header_user)
	private ImageButton user_operate;
	@ViewInject(R.id.header_refresh)
	private ProgressBar progress;
	@ViewInject(R.id.NewsList_content)
	private PullToRefreshListView pullToRefreshListView;

	private EmptyView emptyView;
	private List<News> datas;
	private NewsListAdapter adapter;
	private Context mContext;
	private NewsHelper1 news_helper;
	/**
	 * Category code: it stays 0 until InitHelper reads the intent, and becomes -1 when the extra
	 * is absent.
	 */
	private int type = 0;

	private static final int PageSize = 15;
	static final int REFRESH = 0x01;
	static final int LOADMORE = 0x02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newslist);
		ViewUtils.inject(this);
		mContext = this;

		// The empty view is added to the content layout at full size after the layout's existing
		// children, so it draws on top of the list.
		emptyView = new EmptyView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		content_layout.addView(emptyView, lp);

		InitHelper();
		InitListview();
		InitTitle(type);
		// InitDatas runs only after the listener and adapter exist, so its callbacks find them
		// ready; a DbException is only printed and the activity stays open.
		try {
			news_helper.InitDatas();
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Creates the adapter and the helper and wires the helper's callbacks to the views;
	 * InitListview and InitTitle depend on both, so this runs first.
	 */
	private void InitHelper() {

		adapter = new NewsListAdapter(mContext);

		emptyView.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty view switches it to loading and starts a fresh load.
				emptyView.setErrorType(EmptyView.NETWORK_LOADING);
				news_helper.Refresh();
			}
		});

		// A missing extra gives -1, which is passed unchanged to NewsHelper1 and later to
		// State.getNewsName.
		type = getIntent().getIntExtra("Type", -1);
		news_helper = new NewsHelper1(mContext, type);
		news_helper.SetOnHelpListener(new OnHelpListener() {
			@Override
			public void onNetStart() {
				Log.v(Tag, "start");
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNoData() {
				Log.v(Tag, "nodata");
				emptyView.setErrorType(EmptyView.NODATA_ENABLE_CLICK);
				Execute();
			}

			@Override
			public void onFailed() {
				Log.v(Tag, "fail");
				// If items are already shown, a failure only toasts and keeps the list, with the
				// empty view hidden. With nothing loaded, the empty view shows the error instead.
				if (news_helper.getDatas() != null
						&& news_helper.getDatas().size() != 0) {
					emptyView.setErrorType(EmptyView.HIDE_LAYOUT);
					UIHelper.Toast(mContext, "加载失败，请检查网络");
				} else
					emptyView.setErrorType(EmptyView.NETWORK_ERROR);
				progress.setVisibility(View.GONE);
				Execute();
			}

			@Override
			public void onAllData() {
			}

			@Override
			public void onSuccess() {
				Log.v(Tag, "success");
				// Execute redraws the list from the shared list before the empty view is hidden.
				Execute();
				emptyView.setErrorType(EmptyView.HIDE_LAYOUT);
			}

		});

	}

	/**
	 * Looks the title up by category code, using the type read from the intent in InitHelper.
	 */
	private void InitTitle(int type) {
		String title = State.getNewsName(type);
		header_title.setText(title);

	}

	/**
	 * The adapter receives the helper's own list, not a copy, so items the helper adds appear
	 * after notifyDataSetChanged; the cast requires getDatas to return an ArrayList.
	 */
	private void InitListview() {
		datas = news_helper.getDatas();
		adapter.setData((ArrayList<News>) datas);
		pullToRefreshListView.getRefreshableView().setAdapter(adapter);
		// BOTH enables pull-down to refresh and pull-up to load more; the labels below go only to
		// the end (pull-up) loading layout, through proxy arguments false, true.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						news_helper.Refresh();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						news_helper.LoadMore();

					}
				});

		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item is read through the parent's adapter by position rather than
						// from datas, so that adapter resolves any header rows the list adds.
						News news = (News) parent.getItemAtPosition(position);
						UIHelper.showNewsView(mContext, news);

					}
				});
	}

	/**
	 * Back closes the screen; the user button opens a popup menu anchored on that button.
	 */
	@OnClick({ R.id.header_back, R.id.header_user })
	public void onHeaderClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			this.finish();
			break;
		case R.id.header_user:
			UIHelper.PopupMenu(mContext, v);
			break;
		}
	}

	@OnItemClick(R.id.NewsList_content)
	public void onItemClick(View v) {
		
	}

	/**
	 * Shared tail of the load callbacks: it hides the progress bar, tells the adapter the shared
	 * list changed, and ends the pull animation only when one is running, since loads can also
	 * start from the empty view or InitDatas.
	 */
	private void Execute() {
		progress.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		if (pullToRefreshListView.isRefreshing()) {
			pullToRefreshListView.onRefreshComplete();
		}

	}

	class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			Log.v(Tag, "execute");
		}
	}
}
