/*
 * Runs one real-name check per screen. initView reads the intent and builds the loading dialog,
 * and initData relies on that order because it shows the dialog. initData checks the name and ID
 * number, resolves the area's server and then chains asynchronous steps. The server's signed order
 * feeds the face check, the check's order number fetches the verified detail, and the detail's
 * photo is saved. Each branch ends in certSucc, certFail or certCancel; each of these closes the
 * dialog, sets the result and finishes. Both server calls share post(), which turns any failure
 * into certFail with its message.
 */
package com.fentador.qcdzhapp.certification.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.CertResultBean;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.callback.CertCallBack;
import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.enums.CertRealType;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;
import com.tencent.faceverify.FaceVerifySdk;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Tencent real-name certification (extras userName, idCardNumber, phone, areaCode, data): the
 * server signs a face-check order for the person (Api.GET_SIGNATURE), the Tencent face check runs
 * on it, the server gives the check's detail (Api.TENCENT_CER_INFO) and the face picture is saved
 * through saveRealCert; result 199 with the phone, 198 with the reason, 197 on cancel.
 */
public class TencentCertActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Set once in initView and read later by the asynchronous callbacks; name and cerNo are used
     * both for the face check and for the detail comparison.
     */
    private String name;
    private String cerNo;
    private String phone;
    private String areaCode;
    private String data;
    /**
     * Resolved from areaCode in initData; post() prefixes every path with it, so no request can go
     * out before it is set.
     */
    private String server;
    private LoadingDialog dialog;

    /** What to do with the server's successful answer. */
    private interface Answer {
        /**
         * Called only on success; post() sends failures to certFail instead.
         */
        void accept(JSONObject object);
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        tvTitle.setText("腾讯实名认证");
        Intent intent = getIntent();
        name = intent.getStringExtra("userName");
        cerNo = intent.getStringExtra("idCardNumber");
        // A missing or empty phone becomes "", so the form and saveRealCert get an empty string
        // rather than null.
        phone = TextUtils.isEmpty(intent.getStringExtra("phone")) ? "" : intent.getStringExtra("phone");
        // An empty or absent areaCode falls back to Config.AREA, which then selects the server in
        // initData.
        areaCode = TextUtils.isEmpty(intent.getStringExtra("areaCode")) ? Config.AREA : intent.getStringExtra("areaCode");
        data = TextUtils.isEmpty(intent.getStringExtra("data")) ? "" : intent.getStringExtra("data");
        dialog = new LoadingDialog(this, "认证中");
        // Cancelling the loading dialog takes the same path as the back icon and returns result
        // 197.
        dialog.setOnCancelListener(dialogInterface -> certCancel());
    }

    @Override
    protected void initData() {
        // Both values are needed for the signing request and for the later comparison. Without
        // them the result is 198 and no request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cerNo)) {
            certFail("认证信息不全");
            return;
        }
        try {
            // An area with no configured server throws IllegalArgumentException here, which is
            // reported as a 198 failure instead of crashing.
            server = AppUtils.getInstance().getAppserver(areaCode);
        } catch (IllegalArgumentException e) {
            certFail("未配置区域代码");
            return;
        }
        // The dialog stays open across all the calls and is closed only by one of the three ending
        // methods.
        dialog.show();
        HashMap<String, String> params = new HashMap<>(3);
        params.put("name", name);
        params.put("idCardNum", cerNo);
        params.put("phone", phone);
        // The answer carries the app id, order number, nonce and sign that the SDK needs; any
        // missing key becomes "" through optString.
        post(Api.GET_SIGNATURE, params, order -> {
            Bundle bundle = new Bundle();
            bundle.putString(FaceVerifySdk.APP_ID, order.optString("appId"));
            bundle.putString(FaceVerifySdk.ORDER_NO, order.optString("orderNo"));
            bundle.putString(FaceVerifySdk.NONCE, order.optString("nonce"));
            bundle.putString(FaceVerifySdk.SIGN, order.optString("sign"));
            // These are the same name and ID that were sent for signing, so the check runs on the
            // person the server signed for.
            bundle.putString(FaceVerifySdk.NAME, name);
            bundle.putString(FaceVerifySdk.ID_NO, cerNo);
            FaceVerifySdk.startVerify(this, bundle, result -> {
                if (result.isSuccess()) {
                    // Only the order number is taken from the SDK result; the verified data itself
                    // is fetched from the server.
                    queryDetail(result.getOrderNo());
                } else {
                    certFail(result.getMsg());
                }
            });
        });
    }

    private void queryDetail(String orderNo) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("orderNo", orderNo);
        post(Api.TENCENT_CER_INFO, params, detail -> {
            // Fails the check when the person the face check was done on is not the one this
            // screen was started for; name and cerNo are non-empty here.
            if (!TextUtils.equals(name, detail.optString("name")) || !TextUtils.equals(cerNo, detail.optString("idNo"))) {
                certFail("认证失败，签名人信息与认证人信息不符合");
                return;
            }
            HashMap<String, String> imageMap = new HashMap<>(1);
            // The detail's photo string is passed on unchanged under the key facePic.
            imageMap.put("facePic", detail.optString("photo"));
            CommonUtil.getInstance().saveRealCert(areaCode, name, cerNo, phone, data, imageMap, CertRealType.TENCENT_CERT, new CertCallBack() {
                @Override
                public void success(CertResultBean bean) {
                    // Returns the phone from the saved record, which may differ from the one
                    // passed in.
                    certSucc(bean.getPhone());
                }

                @Override
                public void fail(String msg) {
                    certFail(msg);
                }
            });
        });
    }

    /** Posts the form to the area's server; a failed call or answer ends with its message. */
    private void post(String path, HashMap<String, String> params, final Answer answer) {
        // doVolleyJson is given a fixed failure text. Whatever message reaches fail() ends the
        // screen with 198.
        AppUtils.getInstance().doVolleyJson(server + path, params, "认证失败", new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject object) {
                answer.accept(object);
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

    private void certCancel() {
        closeDialog();
        // 197 carries no data, unlike 199 and 198.
        setResult(197);
        finish();
    }

    private void certSucc(String phone) {
        closeDialog();
        // The caller reads the certified phone from the phone extra.
        setResult(199, new Intent().putExtra("phone", phone));
        finish();
    }

    private void certFail(String msg) {
        closeDialog();
        // The reason is returned in the msg extra.
        setResult(198, new Intent().putExtra("msg", msg));
        finish();
    }
}
