package com.fentador.qcdzhapp.IDCardCertify.cammera;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels for the camera overlay.
 */
public class DisplayUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
