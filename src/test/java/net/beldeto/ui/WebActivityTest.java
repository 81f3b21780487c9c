/*
 * Checks that UIHelper.showWebView starts WebActivity, that its page view loads exactly the given
 * URL, and that the header's user button is hidden there.
 */
package net.beldeto.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.common.UIHelper;
import net.beldeto.weight.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebActivityTest extends AppTest {

    @Test
    public void showWebViewLoadsTheUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://www.religion-portal.example/base/mobile/notice.html";
        UIHelper.showWebView(caller, url);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
        ProgressWebView view = web.findViewById(R.id.Query_content);
        // getLastLoadedUrl is Robolectric's record of the last loadUrl call; no page is fetched.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.header_user).getVisibility());
    }
}
