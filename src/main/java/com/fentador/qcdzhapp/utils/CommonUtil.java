package com.fentador.qcdzhapp.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.CertResultBean;
import com.fentador.qcdzhapp.bean.PersonInfo;
import com.fentador.qcdzhapp.callback.CheckRealCallBack;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.callback.CertCallBack;
import com.fentador.qcdzhapp.certification.view.PoliceCertActivity;
import com.fentador.qcdzhapp.certification.view.TencentCertActivity;
import com.fentador.qcdzhapp.certification.view.TencentNNActivity;
import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.enums.CertRealType;
import com.fentador.qcdzhapp.silentlive.callback.TimeCallback;
import com.fentador.qcdzhapp.silentlive.view.SilentLiveStartActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Calls to the area's server that several screens share.
 */
public class CommonUtil {
    /**
     * Config flags stored as shared booleans, and as shared strings, under their own names.
     */
    private static final String[] BOOLEAN_FLAGS = {"bj_msg", "get_id_photo", "handWrite", "newXinAn",
            "one_xinAn", "register_enable", "sign_apply", "xinAn_msg", "zfbLogin"};
    private static final String[] STRING_FLAGS = {"bjca_appId", "forbid_register", "forbid_register_url",
            "nnpwd", "xinAn_newSign_url"};
    private static final CommonUtil INSTANCE = new CommonUtil();

    public static CommonUtil getInstance() {
        return INSTANCE;
    }

    public void initConfig(MessageCallback<Integer, String> callback) {
        initConfig(Config.AREA, callback);
    }

    /**
     * Fetches the area's config (Api.HQPZX) and stores it ("config"), the area ("areaCode"), its
     * server ("serverUrl") and the flags; answers the login type.
     */
    public void initConfig(final String area, final MessageCallback<Integer, String> callback) {
        final String server;
        final String url;
        try {
            server = AppUtils.getInstance().getAppserver(area);
            url = AppUtils.getInstance().getUrl(area, Api.HQPZX) + "&areaCode=" + area;
        } catch (IllegalArgumentException e) {
            callback.fail("未配置区域代码");
            return;
        }
        AppUtils.getInstance().doVolley(url, null, new Handler(Looper.getMainLooper(), message -> {
            String value = message.getData().getString("value");
            if (message.what != 1) {
                callback.fail("获取配置失败");
                return true;
            }
            try {
                JSONObject object = new JSONObject(value);
                if (!object.optBoolean("success")) {
                    callback.fail(object.optString("msg", "获取配置失败"));
                    return true;
                }
                JSONObject constants = object.getJSONObject("sysConstants");
                SystemUtil.setSharedString("config", value);
                SystemUtil.setSharedString("areaCode", area);
                SystemUtil.setSharedString("serverUrl", server);
                for (String flag : BOOLEAN_FLAGS) {
                    SystemUtil.setSharedBoolean(flag, constants.optBoolean(flag));
                }
                for (String flag : STRING_FLAGS) {
                    SystemUtil.setSharedString(flag, constants.optString(flag));
                }
                callback.success(constants.optInt("loginType"));
            } catch (JSONException e) {
                callback.fail("配置数据异常");
            }
            return true;
        }));
    }

