/*
 * Checks the version check that runs when the home screen starts. No dialog appears while the
 * server release matches, and an update dialog appears once the server announces 2.0. Accepting it
 * starts the download service, and the finished download starts the package installer on an APK
 * under the app's external files directory. The test reads the manifest entry inside that APK to
 * confirm that the served version was written.
 */
package net.beldeto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.util.zip.ZipFile;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

public class UpdateCheckTest extends AppTest {

    /**
     * Starts a home screen and waits until the notice list has a fourth item, so start-up loading
     * is done before dialogs are checked.
     */
    private static MainActivity startHome() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView notices = a.findViewById(R.id.listview_information_disclosure);
        await(() -> notices.getAdapter().getItem(3) != null);
        return a;
    }

    @Test
    public void newVersionOffersDownloadAndInstallSameVersionShowsNothing() throws Exception {
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.setRelease("2.0", "修复闪退；新增分享");
        MainActivity a = startHome();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
        // The release notes are split at the full-width semicolon into lines, each with a leading
        // dash and a trailing newline.
        assertEquals("-修复闪退\n-新增分享\n", shadowOf(dialog).getMessage().toString());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null) ; // the home screen's MusicService
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> app.peekNextStartedService() != null);
        Intent service = app.getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), service.getComponent().getClassName());
        // Runs the service by hand, because Robolectric only records the start intent.
        Robolectric.buildService(DownloadFileService.class, service).create().startCommand(0, 1);
        await(() -> app.peekNextStartedActivity() != null);
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath().startsWith(a.getExternalFilesDir(null).getPath()));
        // The served APK is a zip whose manifest entry is plain text ending with the version.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8")
                    .endsWith("version 2.0"));
        }
    }
}
