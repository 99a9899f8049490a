/*
 * Watches every global layout of the activity's decor view and compares the visible frame height
 * with the last height it kept. A drop of more than the threshold is reported as a show, and a
 * rise of more than it as a hide, each with the size of the change.
 */
package com.fentador.qcdzhapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard shows or hides, from the change of its window's visible
 * height (a change of more than 200 px counts).
 */
public class SoftKeyBoardListener {
    private static final int MIN_CHANGE = 200;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = frame.height();
                // The first layout only records the starting height and reports nothing.
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight - height > MIN_CHANGE) {
                    // For example, going from 1800 px to 1000 px gives keyBoardShow(800), and 1000
                    // becomes the new reference for a later hide; changes of 200 px or less keep
                    // the old reference.
                    listener.keyBoardShow(visibleHeight - height);
                    visibleHeight = height;
                } else if (height - visibleHeight > MIN_CHANGE) {
                    listener.keyBoardHide(height - visibleHeight);
                    visibleHeight = height;
                }
            }
        });
    }
}
