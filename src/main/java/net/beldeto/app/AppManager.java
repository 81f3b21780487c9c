package net.beldeto.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open screens (BaseActivity adds and removes each one).
 */
public class AppManager {

    private static AppManager instance;
    /**
     * Screens in the order they were created; each stays until removeActivity, which BaseActivity
     * calls from onDestroy.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) instance = new AppManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** No screen is open. */
    public boolean isNull() {
        return activityStack.isEmpty();
    }

    /** Finishes every open screen of the given class. */
    public void finishActivity(Class<?> cls) {
        // Walks a copy, since the loop removes from the stack.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Exact class match only; screens of a subclass of cls stay open.
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /** Leaves the app: finishes every open screen (the process is left to the system). */
    public void AppExit(Context context) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) activity.finish();
        }
        // Cleared here as well, so the stack is empty before the finished screens reach onDestroy.
        activityStack.clear();
    }
}
