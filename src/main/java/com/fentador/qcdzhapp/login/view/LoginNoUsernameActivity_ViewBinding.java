/*
 * Connects the login layout to LoginNoUsernameActivity. The constructor looks up each required
 * view by id and stores it in the activity's fields. It gives the five clickable views debouncing
 * listeners that all call onViewClicked. Those views are also kept here so that unbind can remove
 * their listeners and clear the activity fields; a second unbind throws IllegalStateException.
 */
package com.fentador.qcdzhapp.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.weigt.CustomButton;

public class LoginNoUsernameActivity_ViewBinding implements Unbinder {
  private LoginNoUsernameActivity target;

  private View btnMsgView;
  private View tvChangeView;
  private View aliPayView;
  private View btnLoginView;
  private View btnRegisterView;

  @UiThread
  public LoginNoUsernameActivity_ViewBinding(LoginNoUsernameActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginNoUsernameActivity_ViewBinding(final LoginNoUsernameActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws an exception whose message names the field given
    // here.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etVer = Utils.findRequiredViewAsType(source, R.id.et_ver, "field 'etVer'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_msg, "field 'btnMsg' and method 'onViewClicked'");
    target.btnMsg = Utils.castView(view, R.id.btn_msg, "field 'btnMsg'", CustomButton.class);
    btnMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onViewClicked'");
    target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", TextView.class);
    tvChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_aliPay, "field 'aliPayButton' and method 'onViewClicked'");
    target.aliPayButton = Utils.castView(view, R.id.iv_aliPay, "field 'aliPayButton'", ImageButton.class);
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llThirdLogin = Utils.findRequiredViewAsType(source, R.id.ll_thirdLogin, "field 'llThirdLogin'", LinearLayout.class);
    target.llRegister = Utils.findRequiredViewAsType(source, R.id.ll_register, "field 'llRegister'", LinearLayout.class);
    // The login and register buttons have no field on the activity, so only their listeners are
    // attached.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
    btnRegisterView = view;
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
    LoginNoUsernameActivity target = this.target;
    // target doubles as the bound marker: it becomes null after the first unbind, which makes
    // later calls fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etVer = null;
    target.btnMsg = null;
    target.tvChange = null;
    target.aliPayButton = null;
    target.llThirdLogin = null;
    target.llRegister = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    btnMsgView.setOnClickListener(null);
    btnMsgView = null;
    tvChangeView.setOnClickListener(null);
    tvChangeView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
  }
}
