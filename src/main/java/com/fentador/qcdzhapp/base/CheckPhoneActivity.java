/*
 * Confirms a phone number by SMS code. Pressing the SMS button validates the typed number, sends a
 * code, and only on success records that number in sentPhone and starts the button's countdown.
 * Submit needs a recorded sentPhone and a non-empty code, and checks the code against sentPhone,
 * not the field's current text. A passed check returns 203 with sentPhone. Both the back icon and
 * the hardware back key go through cancel, which dismisses any loading dialog and returns 201.
 */
package com.fentador.qcdzhapp.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.CustomButton;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

/**
 * Confirms a phone by SMS code (extra "phone" fills the field): result 203 with the confirmed
 * "phone", 201 when the person backs out.
 */
public class CheckPhoneActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_msg)
    CustomButton btnMsg;
    @BindView(R.id.et_code)
    EditText etCode;

    /** The phone the code was sent to; the code is checked for it. */
    private String sentPhone;
    /**
     * Replaced on every showDialog; closeDialog dismisses only the latest one.
     */
    private LoadingDialog dialog;

    @Override
    protected int setViewId() {
        return R.layout.activity_check_phone;
    }

    @Override
    protected void initView() {
        tvTitle.setText("手机号验证");
        String phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            // Only prefills the field; the number still has to be validated and sent a code.
            etPhone.setText(phone);
        }
    }

    @OnClick({R.id.btn_msg, R.id.btn_submit, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_msg:
                // Trimmed so surrounding spaces do not fail the isPhone check or reach the send
                // request.
                final String phone = etPhone.getText().toString().trim();
                if (!BaseUtil.getInstance().isPhone(phone)) {
                    ToastUtil.getInstance().showMsg("请输入正确的手机号码");
                    return;
                }
                showDialog("短信发送中");
                CommonUtil.getInstance().sendMessagePhone(phone, new MessageCallback<String, String>() {
                    @Override
                    public void success(String msg) {
                        closeDialog();
                        // Recorded only after a successful send. After a failed send, sentPhone
                        // keeps any earlier number, or stays null.
                        sentPhone = phone;
                        btnMsg.startCountDown();
                        ToastUtil.getInstance().showMsg(msg);
                    }

                    @Override
                    public void fail(String msg) {
                        closeDialog();
                        ToastUtil.getInstance().showMsg(msg);
                    }
                });
                break;
            case R.id.btn_submit:
                String code = etCode.getText().toString().trim();
                // Submitting before any successful send is refused locally, with no request made.
                if (sentPhone == null) {
                    ToastUtil.getInstance().showMsg("请先获取验证码");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.getInstance().showMsg("请输入短信验证码");
                } else {
                    showDialog("校验中");
                    // Uses sentPhone, so editing the field after the code was sent does not change
                    // the number that is checked.
                    CommonUtil.getInstance().checkCode(sentPhone, code, new MessageCallback<String, String>() {
                        @Override
                        public void success(String msg) {
                            closeDialog();
                            // The caller gets the number the code was actually sent to, together
                            // with result 203.
                            setResult(203, new Intent().putExtra("phone", sentPhone));
                            finish();
                        }

                        @Override
                        public void fail(String msg) {
                            closeDialog();
                            ToastUtil.getInstance().showMsg(msg);
                        }
                    });
                }
                break;
            case R.id.iv_back:
                cancel();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            // Returning true consumes the key, so the default finish with RESULT_CANCELED never
            // happens and the caller sees 201 instead.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancel() {
        // Dismisses a dialog left showing by a request that is still pending before the screen
        // closes.
        closeDialog();
        setResult(201);
        finish();
    }

    private void showDialog(String msg) {
        dialog = new LoadingDialog(this, msg);
        dialog.show();
    }

    private void closeDialog() {
        // The dialog is null before the first request, and may already be dismissed after one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
