package com.fentador.qcdzhapp.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.login.view.LoginNoUsernameActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the login and register screens: the login screen started once the config is
 * stored, typing, clicking (letting Butter Knife's debounce, static, take clicks again), dialog buttons,
 * SMS codes and an SMS login.
 */
public abstract class LoginTestBase extends ServerTestBase {

    protected static LoginNoUsernameActivity startLogin(Intent intent) {
        waitFor(() -> preferences().contains("loginType"));
        return Robolectric.buildActivity(LoginNoUsernameActivity.class, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks a code for the number and waits until the server sent one to the phone; answers it. */
    protected static String sendCode(LoginNoUsernameActivity activity, String number, String phone) {
        String before = server.lastCode(phone);
        type(activity, R.id.et_name, number);
        click(activity, R.id.btn_msg);
        waitFor(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before)
                && !activity.findViewById(R.id.btn_msg).isEnabled());
        return server.lastCode(phone);
    }

    protected static void smsLogin(LoginNoUsernameActivity activity, String number, String phone) {
        type(activity, R.id.et_ver, sendCode(activity, number, phone));
        click(activity, R.id.btn_login);
    }
}
