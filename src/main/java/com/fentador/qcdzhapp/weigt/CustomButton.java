/*
 * A button that stays disabled for 60 seconds once startCountDown is called, with its label
 * counting the seconds left, and then gets back its earlier label and is enabled again.
 */
package com.fentador.qcdzhapp.weigt;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The SMS button: startCountDown disables it for 60 seconds, showing the seconds left.
 */
public class CustomButton extends AppCompatButton {
    private static final int SECONDS = 60;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // Captured before the first tick replaces it, so onFinish can restore it.
        final CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so a tick at 59600 ms left shows 59.
                setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
