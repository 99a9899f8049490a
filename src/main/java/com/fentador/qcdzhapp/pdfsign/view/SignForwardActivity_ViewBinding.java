/*
 * Binds the views of a SignForwardActivity's layout to its fields and routes clicks on the sign
 * and preview buttons to its onViewClicked handler. The constructor finds each required view by id
 * under a source view, casts it, and assigns it to the activity. It keeps the two clickable views
 * so unbind can detach their listeners. unbind clears everything and throws if called again.
 */
package com.fentador.qcdzhapp.pdfsign.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;

public class SignForwardActivity_ViewBinding implements Unbinder {
  private SignForwardActivity target;

  private View btnSignView;

  private View btnPreviewView;

  @UiThread
  public SignForwardActivity_ViewBinding(SignForwardActivity target) {
    // Uses the whole window's view tree as the search root, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignForwardActivity_ViewBinding(final SignForwardActivity target, View source) {
    this.target = target;

    View view;
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The button is held as a plain View so unbind can later clear its listener.
    view = Utils.findRequiredView(source, R.id.btn_sign, "field 'btnSign' and method 'onViewClicked'");
    target.btnSign = Utils.castView(view, R.id.btn_sign, "field 'btnSign'", Button.class);
    btnSignView = view;
    // Both buttons share one handler, which tells them apart by the passed view; the debouncing
    // base guards against rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_preview, "field 'btnPreview' and method 'onViewClicked'");
    target.btnPreview = Utils.castView(view, R.id.btn_preview, "field 'btnPreview'", Button.class);
    btnPreviewView = view;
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
    SignForwardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first is what makes a second unbind call throw above.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.btnSign = null;
    target.btnPreview = null;

    btnSignView.setOnClickListener(null);
    btnSignView = null;
    btnPreviewView.setOnClickListener(null);
    btnPreviewView = null;
  }
}
