package net.beldeto.bean;

/**
 * The device a user signs in from, sent as JSON with login, register and logout.
 */
public class UserDevice {

    private String imei;
    private String deviceType;
    private String model;
    private String manufacturer;
    private String osVersion;
    private String appVersion;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
