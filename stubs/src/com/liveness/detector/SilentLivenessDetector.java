// Plain stand-in for the silent liveness detector (a liveness SDK, not served): with the camera
// permission it passes and gives a face picture, without it it fails with the detector's
// permission code; it answers on the main thread.
package com.liveness.detector;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

public class SilentLivenessDetector {
    /** The detector's result code when the camera may not be used. */
    public static final int ERROR_PERMISSION = 2;

    /** The detector's answer: the face of a passed check, or its result code. */
    public interface Listener {
        void onSuccess(Bitmap face);

        void onFailure(int resultCode);
    }

    public void start(Context context, final Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            main.post(() -> listener.onFailure(ERROR_PERMISSION));
            return;
        }
        main.post(() -> listener.onSuccess(face()));
    }

    private static Bitmap face() {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.LTGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(240, 200, 170));
        canvas.drawOval(new RectF(50, 60, 190, 260), paint);
        return bitmap;
    }
}
