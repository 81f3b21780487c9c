/*
 * Checks the double-back exit on the home screen. One press shows a hint toast, and a press more
 * than two seconds later only repeats the hint. A press within two seconds of the previous one
 * finishes every registered screen, including the certification screen opened on top, and empties
 * the activity stack.
 */
package net.beldeto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.app.AppManager;
import net.beldeto.common.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppExitTest extends AppTest {

    @Test
    public void secondBackWithinTwoSecondsClosesEveryScreen() throws InterruptedException {
        UIHelper.toast = null;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.certification_query).performClick();
        CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Too late for the first press (the app reads the real clock): only the hint again.
        Thread.sleep(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());

        // This press comes within two seconds of the one before it, so it exits.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(cert.isFinishing());
        assertTrue(AppManager.getAppManager().isNull());
    }
}
