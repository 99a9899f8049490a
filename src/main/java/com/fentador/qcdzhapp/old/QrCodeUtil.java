/*
 * Drives certificate application and signing for the app from scanned QR text and from web pages,
 * using three backends: the ShieldSDK flow, chosen when QR content has no busiId, the XinAn flow
 * through ClientSDKBase, XinAnUtil and a polling server, and the BJCA flow through
 * SignetSDKInstance. Each entry point parses its input into instance fields, then chains
 * asynchronous steps through callbacks. Those steps are config loading, real-name and SMS checks,
 * SDK calls and HTTP posts via doVolley or OkHttpUtils. Later callbacks read the fields that
 * earlier steps wrote, so the order of calls matters. getInstance must first receive the current
 * Activity as context. Most steps cast it to Activity, and sendMessageToClient ends a flow by
 * opening MainActivity and finishing that Activity.
 */
package com.fentador.qcdzhapp.old;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.signet.sdk.SignetSDKInstance;

import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.QueryCertResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import okhttp3.Call;
import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.OkHttpUtils;
import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.callback.StringCallback;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.google.gson.Gson;
import com.hnxaca.hnxacasdk.ClientSDKBase;
import com.hnxaca.hnxacasdk.ClientSDKFactory;
import com.hnxaca.hnxacasdk.enums.SoftKeySuppliers;
import com.hnxaca.hnxacasdk.interfaces.ClientCertOperateCallback;
import com.hnxaca.hnxacasdk.interfaces.ClientCertSignCallback;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.BJCARegistBean;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.bean.PersonInfo;
import com.fentador.qcdzhapp.bean.XinAnHashBean;
import com.fentador.qcdzhapp.callback.CheckRealCallBack;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.HandSignActivity;
import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.enums.CertResult;
import com.fentador.qcdzhapp.enums.CertType;
import com.fentador.qcdzhapp.main.view.MainActivity;
import com.fentador.qcdzhapp.pdfsign.view.HandWriteActivity;
import com.fentador.qcdzhapp.sign.util.ApplyCertUtil;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.utils.XinAnUtil;
import com.fentador.qcdzhapp.web.view.UpLoadWebView;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists per process, and every flow writes the same fields. Starting a second
 * flow before the first one's callbacks have run overwrites values those callbacks still read,
 * such as cerNo, areaCode, dialog or applyAndSignFlag.
 */
public class QrCodeUtil {

    private static final String TAG = "QrCodeUtil";
    private static QrCodeUtil qrCodeUtil;
    /**
     * Replaced on every getInstance call, so all dialogs, toasts, Activity casts and startActivity
     * calls use whichever Context was passed last; release() sets it to null.
     */
    private static Context context;
    /**
     * Created anew for each XinAn signature in initSignValue and released after a successful
     * signature, after deleteAllCert completes, and in release().
     */
    private ClientSDKBase sdkInstance;
    /**
     * Assigned only in signOld, and startSign reuses it, so startSign can only run after signOld
     * has set it.
     */
    private ShieldSDK shieldSDK;
    //认证跳转标记值
    public static final int SIGN_CER_CODE = 366;
    /**
     * Request code for HandWriteActivity when the XinAn signing flow is configured for a
     * hand-drawn signature image.
     */
    public static final int XINAN_HAND_WRITE_REQUEST = 1;
    /**
     * Request code for HandWriteActivity in the BJCA flow, so the two handwritten results can be
     * told apart.
     */
    public static final int BJCA_HAND_WRITE_REQUEST = 2;

    private String userName;//用户名字
    private String cerNo;//身份证号
    private String busiId;//业务编号
    private String businessNo;//业务编号
    /**
     * Read from the QR key "id" in signNew, then sent as cert_id in submitSignInfo and as the
     * first hash_id when polling starts.
     */
    private String id;//信安文档的id（签名使用）
    private String signId;//签名人员信息
    private String signName;//签名人员信息
    /**
     * hash, certCN and serial are filled by signOld; startSign signs the hash bytes and checks the
     * returned certificate against certCN and serial.
     */
    private String hash;//工商的hash
    private String certCN;//工商的certId
    private String serial;//工商的serial
    /**
     * BJCA payload stored by signBJCA and read later by signData and by submitBJCA, so those calls
     * depend on signBJCA having run first.
     */
    private String data;//标记发送的信息
    private String areaCode;//当前地区编号
    /**
     * Last reason reported by the hash-polling server; shown when polling gives up, or a default
     * text when no reply has set it.
     */
    private String message;//签名状态信息
    /**
     * Key from the SignetSDKInstance user list whose value matches userName; reset to null before
     * each search in signBJCA.
     */
    private String msspId;//北京原子云用户id

    private QrCodeUtil() {
    }

    /**
     * Creates the singleton on first use. The static context is overwritten on every call, even
     * when the instance already exists, so callers pass their current Activity each time.
     */
    public static synchronized QrCodeUtil getInstance(Context mContext) {
        context = mContext;
        if (qrCodeUtil == null) {
            qrCodeUtil = new QrCodeUtil();
        }
        return qrCodeUtil;
    }

    /**
     * 申请证书
     */
    public void qrCodeForCAApplyCert(String area, final String userName, final String cerNo, final String phone) {
        // Shows a dialog and stores the area so that applyCallback can build its server URLs
        // later. It then loads that area's config, and only after the load succeeds reads the
        // "newXinAn" flag to choose the XinAn or the ShieldSDK application.
        dialog = new LoadingDialog(context, "配置获取中");
        dialog.show();
        areaCode = area;
        CommonUtil.getInstance().initConfig(area, new MessageCallback<Integer, String>() {
            @Override
            public void success(Integer data) {
                closeDialog();
                try {
                    // The flag defaults to false, so the ShieldSDK application is used whenever
                    // the flag has never been stored.
                    boolean isNew = SystemUtil.getSharedBoolean("newXinAn", false);
                    if (isNew) {
                        applyXinAnCert(userName, cerNo, phone);
                    } else {
                        mobileApplyCerOld(userName, cerNo);
                    }
                } catch (Exception e) {
                    sendMessageToClient("配置项目数据异常");
                }
            }

            @Override
            public void fail(String error) {
                sendMessageToClient("获取配置项失败");
            }
        });
    }

    /**
     * 和工商合作的CA申请证书
     *
     * @param userName 用户姓名
     * @param cerNo    用户证件号
     */
    public void mobileApplyCerOld(final String userName, final String cerNo) {
        // Builds a ShieldSDK User with card type "01", the given name and number and a fixed unit
        // name, then applies synchronously through the SDK callback.
        dialog = new LoadingDialog(context, "证书申请中");
        dialog.show();
        User user = new User();// 拼装所需用户信息
        user.setUserName(userName);// 设置用户姓名
        user.setCardType("01");// 设置证件类型：01代表身份证
        user.setCardNum(cerNo);// 设置证件号
        user.setUnitName("工商系统电子政务");
        // The same constant "10005" is passed to applyCert, queryCert and signature in this class,
        // and the card number is also given as the second argument.
        ShieldSDK.getInstance(context).applyCert(user, user.getCardNum(), "10005", new ApplyCertSynResultVo() {
            @Override
            public void applyCertSynCallBack(ResultVo resultVo) {
                closeDialog();
                String resultCode = resultVo.getResultCode();
                String resultDesc = resultVo.getResultDesc();
                //0成功,其他失败
                if ("0".equals(resultCode)) {//申请成功
                    applyCallback(cerNo);
                } else {
                    sendMessageToClient("证书申请失败：" + resultDesc);
                }
            }
        });
    }

