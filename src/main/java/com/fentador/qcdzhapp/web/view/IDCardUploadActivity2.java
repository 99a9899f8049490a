/*
 * Each picture slot opens its camera screen with its own request code, and the path that screen
 * returns is kept in a field and shown in that slot. Submit returns the paths only once both
 * fields are set. The back key and the back icon both end the screen with result code 8.
 */
package com.fentador.qcdzhapp.web.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoF;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoZ;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.utils.ToastUtil;

import java.io.File;

/**
 * Takes the front and back of a person's ID card (extras flag, name, cerNo) through TakephotoZ
 * and TakephotoF: RESULT_OK with "frontPath" and "backPath", 8 when the person backs out.
 */
public class IDCardUploadActivity2 extends BaseActivity {
    /**
     * The request code tells onActivityResult which side a returned picture belongs to.
     */
    private static final int REQUEST_FRONT = 1;
    private static final int REQUEST_BACK = 2;

    @BindView(R.id.view)
    View view;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    /**
     * Each path stays null until its camera screen returns one.
     */
    private String frontPath;
    private String backPath;

    @Override
    protected int setViewId() {
        return R.layout.activity_take_idcard2;
    }

    @Override
    protected void initView() {
        tvTitle.setText("身份证拍摄");
        Intent intent = getIntent();
        tvTip.setText("请拍摄" + intent.getStringExtra("name") + "（" + intent.getStringExtra("cerNo") + "）的身份证正反面");
    }

    @OnClick({R.id.iv1, R.id.iv2, R.id.btn_submit, R.id.iv_back})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv1:
                takePhoto(TakephotoZ.class, REQUEST_FRONT);
                break;
            case R.id.iv2:
                takePhoto(TakephotoF.class, REQUEST_BACK);
                break;
            case R.id.btn_submit:
                // Both sides are needed; otherwise a toast asks for them and the screen stays
                // open.
                if (frontPath == null || backPath == null) {
                    ToastUtil.getInstance().showMsg("请先拍摄身份证正反面");
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("frontPath", frontPath).putExtra("backPath", backPath));
                    finish();
                }
                break;
            case R.id.iv_back:
                cancel();
                break;
        }
    }

    private void takePhoto(Class<?> screen, int requestCode) {
        Intent intent = new Intent(this, screen);
        // The caller's extra flag is passed on to the camera screen as "takenFrom".
        intent.putExtra("takenFrom", getIntent().getStringExtra("flag"));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked here: with no data nothing changes, and any returned
        // intent that carries the right extra counts.
        if (data == null) {
            return;
        }
        // Each side reads only its own extra, picture_z for the front and picture_f for the back,
        // and a retake replaces the earlier path and image.
        if (requestCode == REQUEST_FRONT && data.getStringExtra("picture_z") != null) {
            frontPath = data.getStringExtra("picture_z");
            Glide.with(this).load(new File(frontPath)).into(iv1);
        } else if (requestCode == REQUEST_BACK && data.getStringExtra("picture_f") != null) {
            backPath = data.getStringExtra("picture_f");
            Glide.with(this).load(new File(backPath)).into(iv2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and gives result 8, like the back icon, rather than the default
        // finish with RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancel() {
        // 8 is this screen's own cancel code, distinct from RESULT_CANCELED (0).
        setResult(8);
        finish();
    }
}
