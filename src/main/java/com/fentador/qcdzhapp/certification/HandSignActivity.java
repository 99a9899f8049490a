/*
 * Collects a hand signature and sends it to the server for a scanned code's business. Back returns
 * RESULT_CANCELED and clear wipes the pad. Confirm requires the pad to be signed, then submit
 * copies eight extras into a request map, adds the pad's PNG in Base64, and posts the map to
 * Api.SAVE_SIGN on the server named by the "appServer" extra. A successful post returns 899 and
 * closes the screen; a failure shows the reason and keeps the signature so it can be sent again.
 */
package com.fentador.qcdzhapp.certification;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;
import com.fentador.qcdzhapp.weigt.SignPadView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Hand signing from a scanned code: the signer signs on the pad and the signature picture goes with
 * the code's business and PDF fields to the server (Api.SAVE_SIGN on "appServer"); result 899 when
 * the server keeps it, RESULT_CANCELED on back.
 */
public class HandSignActivity extends BaseActivity {
    /**
     * Extras copied one-for-one into the request map under the same names. A missing extra is sent
     * as the text "null", because String.valueOf turns a null into that string.
     */
    private static final String[] FIELDS = {"userId", "userName", "busiId", "hztzs", "pdfFlag", "pdfCode",
            "pdfVersion", "signFromFlag"};
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.sign_pad)
    SignPadView signPad;
    private LoadingDialog dialog;

    @Override
    protected int setViewId() {
        return R.layout.activity_hand_write;
    }

    @Override
    protected void initView() {
        tvTitle.setText("电子签名");
        // Created once and reused for every submit, so retries after a failure show the same
        // dialog.
        dialog = new LoadingDialog(this, "签名提交中");
    }

    @OnClick({R.id.iv_back, R.id.btn_clear, R.id.btn_sure})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_clear) {
            signPad.clear();
        } else if (!signPad.isSigned()) {
            ToastUtil.getInstance().showMsg("请先签名");
        } else {
            submit();
        }
    }

    private void submit() {
        Intent intent = getIntent();
        HashMap<String, String> params = new HashMap<>();
        for (String field : FIELDS) {
            params.put(field, String.valueOf(intent.getStringExtra(field)));
        }
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        params.put("signPic", Base64.encodeToString(signPad.toPng(), Base64.NO_WRAP));
        // The target server comes from the caller's "appServer" extra, not from stored settings.
        String url = AppUtils.getInstance().interfaceUrl(intent.getStringExtra("appServer"), Api.SAVE_SIGN);
        dialog.show();
        AppUtils.getInstance().doVolleyJson(url, params, "签名提交失败", new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject object) {
                // The dialog is dismissed on both success and failure, so a failed post leaves the
                // screen usable for another try.
                dialog.dismiss();
                setResult(899);
                finish();
            }

            @Override
            public void fail(String msg) {
                dialog.dismiss();
                ToastUtil.getInstance().showMsg(msg);
            }
        });
    }
}
