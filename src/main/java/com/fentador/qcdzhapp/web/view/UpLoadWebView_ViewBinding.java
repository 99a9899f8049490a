/*
 * Wires an UpLoadWebView's fields to views found in its layout, sends taps on the back icon to its
 * onViewClicked, and undoes all of this in unbind. The one-argument constructor searches the
 * activity's window decor view, and the two-argument one searches any root view. Each lookup is
 * required, so a missing view fails here in the constructor rather than later. unbind may run
 * once: it clears the five target fields and the back listener, and a second call throws.
 */
package com.fentador.qcdzhapp.web.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;

/**
 * Binds the web view, title bar, status bar spacer and progress bar of UpLoadWebView, and the
 * back icon's click.
 */
public class UpLoadWebView_ViewBinding implements Unbinder {
    private UpLoadWebView target;

    /**
     * Kept so unbind can remove the click listener set below.
     */
    private View viewIvBack;

    @UiThread
    public UpLoadWebView_ViewBinding(UpLoadWebView target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpLoadWebView_ViewBinding(final UpLoadWebView target, View source) {
        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // Butter Knife's debouncing listener ignores further clicks until the main thread resets
        // it, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
        target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    }

    @Override
    @CallSuper
    public void unbind() {
        UpLoadWebView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated unbind fails the null check above.
        this.target = null;

        target.webView = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.view = null;
        target.progressBar = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
