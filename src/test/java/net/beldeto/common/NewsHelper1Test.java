/*
 * Checks that the helper for the merged Fangcuntd catalog caches its two sub-catalogs at each
 * refresh and serves that cache when the network is off. The test loads the helper twice online
 * and raises the server hit count of one row between the loads. It then loads a third time offline
 * and compares the listener calls, the titles and that row's hit count. Each load waits until the
 * listener has reported at least one outcome.
 */
package net.beldeto.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.beldeto.AppTest;
import net.beldeto.Interface.OnHelpListener;
import net.beldeto.api.ApiHttp;
import net.beldeto.bean.News;
import net.beldeto.ui.NewsListActivityTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewsHelper1Test extends AppTest {

    private static List<String> titles(List<News> rows) {
        List<String> t = new ArrayList<>();
        for (News n : rows) t.add(n.getTitle());
        return t;
    }

    /**
     * Builds a helper for the catalog and records each listener outcome in calls. It then starts
     * InitDatas and waits for the first outcome, so calls must be empty on entry or the wait ends
     * at once.
     */
    private static NewsHelper1 load(int catalog, List<String> calls) throws Exception {
        NewsHelper1 h = new NewsHelper1(RuntimeEnvironment.getApplication(), catalog);
        h.SetOnHelpListener(new OnHelpListener() {
            public void onNetStart() { }
            public void onSuccess() { calls.add("success"); }
            public void onFailed() { calls.add("failed"); }
            public void onNoData() { calls.add("nodata"); }
            public void onAllData() { }
        });
        h.InitDatas();
        await(() -> !calls.isEmpty());
        return h;
    }

    /** Fangcuntd (90) caches 92 and 88 at each refresh; offline it shows that cache under the two titles. */
    @Test
    public void fangcuntdRefreshUpdatesTheCacheShownOffline() throws Exception {
        // Expected order: a title row, the rows of 92, a second title row, then the rows of 88.
        List<String> expected = new ArrayList<>();
        expected.add("宗教之光");
        for (Map<String, Object> n : server.news(92)) expected.add((String) n.get("title"));
        expected.add("民族风情");
        for (Map<String, Object> n : server.news(88)) expected.add((String) n.get("title"));
        load(State.Fangcuntd, new ArrayList<>());
        int id = (Integer) server.news(88).get(0).get("ID");
        ApiHttp.addHits(id);
        // Waits until the server has counted the hit, so the second refresh caches the new value.
        await(() -> server.hits(id) == 1);
        load(State.Fangcuntd, new ArrayList<>()); // the second refresh updates the cached rows

        NewsListActivityTest.setNetwork(false);
        List<String> calls = new ArrayList<>();
        List<News> rows = load(State.Fangcuntd, calls).getDatas();
        assertEquals("[success]", calls.toString());
        assertEquals(expected, titles(rows));
        // Index 7 is the first row of 88: title at 0, five rows of 92 at 1 to 5, title at 6.
        assertEquals(1, rows.get(7).getHits());
    }
}
