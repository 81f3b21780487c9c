/*
 * Plays a news video in VideoActivity and checks what actually plays by reaching the MediaPlayer
 * inside the video view through reflection. One activity is followed through start, the controls,
 * seeking, full screen, pause and destruction. Each asynchronous effect is awaited rather than
 * assumed.
 */
package net.beldeto.ui;

import static net.beldeto.ui.MediaLists.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.*;
import android.widget.SeekBar;

import net.beldeto.*;
import net.beldeto.baidu.VideoPlayView;
import net.beldeto.bean.News;
import net.beldeto.common.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class VideoActivityTest extends AppTest {

    /** The host MediaPlayer that the video player stand-in hands the playing to. */
    private static MediaPlayer player(VideoPlayView v) {
        // Reads two private fields in turn: the view's mVV, then its player. The result is null
        // before a path is set and after a release.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(v, "mVV"), "player");
    }

    @Test
    public void videoPlaysWithControlsFullScreenAndTheActivityLifecycle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        News news = news(server.news(37).get(0));
        DataSource source = playable(news);
        UIHelper.showVideoView(from, news);
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        VideoActivity a = c.get();
        VideoPlayView v = (VideoPlayView) ((ViewGroup) a.findViewById(R.id.video_holder)).getChildAt(0);
        assertEquals(news.getTitle(), text(a, R.id.header_title));
        // Playback starts asynchronously. The wait passes only once a player exists, is playing,
        // and plays the news item's own data source.
        await(() -> player(v) != null && player(v).isPlaying() && source.equals(shadowOf(player(v)).getDataSource()));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The total-time label shows the duration as mm:ss.
        await(() -> "01:00".equals(text(a, R.id.video_time)));

        // a tap shows the controls; they hide 3 s after the last use
        View controls = v.findViewById(R.id.controller_holder);
        assertEquals(View.GONE, controls.getVisibility());
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
        a.findViewById(R.id.video_play).performClick();
        await(() -> !player(v).isPlaying());
        assertFalse(a.findViewById(R.id.video_play).isSelected());
        a.findViewById(R.id.video_play).performClick();
        await(() -> player(v).isPlaying());
        SeekBar seekBar = a.findViewById(R.id.video_seekBar);
        // setProgress alone does not seek; calling the listener's onStopTrackingTouch does.
        // Progress 20 means 20 s, which becomes 20000 ms in the player because seekTo multiplies
        // seconds by 1000.
        seekBar.setProgress(20);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Taken right after the last use, so the hide delay below is measured from it.
        long used = System.currentTimeMillis();
        await(() -> player(v).getCurrentPosition() == 20000);
        assertEquals("00:20", text(a, R.id.video_play_time));
        assertEquals(View.VISIBLE, controls.getVisibility());
        await(() -> controls.getVisibility() == View.GONE);
        assertTrue(System.currentTimeMillis() - used >= 3000);

        // Full screen means landscape, a hidden header and the fullscreen window flag. Back then
        // leaves full screen instead of finishing the activity.
        a.findViewById(R.id.video_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.header).getVisibility());
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.header).getVisibility());
        assertFalse(a.isFinishing());

        // pausing stops the player, which plays on from the same place; destroying ends its thread
        // and releases the wake lock
        MediaPlayer first = player(v);
        c.pause();
        // After the pause the test expects a different MediaPlayer that is playing again, not the
        // old one resumed.
        await(() -> player(v) != null && player(v) != first && player(v).isPlaying());
        assertEquals(20000, player(v).getCurrentPosition());
        c.resume().pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The thread is read from the view after destroy; the wait ends only when it has stopped.
        Thread events = ReflectionHelpers.getField(v, "mHandlerThread");
        await(() -> !events.isAlive());
    }
}
