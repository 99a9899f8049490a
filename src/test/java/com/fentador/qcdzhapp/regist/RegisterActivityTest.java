/*
 * Follows a registration from the login screen through to a later SMS login. btn_register opens
 * RegisterActivity, the form is filled and submitted, and the next login screen is built from the
 * intent that RegisterActivity starts. The server refuses a user name that is already taken; the
 * test then changes only that field and submits again, reusing the code already typed.
 */
package com.fentador.qcdzhapp.regist;

import android.content.Intent;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.login.LoginTestBase;
import com.fentador.qcdzhapp.login.view.LoginNoUsernameActivity;
import com.fentador.qcdzhapp.regist.view.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends LoginTestBase {

    @Test
    public void registrationMakesAnAccountThatLogsInBySms() {
        LoginNoUsernameActivity login = startLogin(new Intent());
        click(login, R.id.btn_register);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        type(register, R.id.et_username, "zhangsan");
        type(register, R.id.et_name, "赵六");
        type(register, R.id.et_cerno, "410702198808083210");
        type(register, R.id.et_phone, "13900000004");
        type(register, R.id.et_code, sendCode(register, "13900000004"));
        click(register, R.id.btn_submit);
        // 用户名已存在 (user name exists) comes from the server, which is why the test waits for it.
        waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_username, "zhaoliu");
        click(register, R.id.btn_submit);
        waitFor(register::isFinishing);

        // The intent started as registration finishes is used to build the next login screen,
        // which then logs in with the new phone.
        Intent back = shadowOf(register).getNextStartedActivity();
        LoginNoUsernameActivity again = Robolectric.buildActivity(LoginNoUsernameActivity.class, back).setup().get();
        smsLogin(again, "13900000004");
        waitFor(again::isFinishing);
        assertTrue(preferences().getBoolean("isLogin", false));
        // The saved userName is the name entered at registration.
        assertEquals("赵六", preferences().getString("userName", null));
    }
}
