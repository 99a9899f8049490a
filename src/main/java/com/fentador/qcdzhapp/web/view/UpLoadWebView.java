/*
 * Hosts a WebView that acts on a scanned or passed-in string from the "content" extra. That string
 * is either loaded as a web page or routed, by substring tests, into ID-card upload, certificate
 * application, signing or real-name certification flows. Those flows run in other activities or in
 * the Signet SDK, and their results come back through onActivityResult or the SignetCallBack
 * methods. The identity fields (name, cerNo, phone, areaCode, applyType, cloudApply, data) are
 * filled during routing and read again when results arrive, so routing must run before any result
 * handling. Most outcomes end in sendMessageToClient, which shows a toast, returns to MainActivity
 * and finishes.
 */
package com.fentador.qcdzhapp.web.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.org.bjca.signet.helper.bean.OCRInfoBean;
import cn.org.bjca.signet.sdk.MessageControler;
import cn.org.bjca.signet.sdk.OfflineSignResultEntity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.sdk.UserEntity;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.bean.PersonInfo;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.view.PoliceCertActivity;
import com.fentador.qcdzhapp.certification.view.TencentCertActivity;
import com.fentador.qcdzhapp.certification.view.TencentNNActivity;
import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.main.view.MainActivity;
import com.fentador.qcdzhapp.old.QrCodeUtil;
import com.fentador.qcdzhapp.silentlive.view.SilentLiveStartActivity;
import com.fentador.qcdzhapp.upLoad.TakeIDCardActivity;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.EncodeUtil;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.web.TempViewUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements SignetCallBack so the Signet SDK can report registration, recovery and signing
 * results straight to this activity.
 */
