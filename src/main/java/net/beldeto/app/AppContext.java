package net.beldeto.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.UUID;

import net.beldeto.bean.User;
import net.beldeto.bean.UserDevice;

/**
 * The Application: the single database, the user session (kept in SharedPreferences, so it
 * survives a restart) and small app-wide properties.
 */
public class AppContext extends Application {

    public static final String KEY_IMAGEURL = "KEY_IMAGEURL";
    public static final String KEY_UNREAD_MSG = "KEY_UNREAD_MSG";

    private static final String PREFS = "app_config";
    private static final String KEY_USER = "KEY_USER";
    private static final String KEY_LOGIN = "KEY_LOGIN";
    private static final String KEY_IMEI = "KEY_IMEI";

    private static AppContext instance;

    private DbUtils dbUtils;
    private User user;
    private boolean userLoaded;
    private boolean music;
    private boolean loaddown;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance() is null until the Application has been created.
        instance = this;
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized DbUtils getDbUtils() {
        // Synchronized, so two threads asking first still share one DbUtils.
        if (dbUtils == null) dbUtils = DbUtils.create(this);
        return dbUtils;
    }

    public void SavaOrUpdata(Object obj) {
        try {
            getDbUtils().saveOrUpdate(obj);
        } catch (DbException e) {
            // A failed save is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    // ---- 用户会话 ----

    public void setUser(User user) {
        this.user = user;
        // Marks the session as loaded, so even a null set here is not replaced by the saved user.
        userLoaded = true;
    }

    /** The session's user: the one set last, or else the one saved by savaUser (null if none). */
    public User getCurrentUser() {
        // The saved user is read at most once per process; a later setUser wins over the
        // preferences.
        if (!userLoaded) {
            String json = prefs().getString(KEY_USER, null);
            user = json == null ? null : new Gson().fromJson(json, User.class);
            userLoaded = true;
        }
        return user;
    }

    /** Keeps the current user across restarts (a null user removes the kept one). */
    public void savaUser() {
        // Read through getCurrentUser, so a user not yet loaded is written back as it was instead
        // of being removed.
        User u = getCurrentUser();
        SharedPreferences.Editor e = prefs().edit();
        if (u == null) e.remove(KEY_USER);
        else e.putString(KEY_USER, new Gson().toJson(u));
        e.commit();
    }

    public void setLogin(boolean login) {
        prefs().edit().putBoolean(KEY_LOGIN, login).commit();
    }

    /** Logged in: the login flag is on and there is a user for the session. */
    public boolean IsLogin() {
        // Both must hold: a login flag left on with no user reads as logged out.
        return prefs().getBoolean(KEY_LOGIN, false) && getCurrentUser() != null;
    }

    // ---- 设备信息 ----

    public UserDevice getUserDevice() {
        UserDevice ud = new UserDevice();
        ud.setImei(getImei());
        return ud;
    }

    /** A stable device id: ANDROID_ID, or a generated UUID, kept in the preferences once chosen. */
    public String getImei() {
        String id = prefs().getString(KEY_IMEI, null);
        // Chosen once: later calls return the kept id even if ANDROID_ID changes.
        if (id == null) {
            try {
                id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
            // Fallback: a random UUID without its four dashes, 32 hex characters.
            if (id == null || id.length() == 0) id = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_IMEI, id).commit();
        }
        return id;
    }

    /** The last known position as "latitude,longitude"; "" when no location is available. */
    public String getLocation() {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                // Only enabled providers, in the order the LocationManager lists them; the first
                // with a known fix wins.
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null) return l.getLatitude() + "," + l.getLongitude();
                }
            }
        } catch (Exception e) {
            // no permission or no location service
        }
        return "";
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo rather than null, so callers need no null check; its fields
            // then hold defaults, such as a null versionName.
            return new PackageInfo();
        }
    }

    // ---- 状态与属性 ----

    public void setMusic(boolean music) {
        this.music = music;
    }

    public void setLoaddown(boolean loaddown) {
        this.loaddown = loaddown;
    }

    public void setProperty(String key, String value) {
        // commit() writes to disk before returning, on the calling thread.
        prefs().edit().putString(key, value).commit();
    }

    public String getProperty(String key) {
        return prefs().getString(key, null);
    }
}
