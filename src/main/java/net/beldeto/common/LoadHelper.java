/*
 * Loads one news item and reports it to a NewsLoadListener, taking it from the local database when
 * present and from the server otherwise. Either way a CSNews copy carrying the caller's collect
 * and share flags is saved through AppContext. A database hit calls the listener at once on the
 * calling thread; a miss shows a loading dialog and calls it later from the HTTP callback.
 * setNewsLoadListener must run before loadNews, because the database-hit and failure paths call
 * the listener without checking it.
 */
package net.beldeto.common;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import net.beldeto.Interface.NewsLoadListener;
import net.beldeto.R;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppContext;
import net.beldeto.bean.CSNews;
import net.beldeto.bean.News;
import net.beldeto.bean.Result;
import net.beldeto.weight.LoadingDialog;

/**
 * 加载新闻数据（先查本地数据库，没有则从网络获取）并通知监听者
 */

public class LoadHelper {
    private Context mContext;
    private News news;
    private DbUtils dbUtils;
    private LoadingDialog dialog;
    private NewsLoadListener listener;

    /**
     * The DbUtils comes from the AppContext singleton, so reads here see the same database the app
     * uses.
     */
    public LoadHelper(Context mContext, News news) {
        this.mContext = mContext;
        this.news = news;
        this.dbUtils = AppContext.getInstance().getDbUtils();
    }

    public void loadNews() throws DbException {

        // Only the ID of the given news is used for the lookup; a stored record takes priority
        // over the network.
        News mNews = dbUtils.findById(News.class, news.getID());
        if (mNews != null) {
            // The flags come from the passed-in news, so the saved CSNews keeps the caller's
            // collect and share state while the listener receives the stored record.
            CSNews csNews = CSNews.GetCSNews(mNews);
            csNews.setCollect(news.isCollect());
            csNews.setShare(news.isShare());
            AppContext.getInstance().SavaOrUpdata(csNews);
            news = mNews;
            listener.OnSuccess(news);
            Log.v("news!=null");
        } else {
            dialog = new LoadingDialog(mContext, R.style.LoadingDialog);
            dialog.show();
            dialog.setText("加载中…");
            Log.v("加载news,id=" + news.getID());
            ApiHttp.LoadNews(news.getID(), new MyRequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    Result rs = HttpParse.LoadNews(objectResponseInfo.result.toString());
                    // Only isok 1 counts as success; any other value goes to onFailed.
                    if (rs.isok == 1) {
                        CSNews csNews = CSNews.GetCSNews(rs.news);
                        csNews.setCollect(news.isCollect());
                        csNews.setShare(news.isShare());
                        news = rs.news;
                        AppContext.getInstance().SavaOrUpdata(csNews);
                        Log.v(news.getID() + "," + news.getCatlogID() + "," + news.getTitle() + "," + news.getContent());
                        if (listener != null) {
                            listener.OnSuccess(news);
                        }

                    } else {
                        listener.onFailed();
                    }
                    // The dialog closes after the listener has run, whereas on failure it closes
                    // first.
                    dialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                    listener.onFailed();
                }

            });
        }

    }

    public void setNewsLoadListener(NewsLoadListener listener) {
        this.listener = listener;
    }

}
