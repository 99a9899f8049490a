/*
 * Runs the registration form. On submit, it checks that all five fields are filled and that the ID
 * number and phone pass BaseUtil's checks. It then shows a loading dialog and makes two server
 * calls in sequence: first whether the user name is free, and only then the registration itself.
 * Each call reports through an Answer, whose shared failure path closes the dialog and shows the
 * message. Success of the second call opens the login screen and finishes this one. sendCode and
 * post are static so RegisterPhoneActivity reuses them.
 */
package com.fentador.qcdzhapp.regist.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.login.view.LoginNoUsernameActivity;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.CustomButton;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration of a new account: user name (free, Api.CHECK_NAME), name, ID number, phone and
 * its SMS code (Api.REGISTER); then the login screen.
 */
public class RegisterActivity extends BaseActivity {
    @BindView(R.id.et_username) EditText etUsername;
    @BindView(R.id.et_name) EditText etName;
    @BindView(R.id.et_cerno) EditText etCerno;
    @BindView(R.id.et_phone) EditText etPhone;
    @BindView(R.id.et_code) EditText etCode;
    @BindView(R.id.btn_msg) CustomButton btnMsg;

    /**
     * A new dialog is created per submit, and that same instance is passed into both nested calls
     * so whichever ends the chain closes it.
     */
    private LoadingDialog dialog;

    @Override
    protected int setViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
    }

    @OnClick({R.id.btn_msg, R.id.btn_submit})
    public void onViewClicked(View view) {
        // The SMS button needs only the phone, so it skips the full form checks.
        if (view.getId() == R.id.btn_msg) {
            sendCode(etPhone, btnMsg);
            return;
        }
        String userName = etUsername.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String cerno = etCerno.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // The checks run in the order empty fields, ID number, then phone, and only the first
        // failing one is shown.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(name) || TextUtils.isEmpty(cerno)
                || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtil.getInstance().showMsg("请填写完整信息");
        } else if (!BaseUtil.getInstance().isIdCard(cerno)) {
            ToastUtil.getInstance().showMsg("请输入正确的证件号");
        } else if (!BaseUtil.getInstance().isPhone(phone)) {
            ToastUtil.getInstance().showMsg("请输入正确的手机号");
        } else {
            dialog = new LoadingDialog(this, "注册中...");
            dialog.show();
            // The user name is checked on its own first. REGISTER is posted only from this call's
            // success, so a refused name never reaches registration.
            Map<String, String> check = new HashMap<>(1);
            check.put("userName", userName);
            post(Api.CHECK_NAME, check, new Answer(dialog) {
                @Override
                public void success(JSONObject free) {
                    Map<String, String> params = new HashMap<>(5);
                    params.put("userName", userName);
                    params.put("name", name);
                    params.put("cerno", cerno);
                    params.put("phone", phone);
                    params.put("code", code);
                    // The fields were read before the first call, so edits made while the dialog
                    // is up do not change what is registered.
                    post(Api.REGISTER, params, new Answer(dialog) {
                        @Override
                        public void success(JSONObject registered) {
                            // Success closes the dialog here, while failures close it in
                            // Answer.fail.
                            dialog.cancel();
                            ToastUtil.getInstance().showMsg("注册成功");
                            // The form finishes after opening login, so going back from login does
                            // not return to it.
                            startActivity(new Intent(RegisterActivity.this, LoginNoUsernameActivity.class));
                            finish();
                        }
                    });
                }
            });
        }
    }

    /** Sends an SMS code to the phone typed and starts the button's count-down. */
    static void sendCode(EditText etPhone, CustomButton btnMsg) {
        // The phone is validated locally before any request is made.
        String phone = etPhone.getText().toString().trim();
        if (!BaseUtil.getInstance().isPhone(phone)) {
            ToastUtil.getInstance().showMsg("请输入正确的手机号");
            return;
        }
        // startCountDown runs only on success; on failure, only the message is shown.
        CommonUtil.getInstance().sendMessagePhone(phone, new MessageCallback<String, String>() {
            @Override
            public void success(String msg) {
                btnMsg.startCountDown();
                ToastUtil.getInstance().showMsg(msg);
            }

            @Override
            public void fail(String msg) {
                ToastUtil.getInstance().showMsg(msg);
            }
        });
    }

    /** What a server call answers: success with its JSON; a failure closes the dialog and tells why. */
    abstract static class Answer implements MessageCallback<JSONObject, String> {
        /**
         * The dialog to close on failure; each success handler closes it itself.
         */
        private final LoadingDialog dialog;

        Answer(LoadingDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void fail(String msg) {
            dialog.cancel();
            ToastUtil.getInstance().showMsg(msg);
        }
    }

    /** Posts the form to the interface code; success when the server answers success. */
    static void post(String code, Map<String, String> params, MessageCallback<JSONObject, String> callback) {
        // getUrl(code) is called without an area, and "注册失败" is the message passed for a failed
        // request.
        AppUtils.getInstance().doVolleyJson(AppUtils.getInstance().getUrl(code), params, "注册失败", callback);
    }
}
