/*
 * Stand-in for ShareSDK's entry class, written for this project. It holds the identities the run
 * itself gives (setUser, called only by tests or a launcher); nothing reaches a real sign-in or
 * share service.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, String[]> users = new HashMap<String, String[]>();

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** Gives the platform a signed-in user; a null userId removes it. */
    public static synchronized void setUser(String platformName, String userId, String userName,
            String userIcon) {
        if (userId == null)
            users.remove(platformName);
        else
            users.put(platformName, new String[]{userId, userName, userIcon});
    }

    static synchronized String[] getUser(String platformName) {
        return users.get(platformName);
    }
}
