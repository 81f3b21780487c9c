package net.beldeto.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.beldeto.*;
import net.beldeto.bean.News;
import net.beldeto.ui.MediaLists;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ListAdaptersTest extends AppTest {

    @Test
    public void rowsWithoutDataAreHiddenAndTitleRowsAreNotReusedAsMediaRows() {
        Context context = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(context);
        News item = MediaLists.news(server.news(35).get(0));
        for (ListBaseAdapter<News> adapter : asList(new MediaListAdapter(context), new NewsListAdapter(context), new RNewsListAdapter(context))) {
            adapter.setMinSize(3);
            assertEquals(3, adapter.getCount());
            View row = adapter.getView(2, null, parent);
            assertEquals(View.INVISIBLE, row.getVisibility());
            adapter.setData(new ArrayList<>(asList(item)));
            assertEquals(1, adapter.getCount());
            assertEquals(View.VISIBLE, adapter.getView(0, row, parent).getVisibility());
        }

        News title = new News();
        title.setID(-1);
        title.setTitle("宗教之光");
        MediaListAdapter media = new MediaListAdapter(context);
        media.setData(new ArrayList<>(asList(title, item)));
        View titleRow = media.getView(0, null, parent);
        assertEquals("宗教之光", ((TextView) titleRow.findViewById(R.id.culture_title)).getText().toString());
        View itemRow = media.getView(1, titleRow, parent);
        assertNotSame(titleRow, itemRow);
        assertEquals(item.getTitle(), ((TextView) itemRow.findViewById(R.id.video_list_title)).getText().toString());
    }
}
