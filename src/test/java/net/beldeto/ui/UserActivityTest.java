/*
 * Exercises the logged-in user centre and the screens it opens, using the test server and app
 * state that AccountTest provides. Each test logs in and seeds server data where needed. It builds
 * the screen under test from the intent the previous screen started, then checks both the views
 * and what the server and local storage kept, often across restart(). MediaProvider answers the
 * media calls the camera path needs, and pick and open wrap the click-then-read-the-started-intent
 * pattern.
 */
package net.beldeto.ui;

import static net.beldeto.ui.MediaLists.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.beldeto.R;
import net.beldeto.app.AppContext;
import net.beldeto.bean.DeviceNotification;
import net.beldeto.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class UserActivityTest extends AccountTest {

    /**
     * Built fresh each time, so it reads whichever user is logged in at that moment.
     */
    private static UserActivity userCentre() {
        return Robolectric.buildActivity(UserActivity.class).setup().get();
    }

    /** Clicks the button and builds the screen it starts. */
    private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        click(from, button);
        // Robolectric's getNextStartedActivity takes the intent off the queue, so each call sees
        // only what this click started.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** A logged-in user with two new messages on the server, in the user centre. */
    private UserActivity withTwoMessages() {
        // The pushes are added after login so they carry this user's ID; the second one pushed is
        // the newer.
        User u = logIn("li@mail.com", "secret1");
        server.addPush(u.getID(), "通知", "第一条");
        server.addPush(u.getID(), "通知", "第二条");
        return userCentre();
    }

    @Test
    public void userCentreShowsUserAndNewMessagesAndLogsOut() throws Exception {
        UserActivity a = withTwoMessages();
        await(() -> text(a, R.id.user_email).equals("li@mail.com") && text(a, R.id.user_msg_count).equals("2"));
        assertEquals("li@mail.com", text(a, R.id.user_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_msg_count).getVisibility());
        // The unread count is kept as the string "2" in app properties, and both messages are
        // stored locally as DeviceNotification rows.
        assertEquals("2", AppContext.getInstance().getProperty(AppContext.KEY_UNREAD_MSG));
        assertEquals(2, AppContext.getInstance().getDbUtils().findAll(DeviceNotification.class).size());

        // Parallel arrays: the button at index i must start the screen at index i.
        int[] buttons = {R.id.user_edit, R.id.user_changepwd, R.id.user_message, R.id.user_loaddown};
        Class<?>[] screens = {UserEditActivity.class, ChangePwdActivity.class, MessageActivity.class, LoaddownActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            assertEquals(screens[i].getName(), next(a));
        }
        // Both buttons open CultureActivity, told apart only by the Type extra. The default 0 of
        // getIntExtra makes a missing extra fail.
        for (int[] c : new int[][]{{R.id.user_collect, 1}, {R.id.user_share, 3}}) { // my collection, my shares
            click(a, c[0]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(CultureActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(c[1], i.getIntExtra("Type", 0));
        }

        // Logout finishes the screen and clears the login. restart() then shows that no current
        // user survives in storage either.
        click(a, R.id.user_logout);
        assertTrue(a.isFinishing());
        assertFalse(AppContext.getInstance().IsLogin());
        assertNull(restart().getCurrentUser());

        // the next user starts from none of the stored messages
        User next = logIn("wang@mail.com", "secret2");
        server.addPush(next.getID(), "通知", "第三条");
        UserActivity b = userCentre();
        await(() -> text(b, R.id.user_msg_count).equals("1"));
        // One row, not three: the first user's two stored notifications are gone.
        assertEquals(1, AppContext.getInstance().getDbUtils().findAll(DeviceNotification.class).size());
    }

    /**
     * Collects the message text of the list's laid-out children. Children without that view, or
     * with empty text, are skipped, so index 0 is the first message row.
     */
    private static List<TextView> rows(MessageActivity m) {
        ListView list = ((PullToRefreshListView) m.findViewById(R.id.NewsList_content)).getRefreshableView();
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.list_msg_content);
            if (t != null && t.getText().length() > 0)
                rows.add(t);
        }
        return rows;
    }

    @Test
    public void messagesNewestFirstTapMarksRead() {
        UserActivity a = withTwoMessages();
        await(() -> text(a, R.id.user_msg_count).equals("2"));
        MessageActivity m = open(a, R.id.user_message, MessageActivity.class);
        assertEquals("我的消息", text(m, R.id.header_title));
        int id = AppContext.getInstance().getCurrentUser().getID();
        // Opening the message screen must mark the messages read on the server, and the unread
        // property then reads "0".
        await(() -> server.unreadPushes(id) == 0);
        assertEquals("0", AppContext.getInstance().getProperty(AppContext.KEY_UNREAD_MSG));
        List<TextView> rows = rows(m);
        // Newest first: the message pushed second is on top.
        assertEquals("第二条", rows.get(0).getText().toString());
        assertEquals("第一条", rows.get(1).getText().toString());
        // Unread rows are black; a tap on the row turns its text gray.
        assertEquals(Color.BLACK, rows.get(1).getCurrentTextColor());
        ((View) rows.get(1).getParent()).performClick();
        assertEquals(Color.GRAY, rows.get(1).getCurrentTextColor());

        // A freshly built screen must show the same colours, so the read state is stored, not only
        // painted.
        rows = rows(Robolectric.buildActivity(MessageActivity.class).setup().get());
        assertEquals(Color.BLACK, rows.get(0).getCurrentTextColor());
        assertEquals(Color.GRAY, rows.get(1).getCurrentTextColor());
    }

    @Test
    public void downloadsHeaderAndBack() {
        logIn("li@mail.com", "secret1");
        LoaddownActivity d = open(userCentre(), R.id.user_loaddown, LoaddownActivity.class);
        assertEquals("我的下载", text(d, R.id.header_title));
        click(d, R.id.header_back);
        assertTrue(d.isFinishing());
    }

    @Test
    public void changePasswordChecksThenKeepsNewOne() {
        logIn("li@mail.com", "secret1");
        ChangePwdActivity c = open(userCentre(), R.id.user_changepwd, ChangePwdActivity.class);
        // Each row is old password, new password, confirmation and the expected message. The last
        // row passes every local check but gives a wrong old password, so the server refuses it.
        String[][] cases = {{"", "abcdef", "abcdef", "密码不能为空"}, {"secret1", "abc", "abd", "两次输入的密码不一致，请重新输入"},
                {"secret1", "abc", "abc", "密码不少于6位"}, {"wrong1", "secret2", "secret2", "修改失败"}};
        for (String[] k : cases) {
            type(c, R.id.old_passwrod, k[0]);
            type(c, R.id.new_password, k[1]);
            type(c, R.id.verify_password, k[2]);
            step(c, R.id.changepwd, k[3]);
        }
        assertFalse(c.isFinishing());
        // Only the old password changes; both new fields still hold secret2 from the last row.
        type(c, R.id.old_passwrod, "secret1");
        click(c, R.id.changepwd);
        await(c::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("secret2", server.user("li@mail.com").get("passWord"));
        // The new password is kept both on the server and in the stored user after a restart.
        assertEquals("secret2", restart().getCurrentUser().getPassWord());
    }

    /**
     * An 8×8 JPEG with one pixel set. Different colours give different bytes, so each upload can
     * be matched to its photo.
     */
    private static byte[] jpeg(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /**
     * The device's media provider, as far as it is asked here: for an app targeting SDK < 30 the
     * framework turns a file:// EXTRA_OUTPUT into a content Uri by MediaStore.scanFile; Robolectric
     * has no "media" provider.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle b = new Bundle();
            // The path is kept as an encoded query parameter, which openFile reads back. For
            // example, /a b.jpg becomes ?path=%2Fa%20b.jpg.
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file?path=" + Uri.encode(path)));
            return b;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the real file in the mode asked for, e.g. "w" when the test writes the camera
            // photo through openOutputStream.
            return ParcelFileDescriptor.open(new File(uri.getQueryParameter("path")), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The remaining provider calls answer nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the avatar and the dialog's choice; gives back what that started for a result. */
    private static IntentForResult pick(UserEditActivity e, int choice) {
        click(e, R.id.edit_icon);
        // The choice is looked up in the latest dialog, so the avatar click must have shown it.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return shadowOf(e).getNextStartedActivityForResult();
    }

    @Test
    public void editProfileSavesInfoAndUploadsAvatar() throws Exception {
        logIn("li@mail.com", "secret1");
        UserEditActivity e = open(userCentre(), R.id.user_edit, UserEditActivity.class);

        IntentForResult gallery = pick(e, R.id.gallery);
        assertEquals(1, gallery.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] photo1 = jpeg(0xff0000);
        // The shadow resolver serves photo1's bytes for the picked Uri, as if the gallery had
        // returned that image.
        shadowOf(e.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo1));
        shadowOf(e).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> server.uploads().size() == 1);

        // The provider must be in place before the camera intent is built and its output Uri is
        // written.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        IntentForResult camera = pick(e, R.id.camera);
        assertEquals(2, camera.requestCode);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo2 = jpeg(0x00ff00);
        // The test acts as the camera: it writes photo2 to the Uri the app asked for, then returns
        // a result with no data.
        try (OutputStream o = e.getContentResolver().openOutputStream(out)) {
            o.write(photo2);
        }
        shadowOf(e).receiveResult(camera.intent, Activity.RESULT_OK, null);
        await(() -> server.uploads().size() == 2);
        // Comparing by index relies on uploads() giving files in upload order, gallery first and
        // camera second.
        List<byte[]> files = new ArrayList<>(server.uploads().values());
        assertArrayEquals(photo1, files.get(0));
        assertArrayEquals(photo2, files.get(1));
        await(() -> "头像上传成功".equals(toast()));

        type(e, R.id.edit_name, "李四");
        ((RadioButton) e.findViewById(R.id.edit_female)).setChecked(true);
        type(e, R.id.edit_address, "昆明");
        type(e, R.id.edit_about, "你好");
        click(e, R.id.edit_save);
        await(e::isFinishing);
        Map<String, Object> s = server.user("li@mail.com");
        assertEquals("李四", s.get("name"));
        // Choosing the female button is stored as gender 2.
        assertEquals(2, s.get("gender"));
        assertEquals("昆明", s.get("lastLoginAddress"));
        assertEquals("你好", s.get("aboutMe"));
        User kept = restart().getCurrentUser();
        assertEquals("李四", kept.getName());
        // The avatar reference kept locally after a restart must match the one the server
        // recorded.
        assertEquals(s.get("identityPicture"), kept.getIdentityPicture());
    }
}
