/*
 * Plain data holder extending EntityBase: every field is private and read or written only through
 * a matching getter and setter, with no checks or conversions, so any value, including a null
 * string, is stored and returned exactly as given.
 */
package net.beldeto.bean;

public class User extends EntityBase {
    /**
     * Int fields that are never set, such as ID, status, gender, userType, applicationID,
     * messageStatus and locationStatus, stay 0, and String fields stay null.
     */
    private int ID;
    private String loginID;
    private String passWord;
    private String UID;
    private String user_ID;
    /**
     * The accessor names follow the field spelling exactly (getTokon, setTokon, getMoblie), so
     * renaming a field alone leaves the accessor names unchanged.
     */
    private String tokon;
    private String name;
    private String validCode;
    private String email;


    private int status;
    private String tags;
    /**
     * Being a boolean, this field is read through isReportManager rather than a get-prefixed
     * method.
     */
    private boolean reportManager;
    private int gender;
    private String IDNO;
    private String moblie;
    private String QQ;
    private String nationality;
    private String degree;
    private String aboutMe;
    private String identityPicture;

    private String nowAddr;
    private String lastLoginAddress;//最后一次登录地址
    private int userType;
    private int applicationID;
    /**
     * checkinTime, lastTime and birthday are kept as raw strings; nothing here parses them, so
     * their format is whatever the setter received.
     */
    private String checkinTime;
    private String lastTime;
    /**
     * coordinate is likewise one string, not split into separate numbers.
     */
    private String coordinate;
    private String birthday;
    private int messageStatus;
    private int locationStatus;

    public boolean isReportManager() {
        return reportManager;
    }

    public void setReportManager(boolean reportManager) {
        this.reportManager = reportManager;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public int getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(int locationStatus) {
        this.locationStatus = locationStatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter iD differs in case from the field ID, so the assignment needs no this prefix;
     * setIDNO, setQQ and setUID work the same way.
     */
    public void setID(int iD) {
        ID = iD;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getIDNO() {
        return IDNO;
    }

    public void setIDNO(String iDNO) {
        IDNO = iDNO;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String qQ) {
        QQ = qQ;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String uID) {
        UID = uID;
    }

    public String getUser_ID() {
        return user_ID;
    }

    public void setUser_ID(String user_ID) {
        this.user_ID = user_ID;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassWord() {
        return passWord;
    }

    /**
     * The password string is kept and returned as given; nothing in this class transforms or hides
     * it.
     */
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public String getIdentityPicture() {
        return identityPicture;
    }

    public void setIdentityPicture(String identityPicture) {
        this.identityPicture = identityPicture;
    }

    public String getLastLoginAddress() {
        return lastLoginAddress;
    }

    public void setLastLoginAddress(String lastLoginAddress) {
        this.lastLoginAddress = lastLoginAddress;
    }

    public String getNowAddr() {
        return nowAddr;
    }

    public void setNowAddr(String nowAddr) {
        this.nowAddr = nowAddr;
    }

    public String getTokon() {
        return tokon;
    }

    public void setTokon(String tokon) {
        this.tokon = tokon;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

}
