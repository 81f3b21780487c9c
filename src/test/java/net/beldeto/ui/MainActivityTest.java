package net.beldeto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import net.beldeto.AppTest;
import net.beldeto.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTest {

    private static List<String> titles(MainActivity a, int listId) {
        return MediaLists.titles(MediaLists.rows((ListView) a.findViewById(listId)));
    }

    private List<String> serverTitles(int catalog) {
        return MediaLists.titles(server.news(catalog));
    }

    private void assertHome(MainActivity a) {
        assertEquals(3, titles(a, R.id.listview_work_news).size());
        assertTrue(serverTitles(50).containsAll(titles(a, R.id.listview_work_news)));
        assertEquals(3, titles(a, R.id.listview_local_express).size());
        assertEquals(4, titles(a, R.id.listview_local_express_nopic).size());
        assertTrue(serverTitles(51).containsAll(titles(a, R.id.listview_local_express_nopic)));
        assertEquals(3, titles(a, R.id.listview_religion_express).size());
        assertEquals(serverTitles(55).subList(0, 4), titles(a, R.id.listview_information_disclosure));
        int pages = Math.min(6, server.news(80001).size());
        assertEquals(pages + 2, ((ViewPager) a.findViewById(R.id.main_viewpager)).getAdapter().getCount());
        assertEquals(pages, ((LinearLayout) a.findViewById(R.id.main_viewpager_points)).getChildCount());
        // the loop copies: the last page kept at the front, the first at the end
        List<View> views = ReflectionHelpers.getField(a, "listViews");
        assertEquals(serverTitles(80001).get(pages - 1), ((ViewPagerView) views.get(0)).getNews().getTitle());
        assertEquals(serverTitles(80001).get(0), ((ViewPagerView) views.get(pages + 1)).getNews().getTitle());
        assertEquals(4, ((ViewPager) a.findViewById(R.id.main_footer_viewpager)).getAdapter().getCount());
    }

    @Test
    public void homeShowsServerSectionsThenCacheWhenServerIsDown() {
        server.addNews(80001, 3, 3, null); // 8 carousel items, of which 6 are shown
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = first.get();
        await(() -> titles(a, R.id.listview_information_disclosure).size() == 4
                && titles(a, R.id.listview_work_news).size() == 3);
        assertHome(a);
        first.pause().stop().destroy();

        server.stop();
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertHome(b);
        await(() -> b.getString(R.string.home_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void firstStartWithServerDownShowsErrorAndHiddenNoticeRows() {
        server.stop();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> a.getString(R.string.home_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ListView notices = a.findViewById(R.id.listview_information_disclosure);
        assertEquals(3, notices.getAdapter().getCount());
        assertEquals(View.INVISIBLE, notices.getAdapter().getView(2, null, notices).getVisibility());
    }
}
