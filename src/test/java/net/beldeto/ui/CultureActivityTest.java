/*
 * Checks the culture screen, a tab host kept in step with a view pager, and its lists. One test
 * opens it from five home buttons, each landing on a given tab. It then checks the merged column
 * on tab 1, where two title rows are each followed by their sub-catalog's rows, and that tab
 * clicks and page changes move both widgets together. The other test stores collected and shared
 * rows and checks that the collection and share screens list them by catalog, with an empty
 * message where nothing was shared. The list, row and title helpers come from MediaLists.
 */
package net.beldeto.ui;

import static java.util.Arrays.asList;
import static net.beldeto.ui.MediaLists.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import java.util.List;

import net.beldeto.*;
import net.beldeto.adapter.NewsListAdapter;
import net.beldeto.bean.News;
import net.beldeto.common.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Both shadows replace Robolectric's own for TabHost and TabSpec, so the real tab code runs.
 */
@Config(shadows = {CultureActivityTest.RealTabHost.class, CultureActivityTest.RealTabSpec.class})
public class CultureActivityTest extends AppTest {

    /** Lets the real TabHost run (Robolectric's own shadow keeps the tabs out of the tab widget). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Empty like RealTabHost; with no shadow methods the real TabSpec code runs.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The current tab, checking that the page agrees and the tab is marked. */
    private static int tab(CultureActivity a) {
        // The marked tab is disabled and drawn in the theme red; both are checked together with
        // the pager index.
        FragmentTabHost tabs = a.findViewById(android.R.id.tabhost);
        TextView current = (TextView) tabs.getCurrentTabView();
        assertEquals(tabs.getCurrentTab(), ((ViewPager) a.findViewById(R.id.itemViewPager)).getCurrentItem());
        assertFalse(current.isEnabled());
        assertEquals(a.getResources().getColor(R.color.text_theme_red), current.getCurrentTextColor());
        return tabs.getCurrentTab();
    }

    @Test
    public void homeCultureButtonsOpenTheirTabsAndTheMergedColumn() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.guangyingsj, R.id.bimocx, R.id.manhuars, R.id.network_more, R.id.fangcuntd};
        // Parallel to buttons: the tab each button lands on, so two buttons both open tab 0.
        int[] tabs = {0, 2, 3, 0, 1};
        CultureActivity a = null;
        for (int k = 0; k < buttons.length; k++) {
            home.findViewById(buttons[k]).performClick();
            a = next(home, CultureActivity.class);
            assertEquals(tabs[k], tab(a));
        }
        assertEquals(a.getString(R.string.culture), text(a, R.id.header_title));
        FragmentTabHost tabHost = a.findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());

        // 方寸天地 (90): 宗教之光 (92) and 民族风情 (88), each under its title row
        ListView list = list(a, R.id.itemViewPager, 1);
        // Twelve rows: two title rows plus five rows each from 92 and 88.
        await(() -> rows(list).size() == 12);
        List<News> rows = rows(list);
        assertEquals(asList(a.getString(R.string.zongjiaozg), a.getString(R.string.minzufq)),
                asList(rows.get(0).getTitle(), rows.get(6).getTitle()));
        assertEquals(titles(server.news(92)), titles(rows.subList(1, 6)));
        assertEquals(titles(server.news(88)), titles(rows.subList(7, 12)));
        // List positions are shifted by the header views, so adapter positions add the header
        // count.
        View titleRow = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertNotSame(titleRow, list.getAdapter().getView(list.getHeaderViewsCount() + 1, titleRow, list)); // not reused as a picture row
        // Row 6 is the second title row, and clicking it starts nothing.
        click(list, 6);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Row 7 is a picture row, so it opens the image screen for that news.
        click(list, 7);
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(rows.get(7).getID(), ((News) image.getSerializableExtra("News")).getID());

        ((ViewPager) a.findViewById(R.id.itemViewPager)).setCurrentItem(3, false); // as a finished swipe
        assertEquals(3, tab(a));
        tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals(2, tab(a));
        tabHost.getTabWidget().getChildTabViewAt(0).performClick(); // a page that was out of reach keeps its list
        assertEquals(0, tab(a));
        ListView first = list(a, R.id.itemViewPager, 0);
        // Tab 0 lists catalog 86, the catalog the second test uses for a picture row.
        await(() -> titles(rows(first)).equals(titles(server.news(86))));
    }

    @Test
    public void myCollectionAndMySharesListTheStoredRowsByCatalog() {
        // One row from each of five catalogs; the first four are collected and the music row is
        // shared.
        News article = news(server.news(35).get(0)), video = news(server.news(37).get(0)),
                picture = news(server.news(86).get(0)), merged = news(server.news(92).get(0)),
                music = news(server.news(38).get(0));
        for (News n : new News[]{article, video, picture, merged})
            News.Collect(n);
        Activity user = Robolectric.buildActivity(Activity.class).setup().get();
        News.Share(user, music);
        // Sharing finishes asynchronously, so the test waits until the row is marked shared.
        await(() -> music.isShare());

        // The screen opened this way shows the collection, as its title check confirms.
        UIHelper.showCultureView(user, 1, -1);
        CultureActivity c = next(user, CultureActivity.class);
        assertEquals(c.getString(R.string.mycollect), text(c, R.id.header_title));
        assertEquals(0, tab(c));
        ListView all = list(c, R.id.itemViewPager, 0);
        // Tab 0 gets the article and video rows, shown through the plain news adapter.
        assertEquals(asList(article.getTitle(), video.getTitle()), titles(rows(all)));
        assertEquals(NewsListAdapter.class, ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter().getClass());
        click(all, 1);
        assertEquals(NewsActivity.class.getName(), started(c));
        // The collected picture from 86 lands on tab 1.
        assertEquals(asList(picture.getTitle()), titles(rows(list(c, R.id.itemViewPager, 1))));
        ((ViewPager) c.findViewById(R.id.itemViewPager)).setCurrentItem(2);
        // Page 2 is the merged column, so the collected 92 row follows the 宗教之光 title row.
        assertEquals(asList(c.getString(R.string.zongjiaozg), merged.getTitle()), titles(rows(list(c, R.id.itemViewPager, 2))));

        // The media screen shows shares: the music row on page 2 after the music button, and the
        // empty text on page 1.
        UIHelper.showMediaView(user, 3);
        MediaActivity m = next(user, MediaActivity.class);
        assertEquals("我的分享", text(m, R.id.header_title));
        m.findViewById(R.id.media_music).performClick();
        assertEquals(asList(music.getTitle()), titles(rows(list(m, R.id.media_content, 2))));
        assertEquals("没有分享内容", emptyText(page(m, R.id.media_content, 1)));
    }
}
