package net.beldeto.ui;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.beldeto.R;
import net.beldeto.bean.News;
import net.beldeto.media.MusicPlayer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the culture and media screens show, for the tests. */
public class MediaLists {

    /**
     * Converts a server row map to News by a Gson JSON round trip. Map keys must match News's
     * field names, or those fields keep their defaults.
     */
    public static News news(Map<String, Object> row) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(row), News.class);
    }

    /** The item's media URL on the server, given a minute of playing time for the host's MediaPlayer. */
    static DataSource playable(News n) {
        // Must match the URL the app builds exactly, since awaitPlaying compares data sources for
        // equality.
        DataSource source = DataSource.toDataSource("http://media-host.example/mzw3/v1/upload/media/"
                + n.getCatlogID() + "/" + n.getMediaPath());
        // A 60000 ms duration with no preparation delay. The music screen's seek bar then reaches
        // 60.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        return source;
    }

    static void resetMusicPlayer() {
        // Calls the current instance before the singleton is dropped.
        MusicPlayer.getInstance().destory();
        MusicPlayer.DestoryInstance();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the
        // following start, or null.
        return Robolectric.buildActivity(screen, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static String started(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A pager page's list layout (FragmentViewPagerAdapter tags its fragments by pager id and page). */
    static ViewGroup page(FragmentActivity a, int pagerId, int page) {
        // The tag is "android:switcher:" + pager id + ":" + page, e.g. pager 7, page 1 gives
        // "android:switcher:7:1". This throws if that page's fragment or view does not exist.
        View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + page).getView();
        // Returns the list's parent, because the empty view sits beside the list there.
        return (ViewGroup) v.findViewById(R.id.fragment_media).getParent();
    }

    static ListView list(FragmentActivity a, int pagerId, int page) {
        return ((PullToRefreshListView) page(a, pagerId, page).findViewById(R.id.fragment_media)).getRefreshableView();
    }

    static List<News> rows(ListView list) {
        List<News> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) != null)
                rows.add((News) list.getAdapter().getItem(i));
        return rows;
    }

    static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object o : items)
            titles.add(o instanceof News ? ((News) o).getTitle() : (String) ((Map<?, ?>) o).get("title"));
        return titles;
    }

    /** The text of the empty view (the page fragment adds it last) while it shows. */
    static String emptyText(ViewGroup page) {
        // Child 1 of the empty view holds its text.
        ViewGroup empty = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
        return empty.getVisibility() == View.VISIBLE ? ((TextView) empty.getChildAt(1)).getText().toString() : null;
    }

    /** Clicks the row of that data index (after the list's header). */
    static void click(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        // The position shifts by the header count, e.g. one header and index 2 give position 3.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }
}
