/*
 * Shows the message as a short toast over the application instance, so callers need no context of
 * their own.
 */
package com.fentador.qcdzhapp.utils;

import android.widget.Toast;

import com.fentador.qcdzhapp.base.QcdzhApplication;

/**
 * Short toasts over the application context.
 */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void showMsg(String msg) {
        Toast.makeText(QcdzhApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
