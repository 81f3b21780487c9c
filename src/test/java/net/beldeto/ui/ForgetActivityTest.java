/*
 * Walks the forgotten-password screen from the login link through input checks, the mailed code
 * and the password change. Each step clicks a button and waits for its toast, and a successful
 * mail starts a countdown on the send button. The code the server mailed is read back and wrong
 * codes are rejected. The right code stores the new password and closes the screen, and after the
 * screen is destroyed no countdown callback is left queued.
 */
package net.beldeto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import net.beldeto.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class ForgetActivityTest extends AccountTest {

    @Test
    public void mailedCodeSetsNewPassword() {
        server.addUser("li.ming@mail.example.com", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_Password);
        assertEquals(ForgetActivity.class.getName(), next(login));
        ActivityController<ForgetActivity> screen = Robolectric.buildActivity(ForgetActivity.class).setup();
        ForgetActivity a = screen.get();

        type(a, R.id.forget_username, "li@mail");
        step(a, R.id.sendmail, "邮箱格式不正确");
        type(a, R.id.forget_username, "li.ming@mail.example.com");
        type(a, R.id.password, "new12");
        step(a, R.id.sendmail, "密码不小于6位");
        type(a, R.id.forget_username, "wu@mail.com");
        type(a, R.id.password, "new123");
        step(a, R.id.sendmail, "该邮箱未注册");
        type(a, R.id.forget_username, "li.ming@mail.example.com");
        step(a, R.id.sendmail, "发送验证邮件成功");
        // After one second of looper time, the send button shows the countdown at 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送(60)", ((TextView) a.findViewById(R.id.sendmail)).getText().toString());

        String code = server.mailCode("li.ming@mail.example.com");
        assertNotNull(code);
        // Five digits fail the screen's own check before any request is sent.
        type(a, R.id.forget_valid, "12345");
        step(a, R.id.changePwd, "请填写正确的信息");
        // Picks a six-digit code that differs from the mailed one, so the server rejects it rather
        // than the length check.
        type(a, R.id.forget_valid, code.equals("000000") ? "111111" : "000000");
        step(a, R.id.changePwd, "修改失败，验证码错误");
        assertFalse(a.isFinishing());
        type(a, R.id.forget_valid, code);
        step(a, R.id.changePwd, "修改成功");
        await(a::isFinishing);
        assertEquals("new123", server.user("li.ming@mail.example.com").get("passWord"));
        // Destroying the screen must remove the countdown runnable from its handler, which is read
        // through private fields.
        screen.pause().stop().destroy();
        Handler handler = ReflectionHelpers.getField(a, "handler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(a, "run")));
    }
}
