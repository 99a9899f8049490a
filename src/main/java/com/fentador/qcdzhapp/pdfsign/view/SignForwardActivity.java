/*
 * Walks one signer through electronically signing a business PDF. It parses the launch intent and
 * loads the signer list through SignPresent. The sign button asks the server for a sign model,
 * which picks one of three routes. Hand signing checks real-name status and an SMS code. The XACA
 * route finds or applies for a local certificate through ClientSDKBase or ShieldSDK. The BJCA
 * route matches a SignetSDKInstance user by name. Each route then downloads the PDF, fetches
 * signature coordinates and signs, with fields such as signModel, cerNo, baseId and the
 * coordinates carrying state between asynchronous callbacks and onActivityResult.
 */
package com.fentador.qcdzhapp.pdfsign.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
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

import com.bigkoo.pickerview.OptionsPickerView;
import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.QueryCertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.google.gson.Gson;
import com.hnxaca.hnxacasdk.ClientSDKBase;
import com.hnxaca.hnxacasdk.ClientSDKFactory;
import com.hnxaca.hnxacasdk.bean.UserCertInfo;
import com.hnxaca.hnxacasdk.enums.SoftKeySuppliers;
import com.hnxaca.hnxacasdk.interfaces.ClientCertApplyCallback;
import com.hnxaca.hnxacasdk.interfaces.ClientCertOperateCallback;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.ConfigBean;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.bean.SignCoodr;
import com.fentador.qcdzhapp.bean.SignPerson;
import com.fentador.qcdzhapp.callback.CheckRealCallBack;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.HandSignPreviewActivity;
import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.old.MobileSignAty;
import com.fentador.qcdzhapp.old.QrCodeUtil;
import com.fentador.qcdzhapp.old.SignUtils;
import com.fentador.qcdzhapp.pdfsign.dao.SignPresent;
import com.fentador.qcdzhapp.preview.PreviewActivity;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.LoadingUtils;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.MsgUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignForwardActivity extends BaseActivity implements SignView, SignetCallBack {

    /**
     * Model codes returned by getSignModel. startToSign, getSignCoord and the result handlers
     * branch on them. Model "1" is routed like XACA_SIGN in both switches.
     */
    private static final String HAND_SIGN = "4";//手写签名
    private static final String XACA_SIGN = "3";//信安 CA 签名
    private static final String BJCA_SIGN = "8";//北京 CA 签名
    private static final String TAG = "ForwardPersonSignForPc";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_preview)
    Button btnPreview;
    @BindView(R.id.btn_sign)
    Button btnSign;
    /**
     * One shared loading dialog. Each step replaces it with a new one, and closeDialog or the
     * callbacks cancel whichever is current.
     */
    private LoadingDialog dialog;
    /**
     * cerNo starts as the signCerNo from the intent and is replaced by the representative's ID for
     * enterprise signers. baseId keeps the original value, and it is what the coordinate lookup,
     * the upload userId and bjcaMixPdf send. phone stays null until a real-name lookup returns
     * one.
     */
    private String name, phone, cerNo, baseId;
    private SignPresent present;
    private String areaCode;
    /**
     * Filled from the server's coordinate response in getSignCoord and reused by bjcaMixPdf.
     * pageIndex must parse as an int.
     */
    private String pageIndex;
    private String x0, x1, y0, y1;
    /**
     * Holds one of the model codes. It is set by startToSign from the server or by
     * selectSignModel, and read later to choose signWay, the sign screen and the step after
     * real-name checking.
     */
    private String signModel;
    /**
     * Becomes true only when getSignList finds the representative for an enterprise signer.
     * Nothing in this class sets it back to false.
     */
    private boolean reFlag = false;
    private String busiId;
    private String appServer;
    /**
     * Carries the PDF name, IDs and coordinates into MobileSignAty or HandSignPreviewActivity. On
     * the CA route the same values come back in the result intent for the upload.
     */
    private Intent intentSign;
    private String busiType;
    /**
     * The allsign entry whose cerno matches the intent's signCerNo. It stays null when none
     * matches, and getSignList then stops early.
     */
    private SignPerson.AllsignBean signBean;
    private String baseName;
    private String url;
    private String pdfUrl;
    /**
     * The same /zsgs directory under external storage that dealWithMobileCASignResult reads the
     * signed PDF from. signCA passes it to createSignPic.
     */
    private String destFileDir = Environment.getExternalStorageDirectory().getPath() + "/zsgs";
    private String gzsSign;
    /**
     * False when the shared config's CAHandWrite is "N". signCA then generates a signature picture
     * before opening MobileSignAty.
     */
    private boolean caFlag = false;
    private String tag;//印章类型  用于获取签名位置
    /**
     * Polling state for queryBaseBJCA: one tick every 500 ms, giving up once count passes
     * maxCount. That allows at most 21 ticks, about 10.5 seconds, and count returns to 0 on either
     * exit.
     */
    private Handler mHandler;
    private int count = 0;//轮询次数
    private int maxCount = 20;//轮训的最大数
    /**
     * Created lazily by queryBJCA or applyBJCA. Whether it exists also decides if onActivityResult
     * passes data to MessageControler.
     */
    private SignetSDKInstance bjSdkInstance;
    /**
     * Client from ClientSDKFactory used for the certificate lookup in mobileQueryCer.
     * mobileApplyCer creates its own instance.
     */
    private ClientSDKBase sdkInstance;
    /**
     * User ID for SignetSDKInstance signing; null means no local user has matched yet. It is set
     * by the name match in queryBJCA or by the register and find-back callbacks, and passed to
     * signData.
     */
    private String msspId = null;

    @Override
    protected int setViewId() {
        // Runs when the base class asks for the layout, so the task is brought to the front before
        // the view is built.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        return R.layout.activity_forward;
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.INVISIBLE);
        tvTitle.setText("电子签名");
        // Everything after this waits for permission. present is created only when all three are
        // granted, so on denial it stays null and the signer list is never requested.
        initPermission();
    }

    private void initPermission() {
        // Storage access matters because the downloaded PDF and the signed file are both read from
        // external storage paths.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).build(), new AcpListener() {
            @Override
            public void onGranted() {
                present = new SignPresent(SignForwardActivity.this);
                getInfo();
            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtil.getInstance().showMsg("申请必要权限被拒，无法进行下一步操作");
            }
        });
    }

    private void getInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            // The single extra "value" holds every parameter. contentToMap splits it into keys,
            // and any missing key leaves its field null, which init checks.
            String value = intent.getStringExtra("value");
            Map<String, String> contentMap = AppUtils.getInstance().contentToMap(value);
            busiId = contentMap.get("busiId");
            busiType = contentMap.get("busiType");
            areaCode = contentMap.get("areaCode");
            cerNo = contentMap.get("signCerNo");
            tag = contentMap.get("tag");
            gzsSign = contentMap.get("gzsSign");
            // getAppserver can throw for an area code without configuration. init runs inside the
            // same try, so an exception from it also shows the area-code message.
            try {
                appServer = AppUtils.getInstance().getAppserver(areaCode);
                init();
            } catch (Exception e) {
                ToastUtil.getInstance().showMsg("未配置区域代码");
            }
        }
    }

    private void init() {
        // Preview needs only busiId, while signing needs all four values checked below.
        if (busiId != null) {
            btnPreview.setEnabled(true);  //设置可点击后 预览按钮才能预览
        } else {
            btnPreview.setEnabled(false);
        }
        if (busiId != null && areaCode != null && busiType != null && cerNo != null) {
            // pdfUrl is the PDF that downLoadPdf fetches later. It is built from appServer,
            // Api.PROJECT_NAME and the download action, with busiId as id.
            this.pdfUrl = appServer + Api.PROJECT_NAME + "/namereg/downloadPDF.action?id=" + busiId;
            if (this.gzsSign == null) {
                this.url = AppUtils.getInstance().getUrl(Api.HQ_PDF) + "&busiId=" + busiId;
            } else {
                this.url = AppUtils.getInstance().getUrl(Api.HQ_PDF) + "&busiId=" + busiId + "&gzsSign=" + this.gzsSign;
            }
            //获取到签名人员信息
            this.dialog = new LoadingDialog(SignForwardActivity.this, "签名信息获取中...");
            // This dialog is closed by getSignList or getSignFail when the signer list comes back.
            this.dialog.show();
            present.getSignList(areaCode, busiId);
        } else {
            ToastUtil.getInstance().showMsg("签名信息丢失");
            btnSign.setEnabled(false);
        }
    }

    @OnClick({R.id.btn_preview, R.id.btn_sign})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_preview:
                // PreviewActivity receives the download path and query values rather than a full
                // URL, and gzsSign is added only when the intent supplied it. Request code 600 is
                // ignored in onActivityResult.
                HashMap<String, String> map = new HashMap<>();
                map.put("uploadUrl", "/namereg/downloadPDF.action");
                map.put("id", busiId);
                map.put("areaCode", areaCode);
                if (gzsSign != null) {
                    map.put("gzsSign", gzsSign);
                }
                map.put("flag", "tag");
                Intent intent = new Intent(this, PreviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("map", map);
                startActivityForResult(intent, 600);
                break;
            case R.id.btn_sign:
                // The cached config is used only for Config.AREA. For any other area, or when
                // nothing is cached, initConfig loads it first and the shared value is read again
                // in its callback.
                String config = SystemUtil.getSharedString("config");
                if (areaCode.equals(Config.AREA) && config != null) {
                    ConfigBean bean = new Gson().fromJson(config, ConfigBean.class);
                    ConfigBean.SysConstantsBean sysConstants = bean.getSysConstants();
                    // Re-read on every press; it decides between ClientSDKBase and ShieldSDK in
                    // the XACA route.
                    useNewXinAN = SystemUtil.getSharedBoolean("newXinAn", false);
                    // Any CAHandWrite other than "N" in any letter case, including null, sets
                    // caFlag true.
                    if ("N".equalsIgnoreCase(sysConstants.getCAHandWrite())) {
                        caFlag = false;
                    } else {
                        caFlag = true;
                    }
                    startToSign();
                } else {
                    CommonUtil.getInstance().initConfig(areaCode, new MessageCallback<Integer, String>() {
                        @Override
                        public void success(Integer integer) {
                            String config = SystemUtil.getSharedString("config");
                            ConfigBean bean = new Gson().fromJson(config, ConfigBean.class);
                            String caHandWrite = bean.getSysConstants().getCAHandWrite();
                            useNewXinAN = SystemUtil.getSharedBoolean("newXinAn", false);
                            if ("N".equalsIgnoreCase(caHandWrite)) {
                                caFlag = false;
                            } else {
                                caFlag = true;
                            }
                            startToSign();
                        }

                        @Override
                        public void fail(String s) {
                            ToastUtil.getInstance().showMsg(s);
                            // On failure signing still proceeds, with caFlag and useNewXinAN left
                            // from an earlier press or at their false defaults.
                            startToSign();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the list dialog but leaves btnSign as it was, unlike the null-person case in
     * getSignList.
     */
    public void getSignFail() {
        closeDialog();
        ToastUtil.getInstance().showMsg("获取签名信息失败");
    }

    public void getSignList(SignPerson person) {
        closeDialog();
        if (person == null) {
            btnSign.setEnabled(false);
            ToastUtil.getInstance().showMsg("获取签名信息失败");
            return;
        }
        List<SignPerson.AllsignBean> allsignList = person.getAllsign();
        List<SignPerson.EntRepListBean> entRepList = person.getEntRepList();
        // Copy taken before the enterprise branch below may overwrite cerNo with the
        // representative's ID.
        baseId = cerNo;
        // The first entry whose cerno equals cerNo wins. A signed value of null or "1" counts as
        // already signed and ends the method with the button disabled. Any other value, say "0",
        // enables signing.
        for (int i = 0; i < allsignList.size(); i++) {
            SignPerson.AllsignBean bean = allsignList.get(i);
            if (bean != null && cerNo.equals(bean.getCerno())) {
                String signed = bean.getSigned();
                signBean = bean;
                if (signed == null || "1".equals(signed)) {
                    btnSign.setEnabled(false);
                    btnSign.setText("当前用户已签名");
                    return;
                } else {
                    btnSign.setEnabled(true);
                }
                break;
            }
        }
        // No matching entry leaves name and baseName unset and the button unchanged.
        if (signBean == null) {
            ToastUtil.getInstance().showMsg("获取签名人员失败");
            return;
        }
        //获取签名人信息
        if ("1".equals(signBean.getSignInfoType())) {
            // signInfoType "1" marks an enterprise signer. The representative whose sendMsgId
            // equals the entry's id supplies name and cerNo, while baseName keeps the entry's own
            // name. Other types use the entry's name for both.
            if (entRepList != null && entRepList.size() > 0) {
                for (int i = 0; i < entRepList.size(); i++) {
                    SignPerson.EntRepListBean entRep = entRepList.get(i);
                    if (signBean.getId().equals(entRep.getSendMsgId())) {
                        name = entRep.getEntRepName();
                        cerNo = entRep.getEntRepCerNo();
                        baseName = signBean.getName();
                        reFlag = true;
                        break;
                    }
                }
            } else {
                ToastUtil.getInstance().showMsg("获取代签信息失败");
            }
        } else {
            name = signBean.getName();
            baseName = signBean.getName();
        }
        // Covers both an empty representative list and a list with no matching sendMsgId.
        if ("1".equals(signBean.getSignInfoType()) && !reFlag) {
            ToastUtil.getInstance().showMsg("当前签名对象为企业用户，获取代签信息失败");
            btnSign.setEnabled(false);
        }
    }

    /**
     * 点击签名按钮后触发此流程
     */
    private void startToSign() {
        // signOrder must succeed before the model is fetched. If it fails, the server message is
        // shown and nothing else runs.
        present.signOrder(busiId, cerNo, new MessageCallback<String, String>() {
            @Override
            public void success(String s) {
                present.getSignModel(busiId, new MessageCallback<String, String>() {
                    @Override
                    public void success(String model) {
                        if (SignForwardActivity.this.dialog != null && SignForwardActivity.this.dialog.isShowing()) {
                            SignForwardActivity.this.dialog.cancel();
                        }
                        signModel = model;
                        LogUtil.e("签名方式:" + model);
                        // Each branch ends in downLoadPdf, directly or after a certificate or
                        // real-name step, and that continues by signModel.
                        switch (model) {
                            case HAND_SIGN:
                                checkRealName();  //手写签名
                                break;
                            case "1":
                            case XACA_SIGN:
                                mobileQueryCer();  //信安
                                break;
                            case BJCA_SIGN:
                                queryBJCA(); //北京
                                break;
                            default:
                                ToastUtil.getInstance().showMsg("获取签名方式异常");
                                break;
                        }
                    }

                    @Override
                    public void fail(String s) {
                        if (SignForwardActivity.this.dialog != null && SignForwardActivity.this.dialog.isShowing()) {
                            SignForwardActivity.this.dialog.cancel();
                        }
                        // When no model comes back, the flow moves to getCanChooseSignWay instead
                        // of showing a toast.
                        present.getCanChooseSignWay();
                    }
                });
            }

            @Override
            public void fail(String s) {
                ToastUtil.getInstance().showMsg(s);
                if (SignForwardActivity.this.dialog != null && SignForwardActivity.this.dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
    }

    private void queryBJCA() {
        dialog = new LoadingDialog(this, "北京CA证书查询中");
        dialog.show();
        if (bjSdkInstance == null) {
            // One instance is kept per screen and applyBJCA reuses it.
            bjSdkInstance = SignetSDKInstance.getInstance("YOUR_BJCA_APP_ID");
        }
        // The first read is immediate. queryBaseBJCA keeps re-reading every 500 ms while the list
        // is null.
        userList = bjSdkInstance.getUserList(this);
        queryBaseBJCA(new MessageCallback<String, String>() {
            @Override
            public void success(String s) {
                closeDialog();
                if (userList != null && userList.size() > 0) {
                    // Keys are user IDs and values are names. The first value equal to name,
                    // ignoring case, gives msspId.
                    for (Map.Entry<String, String> entry : userList.entrySet()) {
                        LogUtil.e("key：" + entry.getKey() + "，value：" + entry.getValue());
                        if (name.equalsIgnoreCase(entry.getValue())) {
                            msspId = entry.getKey();
                            break;
                        }
                    }
                    // A miss, an empty list or a timeout opens the real-name check with request
                    // 199, here with Config.AREA rather than areaCode. A pass there continues
                    // through dealwithMobileRealCertifyResult to applyBJCA.
                    if (msspId == null) {
                        CommonUtil.getInstance().startToRealCertifyCheck(SignForwardActivity.this, cerNo, name, phone, Config.AREA, "", 199);
                    } else {
                        downLoadPdf();
                    }
                } else {
                    CommonUtil.getInstance().startToRealCertifyCheck(SignForwardActivity.this, cerNo, name, phone, Config.AREA, "", 199);
                }
            }

            @Override
            public void fail(String s) {
                closeDialog();
                CommonUtil.getInstance().startToRealCertifyCheck(SignForwardActivity.this, cerNo, name, phone, Config.AREA, "", 199);
            }
        });
    }

    /**
     * Result of getUserList, mapping user IDs to names. queryBaseBJCA polls until it is non-null.
     */
    HashMap<String, String> userList;

    private void queryBaseBJCA(MessageCallback<String, String> callback) {
        // Each tick makes a new Handler and schedules one Runnable, so the polling is a chain of
        // single posts rather than a repeating task.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            @SuppressLint("HandlerLeak")
            public void run() {
                count++;
                LogUtil.e("count:" + count);
                // Example: if getUserList never returns a list, ticks 1 to 20 each re-read and
                // reschedule, and tick 21 resets count and reports failure.
                if (count > maxCount) {
                    count = 0;
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                    closeDialog();
                    callback.fail("查询失败");
                    return;
                }
                // A list that is non-null but empty still counts as success. queryBJCA then treats
                // it as no match.
                if (null == userList) {//根据条件提前结束轮询
                    userList = bjSdkInstance.getUserList(SignForwardActivity.this);
                    queryBaseBJCA(callback);//这里反复调用循环
                } else {
                    callback.success("查询成功");
                    count = 0;
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                }
            }
        }, 500);
    }

    public void mobileQueryCer() {
        //先申请权限
        dialog = new LoadingDialog(SignForwardActivity.this, "检查本地证书");
        dialog.show();
        // The loading dialog is already showing while this request runs. onGranted picks the
        // certificate store by useNewXinAN, and denial shows only a toast.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_PHONE_STATE).build(), new AcpListener() {
            @Override
            public void onGranted() {
                if (useNewXinAN) {
                    //创建证书管理类实例，设定APPKEY
                    sdkInstance = ClientSDKFactory.INSTANCE.createClientSDKInstance(SignForwardActivity.this, Constant.AX_APPKEY, cerNo, SoftKeySuppliers.ZY);
                    sdkInstance.isShowLoadingPage(false);
                    // The client is keyed by Constant.AX_APPKEY and cerNo with supplier ZY.
                    // getCertNoPage gets the current time in milliseconds as a string and the
                    // value 2.
                    sdkInstance.getCertNoPage("" + System.currentTimeMillis(), 2, new ClientCertOperateCallback() {
                        @Override
                        public void resultCallback(String appKey, String certNo, String code, String msg, String random) {
                            //查询证书的回调结果，code 为 0 表示本地有证书
                            if ("0".equals(code)) {
                                closeDialog();
                                downLoadPdf();
                            } else {
                                // Any other code falls back to the ShieldSDK query, so a
                                // certificate held only in that store is still found.
                                queryByOld();
                            }
                        }
                    });
                } else {
                    queryByOld();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtil.getInstance().showMsg("必要权限被拒绝，请允许再重试");
            }
        });
    }

    /**
     * Cancels only the dialog currently held in the field, and does nothing when none is held or
     * it is already hidden.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    private void queryByOld() {
        // Looks up a certificate for cerNo with the same "10005" value that the ShieldSDK branch
        // of mobileApplyCer uses to apply.
        ShieldSDK.getInstance(SignForwardActivity.this).queryCert(cerNo, "10005", new QueryCertResultVo() {
            @Override
            public void queryCertCallBack(CertResultVo certResultVo) { //查询证书的回调结果
                closeDialog();
                final String resultCode = certResultVo.getResultCode();
                // The decision runs 500 ms after the callback, on a Handler created here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        if ("0".equals(resultCode)) { //有证书，直接进行手机签名
                            // With the new SDK enabled, a certificate found only in ShieldSDK
                            // leads to an upgrade prompt. Confirming calls mobileApplyCer, and
                            // cancelling closes the screen.
                            if (useNewXinAN) { //使用的是新的信安SDK
                                new AlertDialog.Builder(SignForwardActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                        .setTitle("提示")
                                        .setMessage("尊敬的用户，因为证书系统升级，您本地的证书需要同步升级，请核对个人信息后完成升级操作")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.cancel();
                                                mobileApplyCer();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        finish();
                                    }
                                }).create().show();
                            } else {
                                downLoadPdf();
                            }
                        } else {
                            //无证书，先进行实名认证 然后 申请证书
                            CommonUtil.getInstance().startToRealCertifyCheck(SignForwardActivity.this, cerNo, name, phone, areaCode, "", 199);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Runs after checkRealName and repeats the same isCheckReal lookup to get the phone. It then
     * chains: send an SMS, read the code in showEditDialog, verify it with checkCode, and download
     * the PDF only on success. A failure at any stage shows a toast and stops, with no retry.
     */
    private void checkPhone() {
        CommonUtil.getInstance().isCheckReal(name, cerNo, new CheckRealCallBack() {
            @Override
            public void success(String phone, long lastCheckReal) {
                // checkCode later verifies against this stored number.
                SignForwardActivity.this.phone = phone;
                //发送短信验证码
                dialog = new LoadingDialog(SignForwardActivity.this, "短信发送中");
                dialog.show();
                CommonUtil.getInstance().sendMessagePhone(SignForwardActivity.this.phone, new MessageCallback<String, String>() {
                    @Override
                    public void success(String s) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        CommonUtil.getInstance().showEditDialog(SignForwardActivity.this, new MessageCallback<String, String>() {
                            @Override
                            public void success(String code) {
                                CommonUtil.getInstance().checkCode(SignForwardActivity.this.phone, code, new MessageCallback<String, String>() {
                                    @Override
                                    public void success(String s) {
                                        downLoadPdf();
                                    }

                                    @Override
                                    public void fail(String s) {
                                        ToastUtil.getInstance().showMsg("短信校验失败");
                                    }
                                });
                            }

                            @Override
                            public void fail(String s) {
                                ToastUtil.getInstance().showMsg("校验失败，请重新签名");
                            }
                        });
                    }

                    @Override
                    public void fail(String msg) {
                        ToastUtil.getInstance().showMsg(msg);
                    }
                });
            }

            @Override
            public void fail(String msg) {
                //未做过实名认证，先进行实名认证
                CommonUtil.getInstance().startToRealCertifyCheck(SignForwardActivity.this, cerNo, name, phone, areaCode, "", 199);
            }
        });
    }

    /**
     * 下载pdf资源
     */
    @SuppressLint("HandlerLeak")
    private void downLoadPdf() {
        LogUtil.e("开始下载pdf:" + pdfUrl);
        dialog = new LoadingDialog(this, "获取中...");
        dialog.show();
        // The file name is the current time in milliseconds. The Handler receives what 0 with the
        // saved path, 1 with progress and 2 on failure. On success the loading dialog stays up
        // until getSignCoord's callback cancels it.
        AppUtils.getInstance().downLoadFile(System.currentTimeMillis() + "", pdfUrl, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        //下载成功 （拿到了下载成功的文件）
                        String pdfPath = msg.getData().getString("path");
                        getSignCoord(pdfPath);   //获取签名坐标
                        break;
                    case 1:
                        //下载进度更新
                        String progress = msg.getData().getString("progress");
                        LogUtil.e("下载进度：" + progress);
                        break;
                    case 2:
                        //下载失败
                        dialog.cancel();
                        ToastUtil.getInstance().showMsg("获取PDF失败");
                        LogUtil.e("下载失败：" + msg.getData().getString("value"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void getSignCoord(String pdfPath) {  //获取签名位置
        String signWay = "";
        final File pdf = new File(pdfPath);
        // signWay stays empty for any model other than the three constants, including "1".
        if (HAND_SIGN.equals(signModel)) {
            signWay = "sxqm";
        } else if (XACA_SIGN.equals(signModel)) {
            signWay = "smca";
        } else if (BJCA_SIGN.equals(signModel)) {
            signWay = "bjca";
        }
        // Coordinates are looked up by baseId, the original signer ID, together with tag, the seal
        // type.
        present.getSignCoord(name, busiId, baseId, signWay, tag, new MessageCallback<String, String>() {
            @SuppressLint("HandlerLeak")
            @Override
            public void success(String json) {
                LogUtil.e("获取签名位置的返回值：" + json);
                if (SignForwardActivity.this.dialog != null && SignForwardActivity.this.dialog.isShowing()) {
                    SignForwardActivity.this.dialog.cancel();
                }
                SignCoodr coord = new Gson().fromJson(json, SignCoodr.class);
                // Both success and a non-empty pagenum are required. pagenum must be a decimal
                // integer, or parseInt below throws.
                if (coord.isSuccess() && !TextUtils.isEmpty(coord.getPagenum())) {
                    x0 = coord.getX0();
                    x1 = coord.getX1();
                    y0 = coord.getY0();
                    y1 = coord.getY1();
                    pageIndex = coord.getPagenum();
                    intentSign = new Intent();
                    intentSign.putExtra("pdfName", pdf.getName());
                    // userId is cerNo, which for an enterprise signer is the representative's ID,
                    // while baseId is the enterprise signer's.
                    intentSign.putExtra("userId", cerNo);
                    intentSign.putExtra("baseId", baseId);
                    intentSign.putExtra("busiId", busiId);
                    intentSign.putExtra("baseName", baseName);
                    intentSign.putExtra("busiType", busiType);
                    intentSign.putExtra("pageIndex", Integer.parseInt(pageIndex));
                    intentSign.putExtra("x0", x0);
                    intentSign.putExtra("y0", y0);
                    intentSign.putExtra("x1", x1);
                    intentSign.putExtra("y1", y1);
                    // For tag "hztzs" the sign screen also gets the marker and the stored token.
                    if ("hztzs".equals(tag)) {
                        intentSign.putExtra("hztzs", "hztzs");
                        intentSign.putExtra("token", SystemUtil.getSharedString("token"));
                    }
                    // Same dispatch as startToSign. Hand and CA signing open sign screens with the
                    // prepared intent, while BJCA asks the server for document data instead.
                    switch (signModel) {
                        case HAND_SIGN:
                            handSign(intentSign);
                            break;
                        case "1":
                        case XACA_SIGN:
                            signCA(intentSign);
                            break;
                        case BJCA_SIGN:
                            getBJCASignData(busiId, pageIndex, x0, y0, x1, y1, name, cerNo);
                            break;
                        default:
                            ToastUtil.getInstance().showMsg("不支持的签名方式");
                            break;
                    }
                } else {
                    ToastUtil.getInstance().showMsg("获取签名位置失败");
                }
            }

            @Override
            public void fail(String msg) {
                if (SignForwardActivity.this.dialog != null && SignForwardActivity.this.dialog.isShowing()) {
                    SignForwardActivity.this.dialog.cancel();
                }
                ToastUtil.getInstance().showMsg("获取签名位置失败");
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void getBJCASignData(String busiId, String pageIndex, String x0, String y0, String x1, String y1, String name, String cerNo) {
        // hztzs is sent empty. A response with what 1 and success true gives docuId, which is kept
        // in the field for bjcaMixPdf and also passed straight to signData.
        String url = AppUtils.getInstance().getUrl(Api.BJCA_DATA);
        HashMap<String, String> params = new HashMap<>();
        params.put("busiId", busiId);
        params.put("nPageNo", pageIndex);
        params.put("x0", x0);
        params.put("y0", y0);
        params.put("x1", x1);
        params.put("y1", y1);
        params.put("hztzs", "");
        params.put("signname", name);
        params.put("signcerno", cerNo);
        LogUtil.e("北京CA签名data请求值：" + params.toString());
        dialog = new LoadingDialog(SignForwardActivity.this, "获取签名信息中");
        dialog.show();
        AppUtils.getInstance().doVolley(url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                closeDialog();
                String res = msg.getData().getString("value");
                LogUtil.e("获取北京签名data的返回值：" + res);
                if (msg.what != 1) {
                    ToastUtil.getInstance().showMsg("网络异常");
                } else {
                    try {
                        JSONObject json = new JSONObject(res);
                        if (json.optBoolean("success", false)) {
                            docuId = json.optString("docuId");
                            submitBJCA(docuId);
                        } else {
                            ToastUtil.getInstance().showMsg(json.optString("msg", "获取签名信息出错"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.getInstance().showMsg("签名信息数据出错");
                    }
                }
            }
        });
    }

    /**
     * 提交到北京CA，执行前端签名
     *
     * @param data 待签名的文档标识
     */
    private void submitBJCA(String data) {
        // msspId must be set by now, either by the name match in queryBJCA or by a register or
        // find-back callback. The SDK answers through the SignetCallBack methods, and
        // signDataCallBack handles this one.
        bjSdkInstance.signData(SignForwardActivity.this, msspId, data);
    }

    /**
     * 根据支持的签名方式列出可选的签名方式
     *
     * @param qmfs 支持的签名方式
     */
    public void getQmfs(String qmfs) {
        // These digits use their own scheme: "1" is XACA, "2" is hand signing and "3" is BJCA,
        // unlike the model codes 3, 4 and 8. Matching is by containment, so "123" lists all three.
        // qmfs must not be null. An empty result falls back to all three options only when
        // Config.AREA is "001".
        List<String> qmList = new ArrayList<>();
        if (qmfs.contains("1")) {
            qmList.add("信安证书签名");
        }
        if (qmfs.contains("2")) {
            qmList.add("手写签名");
        }
        if (qmfs.contains("3")) {
            qmList.add("北京CA签名");
        }
        if (qmList.size() == 0) {
            if ("001".equals(Config.AREA)) {
                qmList.add("手写签名");
                qmList.add("信安证书签名");
                qmList.add("北京CA签名");
            }
        }
        if (qmList.size() > 0) {
            selectSignModel(qmList);
        } else {
            ToastUtil.getInstance().showMsg("获取当前支持签名方式失败");
        }
    }

    /**
     * options1 indexes qmList, so the label shown is mapped back to a model code, and any label
     * other than hand or BJCA selects XACA. signModel is set before the route starts, so later
     * steps branch on the chosen code.
     */
    private void selectSignModel(final List<String> qmList) {
        OptionsPickerView pick = new OptionsPickerView.Builder(SignForwardActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String signMode = qmList.get(options1);
                if ("手写签名".equals(signMode)) {
                    signModel = HAND_SIGN;
                    checkRealName();
                } else if ("北京CA签名".equals(signMode)) {
                    signModel = BJCA_SIGN;
                    queryBJCA();
                } else {
                    signModel = XACA_SIGN;
                    mobileQueryCer();
                }
            }
        }).build();
        pick.setPicker(qmList);
        pick.show();
    }

    /**
     * Decides only between the SMS path and a real-name check screen. A user without real-name
     * status comes back through request 199, and a pass there downloads the PDF directly without
     * an SMS code.
     */
    private void checkRealName() {
        CommonUtil.getInstance().isCheckReal(name, cerNo, new CheckRealCallBack() {
            @Override
            public void success(String phone, long lastCheckReal) {
                LogUtil.e(name + "：做过实名认证");
                checkPhone();
                // checkPhone stores the phone from its own lookup before sending the SMS, so the
                // SMS step does not depend on this assignment.
                SignForwardActivity.this.phone = phone;
            }

            @Override
            public void fail(String msg) {
                CommonUtil.getInstance().startToRealCertifyCheck(SignForwardActivity.this, cerNo, name, phone, areaCode, "", 199);
            }
        });
    }

    /**
     * Request code 999 routes the result to dealWithMobileCASignResult. When caFlag is false,
     * createSignPic builds a picture from serverUrl into destFileDir for cerNo and name, and its
     * returned name travels as signPicName. If that fails, the sign screen is not opened.
     */
    private void signCA(Intent intent) {
        intent.setClass(SignForwardActivity.this, MobileSignAty.class);
        if (!caFlag) {
            SignUtils.getInstance(SignForwardActivity.this).createSignPic(SystemUtil.getSharedString("serverUrl"), destFileDir, cerNo, name, new MessageCallback<String, String>() {
                @Override
                public void success(String s) {
                    intent.putExtra("signPicName", s);
                    startToSignActivity(SignForwardActivity.this, intent, 999);
                }

                @Override
                public void fail(String msg) {
                    ToastUtil.getInstance().showMsg(msg);
                }
            });
        } else {
            startToSignActivity(this, intent, 999);
        }
    }

    /**
     * Request 899 routes the result to dealWithMobileHandWriteSignResult.
     */
    private void handSign(Intent intent) {
        intent.setClass(SignForwardActivity.this, HandSignPreviewActivity.class);
        intent.putExtra("userName", name);
        startToSignActivity(SignForwardActivity.this, intent, 899);
    }

    /**
     * context must be an Activity, or the cast throws. setFlags replaces any flags already on the
     * intent with CLEAR_TOP.
     */
    private void startToSignActivity(Context context, Intent intent, int requestCode) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Once the BJCA SDK has been created, every result is offered to MessageControler,
        // whatever its request code.
        if (bjSdkInstance != null) {
            MessageControler.messageHandle(this, data);
        }
        // Each handler checks the result code on its own, and the success values reuse the request
        // numbers 199, 999 and 899.
        switch (requestCode) {
            case 199:
                dealwithMobileRealCertifyResult(resultCode, data);
                break;
            case 999:
                dealWithMobileCASignResult(resultCode, data);
                break;
            case 899:
                dealWithMobileHandWriteSignResult(resultCode, data);
                break;
            case 600:
                break;
            default:
                break;
        }
    }

    /**
     * False until the sign button reads the shared "newXinAn" flag.
     */
    private boolean useNewXinAN;

    private void dealwithMobileRealCertifyResult(int rtnCode, Intent data) {
        // Result 199 means the real-name check passed. Hand signing then goes straight to the PDF,
        // BJCA applies for its certificate, and every other model, including "1", applies for an
        // XACA certificate. Any other result closes the screen.
        if (rtnCode == 199) {
            //实名认证通过
            if (HAND_SIGN.equals(signModel)) {
                downLoadPdf();
            } else if (BJCA_SIGN.equals(signModel)) {
                applyBJCA();
            } else {
                mobileApplyCer();
            }
        } else {
            ToastUtil.getInstance().showMsg("实名认证失败");
            finish();
        }
    }

    /**
     * Applying needs the phone number held in the real-name record. The outcome arrives in
     * registerCallBack, and a failed lookup shows its reason and closes the screen.
     */
    private void applyBJCA() {
        CommonUtil.getInstance().isCheckReal(name, cerNo, new CheckRealCallBack() {
            @Override
            public void success(String phone, long lastCheckReal) {
                // The BJCA route normally creates the instance in queryBJCA. This covers arriving
                // here without one, since applyBeiJinCA receives it.
                if(bjSdkInstance==null){
                    bjSdkInstance=SignetSDKInstance.getInstance("YOUR_BJCA_APP_ID");
                }
                // Uses Config.AREA rather than areaCode, as queryBJCA does.
                QrCodeUtil.getInstance(SignForwardActivity.this).applyBeiJinCA(Config.AREA, name, cerNo, phone, bjSdkInstance);
            }

            @Override
            public void fail(String msg) {
                ToastUtil.getInstance().showMsg(msg);
                finish();
            }
        });
    }

    /**
     * Both branches end in downLoadPdf on code "0" and in a toast otherwise. The new SDK opens its
     * own PIN-setting page with name, cerNo and phone. The ShieldSDK branch sends card type "01"
     * and a fixed unit name, without the phone.
     */
    public void mobileApplyCer() {
        if (useNewXinAN) {
            UserCertInfo info = new UserCertInfo();
            info.setUserName(name);
            info.setCardNum(cerNo);
            info.setMobilePhone(phone);
            // A fresh client is created with the same key, cerNo and supplier as the lookup in
            // mobileQueryCer.
            ClientSDKFactory.INSTANCE.createClientSDKInstance(SignForwardActivity.this, Constant.AX_APPKEY, cerNo, SoftKeySuppliers.ZY).
                    applyCertWithSetPinPage(info, new ClientCertApplyCallback() {
                        @Override
                        public void resultCallback(String appKey, String code, String result, String msg) {
                            //申请证书的回调结果，code 为 0 表示成功，msg 为提示信息
                            LogUtil.e("申请证书的返回值：" + appKey + "--" + code + "--" + result + "--" + msg);
                            if ("0".equals(code)) {
                                downLoadPdf();
                            } else {
                                ToastUtil.getInstance().showMsg(msg);
                            }
                        }
                    });
        } else {
            User user = new User();
            user.setUserName(name);
            user.setCardType("01");
            user.setCardNum(cerNo);
            user.setUnitName("工商系统电子政务");
            ShieldSDK.getInstance(this).applyCert(user, user.getCardNum(), "10005", new ApplyCertSynResultVo() {
                @Override
                public void applyCertSynCallBack(ResultVo resultVo) {
                    String resultCode = resultVo.getResultCode();
                    // resultCode must not be null, since equals is called on it.
                    if (resultCode.equals("0")) {
                        //申请证书成功,证书信息不需要
                        downLoadPdf();
                    } else {
                        ToastUtil.getInstance().showMsg("获取CA证书失败");
                    }
                }
            });
        }
    }

    /**
     * CA签名回调处理
     *
     * @param rtnCode 状态码
     * @param data    回传参数
     */
    @SuppressLint("HandlerLeak")
    private void dealWithMobileCASignResult(int rtnCode, Intent data) {
        // 999 means the CA screen signed the PDF and 998 means it failed. Other codes are ignored.
        // The signed file is expected under /zsgs with the returned pdfName. The upload identifies
        // the user by baseId. pageIndex defaults to 1 when the extra is absent.
        if (rtnCode == 999) {
            // These values come from the result intent and shadow the fields with the same names.
            // pageIndex falls back to 1.
            String pdfName = data.getStringExtra("pdfName");
            final String busiId = data.getStringExtra("busiId");
            final int pageIndex = data.getIntExtra("pageIndex", 1);
            final String x0 = data.getStringExtra("x0");
            final String y0 = data.getStringExtra("y0");
            final String x1 = data.getStringExtra("x1");
            final String y1 = data.getStringExtra("y1");
            // Created when missing so the path below resolves. The signed file itself is expected
            // to be there already.
            File destDir = new File(Environment.getExternalStorageDirectory().getPath() + "/zsgs");
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            LogUtil.e("签名完成开始上传PDF," + pdfName);
            final Dialog loadingDialog = LoadingUtils.createLoadingDialog(SignForwardActivity.this, "电子签名成功,开始上传材料,请稍后...");
            // Uploads to appServer plus Api.NORMAL_ACTION, with the PDF as part "uploadfile".
            String uploadUrl = appServer + Api.NORMAL_ACTION;
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", this.baseId);
            params.put("busiId", busiId);
            params.put("nPageNo", pageIndex + "");
            params.put("x0", x0);
            params.put("y0", y0);
            params.put("x1", x1);
            params.put("y1", y1);
            File file = new File(destDir.getAbsolutePath() + "/" + pdfName);
            List<File> files = new ArrayList<>();
            files.add(file);
            LogUtil.e("上传pdf的参数：: " + params.toString());
            AppUtils.getInstance().upLoadFile(SignForwardActivity.this, uploadUrl, files, params, "uploadfile", new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Handler codes are 1 for done with the server's JSON, 2 for progress and 3
                    // for failure. Only a JSON success of "true" keeps the screen open and marks
                    // the button signed. A false result, unparsable JSON or a failed upload all
                    // close the screen.
                    switch (msg.what) {
                        case 1://上传成功
                            loadingDialog.cancel();
                            String value = msg.getData().getString("value");
                            try {
                                JSONObject json = new JSONObject(value);
                                // getString turns a boolean true into "true", so both a boolean
                                // and a string value match. A missing key throws and closes the
                                // screen.
                                if (json.getString("success").equals("true")) {
                                    ToastUtil.getInstance().showMsg("您已成功完成电子签名,请联系经办人进行后续业务办理!");
                                    btnSign.setText("签名成功");
                                    btnSign.setEnabled(false);
                                } else {
                                    Toast.makeText(SignForwardActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                    SignForwardActivity.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SignForwardActivity.this.finish();
                            }
                            break;
                        case 2://上传进度更新
                            float progress = msg.getData().getFloat("progress");
                            LogUtil.e("上传进度：" + progress);
                            break;
                        case 3://上传失败
                            loadingDialog.cancel();
                            ToastUtil.getInstance().showMsg("签章上传失败");
                            SignForwardActivity.this.finish();
                            break;
                    }
                }
            });
        } else if (rtnCode == 998) {
            Toast.makeText(this, "电子签名未成功请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void dealWithMobileHandWriteSignResult(int rtnCode, Intent data) {
        // 899 shows the success toast and locks the button. 66 shows only a message dialog whose
        // callback does nothing, and leaves the button as it is. Any other code shows a toast and
        // the screen stays open.
        if (rtnCode == 899) {
            ToastUtil.getInstance().showMsg("您已成功完成电子签名,请联系经办人进行后续业务办理!");
            btnSign.setText("签名成功");
            btnSign.setEnabled(false);
        } else if (rtnCode == 66) {
            MsgUtil.getInstance().showDialog(this, "您已成功完成电子签名,请进行后续业务办理!", new MsgUtil.DialogCallBack() {
                @Override
                public void exectEvent() {

                }
            });
        } else {
            Toast.makeText(this, "电子签名未成功请稍后重试!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 北京CA 如果申请成功
     */
    @SuppressLint("HandlerLeak")
    private void applyBJCACallback() {
        dialog = new LoadingDialog(this, "申请成功，信息同步中");
        dialog.show();
        // Reports the new certificate for cerNo to the server of Config.AREA, with applySign "1"
        // and applyType "2". Only success true moves on to downLoadPdf, which later reaches
        // getBJCASignData with the msspId stored just before. registerCallBack and
        // findBackUserCallBack both lead here.
        String url = AppUtils.getInstance().getAppserver(Config.AREA) + Api.APPLY_CER_CALLBACK;
        HashMap<String, String> map = new HashMap<>();
        map.put("paperNumber", cerNo);
        map.put("applySign", "1");
        map.put("applyType", "2");
        AppUtils.getInstance().doVolley(url, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                closeDialog();
                LogUtil.e("申请北京CA成功后的回调：" + msg.getData().getString("value"));
                if (msg.what != 1) {
                    ToastUtil.getInstance().showMsg("网络异常");
                } else {
                    String res = msg.getData().getString("value");
                    try {
                        JSONObject json = new JSONObject(res);
                        if (json.optBoolean("success", false)) {
                            downLoadPdf();
                        } else {
                            ToastUtil.getInstance().showMsg("证书申请失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.getInstance().showMsg("数据异常");
                    }
                }
            }
        });
    }

    /**
     * Holds the docuId from getBJCASignData. bjcaMixPdf needs it to be non-null.
     */
    private String docuId = null;

    //调用电子签章合成
    @SuppressLint("HandlerLeak")
    private void bjcaMixPdf() {
        // Needs docuId from getBJCASignData, since getBytes is called on it. docId is the UTF-8
        // bytes of docuId in Base64 with DEFAULT flags, which wrap long output and end with a
        // newline. cerNo here is baseId, and signWay is the raw model code, "8" on this route, not
        // the "bjca" sent for coordinates.
        String url = AppUtils.getInstance().getUrl(Api.BJCA_SUBMIT);
        HashMap<String, String> map = new HashMap<>(4);
        map.put("busiId", busiId);
        map.put("hztzs", "");
        map.put("cerNo", baseId);
        map.put("docId", Base64.encodeToString(docuId.getBytes(Charset.forName("utf-8")), Base64.DEFAULT));
        map.put("signWay", signModel);
        map.put("x0", x0);
        map.put("x1", x1);
        map.put("y0", y0);
        map.put("y1", y1);
        map.put("nPageNo", pageIndex);
        LogUtil.e("北京CA签名提交合成请求值：" + map.toString());
        dialog = new LoadingDialog(SignForwardActivity.this, "签名信息提交中");
        dialog.show();
        AppUtils.getInstance().doVolley(url, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String res = msg.getData().getString("value");
                closeDialog();
                LogUtil.e("北京CA请求合成返回值：" + res);
                if (msg.what != 1) {
                    ToastUtil.getInstance().showMsg("网络异常");
                } else {
                    try {
                        JSONObject json = new JSONObject(res);
                        // Success locks the button as signed. A false success shows the server's
                        // msg or a fallback text.
                        if (json.optBoolean("success", false)) {
                            ToastUtil.getInstance().showMsg("签名成功");
                            btnSign.setText("签名成功");
                            btnSign.setEnabled(false);
                        } else {
                            ToastUtil.getInstance().showMsg(json.optString("msg", "签名失败"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.getInstance().showMsg("数据异常");
                    }
                }
            }
        });
    }

    //北京CA回调
    @Override
    public void registerCallBack(ResultEntity resultEntity) {
        // Status "0000" is success for each callback here. The new msspId is stored before the
        // server is told, so the later signData call uses it.
        if (resultEntity.getStatus().equals("0000")) {
            this.msspId = resultEntity.getMsspID();
            applyBJCACallback();
        } else {
            ToastUtil.getInstance().showMsg("证书申请失败：" + resultEntity.getMsg());
        }
    }

    @Override
    public void signDataCallBack(ResultEntity resultEntity) {
        LogUtil.e("签名的返回值：" + resultEntity.getStatus() + "，签名结果：" + resultEntity.getMsg());
        // Only a successful signature leads to the merge on the server. A failure stops here with
        // the SDK message.
        if (resultEntity.getStatus().equalsIgnoreCase("0000")) {
            bjcaMixPdf();
        } else {
            ToastUtil.getInstance().showMsg("签名失败：" + resultEntity.getMsg());
        }
    }

    @Override
    public void findBackUserCallBack(ResultEntity resultEntity) {
        String status = resultEntity.getStatus();
        // Handled like a new registration: the recovered msspId replaces any earlier one and the
        // server sync follows.
        if (status.equals("0000")) {
            this.msspId = resultEntity.getMsspID();
            LogUtil.e("找回的msspID：" + msspId);
            applyBJCACallback();
        } else {
            ToastUtil.getInstance().showMsg("找回证书失败：" + resultEntity.getMsg());
        }
    }

    @Override
    public void signDocuCallBack(ResultEntity resultEntity) {
        LogUtil.e("DOC签名的返回值：" + resultEntity.getStatus() + "，签名结果：" + resultEntity.getMsg());
        // Only reports the result, with no upload or merge afterwards.
        if (resultEntity.getStatus().equalsIgnoreCase("0000")) {
            ToastUtil.getInstance().showMsg("签名成功");
        } else {
            ToastUtil.getInstance().showMsg("签名失败：" + resultEntity.getMsg());
        }
    }

    /**
     * The remaining SignetCallBack methods are empty, so their events have no effect on this
     * screen.
     */
    @Override
    public void loginCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void reqOfflineCertCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void offlineSignCallBack(OfflineSignResultEntity offlineSignResultEntity) {

    }

    @Override
    public void setHandWritingCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void selfRegisterCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrRegisterCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrLoginCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrSignDataCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void selfRegGetOcrCallBack(OCRInfoBean ocrInfoBean) {

    }

    @Override
    public void selfRegInfoCallBack(UserEntity userEntity) {

    }

    @Override
    public void getDocuInfoCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void enterPriseSealCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void enterPriseSealSingleCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void enterPriseSealImageSingleCallBack(ResultEntity resultEntity) {

    }
}
