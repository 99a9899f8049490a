package com.fentador.qcdzhapp.silentlive.view;

import android.graphics.Bitmap;

/**
 * Hands the face picture of the last passed liveness check from SilentLiveCertActivity to the
 * screen that started it.
 */
public class SilentLivenessImageHolder {
    private static Bitmap imageData;

    public static Bitmap getImageData() {
        return imageData;
    }

    static void setImageData(Bitmap bitmap) {
        imageData = bitmap;
    }
}
