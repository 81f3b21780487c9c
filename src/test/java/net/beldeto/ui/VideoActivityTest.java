package net.beldeto.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.baidu.VideoPlayView;
import net.beldeto.bean.News;
import net.beldeto.common.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class VideoActivityTest extends AppTest {

    @Test
    public void spike() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        News n = MusicActivityTest.news(server.news(37).get(0));
        String url = "http://media-host.example/mzw3/v1/upload/media/37/" + n.getMediaPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        UIHelper.showVideoView(from, n);
        Intent i = shadowOf(from).getNextStartedActivity();
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, i).setup();
        VideoActivity a = c.get();
        VideoPlayView v = (VideoPlayView) ((ViewGroup) a.findViewById(R.id.video_holder)).getChildAt(0);
        Object bvv = ReflectionHelpers.getField(v, "mVV");
        await(() -> ReflectionHelpers.getField(bvv, "player") != null && shadowOf((MediaPlayer) ReflectionHelpers.getField(bvv, "player")).getState() == ShadowMediaPlayer.State.STARTED);
        MediaPlayer mp = ReflectionHelpers.getField(bvv, "player");
        System.out.println("DS " + shadowOf(mp).getDataSource().equals(DataSource.toDataSource(url)));
        View ctl = v.findViewById(R.id.controller_holder);
        long t0 = System.currentTimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        System.out.println("CTL " + ctl.getVisibility());
        await(() -> "01:00".equals(((TextView) v.findViewById(R.id.video_time)).getText().toString()));
        await(() -> ctl.getVisibility() == View.GONE);
        System.out.println("HIDDEN after " + (System.currentTimeMillis() - t0));
        v.findViewById(R.id.video_play).performClick();
        await(() -> !mp.isPlaying());
        System.out.println("PAUSED sel=" + v.findViewById(R.id.video_play).isSelected());
        SeekBar sb = v.findViewById(R.id.video_seekBar);
        sb.setProgress(20);
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        await(() -> mp.getCurrentPosition() == 20000);
        System.out.println("SEEK " + ((TextView) v.findViewById(R.id.video_play_time)).getText());
        v.findViewById(R.id.video_full).performClick();
        System.out.println("FULL " + a.getRequestedOrientation() + " header " + a.findViewById(R.id.header).getVisibility());
        a.onBackPressed();
        System.out.println("BACK " + a.getRequestedOrientation() + " header " + a.findViewById(R.id.header).getVisibility());
        c.pause();
        await(() -> ReflectionHelpers.getField(bvv, "player") != mp);
        System.out.println("PAUSE old " + shadowOf(mp).getState());
        c.resume();
        c.pause().stop().destroy();
        HandlerThreadCheck: System.out.println("THREAD " + ((Thread) ReflectionHelpers.getField(v, "mHandlerThread")).isAlive());
    }
}
