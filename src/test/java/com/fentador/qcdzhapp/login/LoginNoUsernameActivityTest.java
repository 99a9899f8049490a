/*
 * Drives LoginNoUsernameActivity under Robolectric against the test server. It covers SMS login,
 * the iv_aliPay login with and without an existing account, local input checks, a wrong code,
 * picking one of several accounts and a blocked registration. Each test builds the screen with
 * startLogin, acts on its views, then reads the outcome from shared preferences, the latest toast
 * or dialog, and the activity the screen started. Every check that depends on a server reply sits
 * behind a waitFor condition, while checks of local input follow the click directly. The Alipay
 * tests rely on the server's seeded identities, and one of them changes that seed.
 */
package com.fentador.qcdzhapp.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.login.view.LoginNoUsernameActivity;
import com.fentador.qcdzhapp.main.view.MainActivity;
import com.fentador.qcdzhapp.regist.view.RegisterPhoneActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginNoUsernameActivityTest extends LoginTestBase {

    @Test
    public void smsLoginStoresTheSessionAndOpensTheMainScreen() {
        // This intent carries web=1, which the multi-account test leaves out; here the finished
        // login starts MainActivity, and there it starts nothing.
        LoginNoUsernameActivity activity = startLogin(new Intent().putExtra("web", "1"));
        smsLogin(activity, "13800000001");
        waitFor(activity::isFinishing);
        assertTrue(preferences().getBoolean("isLogin", false));
        assertEquals("张三", preferences().getString("userName", null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayLoginOfAnUnregisteredPersonRegistersAndRetries() {
        // The Alipay identity the seed signs in (王五) has no account yet.
        LoginNoUsernameActivity activity = startLogin(new Intent());
        click(activity, R.id.iv_aliPay);
        // The offer to register only appears as an AlertDialog once the server has answered, so
        // the test waits for it before pressing the positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button leads to RegisterPhoneActivity, which carries the signed-in
        // identity's name. The lambda fills in the phone and SMS code and submits, and answer
        // hands that screen back so its result code can be read.
        RegisterPhoneActivity register = answer(activity, RegisterPhoneActivity.class, 0, screen -> {
            assertEquals("王五", screen.getIntent().getStringExtra("name"));
            type(screen, R.id.et_phone, "13900000003");
            type(screen, R.id.et_code, sendCode(screen, "13900000003"));
            click(screen, R.id.btn_submit);
        });
        // Result code 1 from the register screen sends the login screen back to the Alipay login,
        // which now finds the account and finishes.
        assertEquals(1, shadowOf(register).getResultCode());
        waitFor(activity::isFinishing);
        assertTrue(preferences().getBoolean("isLogin", false));
        assertEquals("410502199203157890", preferences().getString("userNumber", null));
    }

    @Test
    public void malformedNumberAndEmptyFieldsAreRefused() {
        LoginNoUsernameActivity activity = startLogin(new Intent());
        // The screen rejects this identity-style value before any server call, so the toast can be
        // read right after the click.
        type(activity, R.id.et_name, "41010219900101123X");
        click(activity, R.id.btn_msg);
        assertEquals("请输入正确格式的手机号或者证件号", ShadowToast.getTextOfLatestToast());
        // et_ver is still empty, so login is refused locally with the "fill in all information"
        // message.
        click(activity, R.id.btn_login);
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndAnIdNumberLogsInByItsAccountName() {
        LoginNoUsernameActivity activity = startLogin(new Intent());
        // et_name takes the account's ID number while the code goes to its phone; the account
        // found by that number (zhangsan) is the one saved.
        type(activity, R.id.et_name, ZHANG);
        String code = sendCode(activity, "13800000001");
        type(activity, R.id.et_ver, wrong(code));
        click(activity, R.id.btn_login);
        // 验证码错误 (wrong code) comes from the server's reply, which is why the test waits for it.
        // The screen stays open and isLogin stays unset.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(preferences().getBoolean("isLogin", false));
        // Retrying with the real code on the same screen succeeds without requesting a new code.
        type(activity, R.id.et_ver, code);
        click(activity, R.id.btn_login);
        waitFor(activity::isFinishing);
        assertTrue(preferences().getString("user", "").contains("zhangsan"));
    }

    @Test
    public void severalAccountsOfOneNumberAreChosenFromAndTheChosenLogsIn() {
        LoginNoUsernameActivity activity = startLogin(new Intent());
        type(activity, R.id.et_name, "13800000002");
        // This number has several accounts, so btn_msg first shows a chooser dialog with the
        // 请选择登录用户 toast instead of sending a code.
        click(activity, R.id.btn_msg);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("请选择登录用户", ShadowToast.getTextOfLatestToast());
        ListView users = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("lisi_agent", users.getItemAtPosition(1));
        // Choosing row 1 selects lisi_agent. The test treats btn_msg turning disabled as the sign
        // that the code went out, and only then reads it from the server.
        users.performItemClick(null, 1, 1);
        waitFor(() -> !activity.findViewById(R.id.btn_msg).isEnabled());
        type(activity, R.id.et_ver, server.lastCode("13800000002"));
        click(activity, R.id.btn_login);
        waitFor(activity::isFinishing);
        assertTrue(preferences().getString("user", "").contains("lisi_agent"));
        // Without the web extra, the finished login starts no further screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forbiddenRegistrationShowsItsNoticeAndOpensItsAddress() {
        // The notice text and its address are committed to preferences before the screen is built.
        preferences().edit().putString("forbid_register", "本地区暂停注册")
                .putString("forbid_register_url", "http://127.0.0.1:18686/register.html").commit();
        LoginNoUsernameActivity activity = startLogin(new Intent());
        click(activity, R.id.btn_register);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("本地区暂停注册", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        press(notice, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the stored address with ACTION_VIEW and leaves the login
        // screen running.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18686/register.html", opened.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAlipayIdentityOfSeveralAccountsLogsInTheChosenOneByToken() {
        // alipay is the live JSON object inside the server's data, so addProperty changes which
        // identity the server signs in.
        JsonObject alipay = server.data.getAsJsonObject("login").getAsJsonObject("alipay");
        alipay.addProperty("signedIn", "2088102000000002");
        LoginNoUsernameActivity activity = startLogin(new Intent());
        click(activity, R.id.iv_aliPay);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView users = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Joining both rows into one string lets a single assertion check the order of the two
        // accounts.
        assertEquals("lisi|lisi_agent", users.getItemAtPosition(0) + "|" + users.getItemAtPosition(1));
        users.performItemClick(null, 0, 0);
        waitFor(activity::isFinishing);
        alipay.addProperty("signedIn", "2088102000000003");
        // The chosen account's token, entity name and ID number all end up in preferences.
        assertFalse(preferences().getString("token", "").isEmpty());
        assertEquals("洛阳市李四建材有限公司", preferences().getString("entName", null));
        assertEquals("410302198512124560", preferences().getString("userNumber", null));
    }
}
