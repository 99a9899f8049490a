/*
 * Shared helpers for the login and register tests. startLogin builds a resumed
 * LoginNoUsernameActivity, press clicks a dialog button, and smsLogin fills in the number and code
 * and presses login without waiting for the outcome.
 */
package com.fentador.qcdzhapp.login;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.login.view.LoginNoUsernameActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the login and register screens: the login screen, dialog buttons and an SMS login.
 */
public abstract class LoginTestBase extends ServerTestBase {

    protected static LoginNoUsernameActivity startLogin(Intent intent) {
        return Robolectric.buildActivity(LoginNoUsernameActivity.class, intent).setup().get();
    }

    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs any work posted by the click before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void smsLogin(LoginNoUsernameActivity activity, String phone) {
        type(activity, R.id.et_name, phone);
        type(activity, R.id.et_ver, sendCode(activity, phone));
        click(activity, R.id.btn_login);
    }
}
