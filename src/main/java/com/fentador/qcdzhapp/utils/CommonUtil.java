package com.fentador.qcdzhapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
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
        AppUtils.getInstance().doVolley(url, params, new Handler(Looper.getMainLooper(), message -> {
            if (message.what != 1) {
                callback.fail("网络异常，请稍后再试");
                return true;
            }
            try {
                JSONObject object = new JSONObject(message.getData().getString("value"));
                if (object.optBoolean("success")) {
                    callback.success(object.optString("msg", okText));
                } else {
                    callback.fail(object.optString("msg", failText));
                }
            } catch (JSONException e) {
                callback.fail(failText);
            }
            return true;
        }));
    }

    /**
     * Asks for the SMS code (et_code): success with the code entered, fail when none is entered
     * or the dialog is cancelled.
     */
    public void showEditDialog(Context context, final MessageCallback<String, String> callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_code, null);
        final EditText editText = view.findViewById(R.id.et_code);
        new AlertDialog.Builder(context)
                .setTitle(R.string.sign_code_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    String code = editText.getText().toString().trim();
                    if (code.isEmpty()) {
                        callback.fail("请输入验证码");
                    } else {
                        callback.success(code);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> callback.fail("已取消"))
                .show();
    }
}
