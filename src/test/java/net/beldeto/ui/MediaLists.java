package net.beldeto.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the culture and media screens' list pages show, for the tests. */
public class MediaLists {

    public static News news(Map<String, Object> row) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(row), News.class);
    }

    /** The server's media URL of the item, given a minute of playing time for the host's MediaPlayer. */
    static String playable(News n) {
        String url = "http://media-host.example/mzw3/v1/upload/media/" + n.getCatlogID() + "/" + n.getMediaPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return url;
    }

    static void resetMusicPlayer() {
        MusicPlayer.getInstance().destory();
        MusicPlayer.DestoryInstance();
    }

    /** The list of a pager page (FragmentPagerAdapter names its fragments by pager id and page). */
    static ListView list(FragmentActivity a, int pagerId, int page) {
        ViewGroup root = (ViewGroup) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + page).getView();
        return ((PullToRefreshListView) root.findViewById(R.id.fragment_media)).getRefreshableView();
    }

    static List<News> rows(ListView list) {
        List<News> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof News)
                rows.add((News) list.getAdapter().getItem(i));
        return rows;
    }

    static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object o : items)
            titles.add(o instanceof News ? ((News) o).getTitle() : (String) ((Map<?, ?>) o).get("title"));
        return titles;
    }

    /** The text of the list's empty view (added beside the list by its fragment) while it shows, else null. */
    static String emptyText(ListView list) {
        for (ViewParent p = list.getParent(); p instanceof ViewGroup; p = p.getParent())
            for (int i = 0; i < ((ViewGroup) p).getChildCount(); i++)
                if (((ViewGroup) p).getChildAt(i) instanceof EmptyView) {
                    EmptyView empty = (EmptyView) ((ViewGroup) p).getChildAt(i);
                    return empty.getVisibility() != View.VISIBLE ? null
                            : ((TextView) empty.getChildAt(1)).getText().toString();
                }
        return null;
    }

    /** Clicks the list's row of that data index (after the pull-to-refresh header). */
    static void click(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }
}
