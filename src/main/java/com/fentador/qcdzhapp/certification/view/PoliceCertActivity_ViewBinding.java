/*
 * Wires PoliceCertActivity's title, name, ID number, phone, code and scroll views into its fields.
 * Clicks on the SMS button, the photo button and the back icon all go to the one
 * onViewClicked(View), which receives the clicked view. The SMS and photo buttons serve as both a
 * field and a click target, so each is found once, cast, stored and then given a listener. The
 * back icon is only a click target. unbind() clears every field and listener in one pass and
 * throws if it is called again.
 */
package com.fentador.qcdzhapp.certification.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.weigt.CustomButton;

/**
 * Binds the fields of PoliceCertActivity and its SMS, submit and back clicks.
 */
public class PoliceCertActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind(); a second unbind() throws on it.
     */
    private PoliceCertActivity target;

    /**
     * The click targets are kept here, apart from the activity's fields, so their listeners can
     * still be removed after those fields are nulled.
     */
    private View btnMsgView;
    private View btnPhotoView;
    private View ivBackView;

    @UiThread
    public PoliceCertActivity_ViewBinding(PoliceCertActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PoliceCertActivity_ViewBinding(final PoliceCertActivity target, View source) {
        this.target = target;

        // Reused for each view that is both a field and a click target.
        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etCerNo = Utils.findRequiredViewAsType(source, R.id.et_cerNo, "field 'etCerNo'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        // Found once and then cast, so the same view object is the activity's field and the
        // listener holder. The description names both uses for the error raised when the id is
        // missing.
        view = Utils.findRequiredView(source, R.id.btn_msg, "field 'btnMsg' and method 'onViewClicked'");
        // castView throws when the view at btn_msg is not a CustomButton.
        target.btnMsg = Utils.castView(view, R.id.btn_msg, "field 'btnMsg'", CustomButton.class);
        btnMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_photo, "field 'btnPhoto' and method 'onViewClicked'");
        target.btnPhoto = Utils.castView(view, R.id.btn_photo, "field 'btnPhoto'", Button.class);
        btnPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        // The back icon only gets a listener; the activity keeps no reference to it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PoliceCertActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a repeated call stops at the throw above instead of
        // running over already-cleared views.
        this.target = null;

        target.tvTitle = null;
        target.etName = null;
        target.etCerNo = null;
        target.etPhone = null;
        target.btnMsg = null;
        target.etCode = null;
        target.btnPhoto = null;
        target.scrollView = null;

        // Listeners are removed through the kept views, because the activity's btnMsg and btnPhoto
        // fields are already null at this point.
        btnMsgView.setOnClickListener(null);
        btnMsgView = null;
        btnPhotoView.setOnClickListener(null);
        btnPhotoView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
