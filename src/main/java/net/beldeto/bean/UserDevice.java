package net.beldeto.bean;

/**
 * The device a user signs in from, sent as JSON with login, register and logout.
 */
public class UserDevice {

    /**
     * Holds AppContext.getImei(), not a hardware IMEI.
     */
    private String imei;

    public void setImei(String imei) {
        this.imei = imei;
    }
}
