/*
 * Binds TakeIDCardActivity's title and card views, and gives the back, card and submit views each
 * a debouncing listener that calls onViewClicked with the tapped view. unbind clears the fields
 * and the listeners and refuses a second call.
 */
package com.fentador.qcdzhapp.upLoad;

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
 * Binds the title and the card picture of TakeIDCardActivity and its back, card and upload clicks.
 */
public class TakeIDCardActivity_ViewBinding implements Unbinder {
    private TakeIDCardActivity target;
    private View[] clicked;

    @UiThread
    public TakeIDCardActivity_ViewBinding(TakeIDCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TakeIDCardActivity_ViewBinding(final TakeIDCardActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivCard = Utils.findRequiredViewAsType(source, R.id.iv_card, "field 'ivCard'", ImageView.class);
        // ivCard must already be assigned by the line above, because the array reuses it as the
        // card's click target instead of looking it up again.
        clicked = new View[]{
                Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'"),
                target.ivCard,
                Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'")};
        for (View view : clicked) {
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
        TakeIDCardActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvTitle = null;
        target.ivCard = null;
        // Detaches each listener through the same array that set them, so none of the three views
        // keeps the activity reachable after unbind.
        for (View view : clicked) {
            view.setOnClickListener(null);
        }
        clicked = null;
    }
}