    /**
     * 申请信安云证书
     *
     * @param userName 用户名称
     * @param cerNo    用户证件号
     * @param phone    手机号
     */
    public void applyXinAnCert(final String userName, final String cerNo, final String phone) {
        // A non-blank phone goes straight to the PIN dialog. A blank one triggers a real-name
        // lookup, and both outcomes of that lookup still continue to applyLoad. On failure the
        // phone passed on is empty, and applyLoad then replaces it with a generated number.
        if (!TextUtils.isEmpty(phone.trim())) {
            applyLoad(userName, cerNo, phone);
        } else {
            dialog = new LoadingDialog(context, "实名信息获取中");
            dialog.show();
            CommonUtil.getInstance().isCheckReal(userName, cerNo, new CheckRealCallBack() {
                @Override
                public void success(String phone, long isReal) {
                    closeDialog();
                    applyLoad(userName, cerNo, phone);
                }

                @Override
                public void fail(String error) {
                    closeDialog();
                    applyLoad(userName, cerNo, "");
                }
            });
        }
    }

    /**
     * Shows a PIN-entry dialog with the user's name and card number. It applies for the XinAn
     * certificate only after the two PIN fields pass the checks in the click handler.
     */
    private void applyLoad(final String userName, final String cerNo, final String phone) {
        View contentView = View.inflate(context, R.layout.item_apply_cer, null);
        final AlertDialog applyDialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .create();
        applyDialog.show();
        int screenWidth = BaseUtil.getInstance().getScreenWidth(context);
        WindowManager.LayoutParams attributes = applyDialog.getWindow().getAttributes();
        // Sets the dialog to four fifths of the screen width, for example 1080 px gives 864 px;
        // this must run after show(), since the window attributes are applied to the shown dialog.
        attributes.width = screenWidth * 4 / 5;
        applyDialog.getWindow().setAttributes(attributes);
        TextView tvName = contentView.findViewById(R.id.tv_name);
        TextView tvCer = contentView.findViewById(R.id.tv_cer);
        tvName.setText(userName);
        tvCer.setText(cerNo);
        Button btnSubmit = contentView.findViewById(R.id.btn_submit);
        final EditText etPin1 = contentView.findViewById(R.id.et_pin1);
        EditText etPin2 = contentView.findViewById(R.id.et_pin2);
        // When BaseUtil rejects the phone, including an empty one, a number is built from "13"
        // followed by BaseUtil's random value, so applyCerNoPage always receives some phone
        // string.
        final String phoneNumber = BaseUtil.getInstance().isPhone(phone) ? phone : "13" + BaseUtil.getInstance().getRandomInt(9);
        btnSubmit.setOnClickListener(v -> {
            if (etPin1.getText().toString().trim().length() != 6 && etPin2.getText().toString().trim().length() != 6) {
                ToastUtil.getInstance().showMsg("密码长度只能为6位");
                return;
            }
            if (!etPin1.getText().toString().trim().equals(etPin2.getText().toString().trim())) {
                ToastUtil.getInstance().showMsg("对不起，您两次输入的密码不一致");
                return;
            }
            // The PIN dialog is cancelled before the request starts, so a failed application
            // cannot be retried from it; the failure path finishes the Activity through
            // sendMessageToClient.
            applyDialog.cancel();
            dialog = new LoadingDialog(context, "证书申请中");
            dialog.show();
            // Sends the second PIN field's text as the certificate PIN; on success the card number
            // is passed to applyCallback, just as in the ShieldSDK path.
            XinAnUtil.getInstance().applyCerNoPage(context, userName, cerNo, phoneNumber, etPin2.getText().toString(), new MessageCallback<String, String>() {
                @Override
                public void success(String data) {
                    dialog.dismiss();
                    applyCallback(cerNo);
                }

                @Override
                public void fail(String error) {
                    dialog.dismiss();
                    sendMessageToClient(error);
                }
            });
        });
    }