public class UpLoadWebView extends BaseActivity implements SignetCallBack {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view)
    View view;
    /**
     * Shared loading dialog. bjcaSign and applyBJCACallback replace it with new instances, and
     * onKeyDown treats a back press while it is showing as cancelling the operation.
     */
    private LoadingDialog dialog;


    /**
     * Created lazily by getBjcaInstance or replaced by applyBjCA. While it is non-null,
     * onActivityResult passes every returned Intent to MessageControler before its own routing.
     */
    private SignetSDKInstance bjSdkInstance;

    /**
     * Array-form file chooser callback stored by onShowFileChooser. Each stored callback is
     * answered once, with null on cancel, and then set to null so a stale one is never reused.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * File Uri that camera apps are told to write to. It doubles as the result when a capture
     * comes back without a data Uri.
     */
    private Uri imageUri;
    /**
     * Single-Uri chooser callback. It is served in the OPENCHOOSER branch only when the array-form
     * callback is absent.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code shared by openChooser and the matching branches in onActivityResult and
     * onActivityResultAboveL.
     */
    public static final int OPENCHOOSER_REQUEST_CODE = 200;
    /**
     * Matched as a plain substring, so any URL containing it anywhere, in the path or the query,
     * is diverted to the upload flow.
     */
    private static final String IDCARD_KEY = "zzlx=1";// 上传身份证照片依据
    private static final String UPLOAD_URL = "/reg/ruleUploadPersonAjax.action";// 代表上传身份证照片上传的URL
    /**
     * Reused across navigations. It is cleared and refilled for each matching URL, and uploadFile
     * then adds two keys before handing it to TakeIDCardActivity.
     */
    private final HashMap<String, String> baseMap = new HashMap<>();
    /**
     * Its width is set as a fraction of the WebView width by setProgressBar, so it works as a
     * horizontal loading bar.
     */
    @BindView(R.id.progress_bar)
    View progressBar;


    //活体认证兼容二维码返回的信息
    private String cloudApply;
    /**
     * Identity fields are filled from the parsed content by the routing branches, goToCertReal and
     * bjcaSign. They are later read by dealWithQrCodeRealCertifyResult, applyCer, applyBjCA and
     * applyBJCACallback.
     */
    private String name;
    private String cerNo;
    private String phone;
    private String areaCode;
    private String data;
    private String applyType;
    /**
     * Raw string from the launching Intent. The routing in onGranted checks it with substring
     * tests in a fixed order.
     */
    private String content;

    @Override
    protected int setViewId() {
        return R.layout.activity_web;
    }

    /**
     * Pairs with onPause so the WebView's timers and media resume when the activity comes back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // The null check is there because onDestroy sets webView to null.
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        // The bar is shown before the first load; setProgressBar hides it again at 0 or at full
        // progress.
        progressBar.setVisibility(View.VISIBLE);
        dialog = new LoadingDialog(this, "加载中...");
        // Cancelling this dialog counts as the user aborting, so the screen returns to
        // MainActivity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendMessageToClient("操作取消");
            }
        });
        // Read here, before the permission request, because only the onGranted callback below uses
        // it.
        content = getIntent().getStringExtra("content");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        // App cache off and LOAD_NO_CACHE together make each load fetch from the network, so
        // server-side changes, such as an uploaded photo, appear on reload.
        webSettings.setAppCacheEnabled(false); // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // A caller-supplied error is handed back with result code 100 in an "error" extra, and the
        // activity finishes.
        String error = getIntent().getStringExtra("error");
        if (error != null) {
            Intent intent = new Intent();
            intent.putExtra("error", error);
            setResult(100, intent);
            finish();
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                setProgressBar(newProgress / 100f);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                openChooser();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The JS alert is shown as a toast instead of a dialog. result.cancel() lets the
                // page script continue, and returning true suppresses WebView's own dialog.
                if (message != null) {
                    ToastUtil.getInstance().showMsg(message);
                }
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The page script blocks until one button is pressed, which calls confirm or
                // cancel on the JsResult.
                new AlertDialog.Builder(UpLoadWebView.this).setTitle("提示").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        }).create().show();
                return true;
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("访问的Url: " + EncodeUtil.decodeURL(url));
                if (url.contains(IDCARD_KEY)) {// 代表该URl可能存在上传图片的信息
                    String decodeUrl = EncodeUtil.decodeURL(url);
                    // Cleared first so that keys from a previous upload URL do not carry over into
                    // this one.
                    baseMap.clear();
                    baseMap.putAll(AppUtils.getInstance().parseUrl(decodeUrl));
                    // The upload starts only when parsing found parameters. The navigation is
                    // consumed either way, so the page stays where it is.
                    if (baseMap.size() > 0) {
                        uploadFile(baseMap);
                    }
                    return true;
                } else {
                    if (url.startsWith("newtab:")) {
                        // "newtab:" is 7 characters long, so substring(7) keeps only the target
                        // that follows the prefix. ACTION_VIEW then hands that target to whatever
                        // app resolves it.
                        String newTabUrl = url.substring(7, url.length());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(newTabUrl));
                        startActivity(intent);
                    } else {
                        // Loading the URL here keeps the navigation inside this WebView instead of
                        // leaving it to the default handler.
                        view.loadUrl(url);
                    }
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Setting 0 hides the bar. The title is taken from the finished page in case
                // onReceivedTitle did not fire.
                setProgressBar(0);
                tvTitle.setText(view.getTitle());
            }
        });

        // Routing runs only after READ_PHONE_STATE is granted. On denial nothing loads and only a
        // toast is shown, leaving an empty page.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        //要申请的权限，必填
                        .setPermissions(Manifest.permission.READ_PHONE_STATE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        try {
                            // Branches are substring tests checked in order, and the first match
                            // wins. For example, content holding "paperNumber" and "flag" skips
                            // the paperNumber branch, which requires no "flag", and reaches
                            // goToCertReal. It does so only if no earlier test, such as "smca" or
                            // "sxqm", also matches.
                            if (content != null) {
                                // Content with an http or https scheme is loaded as a page. The
                                // exception is content that also carries "paperNumber" or "pId",
                                // which belongs to the certificate branches below.
                                if ((content.contains("http://") || content.contains("https://")) && !content.contains("paperNumber") && !content.contains("pId")) {
                                    webView.loadUrl(content);
                                } else if (content.contains("flag") && content.contains("upLoadIDCard")) {
                                    // Only areaCode is kept from the parsed map. Both callbacks
                                    // are empty, so TempViewUtil handles the outcome itself.
                                    HashMap<String, String> map = AppUtils.getInstance().contentToMap(content);
                                    areaCode = map.get("areaCode");
                                    TempViewUtil.getUtil().upLoadIDCard(UpLoadWebView.this, content, new MessageCallback<String, String>() {
                                        @Override
                                        public void success(String s) {
                                        }

                                        @Override
                                        public void fail(String msg) {

                                        }
                                    });
                                    //申请证书语句中含有的信息 【paperNumber】【phone】【txtName】【area】【applyType】。
                                } else if (content.contains("paperNumber") && !content.contains("flag")) {
                                    HashMap<String, String> map = AppUtils.getInstance().contentToMap(content);
                                    String applyType = map.get("applyType");
                                    // An applyType that is absent, "1", or the text "null" or
                                    // "undefined" all choose the same certificate path. "2"
                                    // chooses the Signet SDK path, and any other value ends the
                                    // screen.
                                    if (applyType == null || "1".equalsIgnoreCase(applyType) || "null".equalsIgnoreCase(applyType) || "undefined".equalsIgnoreCase(applyType)) {//为空代表使用新安CA
                                        areaCode = map.get("area");
                                        name = map.get("name");
                                        cerNo = map.get("paperNumber");
                                        phone = map.get("phone");
                                        QrCodeUtil.getInstance(UpLoadWebView.this).qrCodeForCAApplyCert(areaCode, name, cerNo, phone);
                                    } else if ("2".equalsIgnoreCase(applyType)) {//申请北京CA证书
                                        // The SDK instance is set before applyBeiJinCA so the
                                        // SDK's results reach this activity's callbacks and
                                        // onActivityResult.
                                        bjSdkInstance = getBjcaInstance();
                                        cerNo = map.get("paperNumber");
                                        areaCode = map.get("area");
                                        name = map.get("name");
                                        phone = map.get("phone");
                                        QrCodeUtil.getInstance(UpLoadWebView.this).applyBeiJinCA(areaCode, name, cerNo, phone, bjSdkInstance);
                                    } else {
                                        sendMessageToClient("申请证书失败：未知的证书类型");
                                    }

                                } else if (content.contains("data") && content.contains("signcerno") && content.contains("areaCode")) {//北京CA电子签章
                                    // bjcaSign parses content again itself and needs "data",
                                    // "signcerno" and "areaCode", which this condition checks.
                                    bjcaSign();
                                } else if ((content.contains("businessNo") && content.contains("certId")) || content.contains("smca")) {//当前为手机签名，新安CA手机签名
                                    HashMap<String, String> map = AppUtils.getInstance().contentToMap(content);
                                    // areaCode is stored so later callbacks, such as
                                    // applyBJCACallback, can build the server URL for this area.
                                    areaCode = map.get("area");
                                    QrCodeUtil.getInstance(UpLoadWebView.this).qrCodeForCASign(content);
                                } else if (content.contains("sxqm")) {//当前为线下签名，法易签名手写
                                    HashMap<String, String> map = AppUtils.getInstance().contentToMap(content);
                                    areaCode = map.get("area");
                                    QrCodeUtil.getInstance(UpLoadWebView.this).qrCodeForHandSign(content);
                                } else if (content.contains("uId") && content.contains("pId") && content.contains("bu")) {
                                    //信安申请证书和重新申请证书接收到的二维码信息【bu】【uId】【pId】【flag=1证书需要重新申请,flag=2证书需要申请】
                                    HashMap<String, String> map = AppUtils.getInstance().contentToMap(content);
                                    String flag = map.get("flag");//1代表证书重新申请，2代表证书需要申请
                                    // This local areaCode shadows the field, so this branch leaves
                                    // the field unchanged and passes "bu" only to
                                    // xinAnCodeApplyCert.
                                    String areaCode = map.get("bu");//申请区域
                                    String pId = map.get("pId");//证书ID
                                    String uId = map.get("uId");//用户ID
                                    QrCodeUtil.getInstance(UpLoadWebView.this).xinAnCodeApplyCert(areaCode, pId, uId);
                                } else if (content.contains("paperNumber") && content.contains("flag")) {//实名认证信息【paperNumber】【phone】【txtName】【flag】
                                    goToCertReal();
                                } else {
                                    sendMessageToClient("未知业务类型");
                                }
                            } else {
                                ToastUtil.getInstance().showMsg("内容为空");
                            }

                        } catch (Exception e) {
                            sendMessageToClient("系统错误，请联系管理员");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ToastUtil.getInstance().showMsg("申请必要权限被拒绝，请在权限管理中开启后再试");
                    }
                });


    }

    /**
     * Copies every identity value from content into fields, because
     * dealWithQrCodeRealCertifyResult reads them once the certification activity returns. Each
     * flag starts its activity with request code 199, so every result goes through that one
     * handler.
     */
    private void goToCertReal() {
        HashMap<String, String> map = AppUtils.getInstance().contentToMap(content);
        cloudApply = map.get("cloudApply");
        name = map.get("name");
        cerNo = map.get("paperNumber");
        phone = map.get("phone");
        areaCode = map.get("area");
        data = map.get("data");
        applyType = map.get("applyType");
        // An empty or "undefined" applyType becomes "1". This way a later cloudApply request
        // always has a known certificate type to act on.
        if (TextUtils.isEmpty(applyType) || "undefined".equals(applyType)) {
            applyType = "1";//默认为新安证书
        }
        // Lowercased so that a flag such as "TXHY" still matches the lowercase cases below.
        String flag = map.get("flag").toLowerCase();
        Intent intent;
        switch (flag) {
            case "txhy":
                intent = new Intent(UpLoadWebView.this, TencentCertActivity.class);
                intent.putExtra("userName", name);
                intent.putExtra("idCardNumber", cerNo);
                intent.putExtra("phone", phone);
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("data", data);
                intent.putExtra("certifyFlag", "qrCode");
                startActivityForResult(intent, 199);
                break;
            case "gajgrz":
                intent = new Intent(UpLoadWebView.this, PoliceCertActivity.class);
                intent.putExtra("userName", name);
                intent.putExtra("idCardNumber", cerNo);
                intent.putExtra("phone", phone);
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("data", data);
                intent.putExtra("certifyFlag", "qrCode");
                startActivityForResult(intent, 199);
                break;
            case "srrz":
                // This method is only allowed when Config.AREA is one of two area codes. The break
                // is needed because finish() inside sendMessageToClient does not stop this method,
                // so the activity would otherwise still be started.
                if (!TextUtils.equals(Config.AREA, "450100") && !TextUtils.equals(Config.AREA, "001")) {
                    sendMessageToClient("当前地区暂不支持该认证方式");
                    break;
                }
                // The password comes from shared preferences. Without it the flow cannot start, so
                // the screen ends instead.
                String nnpwd = SystemUtil.getSharedString("nnpwd");
                if (TextUtils.isEmpty(nnpwd)) {
                    sendMessageToClient("获取验证失败");
                    break;
                }
                intent = new Intent(UpLoadWebView.this, TencentNNActivity.class);
                intent.putExtra("userName", name);
                intent.putExtra("idCardNumber", cerNo);
                intent.putExtra("phone", phone);
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("password", nnpwd);
                intent.putExtra("data", data);
                intent.putExtra("certifyFlag", "qrCode");
                startActivityForResult(intent, 199);
                break;
            case "saic":
                String effDate = map.get("effDate");
                String expDate = map.get("expDate");
                // Missing values get defaults: areaCode falls back to Config.AREA, and the two
                // dates become empty strings, so the extras are never null.
                if (null == areaCode) {
                    areaCode = Config.AREA;
                }
                if (null == effDate) {
                    effDate = "";
                }
                if (null == expDate) {
                    expDate = "";
                }
                Intent cloudAuthentication = new Intent(UpLoadWebView.this, SilentLiveStartActivity.class);
                cloudAuthentication.putExtra("userName", name);
                cloudAuthentication.putExtra("idCardNumber", cerNo);
                cloudAuthentication.putExtra("effDate", effDate);
                cloudAuthentication.putExtra("expDate", expDate);
                cloudAuthentication.putExtra("areaCode", areaCode);
                cloudAuthentication.putExtra("phone", phone);
                cloudAuthentication.putExtra("data", data);
                startActivityForResult(cloudAuthentication, 199);
                break;
            default:
                sendMessageToClient("未知业务类型");
                break;
        }
    }

    /**
     * 北京CA电子签章流程
     */
    private void bjcaSign() {
        // data is final because the async callbacks below capture it. The scanned signer number is
        // written to the field cerNo, while the name stays local.
        HashMap<String, String> map = AppUtils.getInstance().contentToMap(content);
        final String data = map.get("data");
        String businessNo = map.get("busiId");
        cerNo = map.get("signcerno");
        String name = map.get("signname");
        areaCode = map.get("areaCode");
        // If any of business number, signer number, signer name or area is missing or empty,
        // signing stops before any network call.
        if (businessNo == null || TextUtils.isEmpty(businessNo) || cerNo == null || TextUtils.isEmpty(cerNo) || name == null || TextUtils.isEmpty(name) || areaCode == null || TextUtils.isEmpty(areaCode)) {
            sendMessageToClient("签名信息丢失");
        } else {
            // This replaces the dialog from initView, so onKeyDown's showing check now refers to
            // this lookup dialog.
            dialog = new LoadingDialog(this, "签名人员信息查询中");
            dialog.show();
            //签名信息有丢失的可能
            CommonUtil.getInstance().getRealSignInfo(areaCode, cerNo, businessNo, new MessageCallback<PersonInfo, String>() {
                @Override
                public void success(PersonInfo personInfo) {
                    // The dialog is closed first so it never stays open on either the empty-result
                    // path or the signing path.
                    closeDialog();
                    final String cerNo = personInfo.getCerNo();
                    final String name = personInfo.getName();
                    if (TextUtils.isEmpty(cerNo) || TextUtils.isEmpty(name)) {
                        sendMessageToClient("获取签名人员信息失败");
                    } else {
                        // When the scanned area matches Config.AREA, signing proceeds at once. For
                        // any other area, initConfig switches configuration to that area first and
                        // then signs, or ends the screen if that fails.
                        if (TextUtils.equals(areaCode, Config.AREA)) {
                            bjSdkInstance = getBjcaInstance();
                            QrCodeUtil.getInstance(UpLoadWebView.this).signBJCA(name, cerNo, data, areaCode, bjSdkInstance);
                        } else {//同本地区不同
                            CommonUtil.getInstance().initConfig(areaCode, new MessageCallback<Integer, String>() {
                                @Override
                                public void success(Integer integer) {
                                    bjSdkInstance = getBjcaInstance();
                                    QrCodeUtil.getInstance(UpLoadWebView.this).signBJCA(name, cerNo, data, areaCode, bjSdkInstance);
                                }

                                @Override
                                public void fail(String msg) {
                                    sendMessageToClient("获取当前配置失败，请稍后再试");
                                }
                            });
                        }
                    }

                }

                @Override
                public void fail(String msg) {
                    closeDialog();
                    sendMessageToClient("获取签名人信息失败");
                }
            });
        }
    }

    /**
     * Creates the SDK instance once, using the app id stored under "bjca_appId", and returns the
     * same instance on later calls until a field reset or applyBjCA replaces it.
     */
    public SignetSDKInstance getBjcaInstance() {
        if (bjSdkInstance == null) {
            bjSdkInstance = SignetSDKInstance.getInstance(SystemUtil.getSharedString("bjca_appId"));
        }
        return bjSdkInstance;
    }


    /**
     * 上传文件
     */
    private void uploadFile(HashMap<String, String> baseMap) {
        // Logged before the two extra keys are added, so the log shows only the parameters parsed
        // from the URL.
        LogUtil.e("上传文件的参数：" + baseMap.toString());
        baseMap.put("uploadUrl", UPLOAD_URL);
        // The card name is copied from "clname"; if the URL had no such parameter, the value is
        // null.
        baseMap.put("idcardName", baseMap.get("clname"));
        Intent intent = new Intent(this, TakeIDCardActivity.class);
        intent.putExtra("map", baseMap);
        // Request code 0 makes onActivityResult reload the page whatever the result, so the page
        // shows the upload state from the server.
        startActivityForResult(intent, 0);
    }

    /**
     * Builds a chooser whose main option picks any openable image and whose extra options are
     * camera apps. All camera intents share one imageUri, so a capture always lands in the same
     * new file.
     */
    public void openChooser() {
        File imageStorageDir = new File(Constant.SDPATH);
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // Each call uses a new name made from the current time, IMG_ followed by the milliseconds,
        // under Constant.SDPATH, so earlier captures are not overwritten.
        imageUri = Uri.fromFile(new File(Constant.SDPATH + "IMG_" + System.currentTimeMillis() + ".jpg"));
        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent is built for each activity that answers ACTION_IMAGE_CAPTURE, each
        // told to write into imageUri. The chooser then lists them next to the picker.
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(pickIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, OPENCHOOSER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bjSdkInstance != null) {
            if (data != null) {
                MessageControler.messageHandle(this, data);
            }
        }
        switch (requestCode) {
            case 0:
                webView.reload();
                break;
            // A successful handwriting result carries the signature image path in the "picName"
            // extra, which is then submitted.
            case QrCodeUtil.XINAN_HAND_WRITE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {//判断返回值
                    String path = data.getStringExtra("picName");
                    QrCodeUtil.getInstance(this).submitSignInfo(path);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    sendMessageToClient("用户取消");
                } else {
                    sendMessageToClient("生成签名图片失败");
                }
                break;
            case QrCodeUtil.BJCA_HAND_WRITE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getStringExtra("picName");
                    QrCodeUtil.getInstance(this).submitBJCA(bjSdkInstance, path);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    sendMessageToClient("用户取消");
                } else {
                    sendMessageToClient("生成签名图片失败");
                }
                break;
            case 199://扫码流程活体认证返回
                dealWithQrCodeRealCertifyResult(resultCode, data);
                break;
            case QrCodeUtil.SIGN_CER_CODE://目前为手机签名的签名方式监控
                // Here result code 199 means certification passed, and the returned phone is used
                // to apply for a certificate through the SDK instance.
                if (resultCode == 199) {
                    String phone = data.getStringExtra("phone");
                    QrCodeUtil.getInstance(this).apply(phone, getBjcaInstance());
                } else {
                    String msg = data.getStringExtra("msg");
                    sendMessageToClient(msg == null ? "实名认证失败" : msg);
                }
                break;
            case 899://电子签名的返回
                dealWithMobileHandWriteSignResult(resultCode, data);
                break;
            case OPENCHOOSER_REQUEST_CODE:
                // If neither chooser callback is waiting, there is no one to answer and the result
                // is dropped.
                if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
                // Null for a cancel or when no data came back, as happens when a camera writes
                // straight to imageUri.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (mUploadMessage != null) {
                    // A missing result Uri means the image was captured, so the file at imageUri
                    // is returned instead.
                    if (result == null) {
                        mUploadMessage.onReceiveValue(imageUri);
                        mUploadMessage = null;
                    } else {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                }
                break;

        }
    }

    /**
     * 电子签名的结果处理
     */
    private void dealWithMobileHandWriteSignResult(int resultCode, Intent data) {
        if (resultCode == 899 || resultCode == 66) {//电子签名完成
            sendMessageToClient("您已成功完成电子签名");
        } else {
            sendMessageToClient("电子签名未成功请稍后重试!");
        }
    }

    /**
     * 扫码流程活体认证返回
     */
    private void dealWithQrCodeRealCertifyResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 197://认证取消
                sendMessageToClient("认证取消");
                break;
            case 198:
                String msg = data.getStringExtra("msg");
                sendMessageToClient(msg == null ? "认证失败" : msg);
                break;
            case 299:
            case 199://认证完成
                // Boolean.parseBoolean ignores case, so "TRUE" or "true" qualifies, while any
                // other text, such as "1", does not.
                if (cloudApply != null && Boolean.parseBoolean(cloudApply)) {
                    //检查是否进行初始化
                    if (SystemUtil.getSharedString("config") == null || !Config.AREA.equals(areaCode)) {//说明还未初始化
                        CommonUtil.getInstance().initConfig(areaCode, new MessageCallback<Integer, String>() {
                            @Override
                            public void success(Integer integer) {
                                // applyType was defaulted to "1" in goToCertReal. "1" and "2"
                                // choose between the two certificate providers, and any other
                                // value ends the screen.
                                if ("1".equals(applyType)) {
                                    applyCer();
                                } else if ("2".equals(applyType)) {
                                    applyBjCA();
                                } else {
                                    sendMessageToClient("申请证书失败：未知证书类型");
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                sendMessageToClient("实名认证成功，申请证书获取配置失败");
                            }
                        });
                    } else {//已经初始化
                        if ("1".equals(applyType)) {
                            applyCer();
                        } else if ("2".equals(applyType)) {
                            applyBjCA();
                        } else {
                            sendMessageToClient("申请证书失败：未知证书类型");
                        }
                    }
                } else {
                    sendMessageToClient("实名认证已成功");
                }
                break;
            default:
                sendMessageToClient("未知异常");
        }
    }

    /**
     * 申请北京CA
     */
    private void applyBjCA() {
        // Unlike getBjcaInstance, this always makes a fresh instance from Constant.BJCA_APPID,
        // replacing any existing one before applying with the stored identity fields.
        bjSdkInstance = SignetSDKInstance.getInstance(Constant.BJCA_APPID);
        QrCodeUtil.getInstance(this).applyBeiJinCA(areaCode, name, cerNo, phone, bjSdkInstance);
    }

    /**
     * 申请证书
     */
    private void applyCer() {
        //检查是否为新安CA版本
        boolean newXinanCA = SystemUtil.getSharedBoolean("newXinAn", false);
        // The stored "newXinAn" flag, false by default, picks the newer application call, which
        // also sends the phone, or the older one, which sends only name and number.
        if (newXinanCA) {
            //信安新版申请证书
            QrCodeUtil.getInstance(this).applyXinAnCert(name, cerNo, phone);
        } else {
            //信安证书申请老版本
            QrCodeUtil.getInstance(this).mobileApplyCerOld(name, cerNo);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != OPENCHOOSER_REQUEST_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered once either way, with null when nothing usable came back, and
        // then cleared.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * The common exit point: it shows the message, opens MainActivity and finishes. Code after a
     * call still runs, which is why callers use break or end their branch.
     */
    private void sendMessageToClient(String message) {
        Toast.makeText(UpLoadWebView.this, message, Toast.LENGTH_SHORT).show();
        startActivity(new Intent(UpLoadWebView.this, MainActivity.class));
        finish();
    }

    /**
     * The bar width is progress times the WebView width; for example, 0.3 on a 1080 px WebView
     * gives 324 px. The bar shows only while progress is strictly between 0 and 1.
     */
    private void setProgressBar(float progress) {
        int width = webView.getWidth();
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.width = (int) (progress * width);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setVisibility(progress > 0 && progress < 1 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            startActivity(new Intent(UpLoadWebView.this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        QrCodeUtil.getInstance(this).release();
        webView.destroy();
        webView = null;
        if (bjSdkInstance != null) {
            bjSdkInstance = null;
        }
        cerNo = null;
        data = null;
        areaCode = null;
        phone = null;
        name = null;
        cloudApply = null;
        applyType = null;
        content = null;
        // This local variable shadows the field, which was set to null just above; it holds the
        // value from shared preferences.
        String areaCode = SystemUtil.getSharedString("areaCode");
        if (!TextUtils.equals(areaCode, Config.AREA)) {
            CommonUtil.getInstance().initConfig(new MessageCallback<Integer, String>() {
                @Override
                public void success(Integer integer) {
                }

                @Override
                public void fail(String msg) {
                }
            });
        }
        super.onDestroy();
    }


    /**
     * Sizes the placeholder view to full width and the status bar height, so content can sit below
     * the status bar.
     */
    private void initStatusBar() {
        int statusBarHeight = BaseUtil.getInstance().getStatusBarHeight(UpLoadWebView.this);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = statusBarHeight;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && ((dialog != null && dialog.isShowing()) || (QrCodeUtil.getInstance(this).dialog != null && QrCodeUtil.getInstance(this).dialog.isShowing()))) {
            sendMessageToClient("操作取消");
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        QrCodeUtil.getInstance(this).release();
        return super.onKeyDown(keyCode, event);
    }


    //北京CA的回调
    @SuppressLint("HandlerLeak")
    @Override
    public void registerCallBack(ResultEntity resultEntity) {
        // Status "0000" means the certificate was issued, and the server is then told about it.
        // Any other status ends the screen with the SDK's message.
        if (resultEntity.getStatus().equals("0000")) {
            //证书申请完成的回调
            applyBJCACallback();
        } else {
            sendMessageToClient("证书申请失败：" + resultEntity.getMsg());
        }
    }

    @Override
    public void qrRegisterCallBack(ResultEntity resultEntity) {
        // QR registration results are only logged; no screen change follows.
        LogUtil.e("二维码注册的返回值：" + resultEntity.getStatus() + "\n签名结果：" + resultEntity.getMsg());
    }

    @Override
    public void signDataCallBack(ResultEntity resultEntity) {

        LogUtil.e("签名的返回值：" + resultEntity.getStatus() + "，签名结果：" + resultEntity.getMsg());
        if (resultEntity.getStatus().equalsIgnoreCase("0000")) {
            sendMessageToClient("签名成功");
        } else {
            sendMessageToClient("签名失败：" + resultEntity.getMsg());
        }
    }

    @Override
    public void qrSignDataCallBack(ResultEntity resultEntity) {
        LogUtil.e("二维码签名的返回值：" + resultEntity.getStatus() + "，签名结果：" + resultEntity.getMsg());
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void findBackUserCallBack(ResultEntity resultEntity) {
        // A successful recovery is treated like a fresh registration and sends the same server
        // notice.
        if (resultEntity.getStatus().equals("0000")) {//找回证书成功，调用申请证书
            LogUtil.e("找回的msspID：" + resultEntity.getMsspID());
            applyBJCACallback();
        } else {//找回证书失败
            sendMessageToClient("找回证书失败：" + resultEntity.getMsg());
        }
    }

    @Override
    public void enterPriseSealCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void signDocuCallBack(ResultEntity resultEntity) {
        LogUtil.e("DOC签名的返回值：" + resultEntity.getStatus() + "\n签名结果：" + resultEntity.getMsg());
    }


    @Override
    public void setHandWritingCallBack(ResultEntity resultEntity) {
        LogUtil.e("手写签名的返回值：" + resultEntity.getStatus() + "\n签名结果：" + resultEntity.getMsg());
    }


    /**
     * Safe to call when no dialog was ever created or when it is already gone.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void getDocuInfoCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void loginCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrLoginCallBack(ResultEntity resultEntity) {

    }

    @SuppressLint("HandlerLeak")
    private void applyBJCACallback() {
        dialog = new LoadingDialog(UpLoadWebView.this, "申请成功，信息同步中");
        dialog.show();
        String url = AppUtils.getInstance().getAppserver(areaCode) + Api.APPLY_CER_CALLBACK;
        HashMap<String, String> map = new HashMap<>();
        map.put("paperNumber", cerNo);
        map.put("applySign", "1");
        map.put("applyType", "2");
        AppUtils.getInstance().doVolley(url, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                closeDialog();
                LogUtil.e("申请北京CA成功后的回调：" + msg.getData().getString("value"));
                // The shared applyAndSignFlag is consumed here and reset to false, so the refresh
                // message appears once per combined apply-and-sign flow.
                if (QrCodeUtil.getInstance(UpLoadWebView.this).applyAndSignFlag) {
                    QrCodeUtil.getInstance(UpLoadWebView.this).applyAndSignFlag = false;
                    sendMessageToClient("证书申请成功，请刷新二维码后再进行扫码签名操作");
                } else {
                    sendMessageToClient("证书申请成功");
                }
            }
        });

    }

    /**
     * The remaining SignetCallBack methods are empty because the interface requires them; these
     * SDK events cause no action on this screen.
     */
    @Override
    public void offlineSignCallBack(OfflineSignResultEntity offlineSignResultEntity) {

    }

    @Override
    public void selfRegGetOcrCallBack(OCRInfoBean ocrInfoBean) {

    }

    @Override
    public void selfRegisterCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void selfRegInfoCallBack(UserEntity userEntity) {

    }

    @Override
    public void reqOfflineCertCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void setFingerCallBack(ResultEntity resultEntity) {

    }
}
