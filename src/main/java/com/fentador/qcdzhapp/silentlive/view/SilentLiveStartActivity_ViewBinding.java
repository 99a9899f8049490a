/*
 * Wires SilentLiveStartActivity to its layout. Eleven view fields are looked up and assigned, and
 * five views (tv_start, tv_end, btn_start, btn_msg, iv_back) share one debouncing listener that
 * calls onViewClicked with the tapped view. Every lookup is required, so a layout missing any of
 * these ids fails while binding rather than on first use. unbind reverses both halves and may run
 * only once.
 */
package com.fentador.qcdzhapp.silentlive.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.weigt.CustomButton;

/**
 * Binds the fields of SilentLiveStartActivity and its SMS, start, back and date clicks.
 */
public class SilentLiveStartActivity_ViewBinding implements Unbinder {
    private SilentLiveStartActivity target;

    private View btnMsgView;
    private View btnStartView;
    private View ivBackView;
    private View tvStartView;
    private View tvEndView;

    @UiThread
    public SilentLiveStartActivity_ViewBinding(SilentLiveStartActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SilentLiveStartActivity_ViewBinding(final SilentLiveStartActivity target, View source) {
        this.target = target;

        // One listener instance serves all five clickable views; each click passes its own view,
        // so onViewClicked receives which one was tapped and must tell them apart itself.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvCerNo = Utils.findRequiredViewAsType(source, R.id.tv_cerNo, "field 'tvCerNo'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        // A view that is both a field and a click target is found once, typed into the field with
        // castView, then given the listener. The untyped reference is kept in this class so unbind
        // can remove the listener later.
        btnStartView = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onViewClicked'");
        target.btnStart = Utils.castView(btnStartView, R.id.btn_start, "field 'btnStart'", Button.class);
        btnStartView.setOnClickListener(click);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        btnMsgView = Utils.findRequiredView(source, R.id.btn_msg, "field 'btnMsg' and method 'onViewClicked'");
        target.btnMsg = Utils.castView(btnMsgView, R.id.btn_msg, "field 'btnMsg'", CustomButton.class);
        btnMsgView.setOnClickListener(click);
        tvStartView = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
        target.tvStart = Utils.castView(tvStartView, R.id.tv_start, "field 'tvStart'", TextView.class);
        tvStartView.setOnClickListener(click);
        tvEndView = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onViewClicked'");
        target.tvEnd = Utils.castView(tvEndView, R.id.tv_end, "field 'tvEnd'", TextView.class);
        tvEndView.setOnClickListener(click);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.etVer = Utils.findRequiredViewAsType(source, R.id.et_ver, "field 'etVer'", EditText.class);
        // The back view only gets a listener and has no field on the activity.
        ivBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView.setOnClickListener(click);
    }

    @Override
    @CallSuper
    public void unbind() {
        SilentLiveStartActivity target = this.target;
        // Guards against a second unbind; target is set to null right after, so a repeat call
        // fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvName = null;
        target.tvCerNo = null;
        target.etPhone = null;
        target.btnStart = null;
        target.scrollView = null;
        target.btnMsg = null;
        target.tvStart = null;
        target.tvEnd = null;
        target.checkbox = null;
        target.etVer = null;

        // Each of the five listener views is detached here, matching the five setOnClickListener
        // calls in the constructor. Any new click target needs its own detach here, or its
        // listener keeps the activity reachable.
        btnMsgView.setOnClickListener(null);
        btnMsgView = null;
        btnStartView.setOnClickListener(null);
        btnStartView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvStartView.setOnClickListener(null);
        tvStartView = null;
        tvEndView.setOnClickListener(null);
        tvEndView = null;
    }
}
