/*
 * Serializable news record that also carries download-state and action constants and the logic for
 * collecting and sharing. getNews copies a HomeNews into a fresh News. Collect toggles the
 * in-memory collect flag, writes it through CSFromNews into the CSNews table and then reports it
 * to the server through ApiHttp. Share opens the share dialog, and only on completion marks the
 * item shared and stores it the same way. In this class CSFromNews is the one path into storage:
 * it looks up the saved CSNews by news ID and either updates one flag on it or creates it from the
 * current news.
 */
package net.beldeto.bean;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.HashMap;

import net.beldeto.api.ApiHttp;
import net.beldeto.api.HttpParse;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppContext;
import net.beldeto.baidu.ShareSdkLogin;
import net.beldeto.common.Log;

public class News implements Serializable{

    //下载状态
    public static final int DownStop = 2;
    public static final int Downing = 1;
    public static final int NotDown = 0;
    public static final int DownFinish = 3;

    //操作的标识
    public static final int LOADDOWN = 2;
    /**
     * Action codes: CSFromNews handles COLLECT specially and treats any other value as a share,
     * and Collect sends COLLECT to the server as the action id.
     */
    public static final int COLLECT = 1;
    public static final int SHARE = 3;

    /**
     * Key string with the same text as the class name, for placing a serializable News under a
     * name.
     */
    public static final String SerKey = "News";

    private String author;

    private String catalogName;

    private String catalogPicture;

    private String checkinTime;

    private String content;

    private String keywords;

    private String mediaPath;

    private String picture;

    private String publishTime;

    private String source;

    private String summary;

    private String tags;

    private String title;

    private String topTime;

    private String zoomPicture;

    private int adminID;

    private int catlogID;

    private int columnsID;

    private int contentType;

    private int downloadNum;

    /**
     * The server-side news ID is the primary key with auto-increment off. As a result, findById in
     * CSFromNews finds a stored copy by this value, and saveOrUpdate overwrites the row with the
     * same ID instead of adding one.
     */
    @Id(column = "ID")
    @NoAutoIncrement
    private int ID;//新闻ID

    private int favNum;

    private int hits;

    private int isPushedMessage;

    private int isTop;

    private int orderFlag;

    private int religionType;

    private int status;

    /**
     * downType accepts any int; nothing in this class limits it to the download-state constants.
     */
    private int downType;
    /**
     * The collect and share flags are set locally by Collect and Share and are copied by
     * CSNews.GetCSNews, but not by getNews, so a News built from a HomeNews starts with both
     * false.
     */
    private boolean isCollect;

    private boolean isShare;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getAdminID() {
        return adminID;
    }

    public void setAdminID(int adminID) {
        this.adminID = adminID;
    }

    public int getCatlogID() {
        return catlogID;
    }

    public void setCatlogID(int catlogID) {
        this.catlogID = catlogID;
    }

    public int getColumnsID() {
        return columnsID;
    }

