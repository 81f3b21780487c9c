/*
 * Drives the home screen in Robolectric against the test server and checks every home section
 * against that server's catalogs. The shared check, assertHome, compares list sizes and titles,
 * the carousel's looped pages and the footer pager. It runs once with the server up and again
 * after the server stops, so the second run can only pass on what the first run stored. Both tests
 * build on their own earlier steps: the server is stopped only after a start that loaded or
 * failed, and cached rows are deleted only after the offline start.
 */
package net.beldeto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.bean.HomeNews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTest {

    /**
     * Titles of the News rows the list's adapter holds right now; null items are skipped by
     * MediaLists.rows.
     */
    private static List<String> titles(MainActivity a, int listId) {
        return MediaLists.titles(MediaLists.rows((ListView) a.findViewById(listId)));
    }

    /**
     * Titles of one catalog on the server, in the server's order.
     */
    private List<String> serverTitles(int catalog) {
        return MediaLists.titles(server.news(catalog));
    }

    private void assertHome(MainActivity a) {
        // containsAll checks only that each shown title belongs to the catalog, not their order or
        // which ones were picked.
        assertEquals(3, titles(a, R.id.listview_work_news).size());
        assertTrue(serverTitles(50).containsAll(titles(a, R.id.listview_work_news)));
        assertEquals(3, titles(a, R.id.listview_local_express).size());
        assertEquals(4, titles(a, R.id.listview_local_express_nopic).size());
        assertTrue(serverTitles(51).containsAll(titles(a, R.id.listview_local_express_nopic)));
        assertEquals(3, titles(a, R.id.listview_religion_express).size());
        // Unlike the sections above, the notices must be exactly the catalog's first four titles,
        // in order.
        assertEquals(serverTitles(55).subList(0, 4), titles(a, R.id.listview_information_disclosure));
        // With 8 items in catalog 80001, pages = min(6, 8) = 6, so the pager counts 6 + 2 = 8 and
        // the dot row has 6 children; with 2 items they would be 4 and 2.
        int pages = Math.min(6, server.news(80001).size());
        assertEquals(pages + 2, ((ViewPager) a.findViewById(R.id.main_viewpager)).getAdapter().getCount());
        assertEquals(pages, ((LinearLayout) a.findViewById(R.id.main_viewpager_points)).getChildCount());
        // the loop copies: the last page kept at the front, the first at the end
        List<View> views = ReflectionHelpers.getField(a, "listViews");
        // With pages = 6, view 0 must carry title 5 and view 7 must carry title 0.
        assertEquals(serverTitles(80001).get(pages - 1), ((ViewPagerView) views.get(0)).getNews().getTitle());
        assertEquals(serverTitles(80001).get(0), ((ViewPagerView) views.get(pages + 1)).getNews().getTitle());
        assertEquals(4, ((ViewPager) a.findViewById(R.id.main_footer_viewpager)).getAdapter().getCount());
    }

    @Test
    public void homeShowsServerSectionsThenCacheWhenServerIsDown() throws Exception {
        server.addNews(80001, 3, 3, null); // 8 carousel items, of which 6 are shown
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = first.get();
        // Loading is asynchronous, so the test waits for two lists to reach their counts before
        // checking every section.
        await(() -> titles(a, R.id.listview_information_disclosure).size() == 4
                && titles(a, R.id.listview_work_news).size() == 3);
        assertHome(a);
        // After destroy, the private handler must hold no pending post of the carousel runnable;
        // both fields are read by reflection.
        first.pause().stop().destroy();
        Handler handler = ReflectionHelpers.getField(a, "handler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(a, "runnable")));

        server.stop();
        // The home checks run with no wait, so the offline screen must fill its sections straight
        // from what the first run stored.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertHome(b);
        // The failed refresh is still reported by the error toast while the cached sections show.
        await(() -> b.getString(R.string.home_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // a cache with no culture pictures leaves that pager empty
        DbUtils.create(b).delete(HomeNews.class, WhereBuilder.b("catlogID", "in", new int[]{86, 92, 88, 87, 89}));
        MainActivity c = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Deleting the cached rows of catalogs 86, 92, 88, 87 and 89 empties only the footer
        // pager; work news still shows its three cached rows.
        assertEquals(0, ((ViewPager) c.findViewById(R.id.main_footer_viewpager)).getAdapter().getCount());
        assertEquals(3, titles(c, R.id.listview_work_news).size());
    }

    /**
     * Waiting for the error toast and then checking that the refresh indicator is GONE proves
     * loading ended. The toast record is reset so a later call waits for a new toast instead of
     * passing on this one.
     */
    private static MainActivity startUntilError() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> a.getString(R.string.home_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, a.findViewById(R.id.header_refresh).getVisibility());
        ShadowToast.reset();
        return a;
    }

    @Test
    public void firstStartWithServerDownShowsErrorAndHiddenNoticeRows() {
        server.fail("newsPicPage"); // the other two answer: nothing is rebuilt, the load still ends
        // The first start has only the newsPicPage request failing. Stopping the server makes the
        // second start fail on every request.
        startUntilError();
        server.stop();
        MainActivity a = startUntilError();
        ListView notices = a.findViewById(R.id.listview_information_disclosure);
        // The notice list still counts three rows, and the row at index 2 is built but INVISIBLE.
        assertEquals(3, notices.getAdapter().getCount());
        assertEquals(View.INVISIBLE, notices.getAdapter().getView(2, null, notices).getVisibility());
    }
}
