/*
 * Shows one pull-to-refresh list of news items inside a LinearLayout, and the type passed in
 * decides the row adapter and the screen opened on tap. The constructor inflates the layout,
 * creates a NewsHelper1 for that type, registers itself as its listener and asks it for the first
 * data. After that, pulling down calls the helper's Refresh and pulling up calls its LoadMore. The
 * helper reports back through the OnHelpListener callbacks, and both success and failure run a
 * short GetDataTask that redraws the adapter and closes the refresh indicator on the UI thread.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import net.beldeto.Interface.OnHelpListener;
import net.beldeto.R;
import net.beldeto.adapter.ListBaseAdapter;
import net.beldeto.adapter.MediaListAdapter;
import net.beldeto.adapter.RNewsListAdapter;
import net.beldeto.bean.News;
import net.beldeto.common.Log;
import net.beldeto.common.NewsHelper1;
import net.beldeto.common.State;
import net.beldeto.common.UIHelper;

public class MediaSelectView extends LinearLayout implements OnHelpListener {

	private Context mContext;
	private NewsHelper1 news_helper;
	private PullToRefreshListView pullToRefreshListView;
	private ListBaseAdapter<News> adapter;
	private List<News> datas;
	/**
	 * Chooses the adapter in InitListView and the detail screen in the item click handler; only
	 * State.RArticle, RPicture, RVideo and RMusic have cases.
	 */
	private int type;

	public MediaSelectView(Context context, int type) {
		super(context);
		this.mContext = context;
		this.type = type;
		try {
			init();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void init() throws DbException {

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.fragment_media_list, null);

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_media);

		this.addView(view, lp);

		news_helper = new NewsHelper1(mContext, type);

		// The listener is registered before InitDatas, so any callback raised while the first data
		// loads already reaches this view.
		news_helper.SetOnHelpListener(this);

		try {
			news_helper.InitDatas();
		} catch (DbException e) {
			e.printStackTrace();
		}

		InitListView();

		setOnClick();
	}

	/**
	 * 初始化listview
	 */
	private void InitListView() {

		datas = news_helper.getDatas();

		pullToRefreshListView.getRefreshableView().setAdapter(adapter);

		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The label proxy is taken with start false and end true, so these three texts apply only
		// to the pull-up load-more indicator at the bottom.
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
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

		// 35 为资讯列表，36-38 为媒体列表
		switch (type) {
		case State.RArticle:
			adapter = new RNewsListAdapter(mContext);
			break;
		case State.RPicture:
		case State.RVideo:
		case State.RMusic:
			adapter = new MediaListAdapter(mContext);
			break;
		}

		// getDatas must return an ArrayList, or this cast throws ClassCastException.
		adapter.setData((ArrayList<News>) datas);

		pullToRefreshListView.setAdapter(adapter);
	}

	private void setOnClick() {
		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Positions are shifted down by one before indexing datas, so a tap at
						// position 1 opens the first item. RPicture has no case, so tapping a
						// picture row does nothing.
						Log.v("position=" + position);

						// 35 资讯，37 视频，38 音乐
						switch (type) {
						case State.RArticle:
							UIHelper.showNewsView(mContext,
									datas.get(position - 1));
							break;
						case State.RMusic:
							UIHelper.showMusicView(mContext,
									datas.get(position - 1));
							break;
						case State.RVideo:
							UIHelper.showVideoView(mContext,
									datas.get(position - 1));
							break;
						}

					}
				});
	}

	@Override
	public void onNetStart() {

	}

	@Override
	public void onNoData() {

	}

	@Override
	public void onFailed() {
		// Failure also runs the task, so the list stops showing its refresh indicator either way.
		new GetDataTask().execute();
	}

	@Override
	public void onSuccess() {
		new GetDataTask().execute();
	}

	@Override
	public void onAllData() {
	}

	/**
	 * Sleeps 200 ms off the UI thread and returns null. onPostExecute then runs on the UI thread,
	 * where it re-notifies the adapter so it shows whatever its list holds now, and ends the
	 * pull-to-refresh state.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String[]> {

		// 后台处理部分
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		// 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
			adapter.notifyDataSetChanged();

			pullToRefreshListView.onRefreshComplete();
		}
	}

}
