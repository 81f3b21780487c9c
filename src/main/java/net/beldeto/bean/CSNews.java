/*
 * Gives collected or shared news its own entity type. The class adds no fields to News, and
 * GetCSNews builds a new instance by copying the source's values one setter at a time, including
 * the collect and share flags.
 */
package net.beldeto.bean;

//收藏和分享的新闻实体
public class CSNews extends News {

    /**
     * The result is a new object, so later edits to either object leave the other unchanged;
     * downType is not copied and stays 0, NotDown. The source must be non-null, since its getters
     * are called straight away.
     */
    public static CSNews GetCSNews(News news) {
        CSNews news1 = new CSNews();
        news1.setID(news.getID());
        news1.setReligionType(news.getReligionType());
        news1.setTags(news.getTags());
        news1.setPicture(news.getPicture());
        news1.setMediaPath(news.getMediaPath());
        news1.setCheckinTime(news.getCheckinTime());
        news1.setPublishTime(news.getPublishTime());
        news1.setHits(news.getHits());
        news1.setDownloadNum(news.getDownloadNum());
        news1.setFavNum(news.getFavNum());
        news1.setStatus(news.getStatus());
        news1.setCatlogID(news.getCatlogID());
        news1.setAdminID(news.getAdminID());
        news1.setIsPushedMessage(news.getIsPushedMessage());
        news1.setOrderFlag(news.getOrderFlag());
        news1.setTitle(news.getTitle());
        news1.setAuthor(news.getAuthor());
        news1.setSummary(news.getSummary());
        news1.setSource(news.getSource());
        news1.setKeywords(news.getKeywords());
        news1.setContent(news.getContent());
        news1.setCatlogID(news.getCatlogID());
        news1.setIsTop(news.getIsTop());
        news1.setTopTime(news.getTopTime());
        news1.setCatalogName(news.getCatalogName());
        news1.setContentType(news.getContentType());
        news1.setColumnsID(news.getColumnsID());
        news1.setCatalogPicture(news.getCatalogPicture());
        news1.setZoomPicture(news.getZoomPicture());
        news1.setShare(news.isShare());
        news1.setCollect(news.isCollect());
        return news1;
    }
}
