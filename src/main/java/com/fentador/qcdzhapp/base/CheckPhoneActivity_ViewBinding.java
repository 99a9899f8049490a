/*
 * Connects CheckPhoneActivity to its layout: it assigns four view fields and routes clicks on the
 * SMS, submit and back views to onViewClicked. btn_msg is both a field and a click target, so it
 * is found once as a plain view, cast to CustomButton for the field, and given the listener.
 * Submit and back are click-only, and their views are kept just so unbind can detach them. Unbind
 * clears every field and listener and throws if it is called a second time.
 */
package com.fentador.qcdzhapp.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.weigt.CustomButton;

/**
 * Binds the fields of CheckPhoneActivity and its SMS, submit and back clicks.
 */
public class CheckPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null here means the bindings are already cleared.
     */
    private CheckPhoneActivity target;

    private View btnMsgView;
    private View btnSubmitView;
    private View ivBackView;

    @UiThread
    public CheckPhoneActivity_ViewBinding(CheckPhoneActivity target) {
        // Searches the activity's whole window when no source view is given.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckPhoneActivity_ViewBinding(final CheckPhoneActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so a layout change
        // must keep these ids.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        // One debouncing listener serves all three views; onViewClicked's switch on the view id
        // separates them. It also drops rapid repeat taps, such as a second press of send.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        // Found once and used for both the field and the listener, so the field and the clickable
        // view are the same object.
        btnMsgView = Utils.findRequiredView(source, R.id.btn_msg, "field 'btnMsg' and method 'onViewClicked'");
        // castView throws if btn_msg is not a CustomButton, which the countdown call in the
        // activity needs.
        target.btnMsg = Utils.castView(btnMsgView, R.id.btn_msg, "field 'btnMsg'", CustomButton.class);
        btnMsgView.setOnClickListener(click);
        // The submit button has no field; this reference exists only for unbind.
        btnSubmitView = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
        btnSubmitView.setOnClickListener(click);
        ivBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView.setOnClickListener(click);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckPhoneActivity target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.etPhone = null;
        target.btnMsg = null;
        target.etCode = null;

        // Removing the listeners stops the views from calling into the destroyed activity.
        btnMsgView.setOnClickListener(null);
        btnMsgView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
