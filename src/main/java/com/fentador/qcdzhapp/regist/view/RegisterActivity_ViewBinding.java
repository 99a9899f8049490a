/*
 * Binds RegisterActivity's five inputs and its SMS button into the activity's fields. Clicks on
 * the SMS and submit buttons go to onViewClicked through debounced listeners. Both clickable views
 * are kept so unbind() can detach their listeners after clearing the fields, and a binding can be
 * unbound only once.
 */
package com.fentador.qcdzhapp.regist.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.weigt.CustomButton;

/**
 * Binds the fields of RegisterActivity; btn_msg and btn_submit go to onViewClicked. unbind() releases them.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind(); null means the binding is already unbound.
     */
    private RegisterActivity target;

    /**
     * Kept for unbind() only. The submit button has no field on the activity, so btnSubmitView is
     * its only reference here.
     */
    private View btnMsgView;
    private View btnSubmitView;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        // Reused for both buttons: each is found as a plain view, then given its listener.
        View view;
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etCerno = Utils.findRequiredViewAsType(source, R.id.et_cerno, "field 'etCerno'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        // btn_msg is both a field and a click target, so it is found once and then cast to
        // CustomButton. castView throws if the view has another type.
        view = Utils.findRequiredView(source, R.id.btn_msg, "field 'btnMsg' and method 'onViewClicked'");
        target.btnMsg = Utils.castView(view, R.id.btn_msg, "field 'btnMsg'", CustomButton.class);
        btnMsgView = view;
        // Both listeners forward to the same method, which tells the buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
        btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        // A second unbind() throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUsername = null;
        target.etName = null;
        target.etCerno = null;
        target.etPhone = null;
        target.etCode = null;
        target.btnMsg = null;

        // Removing the listeners drops their references to the activity before the views are
        // released.
        btnMsgView.setOnClickListener(null);
        btnMsgView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
