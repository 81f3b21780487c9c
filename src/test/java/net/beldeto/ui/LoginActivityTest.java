/*
 * Covers the ways of logging in: the home popup leading to login or the user centre, and e-mail
 * login with input checks and a session that survives a restart. It also covers third-party login
 * through a QQ platform user, and QR login both from a camera frame and from scanned text. A
 * successful login finishes the login screen, starts the user centre and marks the app logged in,
 * and the server records each new user with its type. The platform user is cleared after every
 * test.
 */
package net.beldeto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import net.beldeto.R;
import net.beldeto.app.AppContext;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class LoginActivityTest extends AccountTest {

    @After
    public void signOutOfPlatform() {
        // Removes the QQ user set by the third-party test so that later tests see no platform
        // account.
        ShareSDK.setUser("QQ", null, null, null);
    }

    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Waits for the login screen to close behind the user centre. */
    private static void awaitUserCentre(LoginActivity a) {
        await(a::isFinishing);
        assertEquals(UserActivity.class.getName(), next(a));
        assertTrue(AppContext.getInstance().IsLogin());
    }

    /**
     * Opens the header popup, clicks the given entry and checks that the popup closed afterwards.
     */
    private static void popup(Activity a, int button) {
        a.findViewById(R.id.header_operate).performClick();
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        w.getContentView().findViewById(button).performClick();
        assertFalse(w.isShowing());
    }

    @Test
    public void popupOpensLoginOrUserCentre() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        popup(a, R.id.userinfo);
        assertEquals(LoginActivity.class.getName(), next(a));
        // Once a session is kept, the same popup entry leads to the user centre instead.
        logIn("wang@mail.com", "secret1");
        popup(a, R.id.userinfo);
        assertEquals(UserActivity.class.getName(), next(a));
    }

    @Test
    public void emailLoginChecksInputAndKeepsSession() {
        server.addUser("li.ming-2@mail.example.com", "secret1");
        LoginActivity a = login();
        // Each case is username, password and expected toast. The e-mail check rejects capitals
        // and a one-letter ending, and it runs before the password check, as the empty password in
        // the third case shows.
        String[][] cases = {{"li@mail", "secret1", "邮箱格式不正确"}, {"Li@Mail.com", "secret1", "邮箱格式不正确"},
                {"li@mail.c", "", "邮箱格式不正确"}, {"li.ming-2@mail.example.com", "", "密码不能为空"},
                {"li.ming-2@mail.example.com", "wrong1", "登录失败，用户名或密码错误"}};
        for (String[] c : cases) {
            type(a, R.id.username, c[0]);
            type(a, R.id.password, c[1]);
            step(a, R.id.login, c[2]);
        }
        assertFalse(a.isFinishing());
        type(a, R.id.password, "secret1");
        click(a, R.id.login);
        awaitUserCentre(a);

        // A new AppContext over the same files reads the saved session back.
        AppContext app = restart();
        assertTrue(app.IsLogin());
        assertEquals("li.ming-2@mail.example.com", app.getCurrentUser().getLoginID());
    }

    @Test
    public void thirdPartyLoginNeedsPlatformUser() throws Exception {
        LoginActivity a = login();
        click(a, R.id.login_from_weibo);
        // No Weibo user is set on the platform, so nothing happens; settle gives any answer time
        // to arrive first.
        settle();
        assertFalse(a.isFinishing());
        assertNull(next(a));

        ShareSDK.setUser("QQ", "qq-77", "QQ用户", "http://media-host.example/upload/qq77.png");
        click(a, R.id.login_from_qq);
        awaitUserCentre(a);
        Map<String, Object> u = server.user("qq-77");
        // The stored password is the lowercase hex MD5 of the platform ID, zero-padded to 32
        // digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("qq-77".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), u.get("passWord"));
        assertEquals(3, u.get("userType"));
        assertEquals("QQ用户", AppContext.getInstance().getCurrentUser().getName());
    }

    /** An NV21 preview frame of the camera's preview size showing the text as a QR code. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is drawn square in the top-left corner, as large as the shorter side allows.
        int side = Math.min(width, height);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // The buffer holds a full luma plane plus a half-size chroma plane, for example 640 by 480
        // giving 307200 plus 153600 bytes. The chroma bytes stay 128 for no colour, and luma is 0
        // where the matrix is set and 255 elsewhere.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                nv21[y * width + x] = x < side && y < side && m.get(x, y) ? 0 : (byte) 255;
        return nv21;
    }

    /** The home screen's popup scans a login QR code from a camera frame. */
    @Test
    public void qrLoginFromCameraFrame() throws Exception {
        String qr = server.addQrLogin("t-1", "zhang", "pw-zhang", "张三");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        popup(a, R.id.qrcode);
        // Home starts the scanner for a result with request code 4.
        IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(4, scan.requestCode);
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(c, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One frame fed through the preview callback is decoded, and the scanner finishes with the
        // text as its result.
        shadowOf(camera).invokePreviewCallback(frame(qr, size.width, size.height));
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals(qr, shadowOf(c).getResultIntent().getStringExtra("result"));

        // Hands the scanner's result back to home, which then performs the QR login.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        await(() -> UserActivity.class.getName().equals(next(a)));
        assertTrue(AppContext.getInstance().IsLogin());
        assertEquals(9, server.user("zhang").get("userType"));
        assertEquals("张三", AppContext.getInstance().getCurrentUser().getName());
    }

    /**
     * Clicks the QR button and delivers the given text as the scanner's result, without using the
     * camera.
     */
    private static void scanned(LoginActivity a, String text) {
        click(a, R.id.login_QR_code);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    @Test
    public void qrTextPrefixAndRegisterAnswers() {
        LoginActivity a = login();
        // The https prefix, the Login.ashx path and plain text all fail the local prefix check, so
        // each toast is asserted without waiting.
        String[] wrong = {"https://www.religion-portal.example/base/Mobile/Authentication.ashx?token=t",
                "http://www.religion-portal.example/base/Mobile/Login.ashx?token=t", "扫一扫"};
        for (String text : wrong) {
            noToast();
            scanned(a, text);
            assertEquals("登录失败，错误的二维码", toast());
        }
        // The prefix fits but the server knows no such token, so authentication fails.
        scanned(a, "http://www.religion-portal.example/base/Mobile/Authentication.ashx?token=none");
        await(() -> "登录认证失败".equals(toast()));

        // register answers isok 0 (no login name): nothing logs in, the dialog shows why and closes
        scanned(a, server.addQrLogin("t-0", "", "pw", "无名"));
        await(() -> "登录失败，登录名不能为空".equals(toast()));
        // The waiting dialog must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppContext.getInstance().IsLogin());
        assertFalse(a.isFinishing());

        // isok 2: the user is already there and logs in as well
        server.addUser("zhao", "pw-zhao");
        scanned(a, server.addQrLogin("t-2", "zhao", "pw-zhao", "赵六"));
        awaitUserCentre(a);
        assertEquals("zhao", AppContext.getInstance().getCurrentUser().getLoginID());
    }
}
