/*
 * Runs police real-name certification: the user confirms name, ID number and phone, gets an SMS
 * code, has it checked by the server, then takes three photos in turn (front, back, handheld), and
 * the photo files are compressed if large and uploaded with the identity fields. Control moves
 * through onViewClicked, checkCode, a chain of three startActivityForResult calls handled in
 * onActivityResult, and finally submit. The fields name, cerNo, phone, code, areaCode and data
 * come from the launching intent or the inputs and are read later by submit, while fileList
 * collects the photos in capture order. The form's endings go through certSuccess (result 199 with
 * phone), certFail (198 with msg) or cancel (197), and each of these closes the current dialog and
 * finishes.
 */
package com.fentador.qcdzhapp.certification.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nanchen.compresshelper.CompressHelper;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoF;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoX;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoZ;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.CertResultBean;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.callback.CertCallBack;
import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.enums.CertRealType;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SoftKeyBoardListener;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.CustomButton;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公安实名认证
 */

public class PoliceCertActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_cerNo)
    EditText etCerNo;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_msg)
    CustomButton btnMsg;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_photo)
    Button btnPhoto;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Identity values, first taken from the launching intent and overwritten from the inputs on
     * button clicks; submit sends whatever they hold at that point.
     */
    private String name;
    private String cerNo;
    private String phone;
    private String areaCode;
    /**
     * Passed through unchanged to the upload; initData turns a missing extra into an empty string.
     */
    private String data;
    private String code;

    /**
     * Set only when an SMS send succeeds, and the submit branch refuses to continue until then;
     * nothing in this class resets it.
     */
    private boolean sendMsgFlag;

    /**
     * Holds the most recent loading dialog; each step creates a new one, and closeDialog dismisses
     * whichever is current.
     */
    private LoadingDialog dialog;
    private String picture_z;// 正面图片
    private String picture_f;// 反面图片
    private String picture_x;// 手持图片
    /**
     * Photos to upload, appended in front, back, handheld order as each capture returns; it is
     * cleared only when a result arrives with no data.
     */
    private List<File> fileList = new ArrayList<>(3);

    @Override
    protected void initView() {
        tvTitle.setText("公安实名认证");
    }

    @Override
    protected void initData() {
        // A prefilled name locks its field, but an ID number locks only when it also passes
        // isIdCard, so a malformed one stays editable.
        Intent intent = getIntent();
        name = intent.getStringExtra("userName");// 姓名
        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
            etName.setEnabled(false);
        }
        cerNo = intent.getStringExtra("idCardNumber");// 身份证号
        if (!TextUtils.isEmpty(cerNo) && BaseUtil.getInstance().isIdCard(cerNo)) {
            etCerNo.setText(cerNo);
            etCerNo.setEnabled(false);

        }
        phone = intent.getStringExtra("phone");// 手机号
        // setSelection runs only when isPhone accepts the value, placing the cursor after the last
        // digit.
        etPhone.setText(phone);
        etPhone.requestFocus();
        if (BaseUtil.getInstance().isPhone(phone)) {
            etPhone.setSelection(phone.length());
        }
        areaCode = intent.getStringExtra("areaCode");// 地区
        // An empty or missing area code falls back to Config.AREA; submit passes it to
        // getAppserver to build the upload URL.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = Config.AREA;
        }
        data = intent.getStringExtra("data");
        if (data == null) {
            data = "";
        }

        // 记录认证按钮底部到屏幕底部的距离
        btnPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Recomputes on every global layout pass, since the listener is never removed.
                // Example: screen height 1920, button top at 1500 and height 120 give scrollY =
                // 1920 - 1620 = 300.
                int[] location = new int[2];
                btnPhoto.getLocationInWindow(location);
                int screenHeight = BaseUtil.getInstance().getScreenHeight(PoliceCertActivity.this);
                scrollY = screenHeight - (location[1] + btnPhoto.getHeight());
            }
        });
        //软键盘监听
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                // Waits 300 ms after the keyboard is reported, then scrolls by height - scrollY so
                // the button bottom lands just above the keyboard: with an 800 px keyboard and
                // scrollY 300 the view scrolls 500.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, height - scrollY);
                    }
                }, 300);
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
    }

    /**
     * Gap in pixels between the photo button's bottom and the screen bottom, written by the layout
     * listener and read when the keyboard opens.
     */
    private int scrollY = 0;

    @OnClick({R.id.btn_msg, R.id.btn_photo, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_msg:// 短信
                // Only this branch reads the phone input; the submit branch does not, so checkCode
                // and submit use the number the SMS went to even if the input changes afterwards.
                phone = etPhone.getText().toString().trim();
                // 验证手机号码格式
                if (BaseUtil.getInstance().isPhone(phone)) {
                    dialog = new LoadingDialog(this, "短信发送中");
                    dialog.show();
                    CommonUtil.getInstance().sendMessagePhone(phone, new MessageCallback<String, String>() {
                        @Override
                        public void success(String msg) {
                            closeDialog();
                            // The countdown starts only after a successful send, and the flag set
                            // here unlocks submission.
                            btnMsg.startCountDown();
                            ToastUtil.getInstance().showMsg(msg);
                            sendMsgFlag = true;
                        }

                        @Override
                        public void fail(String msg) {
                            closeDialog();
                            ToastUtil.getInstance().showMsg(msg);
                        }
                    });
                } else {
                    ToastUtil.getInstance().showMsg("请你输入正确的手机号码");
                }
                break;
            case R.id.btn_photo:// 提交认证
                // Checks run in order: an SMS must have been sent, a code entered and the ID
                // number valid, and only then is the code verified with the server. The name is
                // read but not validated.
                code = etCode.getText().toString().trim();
                name = etName.getText().toString().trim();
                cerNo = etCerNo.getText().toString().trim();
                // 判断发送信息之后，提交才生效
                if (!sendMsgFlag) {
                    ToastUtil.getInstance().showMsg("请先获取验证码");
                } else {
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.getInstance().showMsg("请输入您收到的短信验证码后再提交");
                    } else {

                        if (!BaseUtil.getInstance().isIdCard(cerNo)) {
                            ToastUtil.getInstance().showMsg("请输入正确的身份证号");
                        } else {
                            // 校验验证码
                            checkCode();
                        }
                    }
                }
                break;
            case R.id.iv_back:// 返回
                cancel();
                break;
        }
    }

    /**
     * 验证码校验
     */
    private void checkCode() {
        // On success the photo chain starts with request code 399; on failure the user stays on
        // the form with the server message.
        dialog = new LoadingDialog(this, "校验中");
        dialog.show();
        CommonUtil.getInstance().checkCode(phone, code, new MessageCallback<String, String>() {
            @SuppressLint("HandlerLeak")
            @Override
            public void success(String msg) {
                closeDialog();
                Intent intent = new Intent(PoliceCertActivity.this, TakephotoZ.class);
                intent.putExtra("takenFrom", "realCertify");
                startActivityForResult(intent, 399);

            }

            @Override
            public void fail(String msg) {
                closeDialog();
                ToastUtil.getInstance().showMsg(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity's own launch intent is reused for each later photo step, so its extras
        // (userName, phone and others) travel along with takenFrom.
        Intent intent = getIntent();
        // A null intent or result drops every collected file.
        if (intent == null || data == null) {
            fileList.clear();
        } else {
            // Each photo result appends its file and starts the next step: 399 (front) leads to
            // 499 (back), 499 leads to 599 (handheld), and 599 calls submit. A null path in a
            // returned result stops the chain without a message.
            switch (requestCode) {
                case 399:// 正面认证图片
                    picture_z = data.getStringExtra("picture_z");
                    if (picture_z != null) {
                        File file = new File(picture_z);
                        LogUtil.e("正面压缩前值：" + file.length());

                        //大于300kb就压缩
                        if (file.length() > 300 * 1024) {
                            file = new CompressHelper.Builder(this)
                                    .setMaxWidth(720f)
                                    .setQuality(100)
                                    .build()
                                    .compressToFile(file);

                            LogUtil.e("正面压缩后值：" + file.length());
                        }
                        fileList.add(file);
                        intent.setClass(PoliceCertActivity.this, TakephotoF.class);
                        intent.putExtra("takenFrom", "realCertify");
                        startActivityForResult(intent, 499);
                    }
                    break;

                case 499:// 反面认证
                    picture_f = data.getStringExtra("picture_f");
                    if (picture_f != null) {
                        File file = new File(picture_f);

                        LogUtil.e("反面压缩前值：" + file.length());
                        //大于300kb就压缩
                        if (file.length() > 300 * 1024) {
                            file = new CompressHelper.Builder(this)
                                    .setMaxWidth(720f)
                                    .setQuality(100)
                                    .build()
                                    .compressToFile(file);

                            LogUtil.e("反面压缩后值：" + file.length());
                        }
                        fileList.add(file);
                        intent.setClass(PoliceCertActivity.this, TakephotoX.class);
                        intent.putExtra("takenFrom", "realCertify");
                        startActivityForResult(intent, 599);
                    }
                    break;
                case 599:// 手持身份认证
                    picture_x = data.getStringExtra("picture_x");
                    // 成功后压缩图片，并且上传图片
                    if (picture_x != null) {
                        File file = new File(picture_x);

                        LogUtil.e("手持压缩前值：" + file.length());
                        //大于300kb就压缩
                        if (file.length() > 300 * 1024) {
                            file = new CompressHelper.Builder(this)
                                    .setMaxWidth(720f)
                                    .setQuality(100)
                                    .build()
                                    .compressToFile(file);
                            LogUtil.e("手持压缩后值：" + file.length());
                        }
                        fileList.add(file);
                        // 上传图片
                        submit();
                    }
                    break;
                // Any other request code, including 99, only shows a cancel toast and leaves the
                // activity open.
                case 99:// 取消操作
                    ToastUtil.getInstance().showMsg("取消操作");
                    break;
                default:
                    ToastUtil.getInstance().showMsg("取消操作");
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    @SuppressLint("HandlerLeak")
    private void submit() {
        dialog = new LoadingDialog(this, "认证中");
        dialog.show();
        // The server address depends on areaCode; the identity fields and data go as string
        // parameters beside fileList, passed to upLoadFile with the tag uploadIdCard.
        String url = AppUtils.getInstance().getAppserver(areaCode) + Api.CER_REAL_NAME;

        HashMap<String, String> params = new HashMap<>(6);
        params.put("name", name);// 姓名
        params.put("idCardNum", cerNo);// 身份证号
        params.put("realCertifyModel", "2");// 认证方式
        params.put("phone", phone);// 手机号
        params.put("imageType", "jpg");// 图片类型
        params.put("data", data);
        params.put("areaCode", areaCode);// 地区

        AppUtils.getInstance().upLoadFile(this, url, fileList, params, "uploadIdCard", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final String value = msg.getData().getString("value");

                // Message codes: 1 carries the server response in the value extra, 2 reports
                // progress as a float, and any other code fails, using value as the message when
                // present.
                switch (msg.what) {
                    case 1:
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                        LogUtil.e("上传认证的成功回调：" + value);
                        // Only a JSON body whose success field is true counts as certified; a
                        // false or missing field fails with the msg field or 认证失败, and unparseable
                        // text fails with 数据异常.
                        try {
                            JSONObject object = new JSONObject(value);
                            if (object.optBoolean("success")) {
                                closeDialog();
                                // 返回认证结果
                                certSuccess(phone);
                            } else {
                                certFail(object.optString("msg", "认证失败"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            certFail("数据异常");
                        }
                        break;
                    case 2:
                        LogUtil.e("上传进度：" + msg.getData().getFloat("progress"));
                        break;
                    default:
                        certFail(value == null ? "认证失败" : value);
                        break;
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void saveCertInfo() {
        dialog = new LoadingDialog(this, "数据保存中");
        dialog.show();
        HashMap<String, String> imageMap = new HashMap<>(3);

        String zPic = AppUtils.getInstance().imageToBase64(picture_z);
        String fPic = AppUtils.getInstance().imageToBase64(picture_f);
        String xPic = AppUtils.getInstance().imageToBase64(picture_x);
        imageMap.put("frontPic", zPic);
        imageMap.put("backPic", fPic);
        imageMap.put("handPic", xPic);
        CommonUtil.getInstance().saveRealCert(areaCode, name, cerNo, phone, data, imageMap, CertRealType.POLICE_CERT, new CertCallBack() {
            @Override
            public void success(CertResultBean bean) {
                certSuccess(bean.getPhone());
            }

            @Override
            public void fail(String msg) {
                certFail(msg);
            }
        });
    }

    /**
     * 重写键盘监听事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and reported as a cancellation (result 197) in place
        // of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Result 199 carries the phone in the phone extra.
     */
    private void certSuccess(String phone) {
        closeDialog();
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        setResult(199, intent);
        finish();
    }

    /**
     * Result 198 carries a readable reason in the msg extra.
     */
    private void certFail(String msg) {
        closeDialog();
        Intent intent = new Intent();
        intent.putExtra("msg", msg);
        setResult(198, intent);
        finish();
    }

    /**
     * Result 197 carries no data.
     */
    private void cancel() {
        closeDialog();
        setResult(197);
        finish();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so every ending path can call it
     * unconditionally.
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_police;
    }
}
