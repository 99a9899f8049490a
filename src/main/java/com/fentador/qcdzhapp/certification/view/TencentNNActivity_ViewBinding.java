/*
 * Connects a TencentNNActivity to its views: the constructor stores the tv_title TextView in
 * tvTitle and routes clicks on iv_back to onViewClicked through a debouncing listener, and unbind
 * clears both.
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

public class TencentNNActivity_ViewBinding implements Unbinder {
    private TencentNNActivity target;

    /**
     * Kept so unbind can remove the click listener from the back button.
     */
    private View view2131296559;

    @UiThread
    public TencentNNActivity_ViewBinding(TencentNNActivity target) {
        // Uses the window's decor view as the root for view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TencentNNActivity_ViewBinding(final TencentNNActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        view2131296559 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TencentNNActivity target = this.target;
        // A second unbind throws, because target is set to null after the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;

        view2131296559.setOnClickListener(null);
        view2131296559 = null;
    }
}
