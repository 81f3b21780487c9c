package net.beldeto.ui;

import static net.beldeto.ui.MediaLists.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.adapter.MediaListAdapter;
import net.beldeto.adapter.NewsListAdapter;
import net.beldeto.adapter.RNewsListAdapter;
import net.beldeto.bean.News;
import net.beldeto.common.UIHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MediaActivityTest extends AppTest {

    private Activity from;

    @Before
    public void startFrom() {
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MediaActivity open(int type) {
        UIHelper.showMediaView(from, type);
        return Robolectric.buildActivity(MediaActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The selector labels drawn as the current one. */
    private static List<String> marked(MediaActivity m) {
        LinearLayout selector = m.findViewById(R.id.media_selector);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < selector.getChildCount(); i++) {
            TextView tv = (TextView) selector.getChildAt(i);
            if (tv.getVisibility() == View.VISIBLE && tv.getCurrentTextColor() == m.getResources().getColor(R.color.text_theme_red))
                marked.add(tv.getText().toString());
        }
        return marked;
    }

    @Test
    public void mediaScreenShowsFourCatalogsAndSelectorFollowsPages() {
        MediaActivity m = open(2);
        ViewPager pager = m.findViewById(R.id.media_content);
        assertEquals(m.getString(R.string.culture), ((TextView) m.findViewById(R.id.header_title)).getText().toString());
        assertEquals(View.GONE, m.findViewById(R.id.media_news).getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("视频"), marked(m));
        await(() -> rows(list(m, R.id.media_content, 0)).size() == 4);
        assertEquals(titles(server.news(37)), titles(rows(list(m, R.id.media_content, 0))));

        m.findViewById(R.id.media_music).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("音乐"), marked(m));
        await(() -> rows(list(m, R.id.media_content, 1)).size() == 10);
        assertEquals(titles(server.news(38)), titles(rows(list(m, R.id.media_content, 1))));

        pager.setCurrentItem(3);
        assertEquals(Arrays.asList("图片"), marked(m));
    }

    @Test
    public void listsPickTheirAdapterAndOpenTheirScreenByCatalog() {
        News article = news(server.news(35).get(1));
        News.Collect(article);
        MediaActivity mine = open(1);
        ListView collected = list(mine, R.id.media_content, 0);
        assertEquals(NewsListAdapter.class, ((HeaderViewListAdapter) collected.getAdapter()).getWrappedAdapter().getClass());
        click(collected, 0);
        assertEquals(NewsActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        MediaActivity m = open(2);
        ViewPager pager = m.findViewById(R.id.media_content);
        Class<?>[] adapters = {MediaListAdapter.class, MediaListAdapter.class, RNewsListAdapter.class, MediaListAdapter.class};
        Class<?>[] screens = {VideoActivity.class, MusicActivity.class, NewsActivity.class, ImageActivity.class};
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            ListView list = list(m, R.id.media_content, page);
            await(() -> rows(list).size() > 0);
            assertEquals(adapters[page], ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass());
            click(list, 0);
            assertEquals(screens[page].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        resetMusicPlayer();
    }

    @Test
    public void imageListShowsOneCatalogUnderItsName() {
        UIHelper.showImageListView(from, 89);
        ImageListActivity a = Robolectric.buildActivity(ImageListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(a.getString(R.string.Manhuars), ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.fragment_media)).getRefreshableView();
        await(() -> rows(list).size() == 5);
        assertEquals(titles(server.news(89)), titles(rows(list)));
        click(list, 2);
        assertEquals(ImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
