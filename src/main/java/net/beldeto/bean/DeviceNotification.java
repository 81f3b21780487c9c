/*
 * Plain holder for one notification record with an int ID, a separate storage key and many
 * optional push, device and user values. Only keyid carries xUtils annotations, marking it as the
 * database key without auto-increment, so records are identified by that value in storage. Getters
 * and setters touch one field each, with no checks, so no call order is required.
 */
package net.beldeto.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

public class DeviceNotification {
    /**
     * ID and UID are ordinary columns here; only keyid is the storage key, and nothing links the
     * three.
     */
    private int ID;
    private String UID;
    private String checkinTime;

    private String pushTime;
    private String pushContent;
    private String pushTags;
    private String pushComment;
    /**
     * Optional values use wrapper types (Integer, Byte, Long) so they can be null when absent,
     * unlike the primitive ID and keyid, which default to 0.
     */
    private Integer badge;
    private Byte isRead;
    private String title;
    private Byte pushType;
    private String channelID;
    private Byte deviceType;
    private Byte messageType;
    private String extInfo;
    private Integer notificationBuilderId;
    private Integer notificationBasicStyle;
    private Integer openType;
    /**
     * openUrl is kept as a plain String; no URL parsing or validation happens on set.
     */
    private String openUrl;
    private Integer userConfirm;
    private String pkgContent;

    private Byte contentType;
    /**
     * deviceID, applicationID and usID are Long, while userID is a String, so the two kinds of
     * user identifier cannot be compared directly.
     */
    private Long deviceID;
    private Long applicationID;
    private String userID;
    private Integer whenSend;
    private String sound;

    /**
     * Because auto-increment is off, the database does not generate this value. Callers must set
     * it before saving; left unset it is 0 for every record, so such records share one key.
     */
    @Id(column = "keyid")
    @NoAutoIncrement
    private int keyid;

    private String userName;
    private Long usID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    /**
     * Returns the storage key set by setKeyid, or 0 if it was never set.
     */
    public int getKeyid() {
        return keyid;
    }

    public void setKeyid(int keyid) {
        this.keyid = keyid;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public String getPushTime() {
        return this.pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getPushTags() {
        return this.pushTags;
    }

    public void setPushTags(String pushTags) {
        this.pushTags = pushTags;
    }

    public String getPushContent() {
        return this.pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushComment() {
        return this.pushComment;
    }

    public void setPushComment(String pushComment) {
        this.pushComment = pushComment;
    }

    /**
     * Returns the boxed value, which is null until set; unboxing it into an int then throws
     * NullPointerException.
     */
    public Integer getBadge() {
        return this.badge;
    }

    public void setBadge(Integer badge) {
        this.badge = badge;
    }

    /**
     * isRead is a Byte, not a boolean, so callers compare its numeric value; a null result means
     * it was never set.
     */
    public Byte getIsRead() {
        return this.isRead;
    }

    public void setIsRead(Byte isRead) {
        this.isRead = isRead;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Byte getPushType() {
        return this.pushType;
    }

    public void setPushType(Byte pushType) {
        this.pushType = pushType;
    }

    public String getChannelID() {
        return this.channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public Byte getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(Byte deviceType) {
        this.deviceType = deviceType;
    }

    public Byte getMessageType() {
        return this.messageType;
    }

    public void setMessageType(Byte messageType) {
        this.messageType = messageType;
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Integer getNotificationBuilderId() {
        return this.notificationBuilderId;
    }

    public void setNotificationBuilderId(Integer notificationBuilderId) {
        this.notificationBuilderId = notificationBuilderId;
    }

    public Integer getNotificationBasicStyle() {
        return this.notificationBasicStyle;
    }

    public void setNotificationBasicStyle(Integer notificationBasicStyle) {
        this.notificationBasicStyle = notificationBasicStyle;
    }

    public Integer getOpenType() {
        return this.openType;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    public String getOpenUrl() {
        return this.openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public Integer getUserConfirm() {
        return this.userConfirm;
    }

    public void setUserConfirm(Integer userConfirm) {
        this.userConfirm = userConfirm;
    }

    public String getPkgContent() {
        return this.pkgContent;
    }

    public void setPkgContent(String pkgContent) {
        this.pkgContent = pkgContent;
    }

    /**
     * status is declared among the methods rather than with the other fields, which Java allows;
     * like the other Byte fields it starts as null.
     */
    private Byte status;

    public Byte getStatus() {
        return this.status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Byte getContentType() {
        return this.contentType;
    }

    public void setContentType(Byte contentType) {
        this.contentType = contentType;
    }

    /**
     * The Long identifiers here are nullable; comparing two with == compares boxes rather than
     * values outside the small cached range, so use equals.
     */
    public Long getDeviceID() {
        return this.deviceID;
    }

    public void setDeviceID(Long deviceID) {
        this.deviceID = deviceID;
    }

    public Long getApplicationID() {
        return this.applicationID;
    }

    public void setApplicationID(Long applicationID) {
        this.applicationID = applicationID;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Integer getWhenSend() {
        return this.whenSend;
    }

    public void setWhenSend(Integer whenSend) {
        this.whenSend = whenSend;
    }

    public String getSound() {
        return this.sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getUsID() {
        return this.usID;
    }

    public void setUsID(Long usID) {
        this.usID = usID;
    }

}
