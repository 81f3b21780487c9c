package net.beldeto.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Map;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.bean.News;
import net.beldeto.common.UIHelper;
import net.beldeto.media.MusicPlayer;
import net.beldeto.media.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Config(shadows = MusicActivityTest.CopiedPendingIntent.class)
public class MusicActivityTest extends AppTest {

    /** Keeps each broadcast's intent as it was when made, as the system does. */
    @Implements(PendingIntent.class)
    public static class CopiedPendingIntent extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getBroadcast(Context context, int code, Intent intent, int flags) {
            return ShadowPendingIntent.getBroadcast(context, code, new Intent(intent), flags);
        }
    }

    static News news(Map<String, Object> m) {
        Gson g = new Gson();
        return g.fromJson(g.toJson(m), News.class);
    }

    @Before
    public void resetPlayer() {
        MusicPlayer.getInstance().destory();
        MusicPlayer.DestoryInstance();
        UIHelper.toast = null;
    }

    @Test
    public void spike() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("SERVICE " + si);
        Robolectric.buildService(MusicService.class, si).create().startCommand(0, 1);
        News[] t = new News[3];
        for (int i = 0; i < 3; i++) {
            t[i] = news(server.news(38).get(i));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-host.example/mzw3/v1/upload/media/38/" + t[i].getMediaPath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            UIHelper.showMusicView(home, t[i]);
        }
        Intent mi = shadowOf(home).getNextStartedActivity();
        System.out.println("ACT " + mi);
        MusicActivity a = Robolectric.buildActivity(MusicActivity.class, mi).setup().get();
        await(() -> a.findViewById(R.id.music_play).isSelected());
        MediaPlayer mp = ReflectionHelpers.getField(MusicPlayer.getInstance(), "player");
        System.out.println("STATE " + shadowOf(mp).getState() + " " + shadowOf(mp).getDataSource() + " " + ((TextView) a.findViewById(R.id.header_title)).getText());
        ShadowNotificationManager nm = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> nm.size() == 1);
        Notification n = nm.getNotification(1);
        View v = n.contentView.apply(a, null);
        System.out.println("NOTE " + ((TextView) v.findViewById(R.id.notice_music_name)).getText());
        v.findViewById(R.id.notice_music_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("AFTER PREV " + shadowOf(mp).getDataSource() + " " + ((TextView) a.findViewById(R.id.header_title)).getText());
        a.findViewById(R.id.music_loop).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
