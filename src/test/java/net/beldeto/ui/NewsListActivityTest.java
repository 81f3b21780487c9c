/*
 * Checks the news list screen's paging, its offline fallback to cached rows and its empty view.
 * Refresh and load-more are driven by synthetic touch drags on the pull-to-refresh view, and
 * network state is faked through the ConnectivityManager shadow. The one test is a sequence in
 * which each step depends on what the earlier ones loaded or cached.
 */
package net.beldeto.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.bean.News;
import net.beldeto.common.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class NewsListActivityTest extends AppTest {

    /**
     * On sets the active network to a connected Wi-Fi network, and off sets it to null, which is
     * how the offline case is made.
     */
    public static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A finger drag down (refresh) or, at the end of the list, up (load more). */
    static void pull(NewsListActivity a, boolean up) {
        PullToRefreshListView v = a.findViewById(R.id.NewsList_content);
        ListView lv = v.getRefreshableView();
        // Load-more selects the second-to-last row so the list's end is in view, and refresh
        // selects row 0. The looper then idles 100 ms so the selection settles before the drag.
        lv.setSelection(up ? lv.getCount() - 2 : 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The drag starts at the view's centre and moves 600 px in 10 steps of 60 px, 10 ms apart,
        // with the finger lifted at 120 ms. A negative dy drags upward.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dy = up ? -600 : 600;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Waits for any refresh the drag started to finish, so callers can read the rows right
        // away.
        await(() -> !v.isRefreshing());
    }

    /**
     * Only News items are counted, so the header and footer rows are skipped.
     */
    static List<String> titles(NewsListActivity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.NewsList_content)).getRefreshableView();
        List<String> t = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++)
            if (lv.getItemAtPosition(i) instanceof News) t.add(((News) lv.getItemAtPosition(i)).getTitle());
        return t;
    }

    static EmptyView emptyView(NewsListActivity a) {
        ViewGroup c = a.findViewById(R.id.content_layout);
        // The EmptyView is taken as the last child of content_layout.
        return (EmptyView) c.getChildAt(c.getChildCount() - 1);
    }

    @Test
    public void listPagesFromServerThenCacheOfflineAndRetriesAfterFailure() {
        UIHelper.toast = null;
        setNetwork(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.work_news).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        NewsListActivity none = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        // Offline with nothing cached, the first screen loads nothing and a load-more drag adds
        // nothing.
        pull(none, true); // offline with nothing cached: nothing to add
        assertEquals(0, titles(none).size());
        // A second screen from the same intent shows the empty view with its retry text.
        NewsListActivity a = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        assertEquals("工作要闻", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        EmptyView empty = emptyView(a);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("加载失败，点击重试", ((TextView) empty.getChildAt(1)).getText().toString());

        setNetwork(true);
        // Once online, clicking the empty view retries the load, which brings the first 15 titles
        // of catalog 50 and hides the view.
        empty.performClick();
        await(() -> titles(a).size() == 15);
        assertEquals(View.GONE, empty.getVisibility());
        List<String> all = MediaLists.titles(server.news(50));
        assertEquals(all.subList(0, 15), titles(a));
        // Load-more appends the rest, so all titles match. A second load-more adds nothing and
        // shows no further toast, so the count stays at 1.
        pull(a, true);
        assertEquals(all, titles(a));
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
        pull(a, true);
        assertEquals(all, titles(a));
        assertEquals(1, ShadowToast.shownToastCount());

        setNetwork(false);
        // Offline again, a new screen shows the first 15 titles from the cache, and load-more
        // brings the rest from the cache.
        NewsListActivity b = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        assertEquals(all.subList(0, 15), titles(b));
        pull(b, true);
        assertEquals(all, titles(b));

        setNetwork(true);
        // A refresh drag while online drops the list back to the first 15.
        pull(a, false);
        assertEquals(all.subList(0, 15), titles(a));
        UIHelper.showNewsListView(home, 59);
        NewsListActivity c = Robolectric.buildActivity(NewsListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The loading text is replaced when the load ends, so the wait lasts until it changes.
        // Catalog 59 then shows the empty text, and the empty view's child 2 is VISIBLE.
        await(() -> !"加载中...".equals(((TextView) emptyView(c).getChildAt(1)).getText().toString()));
        assertEquals("暂无数据", ((TextView) emptyView(c).getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, emptyView(c).getChildAt(2).getVisibility());
    }
}
