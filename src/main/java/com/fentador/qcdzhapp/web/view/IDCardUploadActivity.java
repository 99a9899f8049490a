/*
 * Lets the user photograph one or two document sides, shows previews, and submits the images as
 * Base64 text to a recognition address chosen by areaCode. The intent extras zzlx, uuid, busiId
 * and areaCode are read once in initView and reused on submit. When zzlx is "1", both images are
 * required and come from TakephotoZ and TakephotoF; otherwise only the first image is used, and it
 * comes from the system camera through getPhoto. Each photo's absolute path is stored as the tag
 * of iv1 or iv2, and uploadInfo reads those tags, so a null tag means no photo.
 */
package com.fentador.qcdzhapp.web.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nanchen.compresshelper.CompressHelper;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoF;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoZ;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardUploadActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.ll2)
    LinearLayout ll2;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.iv3)
    ImageView iv3;
    @BindView(R.id.ll3)
    LinearLayout ll3;
    @BindView(R.id.view)
    View view;

    /**
     * 拍摄正面
     */
    private static final int requestTakeFront = 0x01;

    /**
     * 拍摄反面
     */
    private static final int requestTakeBack = 0x02;

    /**
     * 拍摄
     */
    private static final int requestCameraFront = 0x04;

    /**
     * 拍摄
     */
    private static final int requestCameraBack = 0x05;
    /**
     * Shown when uploadInfo starts sending, and closed by closeDialog when the response arrives.
     */
    private LoadingDialog dialog;
    /**
     * These four values come from the launching intent and are null when an extra is absent; zzlx
     * picks the one- or two-image flow.
     */
    private String uuid;
    private String zzlx;
    private String areaCode;
    private String busiId;


    @Override
    protected int setViewId() {
        return R.layout.activity_take_idcard;
    }

    @Override
    protected void initView() {
        tvTitle.setText("证件上传");

        Intent intent = getIntent();
        zzlx = intent.getStringExtra("zzlx");
        uuid = intent.getStringExtra("uuid");
        busiId = intent.getStringExtra("busiId");
        areaCode = intent.getStringExtra("areaCode");

        // Any zzlx other than "1", null included, hides the second row, so only iv1 can be filled.
        if (!TextUtils.equals("1", zzlx)) {
            ll2.setVisibility(View.GONE);
        }
        // The third row is always hidden, and iv3 never receives a photo here.
        ll3.setVisibility(View.GONE);
        dialog = new LoadingDialog(this, "文件上传中...");
    }

    @OnClick({R.id.iv_back, R.id.iv1, R.id.iv2, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv1:
                // Two-sided mode uses the dedicated capture screens, which return the saved path
                // in the result intent instead of writing to tempFile.
                if ("1".equals(zzlx)) {
                    Intent intent = new Intent(this, TakephotoZ.class);
                    intent.putExtra("takenFrom", "webPage");
                    startActivityForResult(intent, requestTakeFront);
                } else {
                    getPhoto(requestCameraFront);
                }

                break;
            case R.id.iv2:
                if ("1".equals(zzlx)) {
                    Intent intent = new Intent(this, TakephotoF.class);
                    intent.putExtra("takenFrom", "webPage");
                    startActivityForResult(intent, requestTakeBack);
                } else {
                    getPhoto(requestCameraBack);
                }
                break;

            case R.id.btn_submit:
                uploadInfo();
                break;
        }
    }

    /**
     * The target file for the current system-camera shot; front and back share it, and each
     * getPhoto call replaces it, so onActivityResult reads the shot started last.
     */
    private File tempFile;
    private void getPhoto(int code) {
        // The camera starts only after WRITE_EXTERNAL_STORAGE is granted, because the photo is
        // written under the external storage root.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
            @Override
            public void onGranted() {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // 指定开启系统相机的Action

                tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/zsgs/" + System.currentTimeMillis() + ".jpg");
                // Creates the zsgs folder on first use; the millisecond time in the file name
                // keeps successive shots from overwriting each other.
                File parentDir = tempFile.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                Uri photoUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(IDCardUploadActivity.this,
                            "com.fentador.qcdzhapp.hb.fileprovider", tempFile);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    photoUri = Uri.fromFile(tempFile);
                }


                // With EXTRA_OUTPUT set, the camera writes the image to tempFile, so
                // onActivityResult checks only resultCode and tempFile, not the returned intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, code);
            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtil.getInstance().showMsg("应用无入权限，无法进行拍操作");
            }
        });

    }

    @SuppressLint("HandlerLeak")
    private void uploadInfo() {

        // iv1 is always required, and iv2 only when zzlx is "1".
        if (iv1.getTag() == null) {
            ToastUtil.getInstance().showMsg("请先拍摄完再上传");
            return;
        }
        if (TextUtils.equals("1", zzlx)) {
            if (iv2.getTag() == null) {
                ToastUtil.getInstance().showMsg("请先拍摄完再上传");
                return;
            }
        }
        dialog.show();

        String url = AppUtils.getInstance().getAppserver(areaCode) + Api.CER_DISCERN;

        // Tags are cleared as soon as they are read, so submitting again requires taking the
        // photos again.
        File file1 = new File((String) iv1.getTag());
        iv1.setTag(null);
        // 非身份证时不需要反面照片
        File file2 = iv2.getTag() == null ? null : new File((String) iv2.getTag());
        iv2.setTag(null);


        LogUtil.e("第一张压缩前值：" + file1.length());
        // The same 307200-byte threshold as in WebModelImpl applies, but compression is at quality
        // 90, to at most 720 pixels wide; the result replaces the file sent.
        if (file1.length() > 300 * 1024) {
            file1 = new CompressHelper.Builder(this)
                    .setMaxWidth(720)
                    .setQuality(90)
                    .build()
                    .compressToFile(file1);
            LogUtil.e("第一张压缩后值：" + file1.length());
        }

        if (file2 != null) {
            LogUtil.e("第二张压缩前值：" + file2.length());
            if (file2.length() > 300 * 1024) {
                file2 = new CompressHelper.Builder(this)
                        .setMaxWidth(720)
                        .setQuality(90)
                        .build()
                        .compressToFile(file2);
                LogUtil.e("第二张压缩后值：" + file2.length());
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("zzlx", zzlx);
        params.put("busiId", busiId);

        // Two-sided mode sends zmPic and fmPic, single mode sends zzPic. Each size field is the
        // length of the Base64 string, not the file's byte count.
        if (TextUtils.equals("1", zzlx)) {
            String pic1 = AppUtils.getInstance().imageToBase64(file1.getAbsolutePath());
            String pic2 = AppUtils.getInstance().imageToBase64(file2.getAbsolutePath());
            params.put("zmPic", pic1);
            params.put("fmPic", pic2);
            params.put("zmSize", pic1.length() + "");
            params.put("fmSize", pic2.length() + "");
        } else {
            String pic1 = AppUtils.getInstance().imageToBase64(file1.getAbsolutePath());
            params.put("zzPic", pic1);
            params.put("zzSize", pic1.length() + "");
        }
        // The Handler is built on the main thread, so handleMessage runs there, and the dialog
        // closes first whatever the outcome.
        AppUtils.getInstance().doVolley(url, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                closeDialog();

                String resultStr = msg.getData().getString("value");
                LogUtil.e(resultStr);
                try {
                    // Success needs message code 1 and a JSON reply whose success field is true.
                    // Any other code, a false or absent flag, or text that does not parse falls
                    // through to discernFail.
                    if (msg.what == 1 && new JSONObject(resultStr).optBoolean("success")) {
                        discernSucc();
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                discernFail(resultStr);
                return true;
            }
        }));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 come back from the capture screens, and 4 and 5 from the system
        // camera.
        switch (requestCode) {
            case requestTakeFront:
                // These branches only need a result intent and a non-null picture_z or picture_f
                // path; resultCode is not examined.
                if (data == null) {
                    return;
                }
                String pathFront = data.getStringExtra("picture_z");

                LogUtil.e("文件路径：" + pathFront);
                if (pathFront != null) {
                    // The tag is cleared before loading and set after, so it always names the file
                    // now shown.
                    iv1.setTag(null);
                    File file = new File(pathFront);
                    Glide.with(this).load(file).into(iv1);
                    iv1.setTag(pathFront);
                }
                break;
            case requestTakeBack:
                if (data == null) {
                    return;
                }
                String pathBack = data.getStringExtra("picture_f");
                if (pathBack != null) {
                    iv2.setTag(null);
                    File file = new File(pathBack);
                    Glide.with(this).load(file).into(iv2);
                    iv2.setTag(pathBack);
                }
                break;
            case requestCameraFront:
                // A cancelled camera leaves the previous photo and its tag as they were.
                if (resultCode != RESULT_OK || tempFile == null) {
                    return;
                }
                iv1.setTag(null);
                LogUtil.e("证件路径："+tempFile.getAbsolutePath());
                Glide.with(this).load(tempFile).into(iv1);
                iv1.setTag(tempFile.getAbsolutePath());
                break;
            case requestCameraBack:
                if (resultCode != RESULT_OK || tempFile == null) {
                    return;
                }
                iv2.setTag(null);
                Glide.with(this).load(tempFile).into(iv2);
                iv2.setTag(tempFile.getAbsolutePath());
                break;
        }
    }

    /**
     * 提交失败
     *
     * @param msg result
     */
    private void discernFail(String msg) {
        closeDialog();
    }

    /**
     * 提交成功
     */
    private void discernSucc() {
        closeDialog();
    }

    /**
     * 关闭对话框
     */
    private void closeDialog() {
        // The guard makes a second call, or a call after the dialog is gone, do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the stored photo paths before the views are torn down.
        iv1.setTag(null);
        iv2.setTag(null);
        iv3.setTag(null);
        super.onDestroy();
    }
}