    /**
     * 证书申请成功回调
     *
     * @param cerNo 用户证件号
     */
    @SuppressLint("HandlerLeak")
    private void applyCallback(final String cerNo) {
        //信安方证书申请成功回调
        if (xinAnCallback == null) {
            // Builds the default sync URL from the stored areaCode only when xinAnCodeApplyCert
            // has not already set one. The field is never cleared in this class, so a URL set once
            // is reused by every later application.
            xinAnCallback = AppUtils.getInstance().getAppserver(areaCode) + Api.APPLY_CER_CALLBACK;
        }
        // A true flag means the application was started from within a signature, through signNew
        // or apply. The flag is cleared first, so the replay cannot loop, and the saved QR text is
        // then run through qrCodeForCASign again. Otherwise the success message finishes the
        // Activity. The sync requests below go out in both cases.
        if (applyAndSignFlag) {
            applyAndSignFlag = false;
            qrCodeForCASign(contentInfo);
        } else {
            sendMessageToClient("证书申请成功！");
        }

        //工商cer申请成功同步工商
        if (uId != null) {
            // uId is set only by xinAnCodeApplyCert; when it is present the server is told about
            // the real-name application with uId as a query parameter, and the response is
            // ignored.
            String url = AppUtils.getInstance().getAppserver(areaCode) + Api.CER_REAL_NAME;
            AppUtils.getInstance().doVolley(url + "?uId=" + uId, null, new Handler());
        }

        // Reports the application to the sync URL with the card number and fixed flags "1"; the
        // reply is only logged, so a failed sync does not change what the user sees.
        HashMap<String, String> map = new HashMap<>();
        map.put("paperNumber", cerNo);
        map.put("applySign", "1");
        map.put("applyType", "1");
        LogUtil.e("信安证书同步url：" + xinAnCallback + "，参数：" + map.toString());
        AppUtils.getInstance().doVolley(xinAnCallback, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String result = msg.getData().getString("value");
                LogUtil.e("证书同步的返回值：" + result);
            }
        });
    }

    /**
     * 扫码云证书签名的捷径，入口处（目前包含了工商信安）
     *
     * @param content 二维码信息
     */
    public void qrCodeForCASign(String content) {
        // Keeps the raw QR text so that applyCallback can replay it after a certificate
        // application, and keeps the parsed map as a field as well.
        contentInfo = content;
        map = AppUtils.getInstance().contentToMap(contentInfo);
        // The presence of a busiId key is the only switch: with it the XinAn rules apply, without
        // it the ShieldSDK rules apply.
        if (map.get("busiId") != null) {
            //信安签名规则
            signNew(map);
        } else {
            //工商电子政务的规则
            signOld(map);
        }
    }

    /**
     * 工商电子政务签名
     *
     * @param map 参数数据
     */
    private void signOld(HashMap<String, String> map) {
        // In this flow the QR certId doubles as cerNo, so the SMS check and later steps use certId
        // as the card number.
        certCN = map.get("certId");
        cerNo = certCN;
        userName = map.get("userName");
        businessNo = map.get("businessNo");
        hash = map.get("hash");
        serial = map.get("serial");
        areaCode = map.get("area");
        // Each of the four required values ends the flow with its own message when it is null or
        // empty; the checks run in this order, so only the first missing value is reported.
        if (certCN == null || TextUtils.isEmpty(certCN)) {
            sendMessageToClient("证件号为空");
            return;
        }
        if (businessNo == null || TextUtils.isEmpty(businessNo)) {
            sendMessageToClient("业务编号为空");
            return;
        }
        if (hash == null || TextUtils.isEmpty(hash)) {
            sendMessageToClient("签名hash为空");
            return;
        }
        if (serial == null || TextUtils.isEmpty(serial)) {
            sendMessageToClient("证书编号为空");
            return;
        }
        shieldSDK = ShieldSDK.getInstance(context);
        // Asks ShieldSDK whether a certificate exists for certCN. If one exists, the flow may run
        // an SMS check and then signs. If none exists, the user gets a toast and is sent to
        // MainActivity without the current Activity being finished.
        shieldSDK.queryCert(certCN, "10005", new QueryCertResultVo() {
            @Override
            public void queryCertCallBack(CertResultVo certResultVo) {
                // Closes any dialog left from an earlier step, since this path shows none of its
                // own before the query.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                String resultCode = certResultVo.getResultCode();
                LogUtil.e("判断是否有信安证书：" + resultCode);
                if ("0".equals(resultCode)) {// 0代表该用户已经申请证书
                    // When the QR area equals Config.AREA the config already loaded is used. Any
                    // other area first loads its own config and only then reads the "xinAn_msg"
                    // flag, so that flag comes from the right region.
                    if (TextUtils.equals(areaCode, Config.AREA)) {
                        boolean isMessage = SystemUtil.getSharedBoolean("xinAn_msg", false);
                        if (isMessage) {
                            CommonUtil.getInstance().checkPhone(context, userName, cerNo, "", new MessageCallback<String, String>() {
                                @Override
                                public void success(String code) {
                                    startSign(areaCode);
                                }

                                @Override
                                public void fail(String error) {
                                    sendMessageToClient(error);
                                }
                            });
                        } else {
                            startSign(areaCode);
                        }
                    } else {
                        dialog = new LoadingDialog(context, "当前地区配置获取中");
                        dialog.show();
                        CommonUtil.getInstance().initConfig(areaCode, new MessageCallback<Integer, String>() {
                            @Override
                            public void success(Integer data) {
                                closeDialog();
                                boolean isMessage = SystemUtil.getSharedBoolean("xinAn_msg", false);
                                if (isMessage) {
                                    CommonUtil.getInstance().checkPhone(context, userName, cerNo, "", new MessageCallback<String, String>() {
                                        @Override
                                        public void success(String code) {
                                            startSign(areaCode);
                                        }

                                        @Override
                                        public void fail(String error) {
                                            sendMessageToClient(error);
                                        }
                                    });
                                } else {
                                    startSign(areaCode);
                                }
                            }

                            @Override
                            public void fail(String error) {
                                sendMessageToClient(error);
                            }
                        });
                    }
                } else {
                    ToastUtil.getInstance().showMsg("本地没有找到相应证书，请先进行云证书申请后，再进行签名操作");
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the sign server URL for the area before signing, so the upload goes to the server of
     * the QR's area.
     */
    private void startSign(String area) {
        final String signServerUrl = AppUtils.getInstance().getSignServer(area);
        // Signs the UTF-8 bytes of the QR hash with certCN and businessNo; the SDK returns the
        // signing certificate, signature data and business number in the callback.
        shieldSDK.signature(hash.getBytes(Charset.forName("utf-8")), certCN, "10005", "20", businessNo, new SignatureResultVo() {
            @SuppressLint("HandlerLeak")
            @Override
            public void signatureCallBack(SignResultVo vo) {
                boolean isOk = "0".equals(vo.getResultCode());
                if (isOk) {
                    String signCert = vo.getSignCert();
                    // Decodes the Base64 certificate returned by the SDK and parses it as X.509;
                    // the stream is closed in the finally block whether or not parsing succeeds.
                    ByteArrayInputStream certStream = new ByteArrayInputStream(Base64.decode(signCert.getBytes(Charset.forName("utf-8")), Base64.DEFAULT));
                    X509Certificate certificate;
                    try {
                        certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(certStream);
                        // Splits the subject name on commas and keeps the text after "CN=" from
                        // the last part that contains it. For example "CN=X,OU=Y,C=Z" gives "X".
                        String name = certificate.getSubjectX500Principal().getName();
                        String[] split = name.split(",");
                        String subjectCN = null;
                        for (int i = 0; i < split.length; i++) {
                            if (split[i].contains("CN=")) {
                                subjectCN = split[i].replace("CN=", "");
                            }
                        }
                        // Builds the serial as "00" plus the lowercase hex of the serial's long
                        // value. A serial of 255 gives "00ff", so the QR serial must be written in
                        // exactly this form to match.
                        String certSerial = "00" + Long.toHexString(certificate.getSerialNumber().longValue());
                        LogUtil.e("签名证书序列号:" + certSerial + "，签名服务器地址：" + signServerUrl);
                        // The signature is uploaded only when both the certificate's common name
                        // and its serial match the QR values; otherwise the user is told that the
                        // signer or certificate differs.
                        if (certCN.equals(subjectCN) && serial.equals(certSerial)) {
                            dialog = new LoadingDialog(context, "签名中");
                            dialog.show();
                            // Posts the SDK's business number and signature value; a reply is
                            // treated as success when its body contains "0000" anywhere, and every
                            // other outcome ends with an upload-failed message.
                            OkHttpUtils.post()
                                    .url(signServerUrl + "/signDataService/saveData.do")
                                    .addParams("serialNumber", vo.getBusinessNo())
                                    .addParams("signValue", vo.getSignData())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            e.printStackTrace();
                                            sendMessageToClient("签名上传失败");
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            LogUtil.e("云签名返回值：" + response);
                                            if (response.contains("0000")) {
                                                sendMessageToClient("签名成功");
                                            } else {
                                                sendMessageToClient("签名上传失败");
                                            }
                                        }
                                    });
                        } else {
                            sendMessageToClient("签名未成功,有可能是签名人员姓名与证书姓名不一致,或者是您在不同手机上申请了多次电子证书,请使用最新申请的电子证书进行签名");
                        }
                    } catch (CertificateException e) {
                        e.printStackTrace();
                        closeDialog();
                    } finally {
                        try {
                            certStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A non-zero signing result shows the SDK's description as a toast and leaves
                    // the current screen open.
                    Toast.makeText(context, vo.getResultDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 信安云证书手写签名界面，入口（二维码方式）
     *
     * @param content 二维码信息
     */
    public void qrCodeForHandSign(String content) {
        //cerNo参与人证件号码,userName参与人姓名,busiId业务编号，hztzs办结时间，二维码信息中获取
        HashMap<String, String> map = AppUtils.getInstance().contentToMap(content);
        // Reads the area, signer, business, PDF values and phone from the QR text. After a
        // successful SMS send and code check it opens HandSignActivity with them.
        String area = map.get("area");
        String appServer = AppUtils.getInstance().getAppserver(area);
        final String userId = map.get("cerNo");
        final String userName = map.get("userName");
        final String busiId = map.get("busiId");
        final String hztzs = map.get("hztzs");
        final String phone = map.get("phoneNumber");
        final String pdfFlag = map.get("pdfFlag");
        final String pdfCode = map.get("pdfCode");
        final String pdfVersion = map.get("pdfVersion");

        LogUtil.e("业务访问url:" + appServer);
        // This dialog is a local variable, not the shared field, so closeDialog and
        // sendMessageToClient do not dismiss it; only the SMS success path cancels it.
        LoadingDialog dialog = new LoadingDialog(context, "短信发送中");
        dialog.show();
        CommonUtil.getInstance().sendMessagePhone(phone, new MessageCallback<String, String>() {
            @Override
            public void success(String result) {
                dialog.cancel();
                // Shows the phone from index 7 onward, for example "13812345678" shows "5678".
                ToastUtil.getInstance().showMsg("短信已发送至尾号为：" + phone.substring(7) + "的手机上");
                CommonUtil.getInstance().checkPhoneCode(context, phone, new MessageCallback<String, String>() {
                    @Override
                    public void success(String data) {
                        startToHandSign(appServer, userId, userName, busiId, hztzs, pdfFlag, pdfCode,pdfVersion);
                    }

                    @Override
                    public void fail(String error) {
                        ToastUtil.getInstance().showMsg(error);
                        // Only the cancel-check error text finishes the Activity; other code-check
                        // failures show a toast and keep the screen open.
                        if ("取消检验".equals(error)) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }

            @Override
            public void fail(String error) {
                sendMessageToClient(error);
            }
        });
    }

    private void startToHandSign(String appServer, String userId, String userName, String busiId, String hztzs, String pdfFlag, String pdfCode, String pdfVersion) {
        // Passes the values as extras plus signFromFlag "qrCode" and starts the activity for
        // result with the literal request code 899.
        Intent intent = new Intent(context, HandSignActivity.class);
        intent.putExtra("appServer", appServer);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("busiId", busiId);
        intent.putExtra("hztzs", hztzs);
        //要签名的pdf的信息
        intent.putExtra("pdfFlag", pdfFlag);
        intent.putExtra("pdfCode", pdfCode);
        intent.putExtra("signFromFlag", "qrCode");
        intent.putExtra("pdfVersion", pdfVersion);
        ((Activity) context).startActivityForResult(intent, 899);
    }

    /**
     * Set true by apply and signNew and cleared by applyCallback, xinAnSignNewImpl and signBJCA.
     * applyCallback reads it to decide whether a successful application resumes the saved
     * signature.
     */
    public boolean applyAndSignFlag;//申请证书签名标记值

    /**
     * 信安云证书申请以及签名的捷径
     * 目前包含信安云、北京CA
     *
     * @param phone 手机号
     */
    public void apply(String phone, SignetSDKInstance mSdkInstance) {
        // Sets the resume flag, then dispatches on certType. certType must already be set, by
        // signNew, queryXinAnByOld or localNoCert, since switching on a null enum throws a
        // NullPointerException. The XinAn branch uses the signer fields signName and signId, while
        // the BJCA branch uses userName and cerNo.
        applyAndSignFlag = true;
        switch (certType) {
            case XINAN_CERT:
                applyXinAnCert(signName, signId, phone);
                break;
            case BJCA_CERT:
                applyBeiJinCA(areaCode, userName, cerNo, phone, mSdkInstance);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by pollHash and queryBJCA; each poll step replaces it with a new Handler, and
     * release() removes its pending callbacks.
     */
    private Handler mHandler;
    /**
     * Shared counter for both polling loops; each loop resets it to 0 when it succeeds, gives up
     * or hits a network error, so that the next poll starts from zero.
     */
    private int count = 0;//轮询次数
    private int maxCount = 10;//执行次数值
    private CertType certType;//证书类型
    /**
     * XinAn certificate text returned by queryXinAnCer in signNew and sent as cert_base64 by
     * submitSignInfo.
     */
    private String cerInfo;


    /**
     * 上传签名信息到中间服务器
     *
     * @param fileName 文件名称
     */
    @SuppressLint("HandlerLeak")
    public void submitSignInfo(String fileName) {
        // Posts type "1" with the signature image as whitespace-free Base64, the document id and
        // the certificate text. When the server replies with its received-and-stored message, it
        // starts polling for the hash to sign.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        String signImage = AppUtils.getInstance().imageToBase64(Constant.SDPATH + "/" + fileName);
        map.put("pic_base64", replaceBlank(signImage));
        map.put("cert_id", id);
        map.put("cert_base64", cerInfo);
        dialog = new LoadingDialog(context, "加载中");
        dialog.show();

        // The XinAn signing server URL comes from shared preferences; when it is empty the dialog
        // closes and a toast appears, but the Activity is not finished.
        String xinAn_url = SystemUtil.getSharedString("xinAn_newSign_url");
        if (TextUtils.isEmpty(xinAn_url)) {
            closeDialog();
            ToastUtil.getInstance().showMsg("签名服务器地址为空");
            return;
        }
        AppUtils.getInstance().doVolley(xinAn_url + "/recCertAndPicOrSign", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String value = msg.getData().getString("value");
                LogUtil.e("上传签名信息的返回值：" + value);
                // what == 1 marks a successful request in doVolley's handler; any other value ends
                // the flow with a network error.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        String data = jsonObject.optString("msg", "获取上传信息出错");
                        if ("已接收并存储".equals(data)) {
                            pollHash(id, busiId);
                        } else {
                            closeDialog();
                            sendMessageToClient(data);
                        }
                    } catch (JSONException e) {
                        closeDialog();
                        e.printStackTrace();
                        sendMessageToClient("数据异常");
                    }
                } else {
                    closeDialog();
                    sendMessageToClient("网络异常");
                }
            }
        });
    }

    /**
     * Each call schedules one check 2000 ms later on a new Handler, and failed checks call
     * pollHash again. Runs 1 to 10 each post type "3" with the hash id. When run 10 fails, the
     * timeout text is stored, and run 11 then reports the stored message and stops.
     */
    private void pollHash(final String id, final String busiId) {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @SuppressLint("HandlerLeak")
            @Override
            public void run() {
                count++;
                LogUtil.e("count:" + count);
                if (count > maxCount) {
                    count = 0;
                    // Removing callbacks and nulling the handler stops any further scheduled
                    // checks once the limit is passed.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                    closeDialog();
                    sendMessageToClient(message == null ? "签名信息提交失败" : message);

                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "3");
                    params.put("hash_id", id);
                    String newSignUrl = SystemUtil.getSharedString("xinAn_newSign_url");
                    // An empty server URL stops polling with a toast without resetting count, so
                    // the next polling run continues from the current count.
                    if (TextUtils.isEmpty(newSignUrl)) {
                        closeDialog();
                        ToastUtil.getInstance().showMsg("签名服务器地址为空");
                        return;
                    }
                    LogUtil.e("轮询地址：" + newSignUrl + "/getCertAndPicOrSign");
                    AppUtils.getInstance().doVolley(newSignUrl + "/getCertAndPicOrSign", params, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                final String value = msg.getData().getString("value");
                                LogUtil.e("轮询返回值：" + value);
                                XinAnHashBean hashValue = new Gson().fromJson(value, XinAnHashBean.class);
                                // A hash is ready only when both the result code (compared
                                // ignoring case) and the message match; any other reply, including
                                // a not-ready message, schedules another check and keeps its
                                // message.
                                if ("0X00000000".equalsIgnoreCase(hashValue.getResult_code()) && "已获取hash值".equalsIgnoreCase(hashValue.getMsg())) {
                                    XinAnHashBean.DataBean data = hashValue.getData();
                                    final String hash = data.getHash();
                                    // The hash id from the response shadows the parameter id and
                                    // is passed on as the id to sign against.
                                    final String id = data.getHash_id();
                                    closeDialog();
                                    mHandler = null;
                                    count = 0;
                                    initSignValue(id, hash, busiId);
                                } else {
                                    if (count == maxCount) {
                                        message = "签名超时,请稍后再试";
                                    } else {
                                        message = hashValue.getMsg();
                                    }
                                    pollHash(id, busiId);
                                }
                            } else {
                                // A failed request ends polling at once, resets the counter and
                                // finishes the Activity with a network error.
                                count = 0;
                                mHandler = null;
                                sendMessageToClient("网络异常");
                            }
                        }
                    });
                }
            }
        }, 2000);
    }


    /**
     * 信安签名过程
     *
     * @param hashId 轮询获取的hashId
     * @param hash   轮询获取的hash
     * @param busiId 业务编号
     */
    private void initSignValue(final String hashId, final String hash, final String busiId) {
        //判断是否存作token的证书
        String cardNum = SystemUtil.getSharedString("xinAn_yet");
        // The card number stored under "xinAn_yet" marks which user's certificate is held under
        // the card number rather than the device id.
        boolean isYesCard = false;
        if (!TextUtils.isEmpty(cardNum)) {
            if (TextUtils.equals(cardNum, cerNo)) {
                isYesCard = true;
            }
        }
        // With "one_xinAn" true the device id is the SDK user id unless cerNo matches the stored
        // card. For example, an empty "xinAn_yet" with the flag true always uses the device id,
        // and with the flag false cerNo is always used.
        boolean xinAn_type = SystemUtil.getSharedBoolean("one_xinAn", false);
        String user_id;
        if (xinAn_type && !isYesCard) {
            user_id = BaseUtil.getInstance().getDeviceId();
        } else {
            user_id = cerNo;
        }
        sdkInstance = ClientSDKFactory.INSTANCE.createClientSDKInstance(context, Constant.AX_APPKEY, user_id, SoftKeySuppliers.ZY);
        // Signs the Base64-decoded hash for busiId; the callback returns the signature as Base64
        // along with a result code.
        sdkInstance.signDataWithPageByte(busiId, Base64.decode(hash, Base64.DEFAULT), new ClientCertSignCallback() {
            @SuppressLint("HandlerLeak")
            @Override
            public void resultCallback(String certId, String certType, String resultCode, String resultMsg, String signedData, String signBase64, String hash) {
                // Result "0" releases the SDK and posts type "2" with the hash id and signature to
                // the same receive endpoint that submitSignInfo uses.
                if ("0".equalsIgnoreCase(resultCode)) {
                    sdkInstance.release();
                    closeDialog();
                    dialog = new LoadingDialog(context, "签名上传中");
                    dialog.show();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "2");
                    params.put("sign_id", hashId);
                    params.put("sign_base64", signBase64);
                    LogUtil.e("提交签名参数：" + params.toString());
                    String newSignUrl = SystemUtil.getSharedString("xinAn_newSign_url");
                    if (TextUtils.isEmpty(newSignUrl)) {
                        closeDialog();
                        ToastUtil.getInstance().showMsg("签名服务器地址为空");
                        return;
                    }
                    AppUtils.getInstance().doVolley(newSignUrl + "/recCertAndPicOrSign", params, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            dialog.cancel();
                            if (msg.what != 1) {
                                sendMessageToClient("网络异常");
                            } else {
                                String value = msg.getData().getString("value");
                                try {
                                    JSONObject jsonObject = new JSONObject(value);
                                    String state = jsonObject.optString("msg", "提交失败");
                                    // The same received-and-stored reply that starts polling in
                                    // submitSignInfo here means the signature was accepted; any
                                    // other msg text is shown to the user.
                                    if ("已接收并存储".equals(state)) {
                                        sendMessageToClient("签名成功");
                                    } else {
                                        sendMessageToClient(state);
                                    }
                                } catch (JSONException e) {
                                    sendMessageToClient("数据异常");
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else if ("3014".equalsIgnoreCase(resultCode)) {
                    sdkInstance.deleteAllCert(new ClientCertOperateCallback() {
                        @Override
                        public void resultCallback(String certId, String certBase64Cert, String certType, String resultCode, String resultMsg) {
                            sdkInstance.release();
                        }
                    });
                    sendMessageToClient(resultMsg);
                } else {
                    sendMessageToClient(resultMsg);
                }
            }
        });
    }

    /**
     * Parsed QR parameters and raw QR text, both set by qrCodeForCASign; contentInfo is replayed
     * by applyCallback after a certificate application.
     */
    private HashMap<String, String> map;
    private String contentInfo;

    /**
     * 信安云证书签名
     *
     * @param map 参数数据
     */
    private void signNew(HashMap<String, String> map) {
        // Copies the QR values into fields, since later callbacks and xinAnSignNewImpl read them;
        // user name, card number and business id are required, and each missing one ends the flow
        // with its own message.
        userName = map.get("userName");
        cerNo = map.get("cerNo");
        busiId = map.get("busiId");
        id = map.get("id");
        areaCode = map.get("area");
        if (userName == null || TextUtils.isEmpty(userName)) {
            sendMessageToClient("用户名为空");
            return;
        }
        if (cerNo == null || TextUtils.isEmpty(cerNo)) {
            sendMessageToClient("用户证件号为空");
            return;
        }
        if (busiId == null || TextUtils.isEmpty(busiId)) {
            sendMessageToClient("业务编号为空");
            return;
        }
        // Set before any lookup, so a certificate application started from the failure branch
        // below resumes this signature through applyCallback.
        applyAndSignFlag = true;
        dialog = new LoadingDialog(context, "签名人员信息获取中");
        dialog.show();
        CommonUtil.getInstance().getRealSignInfo(areaCode, cerNo, busiId, new MessageCallback<PersonInfo, String>() {
            @Override
            public void success(PersonInfo data) {
                closeDialog();
                // The signer returned by the server can differ from the QR user, and the
                // certificate query and any application use this signer's name and number.
                signId = data.getCerNo();
                signName = data.getName();
                if (TextUtils.isEmpty(signId) || TextUtils.isEmpty(signName)) {
                    sendMessageToClient("获取签名人员信息失败");
                    return;
                }
                dialog = new LoadingDialog(context, "证书查询中");
                dialog.show();
                XinAnUtil.getInstance().queryXinAnCer(context, signName, signId, new MessageCallback<String, String>() {
                    @Override
                    public void success(String result) {
                        closeDialog();
                        cerInfo = result;
                        // With "xinAn_msg" set, an SMS code check must pass before signing; a
                        // failed check shows a toast and leaves the screen open.
                        boolean isMessage = SystemUtil.getSharedBoolean("xinAn_msg", false);
                        if (isMessage) {
                            CommonUtil.getInstance().checkPhone(context, signName, signId, "", new MessageCallback<String, String>() {
                                @Override
                                public void success(String code) {
                                    xinAnSignNewImpl();
                                }

                                @Override
                                public void fail(String error) {
                                    closeDialog();
                                    ToastUtil.getInstance().showMsg(error);
                                }
                            });
                        } else {
                            xinAnSignNewImpl();
                        }
                    }

                    @Override
                    public void fail(String error) {
                        // "sign_apply" defaults to true, which means a missing certificate leads
                        // to an application. The application uses the phone from realUseful, or
                        // falls back to real-name certification started with SIGN_CER_CODE.
                        boolean isCert = SystemUtil.getSharedBoolean("sign_apply", true);
                        if (isCert) {
                            certType = CertType.XINAN_CERT;
                            ApplyCertUtil.getInstance().realUseful(areaCode, signName, signId, new MessageCallback<String, CertResult>() {
                                @Override
                                public void success(String phone) {
                                    closeDialog();
                                    applyXinAnCert(signName, signId, phone);
                                }

                                @Override
                                public void fail(CertResult data) {
                                    closeDialog();
                                    CommonUtil.getInstance().startToRealCertifyCheck((Activity) context, signId, signName, "", areaCode, "", SIGN_CER_CODE);
                                }
                            });
                        } else {
                            sendMessageToClient("本地没有相应证书");
                        }
                    }
                });
            }

            @Override
            public void fail(String error) {
                sendMessageToClient(error);
            }
        });
    }

    private void xinAnSignNewImpl() {
        // Clears the resume flag so that a later application in the same process does not replay
        // this QR text.
        applyAndSignFlag = false;
        boolean isHandWrite = SystemUtil.getSharedBoolean("handWrite", false);
        // With "handWrite" set, the signature image comes from HandWriteActivity and this method
        // starts nothing else. Otherwise the server renders an image for the QR user's cerNo and
        // userName, and its file name goes to submitSignInfo.
        if (isHandWrite) {
            Intent intent = new Intent(context, HandWriteActivity.class);
            ((Activity) context).startActivityForResult(intent, XINAN_HAND_WRITE_REQUEST);
        } else {
            dialog = new LoadingDialog(context, "签名图片获取中");
            dialog.show();
            String xinAnUrl = AppUtils.getInstance().getAppserver(areaCode);
            SignUtils.getInstance(context).createSignPic(xinAnUrl, Constant.SDPATH, cerNo, userName, new MessageCallback<String, String>() {
                @Override
                public void success(String data) {
                    closeDialog();
                    submitSignInfo(data);
                    LogUtil.e("获取签名图片成功");
                }

                @Override
                public void fail(String error) {
                    closeDialog();
                    sendMessageToClient(error);
                    LogUtil.e("获取签名图片失败：" + error);
                }
            });
        }
    }

    /**
     * 查询信安云证书申请状态
     */
    private void queryXinAnByOld() {
        // Queries ShieldSDK for a certificate under cerNo. When one exists, the user is asked to
        // confirm an upgrade, and confirming starts a XinAn application with an empty phone, so a
        // real-name lookup runs first. When none exists, the branch mirrors signNew's failure
        // branch, using userName and cerNo.
        ShieldSDK.getInstance(context).queryCert(cerNo, "10005", new QueryCertResultVo() {
            @Override
            public void queryCertCallBack(CertResultVo certResultVo) {
                closeDialog();
                String resultCode = certResultVo.getResultCode();
                if ("0".equals(resultCode)) {// 0代表该用户已经申请证书
                    new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle("提示")
                            .setMessage("尊敬的用户，因为证书系统升级，您本地的证书需要同步升级，请核对个人信息后完成升级操作")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    applyXinAnCert(userName, cerNo, "");
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                } else {
                    boolean isCert = SystemUtil.getSharedBoolean("sign_apply", true);
                    if (isCert) {
                        certType = CertType.XINAN_CERT;
                        ApplyCertUtil.getInstance().realUseful(areaCode, userName, cerNo, new MessageCallback<String, CertResult>() {
                            @Override
                            public void success(String phone) {
                                applyXinAnCert(userName, cerNo, phone);
                            }

                            @Override
                            public void fail(CertResult data) {
                                CommonUtil.getInstance().startToRealCertifyCheck((Activity) context, cerNo, userName, "", areaCode, "", SIGN_CER_CODE);
                            }
                        });
                    } else {
                        sendMessageToClient("本地没有相应证书");
                    }
                }
            }
        });
    }

    /**
     * Public and replaced by every step that shows progress; closeDialog and sendMessageToClient
     * act only on the dialog currently in this field.
     */
    public LoadingDialog dialog;

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called at any point without
     * tracking whether a dialog was opened.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 提供给前台或其他工具类关闭进度条并提示错误信息
     *
     * @param msg 错误信息
     */
    private void sendMessageToClient(String msg) {
        // Ends a flow in every case: it closes the dialog, shows msg unless it is null, opens
        // MainActivity and finishes the current Activity. A null msg is used to leave quietly, as
        // when the recovery offer is cancelled.
        closeDialog();
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 消除前后空格以及转义字符
     *
     * @param str 传入的字符串
     * @return 返回处理过后的字符串
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The pattern removes every whitespace character, including tabs and line breaks
            // inside Base64 text, and returns an empty string for null input. For example "ab
            // c\nd" becomes "abcd".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


    /**
     * 释放全局引用
     */
    public void release() {
        // Clears pending poll callbacks, drops the static context and releases the XinAn SDK.
        // Afterwards getInstance must be called again with an Activity before any flow runs, and
        // any exception raised during cleanup is only printed.
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            context = null;
            if (sdkInstance != null) {
                sdkInstance.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map from the SignetSDKInstance user list, searched by value for the user's name; queryBJCA
     * reads it again while it is still null.
     */
    private HashMap<String, String> userList = null;

    /**
     * 北京CA签名
     *
     * @param userName 用户名
     * @param cerNo    用户证件号
     * @param data     签名数据
     */
    public void signBJCA(final String userName, final String cerNo, String data, String areaCode, SignetSDKInstance mSdkInstance) {
        // Reads the user list before storing the fields, so the first check in queryBJCA may
        // already find it non-null; the resume flag is cleared because this flow signs directly.
        userList = mSdkInstance.getUserList(context);
        this.data = data;
        this.areaCode = areaCode;
        this.userName = userName;
        this.cerNo = cerNo;
        applyAndSignFlag = false;
        dialog = new LoadingDialog(context, "证书查询中");
        dialog.show();
        queryBJCA(new MessageCallback<String, String>() {
            @Override
            public void success(String data) {
                // An empty or missing user list, or a list without the user's name, means no local
                // BJCA certificate and hands over to localNoCert.
                if (userList == null || userList.size() <= 0) {
                    localNoCert();
                } else {
                    msspId = null;
                    for (Map.Entry<String, String> userMap : userList.entrySet()) {
                        LogUtil.e("key：" + userMap.getKey() + "，value：" + userMap.getValue());
                        // Picks the first key whose value equals userName ignoring case; map order
                        // decides which key wins when several accounts share a name.
                        if (userName.equalsIgnoreCase(userMap.getValue())) {
                            msspId = userMap.getKey();
                            break;
                        }
                    }
                    if (msspId == null) {
                        localNoCert();
                        return;
                    }
                    closeDialog();
                    boolean isBJMessage = SystemUtil.getSharedBoolean("bj_msg", false);
                    if (isBJMessage) {
                        CommonUtil.getInstance().checkPhone(context, userName, cerNo, "", new MessageCallback<String, String>() {
                            @Override
                            public void success(String data) {
                                // QrCodeUtil.this.data is needed because the callback parameter
                                // named data hides the field holding the BJCA payload.
                                mSdkInstance.signData(context, msspId, QrCodeUtil.this.data);
                            }

                            @Override
                            public void fail(String error) {
                                sendMessageToClient(error);
                            }
                        });
                    } else {
                        mSdkInstance.signData(context, msspId, QrCodeUtil.this.data);
                    }
                }

            }

            @Override
            public void fail(String error) {
                localNoCert();
            }
        });
    }

    /**
     * With "sign_apply" true, which is the default, it marks the BJCA type and applies through the
     * SignetSDKInstance of the context. That context must therefore be an UpLoadWebView. When
     * realUseful fails, real-name certification starts instead.
     */
    private void localNoCert() {
        closeDialog();
        boolean isCert = SystemUtil.getSharedBoolean("sign_apply", true);
        if (isCert) {
            certType = CertType.BJCA_CERT;
            ApplyCertUtil.getInstance().realUseful(areaCode, userName, cerNo, new MessageCallback<String, CertResult>() {
                @Override
                public void success(String phone) {
                    applyBeiJinCA(areaCode, userName, cerNo, phone, ((UpLoadWebView) context).getBjcaInstance());
                }

                @Override
                public void fail(CertResult data) {
                    CommonUtil.getInstance().startToRealCertifyCheck((Activity) context, cerNo, userName, "", areaCode, "", SIGN_CER_CODE);
                }
            });
        } else {
            sendMessageToClient(context.getString(R.string.no_cert));
        }
    }

    private void planBJCA(SignetSDKInstance mSdkInstance, String name, String areaCode) {
        // Reloads config when no "config" string is stored or the area differs from Config.AREA
        // (compared ignoring case), so getSignPhoto reads the handWrite flag from the right
        // region.
        if (SystemUtil.getSharedString("config") == null || !areaCode.equalsIgnoreCase(Config.AREA)) {
            CommonUtil.getInstance().initConfig(areaCode, new MessageCallback<Integer, String>() {
                @Override
                public void success(Integer data) {
                    getSignPhoto(mSdkInstance, name, areaCode);
                }

                @Override
                public void fail(String error) {
                    sendMessageToClient("获取服务器配置失败");
                }
            });
        } else {
            getSignPhoto(mSdkInstance, name, areaCode);
        }
    }

    /**
     * 获取签名图片
     *
     * @param name     用户名
     * @param areaCode 地区编码
     */
    private void getSignPhoto(SignetSDKInstance mSdkInstance, String name, String areaCode) {
        // "handWrite" chooses between HandWriteActivity and a server-rendered image, both of which
        // end in signDocuInit through submitBJCA.
        boolean isHandWrite = SystemUtil.getSharedBoolean("handWrite", false);
        LogUtil.e("是否手写生成签名图片：" + isHandWrite);
        if (isHandWrite) {
            bJCAHandWriteSign();
        } else {
            bJCAServerCreateSign(mSdkInstance, name, areaCode);
        }
    }

    /**
     * 北京原子服务器签名图片
     *
     * @param name     用户名
     * @param areaCode 地区编码
     */
    private void bJCAServerCreateSign(SignetSDKInstance mSdkInstance, String name, String areaCode) {
        String appServer = AppUtils.getInstance().getAppserver(areaCode);
        // Renders the image from the user name alone, passing an empty card number, and hands the
        // resulting file name to submitBJCA.
        SignUtils.getInstance(context).createSignPic(appServer, Constant.SDPATH, "", name, new MessageCallback<String, String>() {
            @Override
            public void success(String data) {
                LogUtil.e("bm", "系统生成签名图片：" + data);
                submitBJCA(mSdkInstance, data);
            }

            @Override
            public void fail(String error) {
                sendMessageToClient("生成签名图片失败");
            }
        });
    }

    /**
     * 北京原子服务器签名图片
     *
     * @param fileName 文件名
     */
    public void submitBJCA(SignetSDKInstance mSdkInstance, String fileName) {
        // Needs msspId and data from an earlier signBJCA call, since both are sent with the Base64
        // image to signDocuInit.
        String signImage = AppUtils.getInstance().imageToBase64(Constant.SDPATH + "/" + fileName);
        signImage = replaceBlank(signImage);
        LogUtil.e("签名图片的base64：" + signImage);
        LogUtil.e("提交签名：msspId = " + msspId + "，data = " + data);
        mSdkInstance.signDocuInit(context, msspId, data, signImage);

    }

    /**
     * 北京CA手写签名
     */
    private void bJCAHandWriteSign() {
        Intent intent = new Intent(context, HandWriteActivity.class);
        ((Activity) context).startActivityForResult(intent, BJCA_HAND_WRITE_REQUEST);
    }

    /**
     * Checks every 500 ms whether userList is set, re-reading it from the UpLoadWebView's
     * SignetSDKInstance while it is null. Runs 1 to 10 may report success, so the list has about
     * five seconds to appear, and run 11 reports "查询失败". The first check waits 500 ms even when
     * the list is already present.
     */
    private void queryBJCA(final MessageCallback<String, String> callback) {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @SuppressLint("HandlerLeak")
            @Override
            public void run() {
                count++;
                LogUtil.e("count:" + count);
                if (count > maxCount) {
                    count = 0;
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                    closeDialog();
                    callback.fail("查询失败");
                } else {
                    if (userList == null) {
                        userList = ((UpLoadWebView) context).getBjcaInstance().getUserList(context);
                        queryBJCA(callback);
                    } else {
                        // Success only means the list is not null; an empty list still counts, and
                        // signBJCA treats it as no certificate.
                        callback.success("查询成功");
                        count = 0;
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler = null;
                    }
                }
            }
        }, 500);
    }


    /**
     * 北京CA证书申请
     *
     * @param areaCode 地区编码
     * @param name     用户名
     * @param cerNo    用户证件号
     * @param phone    手机号
     */
    @SuppressLint("HandlerLeak")
    public void applyBeiJinCA(String areaCode, String name, final String cerNo, String phone, final SignetSDKInstance mSdkInstance) {
        // Asks the server for a BJCA registration code with the name, card number and phone, then
        // registers through the SDK using the returned QR code.
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("paperNumber", cerNo);
        map.put("phone", phone);
        String url = AppUtils.getInstance().getUrl(areaCode, Api.BJCA);
        dialog = new LoadingDialog(context, "获取注册码");
        dialog.show();
        LogUtil.e("访问地址：" + url);
        LogUtil.e("参数：" + map.toString());
        AppUtils.getInstance().doVolley(url, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                closeDialog();
                // what 1 carries the server JSON, and what 2 carries an error text shown as is;
                // any other value is treated as a network failure.
                switch (msg.what) {
                    case 1:
                        String value = msg.getData().getString("value");
                        LogUtil.e("获取注册码返回值：" + value);
                        BJCARegistBean bjcaBean = new Gson().fromJson(value, BJCARegistBean.class);
                        if (bjcaBean.isSuccess()) {
                            mSdkInstance.register(context, bjcaBean.getUserQRCode());
                        } else {
                            String errorMsg = bjcaBean.getMsg();
                            // An error message containing "已经存在" (already exists) offers to
                            // recover the existing certificate instead of ending the flow;
                            // cancelling leaves through sendMessageToClient without a toast.
                            if (errorMsg.contains("已经存在")) {
                                new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog_Alert)
                                        .setTitle("提示")
                                        .setMessage("您已经申请过证书，是否马上找回？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                //找回用户
                                                findBackBJCA(mSdkInstance, name, cerNo, phone);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                sendMessageToClient(null);
                                            }
                                        })
                                        .create()
                                        .show();

                            } else {
                                sendMessageToClient(errorMsg);
                            }
                        }
                        break;
                    case 2:
                        sendMessageToClient(msg.getData().getString("value"));
                        break;
                    default:
                        sendMessageToClient("网络异常");
                        LogUtil.e("获取注册码失败");
                        break;
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void findBackBJCA(final SignetSDKInstance mSdkInstance, final String name, final String cerNo, String mobile) {
        dialog = new LoadingDialog(context, "加载中");
        dialog.show();
        // Posts the name, mobile and card number to the phone-change URL. A true success field
        // lets the SDK recover the user; a false one shows the server message and keeps the screen
        // open.
        String url = AppUtils.getInstance().getUrl(Api.BJCA_PHONE_CHANGE);
        HashMap<String, String> params = new HashMap<>(3);
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("paperNumber", cerNo);
        LogUtil.e("请求ur：:" + url);
        LogUtil.e("请求参数：" + params.toString());
        AppUtils.getInstance().doVolley(url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final String value = msg.getData().getString("value");
                dialog.cancel();
                LogUtil.e("修改手机号的返回值：" + value);
                if (msg.what != 1) {
                    // On failure the server text is shown when present, with a network message as
                    // fallback.
                    sendMessageToClient(value == null ? "网络异常" : value);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        boolean success = jsonObject.optBoolean("success", false);
                        if (success) {
                            mSdkInstance.findBackUser(context, name, cerNo);
                        } else {
                            ToastUtil.getInstance().showMsg(jsonObject.optString("msg", "数据异常，请稍后再试"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendMessageToClient("数据异常");
                    }
                }
            }
        });
    }


    /**
     * Both are set by xinAnCodeApplyCert and read by applyCallback. Neither is cleared in this
     * class, so a later application in the same process also reuses them.
     */
    private String uId;
    private String xinAnCallback;

    /**
     * 扫信安二维码获取用户信息，并申请证书
     *
     * @param xinAnCallback 证书申请回调地址
     * @param idNumber      证件号
     * @param uId           二维码参数
     */
    @SuppressLint("HandlerLeak")
    public void xinAnCodeApplyCert(String xinAnCallback, final String idNumber, String uId) {
        // Stores the callback URL and uId for applyCallback, then asks the server for the
        // real-name details of idNumber. A reply with both name and phone starts an application in
        // Config.AREA.
        this.uId = uId;
        this.xinAnCallback = xinAnCallback;
        String url = AppUtils.getInstance().getUrl(Api.ZQTSQZS);
        HashMap<String, String> params = new HashMap<>(2);
        params.put("url", xinAnCallback);
        params.put("idNumber", idNumber);
        LogUtil.e("请求地址：" + url + "，请求参数：" + params.toString());
        dialog = new LoadingDialog(context, "查询中");
        dialog.show();
        AppUtils.getInstance().doVolley(url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String value = msg.getData().getString("value");
                LogUtil.e("扫信安二维码，获取认证信息返回值：" + value);
                dialog.cancel();
                if (msg.what != 1) {
                    sendMessageToClient(value == null ? "网络异常，请稍后再试" : value);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        boolean success = jsonObject.optBoolean("success", false);
                        if (success) {
                            String userName = jsonObject.optString("name");
                            String phone = jsonObject.optString("phone");
                            // Name and phone are both required; if either is empty the flow ends
                            // with a missing-user-information message instead of starting an
                            // application.
                            if (userName == null || TextUtils.isEmpty(userName) || phone == null || TextUtils.isEmpty(phone)) {
                                sendMessageToClient("用户信息缺失");
                                return;
                            }
                            qrCodeForCAApplyCert(Config.AREA, userName, idNumber, phone);
                        } else {
                            sendMessageToClient(jsonObject.optString("msg", "服务器错误，请稍后再试"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendMessageToClient("数据异常");
                    }
                }
            }
        });
    }
}
