package com.fentador.qcdzhapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in server runs on the port the app's settings name for each test class,
 * started before the app, which has its permissions and config; waiting with the main looper
 * running, typing, clicking, SMS codes, and running the screens a screen starts for a result.
 */
public abstract class ServerTestBase {
    public static final String ZHANG = "410102199001011234";
    public static final String PHONE = "13800138000";
    public static final String CER_NO = "11010519491231002X";
    protected static StubServer server;

    /** Waits for the port while another build's tests hold it. */
    @BeforeClass
    public static void startServer() throws Exception {
        long end = System.currentTimeMillis() + 600000;
        while (true) {
            try {
                server = StubServer.start(StubServer.PORT);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void ready() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        waitFor(() -> preferences().contains("loginType"));
    }

    protected static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("qcdzhapp", Context.MODE_PRIVATE);
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in time");
    }

    /** waitFor with the main looper's clock moving on half a second a round, for delayed steps. */
    protected static void await(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks with the main looper idle before and after (Butter Knife's debounce takes clicks again). */
    protected static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses btn_msg and waits until the screen has the code the server sent to the phone; gives it. */
    protected static String sendCode(Activity screen, String phone) {
        server.codes.remove(phone);
        click(screen, R.id.btn_msg);
        waitFor(() -> server.lastCode(phone) != null && !screen.findViewById(R.id.btn_msg).isEnabled());
        return server.lastCode(phone);
    }

    /** A code other than the one given. */
    protected static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** The SMS-code dialog: types the code the server sent to the phone and confirms. */
    protected static void typeCode(String phone) {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && server.lastCode(phone) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (View field : dialog.getWindow().getDecorView().getFocusables(View.FOCUS_DOWN)) {
            if (field instanceof EditText) {
                ((EditText) field).setText(server.lastCode(phone));
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The screen that the host started for a result, checked by class and request code (if not -1). */
    protected static ShadowActivity.IntentForResult started(Activity host, Class<?> screen, int request) {
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(request == -1 ? started.requestCode : request, started.requestCode);
        return started;
    }

    /** Runs the screen the host started through the steps to its result and gives that to the host. */
    protected static <T extends Activity> T answer(Activity host, Class<T> type, int request, Consumer<T> steps) {
        ShadowActivity.IntentForResult started = started(host, type, request);
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        steps.accept(screen);
        await(screen::isFinishing);
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Runs the camera screen the host started: its shutter, and the picture back to the host. */
    protected static void shoot(Activity host, Class<? extends Activity> camera) {
        answer(host, camera, -1, screen -> click(screen, R.id.btn_take));
    }
}
