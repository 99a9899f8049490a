/*
 * Connects SilentLiveCertActivity's title field and back button to the inflated views, and unbind
 * undoes both. The one-argument constructor searches the activity's whole window.
 */
package com.fentador.qcdzhapp.silentlive.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;

/**
 * Binds the title and the back button of SilentLiveCertActivity.
 */
public class SilentLiveCertActivity_ViewBinding implements Unbinder {
    private SilentLiveCertActivity target;

    private View ivBackView;

    @UiThread
    public SilentLiveCertActivity_ViewBinding(SilentLiveCertActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SilentLiveCertActivity_ViewBinding(final SilentLiveCertActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        ivBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        // The debouncing listener forwards a tap on the back view to onViewClicked and filters
        // rapid repeated taps.
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SilentLiveCertActivity target = this.target;
        // A second unbind throws instead of passing silently; target is cleared right after, so
        // any repeat call reaches this check.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;

        // Removing the listener drops the reference to the activity that it holds through target.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
