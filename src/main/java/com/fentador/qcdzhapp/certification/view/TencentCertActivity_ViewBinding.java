/*
 * Puts the title view into TencentCertActivity's field and routes back-icon clicks to the
 * activity's no-argument onViewClicked(). unbind() undoes both and may run only once.
 */
package com.fentador.qcdzhapp.certification.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;

/**
 * Binds the title and the back icon of TencentCertActivity.
 */
public class TencentCertActivity_ViewBinding implements Unbinder {
    private TencentCertActivity target;

    /**
     * Held only so unbind() can remove the back icon's listener; the activity has no field for the
     * icon.
     */
    private View viewIvBack;

    @UiThread
    public TencentCertActivity_ViewBinding(TencentCertActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TencentCertActivity_ViewBinding(final TencentCertActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        // The debouncing listener ignores a second tap that comes right after the first, so cancel
        // runs once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is dropped because the activity's handler takes no argument.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TencentCertActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the views, so a second call stops at the check above.
        this.target = null;

        target.tvTitle = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
