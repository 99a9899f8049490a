package com.fentador.qcdzhapp.web;

import android.app.Activity;
import android.content.Intent;

import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.main.view.MainActivity;
import com.fentador.qcdzhapp.old.QrCodeUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;
import com.fentador.qcdzhapp.web.view.UpLoadWebView;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts UpLoadWebView as its host does (extra "content"), checks how a job ends
 * (toast, MainActivity) and reads the server's data.
 */
abstract class UpLoadWebViewHost extends ServerTestBase {
    static final String LI = "410105198503152349";

    static UpLoadWebView open(String content) {
        return Robolectric.buildActivity(UpLoadWebView.class, new Intent().putExtra("content", content)).setup().get();
    }

    /** A part of the server's data, empty when missing. */
    static JsonObject state(String root, String key) {
        JsonObject object = server.data.getAsJsonObject(root);
        return object.has(key) ? object.getAsJsonObject(key) : new JsonObject();
    }

    /** Waits until the screen ended with the toast and opened MainActivity (the last screen it started). */
    static void ends(Activity screen, String toast) {
        await(screen::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whether a loading dialog that a job showed is still showing. */
    static boolean loadingLeft() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof LoadingDialog && dialog.isShowing());
    }

    /** Clears the scanned codes' helper (a singleton), so that the next scan is the app's first. */
    static void firstScan() throws Exception {
        Field first = QrCodeUtil.class.getDeclaredField("qrCodeUtil");
        first.setAccessible(true);
        first.set(null, null);
    }
}
