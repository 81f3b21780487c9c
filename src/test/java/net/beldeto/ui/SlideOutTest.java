package net.beldeto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import java.time.Duration;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.common.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SlideOutTest extends AppTest {

    /** A finger drag from (160, 300) by (dx, dy) in five moves. */
    private static void drag(Activity a, int dx, int dy) {
        // All events share t as their down time. The moves come every 20 ms and the up at 120 ms.
        // For dx = 150 the moves reach x = 190, 220, 250, 280 and 310.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 300, 0));
        for (int i = 1; i <= 5; i++)
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    160 + dx * i / 5f, 300 + dy * i / 5f, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 160 + dx, 300 + dy, 0));
        // Runs what the gesture queued on the main looper (paging, finishing) before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeRightClosesOnlyWhereSlideOutIsOn() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showMediaView(caller, 2);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // Past the first page SetNotSlideOut turned it off: the swipe turns the page back instead.
        media.findViewById(R.id.media_music).performClick();
        drag(media, 150, 0);
        assertFalse(media.isFinishing());
        // The swipe went to the pager, which is back on page 0.
        assertEquals(0, ((ViewPager) media.findViewById(R.id.media_content)).getCurrentItem());

        // On the first page: a drag down keeps it, a swipe right closes it.
        drag(media, 0, 150);
        assertFalse(media.isFinishing());
        // This is the same swipe that turned the page above; on this page it finishes the screen.
        drag(media, 150, 0);
        assertTrue(media.isFinishing());
    }
}
