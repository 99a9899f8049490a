package com.fentador.qcdzhapp.IDCardCertify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.fentador.qcdzhapp.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test camera: Robolectric's camera whose shutter gives the JPEG in next (Robolectric's own gives
 * no bytes); helpers to make pictures, click and run a camera screen that a screen started.
 */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
    public static byte[] next = jpeg(320, 200, false);

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(next, null);
    }

    /** A JPEG; with noise it is large (1000 x 800 gives well over 300 KB). */
    public static byte[] jpeg(int width, int height, boolean noise) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = noise ? random.nextInt() | 0xFF000000 : 0xFF3A80DE;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the camera screen the host started, shoots, and gives its result to the host. */
    public static Intent shoot(Activity host, Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity camera = Robolectric.buildActivity(screen, started.intent).setup().get();
        click(camera, R.id.btn_take);
        ShadowActivity result = shadowOf(camera);
        shadowOf(host).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        return result.getResultIntent();
    }
}
