/*
 * Data holder for one album row, mapped by the xUtils database library to the table named "Album"
 * and serializable as a whole. It adds its own int ID and a set of columns, counters and strings
 * to the _id it inherits from EntityBase. Every method only reads or writes one field, so nothing
 * orders the calls or checks the values.
 */
package net.beldeto.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "Album")
public class Album extends EntityBase implements Serializable {

    /**
     * Key string with the same text as the table name; since the class is Serializable, an
     * instance can be put under this key wherever such objects are passed or stored.
     */
    public static final String SerKey = "Album";

    private String catalogPicture;

    private String checkinTime;

    private String columnsName;

    private String comment;

    private int columnsCatalogId;

    /**
     * This ID is an ordinary column and is independent of the inherited _id; setting one does not
     * change the other, so code looking an album up must use the matching field.
     */
    private int ID;

    private int columnsID;

    private int contentType;

    /**
     * The height ratio is an int, while the width ratio wRatio and imageRatio are Strings, so any
     * ratio computed from them needs the strings parsed first.
     */
    private int hRatio;

    private String imageRatio;

    private int hits;

    private String lanageCode;

    private String name;

    private int newsNum;

    private int orderFlag;

    private int parentID;

    private String path;

    private int religionType;

    private int status;

    private int subscribeNum;

    private String wRatio;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getColumnsCatalogId() {
        return columnsCatalogId;
    }

    public void setColumnsCatalogId(int columnsCatalogId) {
        this.columnsCatalogId = columnsCatalogId;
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

    /**
     * Accessor names keep the field's lowercase first letter (gethRatio, not getHRatio), so code
     * that finds the property by getter name sees it as hRatio.
     */
    public int gethRatio() {
        return hRatio;
    }

    public void sethRatio(int hRatio) {
        this.hRatio = hRatio;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getNewsNum() {
        return newsNum;
    }

    public void setNewsNum(int newsNum) {
        this.newsNum = newsNum;
    }

    public int getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(int orderFlag) {
        this.orderFlag = orderFlag;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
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

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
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

    public String getColumnsName() {
        return columnsName;
    }

    public void setColumnsName(String columnsName) {
        this.columnsName = columnsName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImageRatio() {
        return imageRatio;
    }

    public void setImageRatio(String imageRatio) {
        this.imageRatio = imageRatio;
    }

    public String getLanageCode() {
        return lanageCode;
    }

    public void setLanageCode(String lanageCode) {
        this.lanageCode = lanageCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the width ratio as the raw String it was set with, or null until a setter or mapper
     * fills it.
     */
    public String getwRatio() {
        return wRatio;
    }

    public void setwRatio(String wRatio) {
        this.wRatio = wRatio;
    }
}
