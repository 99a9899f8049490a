/*
 * Runs one silent liveness check when the screen's data is set up, then closes with the outcome. A
 * success stores the face bitmap in SilentLivenessImageHolder and sets RESULT_OK. A failure passes
 * the detector's own result code through. The back button and the back key both set 197, and the
 * caller reads the bitmap from the holder only after RESULT_OK.
 */
package com.fentador.qcdzhapp.silentlive.view;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.liveness.detector.SilentLivenessDetector;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;

/**
 * Silent liveness check: runs the liveness detector; RESULT_OK with the face in
 * SilentLivenessImageHolder, else the detector's result code; 197 when the person backs out.
 */
public class SilentLiveCertActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int setViewId() {
        return R.layout.activity_silent_cert;
    }

    @Override
    protected void initView() {
        tvTitle.setText("活体检测");
    }

    @Override
    protected void initData() {
        // Clears any face left from an earlier check, so a caller never reads a stale picture
        // after this run.
        SilentLivenessImageHolder.setImageData(null);
        new SilentLivenessDetector().start(this, new SilentLivenessDetector.Listener() {
            @Override
            public void onSuccess(Bitmap face) {
                // Once the screen is finishing, for example after a back press set 197, a late
                // detector answer is dropped and cannot replace that result.
                if (!isFinishing()) {
                    SilentLivenessImageHolder.setImageData(face);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int resultCode) {
                if (!isFinishing()) {
                    setResult(resultCode);
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        setResult(197);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back button and is consumed, so the result is
        // 197 instead of the default RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onViewClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
