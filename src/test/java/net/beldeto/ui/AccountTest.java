package net.beldeto.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import net.beldeto.AppTest;
import net.beldeto.app.AppContext;
import net.beldeto.bean.User;
import net.beldeto.common.UIHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the account tests share: typing, clicking, the latest toast and screen, a kept session. */
public abstract class AccountTest extends AppTest {

    @Before
    public void noToast() {
        UIHelper.toast = null;
        ShadowToast.reset();
    }

    static void type(Activity a, int id, String text) {
        TextView v = a.findViewById(id);
        shadowOf(a).setCurrentFocus(v); // Robolectric's Activity.getCurrentFocus gives only this
        v.setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks the button on a fresh toast slate and waits for the given toast. */
    void step(Activity a, int button, String toast) {
        noToast();
        click(a, button);
        // Waits rather than asserts, because the toast may follow a server answer.
        await(() -> toast.equals(toast()));
    }

    static String toast() {
        // String.valueOf turns "no toast" into "null", so comparing with the expected text never
        // hits a null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The class name of the next screen the activity started, or null. */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Runs the main looper for a while, for answers that change nothing on the screen. */
    static void settle() {
        // Measured on the real clock: 1500 ms of main-looper turns.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** An e-mail user on the server, logged in and kept as LoadingDialog does after a login. */
    User logIn(String loginID, String passWord) {
        User u = new User();
        u.setID(server.addUser(loginID, passWord));
        u.setLoginID(loginID);
        u.setPassWord(passWord);
        AppContext.getInstance().setLogin(true);
        AppContext.getInstance().setUser(u);
        // savaUser stores the session in the app files, where restart() reads it back.
        AppContext.getInstance().savaUser();
        return u;
    }

    /** A new start of the application over the same app files; it becomes AppContext.getInstance(). */
    static AppContext restart() {
        AppContext app = new AppContext();
        // attachBaseContext is protected, so it is called by reflection; the new AppContext gets
        // the running app's base context and so the same files.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        return app;
    }
}
