/*
 * Connects IDCardUploadActivity's text views, image views and the three row layouts to views found
 * by id under a root view. Clicks on iv1, iv2, iv_back and btn_submit are sent to the activity's
 * single onViewClicked, which switches on the view id. The clicked views are stored in fields so
 * that unbind can detach their listeners after nulling every bound field. Binding must finish
 * before initView, which uses tvTitle, ll2 and ll3.
 */
package com.fentador.qcdzhapp.web.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;

public class IDCardUploadActivity_ViewBinding implements Unbinder {
  private IDCardUploadActivity target;

  private View iv1View;
  private View iv2View;
  private View ivBackView;
  private View btnSubmitView;

  @UiThread
  public IDCardUploadActivity_ViewBinding(IDCardUploadActivity target) {
    // The one-argument form searches the window's decor view, so it needs the activity's layout to
    // be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IDCardUploadActivity_ViewBinding(final IDCardUploadActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout, and the text names the
    // field for that error.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv1, "field 'iv1' and method 'onViewClicked'");
    target.iv1 = Utils.castView(view, R.id.iv1, "field 'iv1'", ImageView.class);
    iv1View = view;
    // DebouncingOnClickListener ignores further clicks until the re-enable posted after the
    // previous click has run, so a quick double tap on a button produces one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The row layouts are bound so initView can hide them; iv3 below gets a field but no click
    // listener, so only iv1 and iv2 react to taps.
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv2, "field 'iv2' and method 'onViewClicked'");
    target.iv2 = Utils.castView(view, R.id.iv2, "field 'iv2'", ImageView.class);
    iv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll2, "field 'll2'", LinearLayout.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'iv3'", ImageView.class);
    target.ll3 = Utils.findRequiredViewAsType(source, R.id.ll3, "field 'll3'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    btnSubmitView = view;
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
    IDCardUploadActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's onDestroy uses iv1, iv2 and iv3, so unbind must not run before that method
    // has finished with them.
    target.view = null;
    target.tvTitle = null;
    target.tv1 = null;
    target.iv1 = null;
    target.ll1 = null;
    target.tv2 = null;
    target.iv2 = null;
    target.ll2 = null;
    target.tv3 = null;
    target.iv3 = null;
    target.ll3 = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener objects.
    iv1View.setOnClickListener(null);
    iv1View = null;
    iv2View.setOnClickListener(null);
    iv2View = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
