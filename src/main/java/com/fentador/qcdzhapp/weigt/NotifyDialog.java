/*
 * Wraps an AlertDialog builder that has a fixed title, shows the given text with a confirm button
 * and, when showCancel is set, adds a cancel button. Each button calls the matching onLister
 * method on the listener set at the moment it is pressed. With no listener set, a button only
 * closes the dialog.
 */
package com.fentador.qcdzhapp.weigt;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * A notice with a confirm button and, when showCancel, a cancel button; the listener hears which.
 */
public class NotifyDialog {
    /** What the user chose. */
    public interface onLister {
        void affirm();

        void cancel();
    }

    private final AlertDialog.Builder builder;
    /**
     * Read at click time, so setLister can be called after the constructor or even after show.
     */
    private onLister lister;

    public NotifyDialog(Context context, boolean showCancel, String tip) {
        builder = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(tip)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (lister != null) {
                        lister.affirm();
                    }
                });
        if (showCancel) {
            builder.setNegativeButton("取消", (dialog, which) -> {
                if (lister != null) {
                    lister.cancel();
                }
            });
        }
    }

    public void setLister(onLister lister) {
        this.lister = lister;
    }

    /**
     * Each call creates and shows a new dialog from the same builder.
     */
    public void show() {
        builder.show();
    }
}
