/*
 * Exercises the music screen, the playback notification and the loop modes, which all drive the
 * one MusicPlayer instance. That player's inner MediaPlayer is read by reflection. Tracks come
 * from catalog 38; each gets a playable data source on the shadow player and is opened in turn, so
 * the screen plays the last one opened. awaitPlaying is the shared gate: the header title, the
 * player's data source and its playing state must all agree before a test moves on. A
 * PendingIntent shadow copies broadcast intents, so notification buttons send the intent as it was
 * when built.
 */
package net.beldeto.ui;

import static java.util.Arrays.asList;
import static net.beldeto.ui.MediaLists.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.*;

import java.util.ArrayList;
import java.util.List;

import net.beldeto.*;
import net.beldeto.bean.News;
import net.beldeto.common.UIHelper;
import net.beldeto.media.MusicPlayer;
import net.beldeto.media.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Registers the copying PendingIntent shadow for every test in this class.
 */
@Config(shadows = MusicActivityTest.CopiedPendingIntent.class)
public class MusicActivityTest extends AppTest {

    /** Keeps a broadcast's intent as it was when the PendingIntent was made, as the system does. */
    @Implements(PendingIntent.class)
    public static class CopiedPendingIntent extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getBroadcast(Context context, int code, Intent intent, int flags) {
            // new Intent(intent) takes a copy, so later changes the caller makes to the same
            // Intent object do not reach the stored PendingIntent.
            return ShadowPendingIntent.getBroadcast(context, code, new Intent(intent), flags);
        }
    }

    /**
     * Tracks opened by the current test, in opening order. awaitPlaying indexes into this list,
     * and the loop test looks up the player's current item in it with indexOf.
     */
    private final List<News> tracks = new ArrayList<>();

    @Before
    public void resetPlayer() {
        // The player singleton outlives a test, so it is torn down before each one, and
        // UIHelper.toast is set back to null.
        resetMusicPlayer();
        UIHelper.toast = null;
    }

    /** Opens the first tracks of catalog 38 one after another; the screen plays the last. */
    private MusicActivity open(Activity from, int count) {
        // Each track's media info is registered before it is shown, so the shadow player reports a
        // 60000 ms duration. Only the last intent is built into an activity.
        for (int i = 0; i < count; i++) {
            tracks.add(news(server.news(38).get(i)));
            playable(tracks.get(i));
            UIHelper.showMusicView(from, tracks.get(i));
        }
        return next(from, MusicActivity.class);
    }

    /**
     * The private "player" field of the MusicPlayer singleton, read by reflection.
     */
    private static MediaPlayer player() {
        return ReflectionHelpers.getField(MusicPlayer.getInstance(), "player");
    }

    /** Waits until the screen shows the track and the host's player plays its media URL. */
    private void awaitPlaying(MusicActivity a, int index) {
        News track = tracks.get(index);
        // Calling playable again re-registers the same info and gives the DataSource the player
        // must be using for this track.
        DataSource source = playable(track);
        // One wait covers title, source and playing state, so a screen that shows the new title
        // before the player has switched cannot pass early.
        await(() -> track.getTitle().equals(text(a, R.id.header_title))
                && source.equals(shadowOf(player()).getDataSource()) && player().isPlaying());
        assertEquals(track.getTitle(), text(a, R.id.music_title));
        assertTrue(a.findViewById(R.id.music_play).isSelected());
    }

    @Test
    public void musicScreenPlaysTheTrackAndItsButtonsDriveThePlayer() {
        MusicActivity a = open(Robolectric.buildActivity(Activity.class).setup().get(), 3);
        // With three tracks opened, index 2 is the one playing.
        awaitPlaying(a, 2);
        // The play button toggles pause and resume, and its selected state tracks whether the
        // player is playing.
        a.findViewById(R.id.music_play).performClick();
        assertFalse(player().isPlaying());
        assertFalse(a.findViewById(R.id.music_play).isSelected());
        a.findViewById(R.id.music_play).performClick();
        assertTrue(player().isPlaying());
        // Prev goes from 2 to 1, and next goes back to 2.
        a.findViewById(R.id.music_prev).performClick();
        awaitPlaying(a, 1);
        a.findViewById(R.id.music_next).performClick();
        awaitPlaying(a, 2);

        SeekBar seekBar = a.findViewById(R.id.music_seekbar);
        // The 60000 ms duration gives a maximum of 60, so the bar counts seconds. Progress 30
        // seeks to 30000 ms, and the time label reads 00:30.
        assertEquals(60, seekBar.getMax());
        seekBar.setProgress(30);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        await(() -> player().getCurrentPosition() == 30000);
        assertEquals("00:30", text(a, R.id.music_play_time));

        // the collect button follows the track's state, also on a new screen after collecting
        View collect = a.findViewById(R.id.music_collect);
        // Collect sets isCollect on the same News object kept in tracks. A new MusicActivity built
        // without an intent then shows the playing track as collected, so a second click clears
        // it.
        collect.performClick();
        assertTrue(collect.isSelected() && tracks.get(2).isCollect());
        collect = Robolectric.buildActivity(MusicActivity.class).setup().get().findViewById(R.id.music_collect);
        collect.performClick();
        assertFalse(collect.isSelected() || tracks.get(2).isCollect());
    }

    @Test
    public void notificationCarriesTheTrackAndItsButtonsDriveThePlayer() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting home asks for MusicService. Robolectric does not run started services by
        // itself, so the test builds the service from that intent and delivers a start command.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MusicService.class, service).create().startCommand(0, 1);
        // Two tracks are opened from home, so index 1 plays.
        MusicActivity a = open(home, 2);
        awaitPlaying(a, 1);
        ShadowNotificationManager notices = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
        // The music notification is posted under id 1, and only that id is read.
        await(() -> notices.size() == 1);
        // notice() applies the notification's RemoteViews into real views, whose clicks send the
        // stored broadcasts. It is called again after each track change to get the current
        // content.
        notice(notices, a).findViewById(R.id.notice_music_prev).performClick();
        awaitPlaying(a, 0);
        notice(notices, a).findViewById(R.id.notice_music_next).performClick();
        awaitPlaying(a, 1);

        View notice = notice(notices, a);
        assertEquals(tracks.get(1).getTitle(), ((TextView) notice.findViewById(R.id.notice_music_name)).getText().toString());
        notice.findViewById(R.id.notice_music_play).performClick();
        await(() -> !player().isPlaying());
        notice.findViewById(R.id.notice_music_play).performClick();
        await(() -> player().isPlaying());
        // Close removes the notification and also stops playback.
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
        awaitPlaying(a, 2);
        // Next on the last track wraps to index 0, while prev on index 0 stays at 0.
        a.findViewById(R.id.music_next).performClick();
        awaitPlaying(a, 0);
        a.findViewById(R.id.music_prev).performClick();
        awaitPlaying(a, 0);

        // at a track's end: list → single (the same track) → random (another) → list (the next)
        ImageButton loop = a.findViewById(R.id.music_loop);
        List<Object> shown = new ArrayList<>();
        // Each round clicks loop once, records the toast and the icon's resource, then fires the
        // completion listener as if the track had ended. k = 0 must replay the same index, k = 1
        // must pick a different one, and k = 2 must go to (before + 1) % 3, so from 2 it goes to
        // 0.
        for (int k = 0; k < 3; k++) {
            loop.performClick();
            shown.add(ShadowToast.getTextOfLatestToast());
            shown.add(shadowOf(loop.getDrawable()).getCreatedFromResId());
            int before = tracks.indexOf(MusicPlayer.getInstance().getData());
            shadowOf(player()).invokeCompletionListener();
            int after = tracks.indexOf(MusicPlayer.getInstance().getData());
            awaitPlaying(a, after);
            if (k == 1) assertNotEquals(before, after);
            else assertEquals(k == 0 ? before : (before + 1) % 3, after);
        }
        // The recorded values alternate between toast text and icon resource, in the order the
        // three modes came up.
        assertEquals(asList("单曲循环", R.drawable.music_single_loop, "随机播放", R.drawable.music_random,
                "列表循环", R.drawable.music_list_loop), shown);
    }
}
