package com.fentador.qcdzhapp.certification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.pdfsign.view.HandWriteActivity;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.PdfUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Hand signing of a business PDF page. Extras of SignForwardActivity's sign intent (pdfName in
 * the sign directory, userId, baseId, busiId, pageIndex, x0, y0, x1, y1, hztzs, token) and
 * userName (else baseName, the business's signer). It shows the page, takes the signature from the
 * pad (HandWriteActivity), puts it into the rectangle and uploads the signed PDF
 * (Api.NORMAL_ACTION, an approval notice "hztzs" to Api.HZTZS_ACTION); result 899 when the
 * server keeps it, 66 for the approval notice.
 */
public class HandSignPreviewActivity extends BaseActivity {
    private static final int WRITE = 1;
    @BindView(R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.iv_page)
    ImageView ivPage;
    /** The sign directory, where SignForwardActivity downloads the PDF and reads the signed one. */
    protected final File signDir = new File(Environment.getExternalStorageDirectory().getPath() + "/zsgs");
    protected File pdf;
    protected LoadingDialog dialog;

    @Override
    protected int setViewId() {
        return R.layout.activity_sign_page;
    }

    @Override
    protected void initView() {
        tvTitle.setText(R.string.hand_sign_title);
        pdf = new File(signDir, getIntent().getStringExtra("pdfName"));
        int page = getIntent().getIntExtra("pageIndex", 1);
        String signer = getIntent().getStringExtra("userName");
        tvTip.setText(getString(R.string.sign_page_tip, signer != null ? signer : getIntent().getStringExtra("baseName"), page));
        List<Bitmap> pages = PdfUtil.render(pdf, BaseUtil.getInstance().getScreenWidth(this));
        if (pages != null && page <= pages.size()) {
            ivPage.setImageBitmap(pages.get(page - 1));
        }
    }

    @OnClick(R.id.btn_sign)
    public void onViewClicked(View view) {
        startActivityForResult(new Intent(this, HandWriteActivity.class), WRITE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WRITE && resultCode == RESULT_OK) {
            stamp(new File(Constant.SDPATH, data.getStringExtra("picName")));
        }
    }

    /** Puts the signature picture into the rectangle of its page, then hands the PDF to signed. */
    protected void stamp(File picture) {
        Intent intent = getIntent();
        File stamped = new File(signDir, "signed_" + pdf.getName());
        try {
            PdfUtil.putPicture(pdf, picture, intent.getIntExtra("pageIndex", 1), Float.parseFloat(intent.getStringExtra("x0")),
                    Float.parseFloat(intent.getStringExtra("y0")), Float.parseFloat(intent.getStringExtra("x1")),
                    Float.parseFloat(intent.getStringExtra("y1")), stamped);
        } catch (IOException | RuntimeException e) {
            ToastUtil.getInstance().showMsg("签名合成失败：" + e.getMessage());
            return;
        }
        signed(stamped);
    }

    /** Uploads the signed PDF with its signer (baseId), business and rectangle. */
    protected void signed(File signedPdf) {
        Intent intent = getIntent();
        final boolean hztzs = intent.getStringExtra("hztzs") != null;
        String url = SystemUtil.getSharedString("serverUrl") + (hztzs ? Api.HZTZS_ACTION : Api.NORMAL_ACTION);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", intent.getStringExtra("baseId"));
        params.put("busiId", intent.getStringExtra("busiId"));
        params.put("nPageNo", intent.getIntExtra("pageIndex", 1) + "");
        for (String key : new String[]{"x0", "y0", "x1", "y1", "token"}) {
            if (intent.getStringExtra(key) != null) {
                params.put(key, intent.getStringExtra(key));
            }
        }
        dialog = new LoadingDialog(this, "签名上传中");
        dialog.show();
        AppUtils.getInstance().upLoadFile(this, url, Collections.singletonList(signedPdf), params, "uploadfile",
                new Handler(Looper.getMainLooper(), msg -> {
                    if (msg.what == 2) {
                        return true;
                    }
                    dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(String.valueOf(msg.getData().getString("value")));
                        if (msg.what == 1 && json.optBoolean("success")) {
                            setResult(hztzs ? 66 : 899);
                            finish();
                        } else {
                            ToastUtil.getInstance().showMsg(json.optString("msg", "签章上传失败"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.getInstance().showMsg("签章上传失败");
                    }
                    return true;
                }));
    }
}
