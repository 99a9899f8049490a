/*
 * Connects TakephotoActivity to its layout: it assigns the preview and overlay fields and routes
 * clicks on the shutter and back button to onViewClicked. BaseActivity creates this binding
 * through ButterKnife.bind in onCreate and calls unbind in onDestroy.
 */
package com.fentador.qcdzhapp.IDCardCertify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.IDCardCertify.cammera.CameraTopRectView;
import com.fentador.qcdzhapp.R;

/**
 * Binds the preview, the overlay, the shutter and the back button of the camera screens.
 */
public class TakephotoActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private TakephotoActivity target;

    private View btnTakeView;
    private View ivBackView;

    @UiThread
    public TakephotoActivity_ViewBinding(TakephotoActivity target) {
        // With no view given, the activity's whole window is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TakephotoActivity_ViewBinding(final TakephotoActivity target, View source) {
        this.target = target;

        // Butter Knife throws if the id is missing or the view has another type, so the layout
        // must contain both views.
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
        target.rectView = Utils.findRequiredViewAsType(source, R.id.rect_view, "field 'rectView'", CameraTopRectView.class);
        // One listener serves both buttons; onViewClicked tells them apart by view id. The
        // debouncing listener drops rapid repeat clicks, such as a double tap on the shutter.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        // The shutter and back views are kept only so unbind can remove their listeners; the
        // activity has no fields for them.
        btnTakeView = Utils.findRequiredView(source, R.id.btn_take, "method 'onViewClicked'");
        btnTakeView.setOnClickListener(click);
        ivBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView.setOnClickListener(click);
    }

    @Override
    @CallSuper
    public void unbind() {
        TakephotoActivity target = this.target;
        if (target == null) {
            // Unbinding twice is an error.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.surfaceView = null;
        target.rectView = null;

        // Removing the listeners stops the views from calling back into the activity after it is
        // destroyed.
        btnTakeView.setOnClickListener(null);
        btnTakeView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
