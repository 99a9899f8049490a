/*
 * Runs the Nanning Tencent certification: it reads identity values and a password from the
 * launching intent, sends the user to CheckPhoneActivity, starts the AuthNewResult flow with the
 * confirmed phone, checks that the returned person matches, fetches the two ID images as Base64
 * and saves them through saveRealCert. Each step calls the next from its callback; any failure
 * ends through certFail (result 198 with msg), a cancel through certCancel (197) and success
 * through certSucc (199 with the saved phone). Fields set in initView are read by every later
 * step.
 */
package com.fentador.qcdzhapp.certification.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jungle.authlibrary.AuthNewResult;
import com.jungle.authlibrary.util.JSONUtils;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.base.CheckPhoneActivity;
import com.fentador.qcdzhapp.bean.CertResultBean;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.callback.CertCallBack;
import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.enums.CertRealType;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import java.util.HashMap;

/**
 * 南宁认证
 */

public class TencentNNActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String name;
    private String cerNo;
    private String phone;
    private String areaCode;
    private String password;
    private String data;

    private LoadingDialog dialog;

    @Override
    protected void initView() {
        tvTitle.setText("南宁腾讯认证");

        Intent intent = getIntent();
        name = intent.getStringExtra("userName");
        cerNo = intent.getStringExtra("idCardNumber");
        phone = intent.getStringExtra("phone");
        areaCode = intent.getStringExtra("areaCode");
        password = intent.getStringExtra("password");
        data = intent.getStringExtra("data");

        // Missing name, ID or password finishes the activity right away with 认证信息不全, though the
        // rest of initView still runs.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cerNo) || TextUtils.isEmpty(password)) {
            certFail("认证信息不全");
        }
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = Config.AREA;
        }
        if (TextUtils.isEmpty(data)) {
            data = "";
        }

        // Cancelling this dialog counts as the user abandoning certification and returns 197.
        dialog = new LoadingDialog(this, "加载中");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                certCancel();
            }
        });
    }

    @Override
    protected void initData() {
        // Skips the phone check when initView has already ended the activity.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(TencentNNActivity.this, CheckPhoneActivity.class);
        intent.putExtra("phone", phone);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 200 is handled: 201 means the user backed out, 203 returns the confirmed
        // phone, which replaces the one from the intent, and any other result fails.
        if (requestCode == 200) {//验证手机号
            switch (resultCode) {
                case 201:
                    certCancel();
                    break;
                case 203:// 验证手机号成功
                    phone = data.getStringExtra("phone");

                    try {
                        // startAuth gets the confirmed phone, and its result string goes to
                        // parseCertResult. An exception while starting ends with a failure.
                        AuthNewResult.getInstance().startAuth(this, cerNo, name, phone, password, s -> {
                            LogUtil.e("认证返回：" + s);
                            // 结果处理
                            parseCertResult(s);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        certFail("南宁认证失败");
                    }
                    break;
                default:
                    certFail("未知错误");
                    break;
            }
        }
    }

    /**
     * 处理认证结果
     *
     * @param str 认证结果
     */
    private void parseCertResult(String str) {
        dialog = new LoadingDialog(this, "处理中");
        dialog.show();
        // State 0 is the only success; a missing State reads as -1 and fails with the Msg field or
        // 认证失败.
        int result = (int) JSONUtils.get(str, "State", -1);

        switch (result) {
            case 0://成功
                String contentJson = (String) JSONUtils.get(str, "Content", "");
                if (!TextUtils.isEmpty(contentJson)) {
                    // Content holds a nested JSON string; LZZT defaults to 2, so a missing value
                    // counts as failure.
                    String lzzt = (String) JSONUtils.get(contentJson, "LZZT", "2");// 2 失败
                    if (TextUtils.equals("1", lzzt)) {// 1 成功
                        String name = (String) JSONUtils.get(contentJson, "name", "");
                        String idCard = (String) JSONUtils.get(contentJson, "ID", "");// 证件号码
                        String mobile = (String) JSONUtils.get(contentJson, "Mobile", "");// 手机号
                        String frontPic_path = (String) JSONUtils.get(contentJson, "frontpic", "");// 正面照
                        String backPic_path = (String) JSONUtils.get(contentJson, "backpic", "");// 背面照
                        // The local name shadows the field, so this.name is the intent's name.
                        // Name and ID must both equal what was sent, and a mismatch fails even
                        // when the service reported success.
                        if (TextUtils.equals(this.name, name) && TextUtils.equals(cerNo, idCard)) {
                            postRealCertifyInfo(frontPic_path, backPic_path);
                        } else {
                            certFail("认证失败，签名人信息与认证人信息不符合");
                        }
                    } else {// 认证失败
                        certFail("认证失败");
                    }
                } else {
                    certFail("认证数据为空");
                }
                break;
            default:
                certFail((String) JSONUtils.get(str, "Msg", "认证失败"));
                break;
        }
    }

    /**
     * The back image is requested only after the front one succeeds, and either failure message
     * ends the flow; an exception thrown while starting the requests fails with 认证信息获取失败.
     */
    private void postRealCertifyInfo(String frontPic_path, String backPic_path) {
        try {
            AppUtils.getInstance().getImageToBase64(this, frontPic_path, new MessageCallback<String, String>() {
                @Override
                public void success(String frontImg) {
                    AppUtils.getInstance().getImageToBase64(TencentNNActivity.this, backPic_path, new MessageCallback<String, String>() {
                        @Override
                        public void success(String backImg) {
                            postInfo(frontImg, backImg);
                        }

                        @Override
                        public void fail(String msg) {
                            certFail(msg);
                        }
                    });
                }

                @Override
                public void fail(String msg) {
                    certFail(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            certFail("认证信息获取失败");
        }
    }

    /**
     * Only front and back images are sent, tagged TENCENT_CERT; the phone on the saved record
     * becomes the success result.
     */
    private void postInfo(String frontPic, String backPic) {
        HashMap<String, String> imageMap = new HashMap<>(2);
        imageMap.put("frontPic", frontPic);
        imageMap.put("backPic", backPic);
        CommonUtil.getInstance().saveRealCert(areaCode, name, cerNo, phone, data, imageMap, CertRealType.TENCENT_CERT, new CertCallBack() {
            @Override
            public void success(CertResultBean bean) {
                certSucc(bean.getPhone());
            }

            @Override
            public void fail(String msg) {
                certFail(msg);
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        certCancel();
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Each exit closes the current dialog first, then sets 197, 199 or 198 and finishes, the same
     * codes PoliceCertActivity returns.
     */
    private void certCancel() {
        closeDialog();
        setResult(197);
        finish();
    }

    private void certSucc(String phone) {
        closeDialog();
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        setResult(199, intent);
        finish();
    }

    private void certFail(String msg) {
        closeDialog();
        Intent intent = new Intent();
        intent.putExtra("msg", msg);
        setResult(198, intent);
        finish();
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_web;
    }
}
