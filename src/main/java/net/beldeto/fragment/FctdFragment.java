/*
 * Shows a pull-to-refresh list of News items for one category, fed by a NewsHelper1 that loads the
 * data and reports back through the OnHelpListener callbacks. Fragment arguments choose the mode
 * (normal feed, collected or shared items) and the category, and the category picks the row
 * adapter. onCreateView only builds views and reads the arguments; the first onStart creates the
 * helper, the adapter and the list wiring, and triggers the first load. Each callback updates the
 * EmptyView overlay, redraws the rows and ends the pull animation.
 */
package net.beldeto.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import net.beldeto.Interface.MyOnItemListener;
import net.beldeto.Interface.OnHelpListener;
import net.beldeto.R;
import net.beldeto.adapter.ListBaseAdapter;
import net.beldeto.adapter.MediaListAdapter;
import net.beldeto.adapter.NewsListAdapter;
import net.beldeto.adapter.RNewsListAdapter;
import net.beldeto.bean.News;
import net.beldeto.common.Log;
import net.beldeto.common.NewsHelper1;
import net.beldeto.common.State;
import net.beldeto.ui.EmptyView;

public class FctdFragment extends Fragment implements OnHelpListener {

    private static final String Tag = "MediaFragment";
    private ListBaseAdapter<News> adapter;
    private List<News> mDatas;
    private PullToRefreshListView pullToRefreshListView;
    private NewsHelper1 news_helper;
    /**
     * In practice one of State.Normal, State.Collect or State.Share; any other value disables
     * pulling and loads nothing.
     */
    private int mState = State.Normal;
    /**
     * Guards Init so it runs only on the first onStart, not when the fragment comes back from the
     * background.
     */
    private boolean isInit = false;
    private EmptyView emptyView;
    private Context mContext;
    private int mCatlog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getActivity();
        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.fragment_media_list, container, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Added after inflation, so it is the last child and draws over the list.
        emptyView = new EmptyView(mContext);
        v.addView(emptyView, lp);
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fragment_media);
        Bundle b = getArguments();
        // Missing keys fall back to Normal and State.News; with no Bundle at all, mState stays
        // Normal and mCatlog keeps the int default 0.
        if (b != null) {
            mState = b.getInt("Type", State.Normal);
            mCatlog = b.getInt("Catlog", State.News);
        }
        return v;
    }

    /**
     * The order matters: the helper must exist before the adapter and listeners use it. The list
     * view is wired in finally, so it gets its adapter even if the first load throws DbException;
     * that exception then reaches onStart.
     */
    private void Init() throws DbException {
        InitNewsHelper();
        InitAdapter();
        try {
            InitDatas();
        } finally {
            InitListView();
        }
    }

    private void InitNewsHelper() {
        news_helper = new NewsHelper1(mContext, mCatlog);
        mDatas = news_helper.getDatas();
        // Registers this fragment so the helper's results arrive in onSuccess, onFailed and
        // onNoData.
        news_helper.SetOnHelpListener(this);
    }

    private void InitAdapter() {
        // Only the normal feed makes the overlay tappable. A tap switches it to the loading look
        // and asks the helper to refresh.
        if (mState == State.Normal) {
            emptyView.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView.setErrorType(EmptyView.NETWORK_LOADING);
                    news_helper.Refresh();
                }
            });
        }
        adapter = getListAdapter(mContext, mCatlog);
        // The cast requires getDatas() to return an ArrayList; any other List type throws
        // ClassCastException here.
        adapter.setData((ArrayList<News>) mDatas);
    }

    private void InitListView() {
        // Non-normal modes show a fixed list with pulling turned off.
        if (mState != State.Normal) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            // The proxy covers only the end layout, so only the pull-up load-more footer gets
            // these labels; pull-down keeps the library defaults.
            pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
            pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
            pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    news_helper.Refresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    news_helper.LoadMore();
                }
            });
        }
        pullToRefreshListView.setAdapter(adapter);
        // Row taps go to MyOnItemListener with the same category code.
        pullToRefreshListView.setOnItemClickListener(new MyOnItemListener(mContext, mCatlog));
    }

    private void InitDatas() throws DbException {
        // Chooses which dataset the helper loads; any other mState loads nothing.
        switch (mState) {
            case State.Collect:
                news_helper.InitDatas(State.Collect);
                Log.v(Tag, "init collect");
                break;
            case State.Normal:
                news_helper.InitDatas();
                break;
            case State.Share:
                news_helper.InitDatas(State.Share);
                Log.v(Tag, "init share");
                break;
            default:
                break;
        }
    }

    /**
     * Ends the pull animation from onPostExecute. That runs on the UI thread after a 10 ms pause
     * on a background thread, not inside the callback that reported the result.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            pullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    /**
     * The shared tail of each result callback: redraw the rows, then end any running pull
     * animation.
     */
    private void execute() {
        adapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    @Override
    public void onNetStart() {
    }

    @Override
    public void onNoData() {
        // Normal mode keeps the EmptyView's own no-data text.
        if (mState == State.Collect) {
            emptyView.setNoDataContent("没有收藏内容");
        } else if (mState == State.Share) {
            emptyView.setNoDataContent("没有分享内容");
        }
        emptyView.setErrorType(EmptyView.NODATA_ENABLE_CLICK);

        execute();
    }

    @Override
    public void onFailed() {
        // A failure while items are already shown hides the overlay so they stay visible; only a
        // null or empty list shows the network-error view.
        if (news_helper.getDatas() == null || news_helper.getDatas().size() == 0) {
            emptyView.setErrorType(EmptyView.NETWORK_ERROR);
        } else {
            emptyView.setErrorType(EmptyView.HIDE_LAYOUT);
        }
        execute();
    }

    @Override
    public void onSuccess() {
        Log.v(Tag, "success");
        emptyView.setErrorType(EmptyView.HIDE_LAYOUT);
        execute();
    }

    @Override
    public void onAllData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // isInit is set before Init runs, so a DbException is printed once and Init is not retried
        // on later starts.
        if (!isInit) {
            isInit = true;
            try {
                Init();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collect and Share reload on each resume, including the first one right after onStart's
        // Init.
        if (mState != State.Normal) {
            try {
                InitDatas();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Picks the row adapter by category. RArticle gets RNewsListAdapter, the eight media codes
     * listed get MediaListAdapter, and anything else, including State.News, falls back to
     * NewsListAdapter.
     */
    private static ListBaseAdapter<News> getListAdapter(Context context, int catlog) {
        ListBaseAdapter<News> listadapter = null;
        switch (catlog) {
            case State.News://没定义
                listadapter = new NewsListAdapter(context);
                break;
            case State.RArticle://新闻列表
                listadapter = new RNewsListAdapter(context);
                break;
            case State.RPicture://新闻列表
            case State.RVideo://新闻列表
            case State.RMusic://新闻列表
            case State.Guanyingsj://新闻列表
            case State.Bimocx://新闻列表
            case State.Minzufq://新闻列表
            case State.Manhuars://新闻列表
            case State.Zongjiaozg://新闻列表
                listadapter = new MediaListAdapter(context);
                break;
            default:
                listadapter = new NewsListAdapter(context);
                break;
        }

        return listadapter;
    }
}