    public void setColumnsID(int columnsID) {
        this.columnsID = columnsID;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getIsPushedMessage() {
        return isPushedMessage;
    }

    public void setIsPushedMessage(int isPushedMessage) {
        this.isPushedMessage = isPushedMessage;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(int orderFlag) {
        this.orderFlag = orderFlag;
    }

    public int getReligionType() {
        return religionType;
    }

    public void setReligionType(int religionType) {
        this.religionType = religionType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getCatalogPicture() {
        return catalogPicture;
    }

    public void setCatalogPicture(String catalogPicture) {
        this.catalogPicture = catalogPicture;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopTime() {
        return topTime;
    }

    public void setTopTime(String topTime) {
        this.topTime = topTime;
    }

    public String getZoomPicture() {
        return zoomPicture;
    }

    public void setZoomPicture(String zoomPicture) {
        this.zoomPicture = zoomPicture;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean isShare) {
        this.isShare = isShare;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    /**
     * Builds a new News from the HomeNews fields one by one; isCollect, isShare and downType are
     * not copied, so they keep their defaults of false, false and 0.
     */
    public static News getNews(HomeNews homeNews) {
        News news = new News();
        news.setID(homeNews.getID());
        news.setReligionType(homeNews.getReligionType());
        news.setTags(homeNews.getTags());
        news.setPicture(homeNews.getPicture());
        news.setMediaPath(homeNews.getMediaPath());
        news.setCheckinTime(homeNews.getCheckinTime());
        news.setPublishTime(homeNews.getPublishTime());
        news.setHits(homeNews.getHits());
        news.setDownloadNum(homeNews.getDownloadNum());
        news.setFavNum(homeNews.getFavNum());
        news.setStatus(homeNews.getStatus());
        news.setCatlogID(homeNews.getCatlogID());
        news.setAdminID(homeNews.getAdminID());
        news.setIsPushedMessage(homeNews.getIsPushedMessage());
        news.setOrderFlag(homeNews.getOrderFlag());
        news.setTitle(homeNews.getTitle());
        news.setAuthor(homeNews.getAuthor());
        news.setSummary(homeNews.getSummary());
        news.setSource(homeNews.getSource());
        news.setKeywords(homeNews.getKeywords());
        news.setContent(homeNews.getContent());
        news.setCatlogID(homeNews.getCatlogID());
        news.setIsTop(homeNews.getIsTop());
        news.setTopTime(homeNews.getTopTime());
        news.setCatalogName(homeNews.getCatalogName());
        news.setContentType(homeNews.getContentType());
        news.setColumnsID(homeNews.getColumnsID());
        news.setCatalogPicture(homeNews.getCatalogPicture());
        news.setZoomPicture(homeNews.getZoomPicture());
        return news;
    }

    /**
     * Loads the CSNews stored under news.getID() and writes back a changed copy. For COLLECT, the
     * stored row takes the collect flag from news, or is created from news when absent;
     * un-collecting still saves the row with the flag false rather than deleting it. For any other
     * type, an existing row gets isShare set to true, and a new one copies news, whose share flag
     * Share has already set. Example: the first Collect on news 42 finds no row, creates one with
     * isCollect true and saves it; a second call finds it and saves it with isCollect false.
     */
    private static void CSFromNews(News news, int type) throws DbException {
        DbUtils dbUtils = AppContext.getInstance().getDbUtils();
        CSNews news1 = dbUtils.findById(CSNews.class, news.getID());
        if (type == COLLECT)//收藏
        {
            if (news1 != null) {
                news1.setCollect(news.isCollect());
            } else {
                news1 = CSNews.GetCSNews(news);
                news1.setCollect(news.isCollect());
            }
            Log.v("news.iscollect=" + news1.isCollect());
            dbUtils.saveOrUpdate(news1);
        } else//分享
        {
            // Only the share flag changes on an existing row; its other fields, including
            // isCollect, stay as they were last saved.
            if (news1 != null)
                news1.setShare(true);
            else
                news1 = CSNews.GetCSNews(news);
            dbUtils.saveOrUpdate(news1);
            Log.v("news=" + news.isShare());
        }

    }

    //收藏和取消收藏
    public static boolean Collect(final News news) {
        // type mirrors the new state sent to the server: 1 when the item becomes collected, 0 when
        // it is un-collected.
        int type = 1;//收藏的
        if (news.isCollect()) {
            news.setCollect(false);
            type = 0;//取消收藏
        } else
            news.setCollect(true);
        //从news中取出要收藏的新闻
        try {
            // Storage is written before the server call. A DbException is only printed, so the
            // server request still goes out and the in-memory flag stays changed.
            CSFromNews(news, COLLECT);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The request is asynchronous: Collect returns the new local state before any response
        // arrives. Since onFailure is empty, a failed request leaves the local and stored flags
        // changed.
        ApiHttp.NewsDoAction(news.getID(), COLLECT, type, new MyRequestCallBack() {
            @Override
            public void onFailure(HttpException error, String message) {

            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Result rs = null;
                // Parses the response body text into a Result; an isok of 1 is logged, and any
                // other value is ignored.
                rs = HttpParse.Result(responseInfo.result.toString());
                if (rs.isok == 1)
                    Log.v("操作成功");

            }
        });
        return news.isCollect();
    }

    /**
     * Opens the share flow for news. The News is changed and stored only in onComplete, while
     * errors and cancellation just log, so a cancelled share leaves nothing recorded.
     */
    public static void Share(Context context, final News news) {
        ShareSdkLogin.getShareSdkLogin().showShare(news, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                Log.v("success");
                // The flag is set before CSFromNews so that a new CSNews created there copies
                // isShare as true.
                news.setShare(true);//标识为已经分享
                try {
                    CSFromNews(news, SHARE);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.v("error");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.v("cancel");
            }

        });
    }

}
