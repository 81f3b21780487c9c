package net.beldeto.ui;

import static net.beldeto.ui.MediaLists.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** Keeps a broadcast PendingIntent's intent as it was when made, as the system does. */
    @Implements(PendingIntent.class)
    public static class CopiedPendingIntent extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getBroadcast(Context context, int code, Intent intent, int flags) {
            return ShadowPendingIntent.getBroadcast(context, code, new Intent(intent), flags);
        }
    }

    private final List<News> tracks = new ArrayList<>();

    @Before
    public void resetPlayer() {
        resetMusicPlayer();
        UIHelper.toast = null;
    }

    /** Opens the first `count` tracks of catalog 38 one after another; the screen plays the last. */
    private MusicActivity open(Activity from, int count) {
        for (int i = 0; i < count; i++) {
            tracks.add(news(server.news(38).get(i)));
            playable(tracks.get(i));
            UIHelper.showMusicView(from, tracks.get(i));
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
    }

    private static MediaPlayer player() {
        return ReflectionHelpers.getField(MusicPlayer.getInstance(), "player");
    }

    private static String title(MusicActivity a) {
        return ((TextView) a.findViewById(R.id.header_title)).getText().toString();
    }

    /** Waits until the screen shows the track and the host's player plays its media URL. */
    private static void awaitPlaying(MusicActivity a, News track) {
        DataSource source = DataSource.toDataSource(playable(track));
        await(() -> track.getTitle().equals(title(a)) && source.equals(shadowOf(player()).getDataSource())
                && player().isPlaying());
        assertEquals(track.getTitle(), ((TextView) a.findViewById(R.id.music_title)).getText().toString());
        assertTrue(a.findViewById(R.id.music_play).isSelected());
    }

    @Test
    public void musicScreenPlaysTheTrackAndItsButtonsDriveThePlayer() {
        MusicActivity a = open(Robolectric.buildActivity(Activity.class).setup().get(), 3);
        awaitPlaying(a, tracks.get(2));

        a.findViewById(R.id.music_play).performClick();
        assertFalse(player().isPlaying());
        assertFalse(a.findViewById(R.id.music_play).isSelected());
        a.findViewById(R.id.music_play).performClick();
        assertTrue(player().isPlaying());

        a.findViewById(R.id.music_prev).performClick();
        awaitPlaying(a, tracks.get(1));
        a.findViewById(R.id.music_next).performClick();
        awaitPlaying(a, tracks.get(2));

        SeekBar seekBar = a.findViewById(R.id.music_seekbar);
        assertEquals(60, seekBar.getMax());
        seekBar.setProgress(30);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        await(() -> player().getCurrentPosition() == 30000);
        assertEquals("00:30", ((TextView) a.findViewById(R.id.music_play_time)).getText().toString());
    }

    @Test
    public void notificationCarriesTheTrackAndItsButtonsDriveThePlayer() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MusicService.class, service).create().startCommand(0, 1);
        MusicActivity a = open(home, 2);
        awaitPlaying(a, tracks.get(1));
        ShadowNotificationManager notices = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));

        int[] buttons = {R.id.notice_music_prev, R.id.notice_music_next};
        int[] then = {0, 1};
        for (int k = 0; k < buttons.length; k++) {
            await(() -> notices.size() == 1);
            notice(notices, a).findViewById(buttons[k]).performClick();
            awaitPlaying(a, tracks.get(then[k]));
        }
        View notice = notice(notices, a);
        assertEquals(tracks.get(1).getTitle(), ((TextView) notice.findViewById(R.id.notice_music_name)).getText().toString());
        notice.findViewById(R.id.notice_music_play).performClick();
        await(() -> !player().isPlaying());
        notice.findViewById(R.id.notice_music_play).performClick();
        await(() -> player().isPlaying());
        notice.findViewById(R.id.notice_music_close).performClick();
        await(() -> notices.size() == 0);
        assertFalse(player().isPlaying());
    }

    private static View notice(ShadowNotificationManager notices, Context context) {
        return notices.getNotification(1).contentView.apply(context, null);
    }

    @Test
    public void nextWrapsPrevStopsAtFirstAndLoopModesCycle() {
        MusicActivity a = open(Robolectric.buildActivity(Activity.class).setup().get(), 3);
        awaitPlaying(a, tracks.get(2));
        a.findViewById(R.id.music_next).performClick();
        awaitPlaying(a, tracks.get(0));
        a.findViewById(R.id.music_prev).performClick();
        awaitPlaying(a, tracks.get(0));

        // list → single (the track again) → random (another track) → list (the next track)
        ImageButton loop = a.findViewById(R.id.music_loop);
        List<String> toasts = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        for (int k = 0; k < 3; k++) {
            loop.performClick();
            toasts.add(ShadowToast.getTextOfLatestToast());
            icons.add(shadowOf(loop.getDrawable()).getCreatedFromResId());
            int before = tracks.indexOf(MusicPlayer.getInstance().getData());
            shadowOf(player()).invokeCompletionListener();
            int after = tracks.indexOf(MusicPlayer.getInstance().getData());
            awaitPlaying(a, tracks.get(after));
            if (k == 0) assertEquals(before, after);
            if (k == 1) assertNotEquals(before, after);
            if (k == 2) assertEquals((before + 1) % 3, after);
        }
        assertEquals(Arrays.asList("单曲循环", "随机播放", "列表循环"), toasts);
        assertEquals(Arrays.asList(R.drawable.music_single_loop, R.drawable.music_random, R.drawable.music_list_loop), icons);
    }
}
