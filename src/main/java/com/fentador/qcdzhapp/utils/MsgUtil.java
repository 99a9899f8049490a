package com.fentador.qcdzhapp.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * A notice with one confirm button; the callback runs when it is confirmed.
 */
public class MsgUtil {
    private static final MsgUtil INSTANCE = new MsgUtil();

    /** What runs on confirm. */
    public interface DialogCallBack {
        void exectEvent();
    }

    public static MsgUtil getInstance() {
        return INSTANCE;
    }

    public void showDialog(Context context, String msg, final DialogCallBack callBack) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> callBack.exectEvent())
                .show();
    }
}
