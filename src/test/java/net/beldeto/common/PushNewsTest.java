/*
 * Checks where a pushed news item leads, depending on whether any screen is open. With the
 * activity stack empty, showPushNews starts the home screen, which hides its refresh header and
 * opens the news screen itself. That screen then loads the pushed title from the server. Once
 * screens exist, a second push goes straight to the news screen with the "Push" action and the
 * news in the "News" extra.
 */
package net.beldeto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.app.AppManager;
import net.beldeto.bean.News;
import net.beldeto.ui.MainActivity;
import net.beldeto.ui.NewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushNewsTest extends AppTest {

    @Test
    public void pushOpensHomeWithNewsWhenNothingIsOpenElseTheNewsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The first branch needs an empty activity stack, so this precondition is asserted first.
        assertTrue(AppManager.getAppManager().isNull());
        Map<String, Object> pushed = server.news(55).get(1);
        // Only the ID is set; the news screen fetches the title itself, which the await below
        // checks.
        News news = new News();
        news.setID((Integer) pushed.get("ID"));

        UIHelper.showPushNews(app, news);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.header_refresh).getVisibility());
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, opened).setup().get();
        await(() -> pushed.get("title").equals(((TextView) a.findViewById(R.id.NewsView_title)).getText().toString()));

        // Home and news screens are now registered, so this call takes the other branch.
        UIHelper.showPushNews(app, news);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Push", intent.getAction());
        assertEquals(news.getID(), ((News) intent.getSerializableExtra("News")).getID());
    }
}
