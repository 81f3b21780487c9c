/*
 * Runs the app under Robolectric with native graphics. It starts ApiServer, finds the launcher
 * activity from the package's launch intent, and builds it through setup. Once the work-news list
 * has items, it prints the number of carousel points and each section's publish times and titles,
 * then saves a PNG of the whole window. The finally stops the server even when a step fails or the
 * wait times out.
 */
package net.beldeto;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import net.beldeto.bean.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;

/**
 * The start command (see README): does the host's part only. It starts the stand-in server, points
 * the JVM's proxy at it, launches the manifest's launcher activity, waits for the home page, prints
 * each home section and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * The list views printed in order, each under its resource entry name.
     */
    private static final int[] SECTIONS = {R.id.listview_work_news, R.id.listview_local_express,
            R.id.listview_local_express_nopic, R.id.listview_religion_express, R.id.listview_information_disclosure};

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Resolving the class from the launch intent follows whatever activity the manifest
            // marks as the launcher.
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity home = Robolectric.buildActivity(launcher, intent).setup().get();
            // The other sections may still be loading at this point; only the first list is
            // awaited, and AppTest.await runs the main looper until it has items.
            AppTest.await(() -> ((ListView) home.findViewById(R.id.listview_work_news)).getAdapter().getCount() > 0);
            System.out.println("== " + launcher.getSimpleName() + " ==");
            // Reports the child count of the points container as the number of carousel pages.
            System.out.println("carousel pages: " + ((android.view.ViewGroup) home.findViewById(R.id.main_viewpager_points)).getChildCount());
            for (int id : SECTIONS) {
                ListView list = home.findViewById(id);
                System.out.println(app.getResources().getResourceEntryName(id) + ":");
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    News news = (News) list.getAdapter().getItem(i);
                    // Null items are skipped, so an empty slot from the adapter prints nothing.
                    if (news != null)
                        System.out.println("  " + news.getPublishTime() + "  " + news.getTitle());
                }
            }
            View screen = home.getWindow().getDecorView();
            // Native graphics mode makes this draw produce real pixels, sized to the laid-out
            // window.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File file = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