    /**
     * Sends an SMS code to the phone (Api.PHONE_CODE); success carries the server's message.
     */
    public void sendMessagePhone(String phone, MessageCallback<String, String> callback) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("phone", phone);
        post(AppUtils.getInstance().getUrl(Api.PHONE_CODE), params, "短信发送成功", "短信发送失败", callback);
    }

    public void checkCode(String phone, String code, MessageCallback<String, String> callback) {
        verifyCode(AppUtils.getInstance().getUrl(Api.CHECK_CODE), phone, code, callback);
    }

    /**
     * Checks the SMS code of the phone with the area's server (Api.CHECK_CODE).
     */
    public void checkCode(String area, String phone, String code, MessageCallback<String, String> callback) {
        String url;
        try {
            url = AppUtils.getInstance().getUrl(area, Api.CHECK_CODE);
        } catch (IllegalArgumentException e) {
            callback.fail("未配置区域代码");
            return;
        }
        verifyCode(url, phone, code, callback);
    }

    private void verifyCode(String url, String phone, String code, MessageCallback<String, String> callback) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("phone", phone);
        params.put("code", code);
        post(url, params, "验证成功", "验证码错误", callback);
    }

    /**
     * Posts the form; success(msg) when the server answers success, else fail with its msg.
     */
    private void post(String url, Map<String, String> params, final String okText, final String failText,
                      final MessageCallback<String, String> callback) {
        AppUtils.getInstance().doVolleyJson(url, params, failText, new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject object) {
                callback.success(object.optString("msg", okText));
            }

            @Override
            public void fail(String msg) {
                callback.fail(msg);
            }
        });
    }

    /**
     * Saves a passed real-name certification with the area's server (Api.SAVE_REAL_INFO): the
     * person, the way it was passed and its pictures (images may be null); success carries the
     * server's answer with the certified phone.
     */
    public void saveRealCert(String area, String name, String cerNo, String phone, String data,
                             Map<String, String> images, CertRealType type, final CertCallBack callback) {
        String url;
        try {
            url = AppUtils.getInstance().getUrl(area, Api.SAVE_REAL_INFO);
        } catch (IllegalArgumentException e) {
            callback.fail("未配置区域代码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("areaCode", area);
        params.put("name", name);
        params.put("cerNo", cerNo);
        params.put("phone", phone);
        params.put("data", data);
        params.put("certType", type.name());
        if (images != null) {
            params.putAll(images);
        }
        AppUtils.getInstance().doVolleyJson(url, params, "认证信息保存失败", new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject object) {
                callback.success(new Gson().fromJson(object.toString(), CertResultBean.class));
            }

            @Override
            public void fail(String msg) {
                callback.fail(msg);
            }
        });
    }

    /**
     * A date picker starting at today; it answers the date as "yyyy.MM.dd". A start date
     * (isEnd false) can be no later than today, an end date no earlier.
     */
    public void timeChoose(Context context, boolean isEnd, final TimeCallback callback) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) ->
                callback.getTime(String.format(Locale.CHINA, "%04d.%02d.%02d", year, month + 1, day)),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        if (isEnd) {
            dialog.getDatePicker().setMinDate(today.getTimeInMillis());
        } else {
            dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        }
        dialog.show();
    }

    /** The person's real-name record on the current server (serverUrl). */
    public void isCheckReal(String name, String cerNo, CheckRealCallBack callback) {
        isCheckReal(AppUtils.getInstance().getUrl(Api.REAL_NAME), name, cerNo, callback);
    }

    /**
     * Looks up the person's real-name record at url (a server's Api.REAL_NAME): success with the
     * certified phone and the time of the last certification, or fail with the server's reason.
     */
    public void isCheckReal(String url, String name, String cerNo, final CheckRealCallBack callback) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("name", name);
        params.put("cerNo", cerNo);
        AppUtils.getInstance().doVolleyJson(url, params, "未查询到实名信息", new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject object) {
                callback.success(object.optString("phone"), object.optLong("lastCheckReal"));
            }

            @Override
            public void fail(String msg) {
                callback.fail(msg);
            }
        });
    }

    /**
     * The signer of a business on the area's server (Api.SIGN_INFO), by ID number and business.
     */
    public void getRealSignInfo(String area, String cerNo, String busiId, final MessageCallback<PersonInfo, String> callback) {
        String url;
        try {
            url = AppUtils.getInstance().getUrl(area, Api.SIGN_INFO);
        } catch (IllegalArgumentException e) {
            callback.fail("未配置区域代码");
            return;
        }
        HashMap<String, String> params = new HashMap<>(2);
        params.put("cerNo", cerNo);
        params.put("busiId", busiId);
        AppUtils.getInstance().doVolleyJson(url, params, "获取签名人信息失败", new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject object) {
                callback.success(new Gson().fromJson(object.toString(), PersonInfo.class));
            }

            @Override
            public void fail(String msg) {
                callback.fail(msg);
            }
        });
    }

    /**
     * SMS check of a person: the phone given, or else the one of their real-name record, gets a
     * code that the user types in (checkPhoneCode); success with the code.
     */
    public void checkPhone(final Context context, String name, String cerNo, String phone, final MessageCallback<String, String> callback) {
        if (!TextUtils.isEmpty(phone)) {
            sendAndCheckCode(context, phone, callback);
            return;
        }
        isCheckReal(name, cerNo, new CheckRealCallBack() {
            @Override
            public void success(String phone, long isReal) {
                sendAndCheckCode(context, phone, callback);
            }

            @Override
            public void fail(String msg) {
                callback.fail(msg);
            }
        });
    }

    private void sendAndCheckCode(final Context context, final String phone, final MessageCallback<String, String> callback) {
        sendMessagePhone(phone, new MessageCallback<String, String>() {
            @Override
            public void success(String msg) {
                ToastUtil.getInstance().showMsg("短信已发送至尾号为：" + phone.substring(7) + "的手机上");
                checkPhoneCode(context, phone, callback);
            }

            @Override
            public void fail(String msg) {
                callback.fail(msg);
            }
        });
    }

    /**
     * Asks for the SMS code sent to the phone and checks it with the server (Api.CHECK_CODE):
     * success with the code; a wrong code is told and asked again; "取消检验" on cancel.
     */
    public void checkPhoneCode(Context context, final String phone, final MessageCallback<String, String> callback) {
        showCodeDialog(context, "短信验证", "请输入手机" + phone + "收到的验证码", "取消检验", callback,
                (dialog, code) -> checkCode(phone, code, new MessageCallback<String, String>() {
                    @Override
                    public void success(String msg) {
                        dialog.dismiss();
                        callback.success(code);
                    }

                    @Override
                    public void fail(String msg) {
                        ToastUtil.getInstance().showMsg(msg);
                    }
                }));
    }

    /**
     * Opens the real-name certification screen that the area's config names ("certifyWay": txhy
     * Tencent, gajgrz police, srrz Nanning, saic silent liveness) for the person, for requestCode;
     * the area's config is fetched first when another area's is stored.
     */
    public void startToRealCertifyCheck(final Activity activity, final String cerNo, final String name, final String phone,
                                        final String area, final String data, final int requestCode) {
        if (TextUtils.equals(area, SystemUtil.getSharedString("areaCode"))) {
            openRealCertify(activity, cerNo, name, phone, area, data, requestCode);
            return;
        }
        initConfig(area, new MessageCallback<Integer, String>() {
            @Override
            public void success(Integer loginType) {
                openRealCertify(activity, cerNo, name, phone, area, data, requestCode);
            }

            @Override
            public void fail(String msg) {
                ToastUtil.getInstance().showMsg(msg);
            }
        });
    }

    private void openRealCertify(Activity activity, String cerNo, String name, String phone, String area, String data, int requestCode) {
        String way;
        try {
            way = new JSONObject(SystemUtil.getSharedString("config")).getJSONObject("sysConstants").optString("certifyWay");
        } catch (JSONException e) {
            way = "";
        }
        Class<?> screen;
        switch (way) {
            case "txhy":
                screen = TencentCertActivity.class;
                break;
            case "gajgrz":
                screen = PoliceCertActivity.class;
                break;
            case "srrz":
                screen = TencentNNActivity.class;
                break;
            case "saic":
                screen = SilentLiveStartActivity.class;
                break;
            default:
                ToastUtil.getInstance().showMsg("当前地区未配置实名认证方式");
                return;
        }
        Intent intent = new Intent(activity, screen);
        intent.putExtra("userName", name);
        intent.putExtra("idCardNumber", cerNo);
        intent.putExtra("phone", phone);
        intent.putExtra("areaCode", area);
        intent.putExtra("data", data);
        intent.putExtra("password", SystemUtil.getSharedString("nnpwd"));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks for the SMS code (et_code): success with the code entered, fail when none is entered
     * or the dialog is cancelled.
     */
    public void showEditDialog(Context context, final MessageCallback<String, String> callback) {
        showCodeDialog(context, context.getString(R.string.sign_code_title), null, "已取消", callback, (dialog, code) -> {
            dialog.dismiss();
            if (code.isEmpty()) {
                callback.fail("请输入验证码");
            } else {
                callback.success(code);
            }
        });
    }

    /** What "确定" of the SMS code dialog does with the dialog and the code typed. */
    private interface CodeListener {
        void onCode(AlertDialog dialog, String code);
    }

    /**
     * Shows the SMS code dialog (dialog_edit_code, not cancelable): "确定" hands the code typed
     * (trimmed) to listener, which closes the dialog when done; "取消" fails with cancelText.
     */
    private void showCodeDialog(Context context, String title, String message, final String cancelText,
                                final MessageCallback<String, String> callback, final CodeListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(R.layout.dialog_edit_code)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", (d, which) -> callback.fail(cancelText))
                .show();
        final EditText editText = dialog.findViewById(R.id.et_code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v ->
                listener.onCode(dialog, editText.getText().toString().trim()));
    }
}
