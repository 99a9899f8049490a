/*
 * Looks up the preview screen's title, tip and page views in the given root and stores them in the
 * activity's fields. It also routes the sign button's clicks to onViewClicked(View). unbind() may
 * run only once; after it the fields are null and the button has no listener.
 */
package com.fentador.qcdzhapp.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;

/**
 * Binds the title, tip and page of HandSignPreviewActivity (and of MobileSignAty, which extends
 * it) and the sign button's click; unbind() releases them.
 */
public class HandSignPreviewActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind() has run, which is what makes a second unbind() throw.
     */
    private HandSignPreviewActivity target;
    /**
     * Kept only so unbind() can remove the sign button's listener; the activity has no field for
     * the button.
     */
    private View signButton;

    @UiThread
    public HandSignPreviewActivity_ViewBinding(HandSignPreviewActivity target) {
        // Binds against the window's decor view, so the activity's content must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HandSignPreviewActivity_ViewBinding(final HandSignPreviewActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.ivPage = Utils.findRequiredViewAsType(source, R.id.iv_page, "field 'ivPage'", ImageView.class);
        // A layout without btn_sign fails here, at bind time, rather than on the first click.
        signButton = Utils.findRequiredView(source, R.id.btn_sign, "method 'onViewClicked'");
        // DebouncingOnClickListener drops a click that comes too quickly after another, so one tap
        // starts one sign step.
        signButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HandSignPreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvTitle = null;
        target.tvTip = null;
        target.ivPage = null;
        // Removing the listener drops the anonymous class's hold on target, so the button no
        // longer keeps the activity reachable.
        signButton.setOnClickListener(null);
        signButton = null;
    }
}
