/*
 * Plain holder of sixteen String values, each with a getter and a setter and no other logic, no
 * table annotation and no Serializable marker. Fields are read and written independently, so no
 * call order applies and every value starts as null.
 */
package net.beldeto.bean;

public class CodeUser {

    /**
     * Every field here, including ones whose names read like flags or dates, is a String, so
     * callers compare and parse text rather than booleans or dates.
     */
    private String YongHuXXID;
    private String YongHuXM;
    private String XingBie;
    private String ChuShengNY;
    private String ShenFenZHM;
    private String LianXiDH;
    private String RenYuanLB;
    private String DanWeiID;
    private String DanWeiMC;
    private String ZhangHaoZT;
    private String DengLuMC;
    private String DengLuMM;
    private String DogIsNecessary;

    public String getYongHuXXID() {
        return YongHuXXID;
    }

    /**
     * The assignment has no this. prefix and relies on the parameter differing from the field in
     * case; a parameter renamed to match the field exactly would shadow it, and the assignment
     * would set the parameter to itself.
     */
    public void setYongHuXXID(String yongHuXXID) {
        YongHuXXID = yongHuXXID;
    }

    public String getDengLuMC() {
        return DengLuMC;
    }

    public void setDengLuMC(String dengLuMC) {
        DengLuMC = dengLuMC;
    }

    public String getDengLuMM() {
        return DengLuMM;
    }

    public void setDengLuMM(String dengLuMM) {
        DengLuMM = dengLuMM;
    }

    public String getYongHuXM() {
        return YongHuXM;
    }

    public void setYongHuXM(String yongHuXM) {
        YongHuXM = yongHuXM;
    }

    public String getXingBie() {
        return XingBie;
    }

    public void setXingBie(String xingBie) {
        XingBie = xingBie;
    }

    public String getChuShengNY() {
        return ChuShengNY;
    }

    public void setChuShengNY(String chuShengNY) {
        ChuShengNY = chuShengNY;
    }

    public String getShenFenZHM() {
        return ShenFenZHM;
    }

    public void setShenFenZHM(String shenFenZHM) {
        ShenFenZHM = shenFenZHM;
    }

    public String getLianXiDH() {
        return LianXiDH;
    }

    public void setLianXiDH(String lianXiDH) {
        LianXiDH = lianXiDH;
    }

    public String getRenYuanLB() {
        return RenYuanLB;
    }

    public void setRenYuanLB(String renYuanLB) {
        RenYuanLB = renYuanLB;
    }

    public String getDanWeiID() {
        return DanWeiID;
    }

    public void setDanWeiID(String danWeiID) {
        DanWeiID = danWeiID;
    }

    public String getDanWeiMC() {
        return DanWeiMC;
    }

    public void setDanWeiMC(String danWeiMC) {
        DanWeiMC = danWeiMC;
    }

    public String getZhangHaoZT() {
        return ZhangHaoZT;
    }

    public void setZhangHaoZT(String zhangHaoZT) {
        ZhangHaoZT = zhangHaoZT;
    }

    public String getDogIsNecessary() {
        return DogIsNecessary;
    }

    public void setDogIsNecessary(String dogIsNecessary) {
        DogIsNecessary = dogIsNecessary;
    }

    public String getMobileIdentity() {
        return MobileIdentity;
    }

    public void setMobileIdentity(String mobileIdentity) {
        MobileIdentity = mobileIdentity;
    }

    /**
     * Returns the stored text as is; no conversion to a boolean takes place.
     */
    public String getIsMobileActive() {
        return IsMobileActive;
    }

    public void setIsMobileActive(String isMobileActive) {
        IsMobileActive = isMobileActive;
    }

    public String getActiveDate() {
        return ActiveDate;
    }

    public void setActiveDate(String activeDate) {
        ActiveDate = activeDate;
    }

    /**
     * These three fields are declared after the accessors that use them, which Java permits; they
     * start as null like the others.
     */
    private String MobileIdentity;
    private String IsMobileActive;
    private String ActiveDate;
}
