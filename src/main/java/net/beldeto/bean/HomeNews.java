/*
 * Holds one cached news row for the home page. It is a database table entity whose field names are
 * also the JSON keys, so one object both receives the server's data and is stored as a row. The
 * primary key comes from the EntityBase superclass rather than from ID. The class exposes only
 * getters, so values are set by field access, as the JSON parser and the database library do it.
 */
package net.beldeto.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A home page news row as cached in the database. Its fields and names are News's, so gson fills
 * it from the server's JSON; its key is the _id of EntityBase, since one news ID may stand in several
 * catalogs.
 */
@Table(name = "HomeNews")
public class HomeNews extends EntityBase {

    private String author;
    private String catalogName;
    private String catalogPicture;
    /**
     * Times stay as the server's strings; nothing in this class parses them.
     */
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
    /**
     * The field name doubles as the JSON key and the column name, so renaming it would stop both
     * from matching.
     */
    private int catlogID;
    private int columnsID;
    private int contentType;
    private int downloadNum;
    /**
     * The news ID from the server. It can repeat across rows, so a lookup by it may return several
     * matches.
     */
    private int ID;
    private int favNum;
    private int hits;
    private int isPushedMessage;
    /**
     * Flags such as this one are plain ints from the server; this class attaches no meaning to
     * their values.
     */
    private int isTop;
    private int orderFlag;
    private int religionType;
    private int status;

    public String getAuthor() {
        return author;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getCatalogPicture() {
        return catalogPicture;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public String getContent() {
        return content;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getPicture() {
        return picture;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getTopTime() {
        return topTime;
    }

    public String getZoomPicture() {
        return zoomPicture;
    }

    public int getAdminID() {
        return adminID;
    }

    public int getCatlogID() {
        return catlogID;
    }

    public int getColumnsID() {
        return columnsID;
    }

    public int getContentType() {
        return contentType;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public int getID() {
        return ID;
    }

    public int getFavNum() {
        return favNum;
    }

    public int getHits() {
        return hits;
    }

    public int getIsPushedMessage() {
        return isPushedMessage;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getOrderFlag() {
        return orderFlag;
    }

    public int getReligionType() {
        return religionType;
    }

    public int getStatus() {
        return status;
    }
}
