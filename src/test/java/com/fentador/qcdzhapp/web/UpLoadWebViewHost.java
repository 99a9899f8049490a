package com.fentador.qcdzhapp.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.main.view.MainActivity;
import com.fentador.qcdzhapp.web.view.UpLoadWebView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts UpLoadWebView as its host does (extra "content"), runs the main looper with
 * its clock (the app polls with delays), and checks how a job ends (toast, MainActivity).
 */
abstract class UpLoadWebViewHost extends ServerTestBase {
    static final String ZHANG = "410102199001011234";
    static final String LI = "410105198503152349";

    @Before
    public void ready() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> preferences().contains("config"));
    }

    static UpLoadWebView open(String content) {
        return Robolectric.buildActivity(UpLoadWebView.class, new Intent().putExtra("content", content)).setup().get();
    }

    static void run(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the screen ended with the toast and opened MainActivity (the last screen it started). */
    static void ends(Activity screen, String toast) {
        run(screen::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The screen that the host started for a result, checked by class and request code. */
    static ShadowActivity.IntentForResult started(Activity host, Class<?> screen, int request) {
        run(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        return started;
    }

    /** Runs a started screen to its result and gives the result to the host. */
    static void answer(Activity host, ShadowActivity.IntentForResult started, Activity screen) {
        run(screen::isFinishing);
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The SMS-code dialog: types the code the server sent to the phone and confirms. */
    static void typeCode(String phone) {
        run(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && server.lastCode(phone) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(server.lastCode(phone));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
