package com.fentador.qcdzhapp.IDCardCertify;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * Test camera: Robolectric's camera whose shutter gives the JPEG in next (Robolectric's own gives
 * no bytes), and pictures made for it.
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
}
