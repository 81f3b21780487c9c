/*
 * Walks registration from the login screen: the register button must open the register screen.
 * Five bad inputs must each be refused with their own message while the screen stays open. A valid
 * address then registers, signs in and opens the user centre.
 */
package net.beldeto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.beldeto.R;
import net.beldeto.app.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends AccountTest {

    @Test
    public void registerChecksInOrderThenLogsIn() {
        server.addUser("taken@mail.com", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.mail_register);
        assertEquals(RegisterActivity.class.getName(), next(login));
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is mail, password, confirmation and the expected message. Each row passes the
        // check the row before failed, so the order of the checks is tested. The last row hits the
        // account the server was seeded with.
        String[][] cases = {{"taken@mail", "", "x", "邮箱格式不正确"}, {"new@mail.com", "", "abc", "密码不能为空"},
                {"new@mail.com", "abc", "abd", "两次输入的密码不一致，请重新输入"}, {"new@mail.com", "abc", "abc", "密码不小于6位"},
                {"taken@mail.com", "secret2", "secret2", "用户已存在"}};
        for (String[] c : cases) {
            type(a, R.id.register_user_mail, c[0]);
            type(a, R.id.register_password, c[1]);
            type(a, R.id.register_verify_password, c[2]);
            step(a, R.id.register, c[3]);
        }
        assertFalse(a.isFinishing());

        // Only the mail changes. Both password fields still hold secret2 from the last case, which
        // the server must then store.
        type(a, R.id.register_user_mail, "new.user@mail.example.com");
        click(a, R.id.register);
        await(a::isFinishing);
        // Success also finishes the login screen that led here.
        assertTrue(login.isFinishing());
        assertEquals(UserActivity.class.getName(), next(a));
        assertEquals("new.user@mail.example.com", AppContext.getInstance().getCurrentUser().getLoginID());
        assertEquals("secret2", server.user("new.user@mail.example.com").get("passWord"));
    }
}
