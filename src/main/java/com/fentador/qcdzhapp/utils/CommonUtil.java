package com.fentador.qcdzhapp.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.CertResultBean;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.callback.CertCallBack;
import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.enums.CertRealType;
import com.fentador.qcdzhapp.silentlive.callback.TimeCallback;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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
        AppUtils.getInstance().doVolley(url, params, new Handler(Looper.getMainLooper(), message -> {
            if (message.what != 1) {
                callback.fail("网络异常，请稍后再试");
                return true;
            }
            try {
                CertResultBean bean = new Gson().fromJson(message.getData().getString("value"), CertResultBean.class);
                if (bean != null && bean.isSuccess()) {
                    callback.success(bean);
                } else {
                    callback.fail(bean == null || bean.getMsg() == null ? "认证信息保存失败" : bean.getMsg());
                }
            } catch (JsonParseException e) {
                callback.fail("认证信息保存失败");
            }
            return true;
        }));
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
}
