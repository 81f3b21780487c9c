/*
 * Calls ApiHttp methods the way the screens do and checks the parsed answers against what
 * ApiServer holds. call turns the asynchronous callback into a returned body by running the main
 * looper until one arrives. The test lists albums and music for religion type 4, subscribes and
 * collects as a user added to the server, then downloads a track and waits for the file to reach
 * its full size.
 */
package net.beldeto.api;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.beldeto.AppTest;
import net.beldeto.app.AppContext;
import net.beldeto.bean.Album;
import net.beldeto.bean.News;
import net.beldeto.bean.Result;
import net.beldeto.bean.User;
import net.beldeto.common.Urls;

import org.junit.Test;

/**
 * The server is started before each test and stopped after it by AppTest.
 */
public class ApiHttpTest extends AppTest {

    /** Makes one call the way the screens do and gives the answer's body. */
    private static String call(Consumer<MyRequestCallBack> request) {
        // A one-element array lets the callback set the result from inside the anonymous class.
        String[] body = {null};
        request.accept(new MyRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                body[0] = info.result.toString();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure also gives a non-null body, so the wait ends; the later parse or
                // assertion then fails with the message in hand.
                body[0] = "failed: " + msg;
            }
        });
        await(() -> body[0] != null);
        return body[0];
    }

    private static List<Integer> ids(List<News> news) {
        List<Integer> ids = new ArrayList<>();
        for (News n : news) ids.add(n.getID());
        return ids;
    }

    @Test
    public void callsNoScreenMakesComeBackWithWhatTheServerComputed() {
        Result albums = HttpParse.MusicAlbum(call(cb -> ApiHttp.QueryListAlbum(4, cb)));
        assertEquals(1, albums.album_datas.size());
        Album album = albums.album_datas.get(0);
        assertEquals(4, album.getReligionType());

        List<Integer> music = new ArrayList<>();
        List<Object> titles = new ArrayList<>();
        // Collects, in server order, the IDs and titles of items with religion type 4, to compare
        // against every music call below.
        for (Map<String, Object> n : server.news(38))
            if ((Integer) n.get("religionType") == 4) {
                music.add((Integer) n.get("ID"));
                titles.add(n.get("title"));
            }
        assertEquals(music.size(), album.getNewsNum());
        Result second = HttpParse.MusicParse(call(cb -> ApiHttp.QueryMusic(2, 1, 4, cb)));
        // The answer must be exactly the second music item, music.subList(1, 2).
        assertEquals(music.subList(1, 2), ids(second.all_datas));
        Result byCatalog = HttpParse.MusicParse(call(cb -> ApiHttp.QueryMusicByCatlog(1, 10, 4, cb)));
        assertEquals(music, ids(byCatalog.all_datas));

        User user = new User();
        user.setID(server.addUser("listener@mail.example", "secret1"));
        // The calls below act for this user, as they read the current user from AppContext.
        AppContext.getInstance().setUser(user);
        assertEquals(1, HttpParse.Result(call(cb -> ApiHttp.Subscribe(album.getID(), 1, cb))).isok);
        assertEquals(Collections.singleton(album.getID()), server.subscriptions(user.getID()));
        call(cb -> ApiHttp.NewsDoAction(music.get(0), 1, 1, cb));
        Result collected = HttpParse.ListNewsByType(call(cb -> ApiHttp.ListNewsByType(1, cb)));
        // After the action with type 1 on the first track, the list for type 1 must hold just that
        // track, with the server's title.
        assertEquals(1, collected.simple_datas.size());
        assertEquals((int) music.get(0), collected.simple_datas.get(0).getID());
        assertEquals(titles.get(0), collected.simple_datas.get(0).getTitle());

        File file = new File(Environment.getExternalStorageDirectory(), "1.apk");
        // The file is written to external storage as "1.apk", whatever the source path.
        ApiHttp.loaddown(Urls.LoadMedia + "38/" + music.get(0) + ".mp3");
        await(() -> file.length() == 4096); // the track itself, as the server sends it
    }
}
