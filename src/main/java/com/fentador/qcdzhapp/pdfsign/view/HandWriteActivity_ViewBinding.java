/*
 * Wires HandWriteActivity to its layout. The constructor looks up the title and the signature pad
 * into the activity's fields, then gives the back, clear and confirm views one debounced listener
 * each, and each listener forwards to onViewClicked. unbind() undoes this, and it may run only
 * once per binding.
 */
package com.fentador.qcdzhapp.pdfsign.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.weigt.SignPadView;

/**
 * Binds the title and the pad of HandWriteActivity and its back, clear and confirm clicks.
 */
public class HandWriteActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); unbind() uses null to mark the binding as already
     * cleared.
     */
    private HandWriteActivity target;
    /**
     * The three click targets, in the order back, clear, confirm, kept so unbind() can detach
     * their listeners.
     */
    private View[] clicked;

    @UiThread
    public HandWriteActivity_ViewBinding(HandWriteActivity target) {
        // Binding against the window's decor view finds the ids anywhere in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HandWriteActivity_ViewBinding(final HandWriteActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.signPad = Utils.findRequiredViewAsType(source, R.id.sign_pad, "field 'signPad'", SignPadView.class);
        // findRequiredView throws if an id is absent, so the layout must hold all three views.
        clicked = new View[]{
                Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'"),
                Utils.findRequiredView(source, R.id.btn_clear, "method 'onViewClicked'"),
                Utils.findRequiredView(source, R.id.btn_sure, "method 'onViewClicked'")};
        for (View view : clicked) {
            // The debouncing listener ignores a click that comes too soon after another, which
            // keeps a quick double tap on confirm from running twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        HandWriteActivity target = this.target;
        if (target == null) {
            // A second unbind() throws here instead of clearing twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvTitle = null;
        target.signPad = null;
        for (View view : clicked) {
            view.setOnClickListener(null);
        }
        clicked = null;
    }
}
