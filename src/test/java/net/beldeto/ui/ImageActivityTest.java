/*
 * Follows a picture from the home screen's culture pager into the image screen and back out. The
 * test waits for the pager's four pages and a picture page, clicks it, and checks that the image
 * screen shows that news item's title, HTML content and image. "Look more" reveals the content
 * view with an animation. The first back hides it again, and the second finishes and opens the
 * culture screen on type 2 with the news item's catalog.
 */
package net.beldeto.ui;

import static net.beldeto.ui.MediaLists.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;

import net.beldeto.*;
import net.beldeto.bean.News;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImageActivityTest extends AppTest {

    /**
     * Returns the first child of the lframe layout in the first TViewPagerView page, or null while
     * no such page is built.
     */
    private static ViewPagerView firstPicture(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof TViewPagerView)
                return (ViewPagerView) ((ViewGroup) pager.getChildAt(i).findViewById(R.id.lframe)).getChildAt(0);
        return null;
    }

    @Test
    public void homeCulturePictureShowsSlidesAndGoesBackToItsCatalog() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.main_footer_viewpager);
        // Pages are built asynchronously, so the test waits for the adapter, all four pages and a
        // built picture page.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4 && firstPicture(pager) != null);
        ViewPagerView picture = firstPicture(pager);
        News news = picture.getNews();
        picture.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The extra marks the image screen as opened from home; 0 is the fallback if it is
        // missing.
        assertEquals(ImageActivity.Home, intent.getIntExtra(ImageActivity.From, 0));

        ImageActivity a = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ImageView image = a.findViewById(R.id.image);
        WebView content = a.findViewById(R.id.image_content);
        assertEquals(news.getTitle(), text(a, R.id.image_title));
        assertEquals(news.getContent(), shadowOf(content).getLastLoadDataWithBaseURL().data);
        await(() -> image.getDrawable() != null);

        // "look more" slides the text in; back slides it out, then goes to the culture screen
        assertEquals(View.GONE, content.getVisibility());
        a.findViewById(R.id.lookmore).performClick();
        // Runs the slide animation on the main looper so that the visibility settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, content.getVisibility());
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, content.getVisibility());
        assertFalse(a.isFinishing());
        // With the content hidden again, this back finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        Intent culture = shadowOf(a).getNextStartedActivity();
        assertEquals(CultureActivity.class.getName(), culture.getComponent().getClassName());
        assertEquals(2, culture.getIntExtra("Type", 0));
        assertEquals(news.getCatlogID(), culture.getIntExtra("Catlog", 0));
    }
}
