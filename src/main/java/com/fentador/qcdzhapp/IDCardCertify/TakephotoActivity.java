/*
 * Runs one ID card camera screen, which subclasses specialise through cameraType and resultKey.
 * initView sets the overlay's hint and registers for surface events. onResume asks for camera and
 * storage permission and opens the camera when it is granted. Permission and surface creation can
 * arrive in either order, so each path calls startPreview, and only the call that finds both the
 * camera and the surface ready starts the preview. The shutter hands the JPEG to savePicture,
 * which writes it to a file and returns its absolute path with RESULT_OK. onPause releases the
 * camera again.
 */
package com.fentador.qcdzhapp.IDCardCertify;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.fentador.qcdzhapp.IDCardCertify.cammera.CameraTopRectView;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Base of the ID card camera screens: the device camera's preview under CameraTopRectView with the
 * screen's hint type; the shutter writes the camera's JPEG under Constant.SDPATH/takenFrom and
 * returns its path under the screen's result key. Back returns no data.
 */
public abstract class TakephotoActivity extends BaseActivity implements SurfaceHolder.Callback {
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.rect_view)
    CameraTopRectView rectView;

    /**
     * Non-null only between a granted permission request and the next onPause.
     */
    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview needs this to be true as
     * well as an open camera.
     */
    private boolean surfaceReady;

    /** The hint CameraTopRectView draws: 0 front, 1 back, 2 hand-held. */
    protected abstract int cameraType();

    /** The extra the path is returned in. */
    protected abstract String resultKey();

    @Override
    protected int setViewId() {
        return R.layout.activity_takephoto;
    }

    @Override
    protected void initView() {
        // BaseActivity.onCreate calls initView after binding, so rectView is already assigned
        // here.
        rectView.setCammerTopType(cameraType());
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, because onPause always releases the camera and the
        // granted callback must open it again.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
            @Override
            public void onGranted() {
                // The null check stops a second grant from opening a second camera. The
                // isFinishing check stops a screen that is closing from taking the camera.
                if (camera == null && !isFinishing()) {
                    camera = Camera.open();
                    startPreview();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtil.getInstance().showMsg("没有相机权限，无法拍照");
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the field lets the next onGranted reopen the camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Returns quietly until both the open camera and a ready surface exist. The later of
        // onGranted and surfaceCreated starts the preview.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            ToastUtil.getInstance().showMsg("相机预览失败");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview but keeps the camera open, so a new surfaceCreated can restart the
        // preview on the same camera.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @OnClick({R.id.btn_take, R.id.iv_back})
    public void onViewClicked(View view) {
        // Back finishes with no result, so the caller sees RESULT_CANCELED.
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (camera != null) {
            // Only the JPEG callback is passed. A press before the camera opens does nothing.
            camera.takePicture(null, null, (data, taken) -> savePicture(data));
        }
    }

    private void savePicture(byte[] jpeg) {
        String takenFrom = getIntent().getStringExtra("takenFrom");
        // Example: takenFrom "abc" in TakephotoZ at millis 12345 gives SDPATH +
        // "abc/picture_z_12345.jpg". With no takenFrom extra the file goes straight into SDPATH.
        File file = new File(Constant.SDPATH + (takenFrom == null ? "" : takenFrom + "/")
                + resultKey() + "_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            // On a write failure the screen stays open and no result is set.
            ToastUtil.getInstance().showMsg("照片保存失败");
            return;
        }
        // The caller reads the path under the same key resultKey gives, for example "picture_f"
        // from TakephotoF.
        setResult(RESULT_OK, new Intent().putExtra(resultKey(), file.getAbsolutePath()));
        finish();
    }
}
