package com.fentador.qcdzhapp.pdfsign.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.SignPadView;

import java.io.File;
import java.io.IOException;

/**
 * Signature pad: the user signs by hand; RESULT_OK with "picName", the name of the signature's
 * PNG file in Constant.SDPATH; RESULT_CANCELED on back; RESULT_FIRST_USER when it cannot be saved
 * (UpLoadWebView tells that apart from a cancel: "生成签名图片失败").
 */
public class HandWriteActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.sign_pad)
    SignPadView signPad;

    @Override
    protected int setViewId() {
        return R.layout.activity_hand_write;
    }

    @Override
    protected void initView() {
        tvTitle.setText("手写签名");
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
            String picName = "sign_" + System.currentTimeMillis() + ".png";
            try {
                signPad.save(new File(Constant.SDPATH, picName));
                setResult(RESULT_OK, new Intent().putExtra("picName", picName));
            } catch (IOException e) {
                setResult(RESULT_FIRST_USER);
            }
            finish();
        }
    }
}
