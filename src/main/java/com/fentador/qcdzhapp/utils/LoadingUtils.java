package com.fentador.qcdzhapp.utils;

import android.app.Dialog;
import android.content.Context;

import com.fentador.qcdzhapp.weigt.LoadingDialog;

/**
 * Loading dialogs that show at once; the caller cancels them.
 */
public class LoadingUtils {
    public static Dialog createLoadingDialog(Context context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context, msg);
        dialog.show();
        return dialog;
    }
}
