/*
 * Opens the culture media screen and the image list screen through UIHelper from a bare host
 * activity. It checks their pagers, lists and click targets against the test server's catalogs.
 * Each screen is built from the intent the host recorded, via MediaLists.next. Page lists are
 * found through the fragment tags that MediaLists.list looks up.
 */
package net.beldeto.ui;

import static net.beldeto.ui.MediaLists.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.beldeto.*;
import net.beldeto.adapter.*;
import net.beldeto.common.UIHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MediaActivityTest extends AppTest {

    /**
     * A plain launcher activity, rebuilt before each test. Screens are started from it and their
     * intents are read back from its shadow.
     */
    private Activity from;

    @Before
    public void startFrom() {
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Calls showMediaView, then builds a fully set-up MediaActivity from the intent it recorded;
     * both media tests pass type 2.
     */
    private MediaActivity open(int type) {
        UIHelper.showMediaView(from, type);
        return next(from, MediaActivity.class);
    }

    /** The selector label shown as current. */
    private static String marked(MediaActivity m) {
        LinearLayout selector = m.findViewById(R.id.media_selector);
        String marked = "";
        for (int i = 0; i < selector.getChildCount(); i++) {
            TextView tv = (TextView) selector.getChildAt(i);
            if (tv.getVisibility() == View.VISIBLE && tv.getCurrentTextColor() == m.getResources().getColor(R.color.text_theme_red))
                marked += tv.getText();
        }
        return marked;
    }

    @Test
    public void mediaScreenListsFourCatalogsAndTheSelectorFollowsThePages() {
        MediaActivity m = open(2);
        ViewPager pager = m.findViewById(R.id.media_content);
        assertEquals(m.getString(R.string.culture), text(m, R.id.header_title));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("视频", marked(m));
        // Rows load asynchronously, so page 0 is awaited at 4 rows before it is compared with
        // catalog 37 in order.
        await(() -> rows(list(m, R.id.media_content, 0)).size() == 4);
        assertEquals(titles(server.news(37)), titles(rows(list(m, R.id.media_content, 0))));
        // Clicking the second selector label moves the pager to page 1, and the mark follows.
        m.findViewById(R.id.media_music).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("音乐", marked(m));
        await(() -> rows(list(m, R.id.media_content, 1)).size() == 10);
        assertEquals(titles(server.news(38)), titles(rows(list(m, R.id.media_content, 1))));
        pager.setCurrentItem(3, false); // as a finished swipe: the pages out of reach go
        // The mark also follows pager changes made by code, not only selector clicks.
        assertEquals("图片", marked(m));
        pager.setCurrentItem(0); // back to a page that was out of reach: its list is still there
        assertEquals(titles(server.news(37)), titles(rows(list(m, R.id.media_content, 0))));
    }

    @Test
    public void listsPickTheirAdapterAndOpenTheirScreenByCatalog() {
        MediaActivity m = open(2);
        // Page 2 is the only one that uses the news adapter and opens NewsActivity. ListView wraps
        // its adapter in a HeaderViewListAdapter once a header is added, so the class is read from
        // the wrapped adapter.
        Class<?>[] adapters = {MediaListAdapter.class, MediaListAdapter.class, RNewsListAdapter.class, MediaListAdapter.class};
        Class<?>[] screens = {VideoActivity.class, MusicActivity.class, NewsActivity.class, ImageActivity.class};
        for (int page = 0; page < 4; page++) {
            ((ViewPager) m.findViewById(R.id.media_content)).setCurrentItem(page);
            ListView list = list(m, R.id.media_content, page);
            // Each page's rows are awaited after switching to it, before its adapter and click are
            // checked.
            await(() -> rows(list).size() > 0);
            assertEquals(adapters[page], ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass());
            // Clicks data row 0 just after the header, then reads the class name of the activity
            // that row asked to start.
            click(list, 0);
            assertEquals(screens[page].getName(), started(m));
        }
        // Tears down the shared MusicPlayer singleton so later tests do not start with it.
        resetMusicPlayer();
    }

    /**
     * Starts ImageListActivity for a catalog and returns the ListView inside its pull-to-refresh
     * view.
     */
    private ListView imageList(int catalog) {
        UIHelper.showImageListView(from, catalog);
        ImageListActivity a = next(from, ImageListActivity.class);
        return ((PullToRefreshListView) a.findViewById(R.id.fragment_media)).getRefreshableView();
    }

    @Test
    public void imageListShowsOneCatalogUnderItsName() {
        server.addNews(89, 1, 0, null); // one without a picture, oldest
        ListView list = imageList(89);
        Activity a = (Activity) list.getContext();
        assertEquals(a.getString(R.string.Manhuars), text(a, R.id.header_title));
        // With the added item, catalog 89 holds 6 items, all shown in server order; the
        // picture-less one is at index 5.
        await(() -> rows(list).size() == 6);
        assertEquals(titles(server.news(89)), titles(rows(list)));
        // a row scrolled out and reused for the item with no picture drops the old picture
        Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Row 0 is built fresh and its picture load is awaited. The same view is then reused as
        // convertView for position 5, which must clear the drawable rather than keep row 0's
        // picture.
        View row = adapter.getView(0, null, list);
        ImageView image = row.findViewById(R.id.vide_list_img);
        await(() -> image.getDrawable() != null);
        adapter.getView(5, row, list);
        assertNull(image.getDrawable());
        // Data row 2 opens the image screen.
        click(list, 2);
        assertEquals(ImageActivity.class.getName(), started(a));

        ListView other = imageList(50); // a catalog with no list of its own gets the plain news list
        // Catalog 50 fills 15 rows here, and its wrapped adapter is NewsListAdapter rather than a
        // media adapter.
        await(() -> rows(other).size() == 15);
        assertEquals(NewsListAdapter.class, ((HeaderViewListAdapter) other.getAdapter()).getWrappedAdapter().getClass());
    }
}
