/*
 * Covers the news detail screen: opened from a list row, from a bare News carrying only an ID, and
 * offline from the local database, plus its collect and share buttons. Each test starts from a
 * fresh home screen. Lists are opened by clicking home buttons, and each next screen is built from
 * the intent the previous activity recorded. Database checks read CSNews rows by ID through the
 * app's DbUtils.
 */
package net.beldeto.ui;

import static net.beldeto.ui.MediaLists.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.DbException;

import java.util.Collections;
import java.util.Map;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.app.AppContext;
import net.beldeto.bean.CSNews;
import net.beldeto.bean.News;
import net.beldeto.bean.User;
import net.beldeto.common.UIHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsActivityTest extends AppTest {

    private MainActivity home;

    @Before
    public void startHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private NewsActivity open(News news) {
        UIHelper.showNewsView(home, news);
        return Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * A News with only its ID set, so the detail screen must fill everything else from the
     * database or the server.
     */
    private static News stub(int id) {
        News n = new News();
        n.setID(id);
        return n;
    }

    /**
     * DbException is turned into an AssertionError so the await lambdas can call this without
     * handling a checked exception.
     */
    private static CSNews row(int id) {
        try {
            return AppContext.getInstance().getDbUtils().findById(CSNews.class, id);
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the list's refresh indicator is GONE, so its first load has finished before any
     * row is clicked.
     */
    private NewsListActivity list(int button) {
        home.findViewById(button).performClick();
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> list.findViewById(R.id.header_refresh).getVisibility() == View.GONE);
        return list;
    }

    private static NewsActivity click(NewsListActivity list, int row) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.NewsList_content)).getRefreshableView();
        lv.performItemClick(null, row + 1, 0); // the pull-to-refresh header is row 0
        return Robolectric.buildActivity(NewsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** J4: a list item shows at once; a bare item is loaded (its hit counted); a failed load closes. */
    @Test
    public void detailShowsListItemLoadsBareItemAndClosesOnFailure() {
        // The first local express row shows without any wait: its title, the first 10 characters
        // of publishTime, a fixed source label, and the content loaded into the WebView. Only the
        // picture loads later.
        NewsActivity a = click(list(R.id.local_express), 0);
        Map<String, Object> first = server.news(51).get(0);
        assertEquals(first.get("title"), text(a, R.id.NewsView_title));
        assertEquals(((String) first.get("publishTime")).substring(0, 10), text(a, R.id.NewsView_date));
        assertEquals("民族宗教网", text(a, R.id.NewsView_source));
        assertEquals(first.get("content"), shadowOf((WebView) a.findViewById(R.id.NewsView_content)).getLastLoadDataWithBaseURL().data);
        ImageView image = a.findViewById(R.id.NewsView_image);
        await(() -> image.getDrawable() != null);

        // Item 1 of catalog 52 comes from no list opened in this test, so the screen must fetch
        // it. That fetch counts exactly one hit on the server.
        Map<String, Object> bare = server.news(52).get(1);
        int id = (Integer) bare.get("ID");
        NewsActivity b = open(stub(id));
        await(() -> bare.get("title").equals(text(b, R.id.NewsView_title)));
        assertEquals("宗教快讯", text(b, R.id.header_title));
        await(() -> server.hits(id) == 1);
        // The loading dialog must be dismissed once the item arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        UIHelper.toast = null;
        // ID 99999 is not on the server, so the load fails, the screen finishes and a failure
        // toast shows.
        NewsActivity c = open(stub(99999));
        await(c::isFinishing);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    /** LoadHelper: a bare item already in the database shows from there, with no server at all. */
    @Test
    public void bareItemCachedByListShowsFromDatabase() {
        // Opening the local express list stores its rows, and then the server stops. Item 4
        // therefore shows straight from the database, and no loading dialog is ever created.
        list(R.id.local_express);
        server.stop();
        Map<String, Object> cached = server.news(51).get(4);
        NewsActivity a = open(stub((Integer) cached.get("ID")));
        assertEquals(cached.get("title"), text(a, R.id.NewsView_title));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** J5 and J6: collect toggles the button, the CSNews row and the server's record; share marks the row. */
    @Test
    public void collectTogglesRowAndServerShareMarksRow() {
        // Registers a server user and logs them in, so collect also reaches the server's record.
        int uid = server.addUser("reader@example.com", "secret1");
        User u = new User();
        u.setID(uid);
        AppContext.getInstance().setUser(u);
        AppContext.getInstance().setLogin(true);
        NewsListActivity list = list(R.id.work_news);
        // The ID of catalog 50's item 2, the same row the clicks below open.
        int id = (Integer) server.news(50).get(2).get("ID");

        NewsActivity a = click(list, 2);
        View collect = a.findViewById(R.id.footer_collect);
        assertFalse(collect.isSelected());
        collect.performClick();
        assertTrue(collect.isSelected());
        assertTrue(row(id).isCollect());
        // For this user, the server's action list of kind 1 must hold exactly this ID.
        await(() -> server.actions(uid, 1).equals(Collections.singletonList(id)));
        a.finish();

        NewsActivity b = click(list(R.id.work_news), 2); // a later visit: the item comes fresh from the server
        View collect2 = b.findViewById(R.id.footer_collect);
        // The collected state comes back with the fresh item, and clicking again clears both the
        // row and the server's list.
        assertTrue(collect2.isSelected());
        collect2.performClick();
        assertFalse(collect2.isSelected());
        assertFalse(row(id).isCollect());
        await(() -> server.actions(uid, 1).isEmpty());

        // Share sets isShare on the row and leaves isCollect false.
        b.findViewById(R.id.footer_share).performClick();
        await(() -> row(id).isShare());
        assertFalse(row(id).isCollect());
    }
}
