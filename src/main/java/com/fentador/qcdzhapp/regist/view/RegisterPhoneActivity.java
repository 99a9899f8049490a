/*
 * Completes registration for a person whose name, ID number and auth code arrive as extras, adding
 * a phone and an SMS code. Submit first verifies the code through CommonUtil.checkCode, and only
 * then posts Api.REGISTER with all five values via RegisterActivity.post. The loading dialog spans
 * both calls. After REGISTER answers, the activity finishes: result 1 with the server's authCode
 * on success, result 2 with the message on failure. A failed code check keeps the screen open.
 */
package com.fentador.qcdzhapp.regist.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.CustomButton;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration of a person known from an Alipay login (extras cerno, name, authcode) with a phone
 * and its SMS code (Api.REGISTER). Result 1 carries the new Alipay "authCode" to log in with,
 * result 2 the server's "msg" when it refused.
 */
public class RegisterPhoneActivity extends BaseActivity {
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_cerno) TextView tvCerno;
    @BindView(R.id.et_phone) EditText etPhone;
    @BindView(R.id.et_code) EditText etCode;
    @BindView(R.id.btn_msg) CustomButton btnMsg;

    /**
     * Read from the intent in initView and sent unchanged with every registration; name and cerno
     * are only displayed, not edited.
     */
    private String cerno, name, authcode;
    private LoadingDialog dialog;

    @Override
    protected int setViewId() {
        return R.layout.activity_register_phone;
    }

    @Override
    protected void initView() {
        cerno = getIntent().getStringExtra("cerno");
        name = getIntent().getStringExtra("name");
        authcode = getIntent().getStringExtra("authcode");
        tvName.setText(name);
        tvCerno.setText(cerno);
    }

    @OnClick({R.id.btn_msg, R.id.btn_submit})
    public void onViewClicked(View view) {
        // Sending the code reuses RegisterActivity.sendCode, which validates the phone format
        // first.
        if (view.getId() == R.id.btn_msg) {
            RegisterActivity.sendCode(etPhone, btnMsg);
            return;
        }
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Only emptiness is checked here before the code is verified.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtil.getInstance().showMsg("请填写完整信息");
            return;
        }
        dialog = new LoadingDialog(this, "注册中...");
        dialog.show();
        // Because the code is verified before registering, a wrong code keeps the screen open for
        // another try instead of finishing with result 2.
        CommonUtil.getInstance().checkCode(phone, code, new MessageCallback<String, String>() {
            @Override
            public void success(String msg) {
                register(phone, code);
            }

            @Override
            public void fail(String msg) {
                dialog.cancel();
                ToastUtil.getInstance().showMsg(msg);
            }
        });
    }

    private void register(String phone, String code) {
        // These are RegisterActivity's form keys minus userName, plus authcode from the intent.
        Map<String, String> params = new HashMap<>(5);
        params.put("name", name);
        params.put("cerno", cerno);
        params.put("phone", phone);
        params.put("code", code);
        params.put("authcode", authcode);
        RegisterActivity.post(Api.REGISTER, params, new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject object) {
                dialog.cancel();
                // optString gives "" when the answer has no authCode, so the caller sees an empty
                // string rather than null.
                setResult(1, new Intent().putExtra("authCode", object.optString("authCode")));
                finish();
            }

            @Override
            public void fail(String msg) {
                dialog.cancel();
                // Result 2 hands the failure message to the caller instead of showing it here.
                setResult(2, new Intent().putExtra("msg", msg));
                finish();
            }
        });
    }
}
