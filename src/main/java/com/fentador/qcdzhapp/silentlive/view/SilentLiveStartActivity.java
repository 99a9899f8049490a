/*
 * Runs a silent-liveness identity check. It shows the name and ID number passed in by the
 * launching intent, collects the ID validity dates, and sends an SMS code, then checks that code.
 * For the EASY type it then compares the text data directly; for MIDDLE it first opens
 * SilentLiveCertActivity, saves the captured face to facePath and sends that path with the
 * comparison. A successful comparison goes to checkSucc, which can also upload ID photos gathered
 * earlier through IDCardUploadActivity2. The steps share the phone, date, dialog and errMsg
 * fields, and each exit path finishes with result code 197 (cancel), 198 (fail with "msg") or 199
 * (success with "phone").
 */
package com.fentador.qcdzhapp.silentlive.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.CertResultBean;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.callback.CertCallBack;
import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.enums.CertRealType;
import com.fentador.qcdzhapp.enums.SilentCertType;
import com.fentador.qcdzhapp.silentlive.callback.TimeCallback;
import com.fentador.qcdzhapp.silentlive.util.SilentUtil;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.SoftKeyBoardListener;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.web.view.IDCardUploadActivity2;
import com.fentador.qcdzhapp.weigt.CustomButton;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class SilentLiveStartActivity extends BaseActivity {
    /**
     * Request code for the ID photo screen; the liveness screen is started with the literal 199,
     * and onActivityResult tells the two apart by these values.
     */
    private static final int PHOTO_REQUEST = 29;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_cerNo)
    TextView tvCerNo;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_start)
    Button btnStart;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.btn_msg)
    CustomButton btnMsg;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.et_ver)
    EditText etVer;

    private String areaCode;
    /**
     * phone starts as the intent extra and is replaced only after an SMS is really sent; btn_start
     * checks the code against this field, not the current text in etPhone.
     */
    private String cerNo, phone, name, data, startDate, endDate;
    /**
     * Base64 of the ID card sides, set only when the photo screen returns RESULT_OK; checkSucc
     * uploads them only if both are non-empty.
     */
    private String frontBase64, backBase64;
    /**
     * 0 means the liveness result is usable, -1 an unmapped result code; any other value is a
     * string resource id for the failure text.
     */
    private int messageCode;
    /**
     * One dialog field is reused by every loading step; each step overwrites it, so closeDialog
     * only dismisses the latest one.
     */
    private LoadingDialog dialog;

    /**
     * Face JPEG written by saveBitmapToFile and later passed by path to compareMiddle.
     */
    private String facePath = Constant.SDPATH + "face.jpg";
    /**
     * Gap in pixels between the bottom of btnStart and the bottom of the screen, recomputed on
     * every layout pass.
     */
    private int bottomY = 0;
    /**
     * Falls back to MIDDLE in initData when the extra is missing.
     */
    private SilentCertType type;

    @Override
    protected int setViewId() {
        return R.layout.activity_silent;
    }

    @Override
    protected void initView() {
        tvTitle.setText("国家政务认证");
        //计算按钮底部到屏幕底部的距离
        btnStart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                btnStart.getLocationOnScreen(location);
                int screenHeight = BaseUtil.getInstance().getScreenHeight(SilentLiveStartActivity.this);//屏幕高度
                // Example: screen height 1920, button top at 1500 and height 120 gives bottomY =
                // 1920 - 1620 = 300.
                bottomY = screenHeight - (location[1] + btnStart.getHeight());//按钮底部到屏幕底部的距离
            }
        });
        //监听软键盘，弹出时滚动页面
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls by keyboard height minus the free gap, so a 800 px keyboard with
                        // bottomY 300 scrolls 500 px and the button sits just above the keyboard;
                        // the 300 ms delay lets the resized layout settle first.
                        scrollView.smoothScrollBy(0, height - bottomY);
                    }
                }, 300);
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("userName");
        cerNo = intent.getStringExtra("idCardNumber");
        phone = intent.getStringExtra("phone");
        startDate = intent.getStringExtra("effDate");
        endDate = intent.getStringExtra("expDate");
        areaCode = intent.getStringExtra("areaCode");
        type = (SilentCertType) intent.getSerializableExtra("type");
        // Name and ID number are the only required extras; without them the activity ends with
        // result 198 before any view is filled.
        if (name == null || cerNo == null) {
            certFail("认证数据缺失");
            return;
        }
        data = intent.getStringExtra("data");
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        tvName.setText(name);
        tvCerNo.setText(cerNo);
        // The phone is prefilled only when it passes isPhone; otherwise the user must type one.
        if (!TextUtils.isEmpty(phone) && BaseUtil.getInstance().isPhone(phone)) {
            etPhone.setText(phone);
        }
        //设置有效期数据
        if (!TextUtils.isEmpty(startDate)) {
            tvStart.setText(startDate);
            tvStart.setClickable(false);
        } else {
            tvStart.setClickable(true);
        }
        if (!TextUtils.isEmpty(endDate)) {
            // "00000000" marks long-term validity: it is shown as 长期 with the checkbox ticked, and
            // btn_start turns 长期 back into "00000000".
            if (TextUtils.equals(endDate, "00000000")) {
                checkbox.setChecked(true);
                tvEnd.setText("长期");
            } else {
                tvEnd.setText(endDate);
            }
            tvEnd.setClickable(false);
        } else {
            tvEnd.setClickable(true);
        }
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = Config.AREA;
        }
        if (type == null) {
            type = SilentCertType.MIDDLE;
        }
        // Only MIDDLE needs storage and camera access; a denial ends the activity with result 198,
        // while a grant needs no action.
        if (type == SilentCertType.MIDDLE) {
            //如果是中级申请获取 读写SD卡和相机权限
            Acp.getInstance(this).request(new AcpOptions.Builder()
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .build(), new AcpListener() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied(List<String> permissions) {
                    certFail("没有相关权限，请在程序管理中开启权限后再进行下一步操作");
                }
            });
        }
        //判断是否需要获取身份证照片
        boolean needIdPhoto = SystemUtil.getSharedBoolean("get_id_photo", false);
        // When this stored flag is set, the ID photo screen opens at once, and its result arrives
        // in the PHOTO_REQUEST branch of onActivityResult.
        if (needIdPhoto) {
            Intent ocrIntent = new Intent(SilentLiveStartActivity.this, IDCardUploadActivity2.class);
            ocrIntent.putExtra("flag", "getPhoto");
            ocrIntent.putExtra("name", name);
            ocrIntent.putExtra("cerNo", cerNo);
            if (BaseUtil.getInstance().isPhone(phone)) {
                ocrIntent.putExtra("phone", phone);
            }
            startActivityForResult(ocrIntent, PHOTO_REQUEST);
        }
        //设置复选框点击监听
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking clears the end date, so btn_start will ask for a date until one is
                // picked again.
                if (isChecked) {
                    tvEnd.setText("长期");
                } else {
                    tvEnd.setText("");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a loading dialog from staying up while the activity is in the
        // background.
        closeDialog();
    }

    @OnClick({R.id.btn_msg, R.id.btn_start, R.id.iv_back, R.id.tv_start, R.id.tv_end})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_msg:
                final String tempPhone = etPhone.getText().toString().trim();
                // The typed number is checked before sending, and the phone field changes only on
                // success, so a failed send keeps the earlier value.
                if (BaseUtil.getInstance().isPhone(tempPhone)) {
                    dialog = new LoadingDialog(SilentLiveStartActivity.this, "短信发送中");
                    dialog.show();
                    CommonUtil.getInstance().sendMessagePhone(tempPhone, new MessageCallback<String, String>() {
                        @Override
                        public void success(String data) {
                            closeDialog();
                            SilentLiveStartActivity.this.phone = tempPhone;
                            // substring(7) shows the tail of the number; for "13800001234" it
                            // shows "1234".
                            ToastUtil.getInstance().showMsg("短信已发送至尾号为：" + SilentLiveStartActivity.this.phone.substring(7) + "的手机上");
                            btnMsg.startCountDown();
                        }

                        @Override
                        public void fail(String errMsg) {
                            closeDialog();
                            ToastUtil.getInstance().showMsg(errMsg);
                        }
                    });
                } else {
                    ToastUtil.getInstance().showMsg("请输入正确的手机号");
                }
                break;
            case R.id.btn_start:
                // Dates are read back from the views, so intent values and picked values are
                // handled alike. Example: "2020.01.15" becomes "20200115".
                startDate = tvStart.getText().toString().trim();
                endDate = tvEnd.getText().toString().trim();
                if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                    ToastUtil.getInstance().showMsg("请先选择证件有效期");
                    return;
                }
                startDate = startDate.replace(".", "");
                if ("长期".equals(endDate)) {
                    endDate = "00000000";
                } else {
                    endDate = endDate.replace(".", "");
                }
                //验证验证码
                final String verificationCode = etVer.getText().toString().trim();
                // Both a phone and a non-empty code are needed; the code is checked for the stored
                // phone within areaCode.
                if (phone != null && !TextUtils.isEmpty(verificationCode)) {
                    dialog = new LoadingDialog(SilentLiveStartActivity.this, "验证中");
                    dialog.show();
                    CommonUtil.getInstance().checkCode(areaCode, phone, verificationCode, new MessageCallback<String, String>() {
                        @Override
                        public void success(String data) {
                            closeDialog();
                            // MIDDLE goes on to liveness capture with request code 199; EASY
                            // compares right away without a face image.
                            if (type == SilentCertType.MIDDLE) {
                                //如果是中级申请
                                Intent intent = new Intent(SilentLiveStartActivity.this, SilentLiveCertActivity.class);
                                startActivityForResult(intent, 199);
                            } else {
                                //如果是简易申请
                                compareInfo();
                            }
                        }

                        @Override
                        public void fail(String errMsg) {
                            closeDialog();
                            ToastUtil.getInstance().showMsg(errMsg);
                        }
                    });
                } else {
                    ToastUtil.getInstance().showMsg("请先验证手机号");
                }
                break;
            case R.id.iv_back:
                certCancel();
                break;
            case R.id.tv_start:
                // The boolean passed to timeChoose tells the start picker (false) from the end
                // picker (true).
                CommonUtil.getInstance().timeChoose(this, false, new TimeCallback() {
                    @Override
                    public void getTime(String timeText) {
                        tvStart.setText(timeText);
                    }
                });
                break;
            case R.id.tv_end:
                CommonUtil.getInstance().timeChoose(this, true, new TimeCallback() {
                    @Override
                    public void getTime(String timeText) {
                        // Unticking first fires the checkbox listener, which clears tvEnd; the
                        // picked date is set after it, so it is the text that remains.
                        checkbox.setChecked(false);
                        tvEnd.setText(timeText);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 197 from the liveness screen means the user backed out, and it is passed on unchanged as
        // a cancel.
        if (requestCode == 199) {
            if (resultCode == 197) {
                certCancel();
                return;
            } else {
                //活体检测结果码转换为提示信息
                switch (resultCode) {
                    // RESULT_OK from the liveness screen: the face image is ready to read.
                    case RESULT_OK:
                        messageCode = 0;
                        break;
                    case RESULT_CANCELED:
                        messageCode = R.string.txt_error_canceled;
                        break;
                    // Codes 2 and 3 both map to the permission message, and 8, 17 and 18 share the
                    // licence message; any code not listed becomes -1.
                    case 2:
                        messageCode = R.string.txt_error_permission;
                        certFail(getResources().getString(messageCode));
                        break;
                    case 3:
                        messageCode = R.string.txt_error_permission;
                        break;
                    case 4:
                        messageCode = R.string.txt_error_license_not_found;
                        break;
                    case 5:
                        messageCode = R.string.txt_error_state;
                        break;
                    case 6:
                        messageCode = R.string.txt_error_license_expire;
                        break;
                    case 7:
                        messageCode = R.string.txt_error_license_package_name;
                        break;
                    case 8:
                    case 17:
                    case 18:
                        messageCode = R.string.txt_error_license;
                        break;
                    case 9:
                        messageCode = R.string.txt_error_timeout;
                        break;
                    case 10:
                        messageCode = R.string.txt_error_model;
                        break;
                    case 11:
                        messageCode = R.string.txt_error_model_not_found;
                        break;
                    case 12:
                        messageCode = R.string.error_api_key_secret;
                        break;
                    case 14:
                        messageCode = R.string.error_server;
                        break;
                    case 15:
                        messageCode = R.string.txt_detect_fail;
                        break;
                    default:
                        messageCode = -1;
                        break;
                }
            }
            // 0 goes on to read the face image; -1 reports a generic unknown error; any other
            // value is turned into its resource text.
            if (messageCode == 0) {
                getPhotoSucc();
            } else {
                if (messageCode == -1) {
                    certFail("未知错误");
                } else {
                    certFail(getResources().getString(messageCode));
                }
            }
        } else if (requestCode == PHOTO_REQUEST) {
            switch (resultCode) {
                case RESULT_OK:
                    // Both image paths are converted to Base64 here and kept until checkSucc
                    // uploads them.
                    String frontPath = data.getStringExtra("frontPath");
                    String backPath = data.getStringExtra("backPath");
                    frontBase64 = AppUtils.getInstance().imageToBase64(frontPath);
                    backBase64 = AppUtils.getInstance().imageToBase64(backPath);
                    break;
                // Result 8 from the photo screen counts as a cancel; any other result except
                // RESULT_OK ends in failure.
                case 8:
                    certCancel();
                    break;
                default:
                    certFail("认证失败");
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports a cancel (197) through certCancel instead of finishing without a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            certCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取图片成功
     */
    private void getPhotoSucc() {
        // The liveness screen hands the captured frame over through the static
        // SilentLivenessImageHolder rather than through the result intent.
        Bitmap faceImg = SilentLivenessImageHolder.getImageData();
        if (faceImg == null) {
            certFail("获取认证图片失败，请稍后再试");
            return;
        }
        saveBitmapToFile(faceImg, facePath);
        // saveBitmapToFile signals failure only by filling errMsg, so an empty errMsg means the
        // JPEG was written.
        if (TextUtils.isEmpty(errMsg)) {
            compareInfo();
        } else {
            certFail(errMsg);
        }
    }

    //保存认证图片的错误信息
    String errMsg = "";

    /**
     * Writes the bitmap as JPEG at quality 80 over any existing file; an IOException is caught and
     * recorded in errMsg, not thrown.
     */
    private void saveBitmapToFile(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        BufferedOutputStream bos;
        try {
            // createNewFile is tried only when the file is missing and mkdirs reports that it
            // created the directories; in other cases FileOutputStream opens or creates the file
            // itself.
            if (!file.exists() && file.getParentFile().mkdirs()) {
                if (!file.createNewFile()) {
                    errMsg = "保存认证图片失败，请稍后再试";
                    return;
                }
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            errMsg = "保存认证图片失败，请稍后再试";
        }
    }

    /**
     * 比对认证信息
     */
    private void compareInfo() {
        // The dialog stays up until checkSucc or certFail closes it.
        dialog = new LoadingDialog(this, "信息认证中");
        dialog.show();
        // EASY sends only the text fields; MIDDLE also sends the activity and the path of the
        // saved face image.
        if (type == SilentCertType.EASY) {
            SilentUtil.getInstance().compareEasy(areaCode, name, cerNo, startDate, endDate, new MessageCallback<String, String>() {
                @Override
                public void success(String data) {
                    checkSucc();
                }

                @Override
                public void fail(String errMsg) {
                    certFail(errMsg);
                }
            });
        } else {
            SilentUtil.getInstance().compareMiddle(this, areaCode, name, cerNo, startDate, endDate, facePath, new MessageCallback<String, String>() {
                @Override
                public void success(String data) {
                    checkSucc();
                }

                @Override
                public void fail(String errMsg) {
                    certFail(errMsg);
                }
            });
        }
    }

    /**
     * Runs after a successful comparison and closes the comparison dialog before any save step.
     */
    private void checkSucc() {
        closeDialog();
        //判断是否需要保存身份证照片
        boolean needIdPhoto = SystemUtil.getSharedBoolean("get_id_photo", false);
        // The same flag as in initData decides whether the result is stored with ID photos; pic
        // stays null when either side is missing.
        if (needIdPhoto) {
            dialog = new LoadingDialog(SilentLiveStartActivity.this, "数据保存中");
            dialog.show();
            HashMap<String, String> pic = null;
            if (!TextUtils.isEmpty(frontBase64) && !TextUtils.isEmpty(backBase64)) {
                pic = new HashMap<>(2);
                pic.put("frontPic", frontBase64);
                pic.put("backPic", backBase64);
            }
            CommonUtil.getInstance().saveRealCert(areaCode, name, cerNo, phone, data, pic, CertRealType.SILENT_LIVE_CERT, new CertCallBack() {
                @Override
                public void success(CertResultBean bean) {
                    // On success the phone returned by the server is reported, not the local
                    // field.
                    certSucc(bean.getPhone());
                }

                @Override
                public void fail(String errMsg) {
                    certFail(errMsg);
                }
            });
        } else {
            certSucc(phone);
        }
    }

    /**
     * 关闭弹出框
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 取消认证并关闭页面
     */
    private void certCancel() {
        // Cancel result 197 carries no intent data.
        setResult(197);
        finish();
    }

    /**
     * 申请失败后返回错误信息
     *
     * @param msg 错误信息
     */
    private void certFail(String msg) {
        closeDialog();
        Intent intent = new Intent();
        intent.putExtra("msg", msg);
        // Failure result 198 carries the reason under "msg".
        setResult(198, intent);
        finish();
    }

    /**
     * 申请成功后返回手机号
     *
     * @param phone 手机号
     */
    private void certSucc(String phone) {
        closeDialog();
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        // Success result 199 carries the phone under "phone".
        setResult(199, intent);
        finish();
    }

    /**
     * 设置有效期数据
     */
    private void setUsefulData(String effDate, String expDate) {
        // Fills the validity fields from raw dates. A date that dateFormat can reformat is shown
        // and locked; an empty or unparseable date leaves the field clickable. Both long-term
        // markers lock the end field and the checkbox.
        if (!TextUtils.isEmpty(effDate)) {
            String newEffDate = dateFormat(effDate);
            if (TextUtils.isEmpty(newEffDate)) {
                tvStart.setClickable(true);
            } else {
                tvStart.setText(newEffDate);
                tvStart.setClickable(false);
            }
        } else {
            tvStart.setClickable(true);
        }
        if (!TextUtils.isEmpty(expDate)) {
            if (TextUtils.equals(expDate, "00000000") || TextUtils.equals(expDate, "0000-00-00")) {
                tvEnd.setText("长期");
                checkbox.setChecked(true);
                tvEnd.setClickable(false);
                checkbox.setClickable(false);
            } else {
                String newExpDate = dateFormat(expDate);
                if (TextUtils.isEmpty(newExpDate)) {
                    tvEnd.setClickable(true);
                    checkbox.setEnabled(true);
                } else {
                    tvEnd.setText(newExpDate);
                    tvEnd.setClickable(false);
                    checkbox.setClickable(false);
                }
            }
        } else {
            tvEnd.setClickable(true);
            checkbox.setEnabled(true);
        }
    }

    /**
     * Reformats an 8-digit date, for example "20200115" to "2020-01-15". Input that
     * Integer.parseInt rejects, or any other length, returns an empty string.
     */
    private String dateFormat(String data) {
        StringBuffer sb = new StringBuffer();
        try {
            Integer.parseInt(data);
            data = data.replace("-", "");
            if (data.length() == 8) {
                sb.append(data.substring(0, 4)).append("-").append(data.substring(4, 6)).append("-").append(data.substring(6, 8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
