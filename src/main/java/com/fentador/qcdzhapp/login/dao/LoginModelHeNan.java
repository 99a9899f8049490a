package com.fentador.qcdzhapp.login.dao;

import android.content.Context;

import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.UserBean;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.login.util.LoginUtil;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Henan SMS login: the code is sent for a phone or ID number (type "1") or for an account
 * name (type "2"), and the login checks it. Type "1" logs in with the phone number itself; an ID
 * number's only account, or the one chosen of several, is logged in by its name with type "2".
 */
public class LoginModelHeNan {

    /**
     * Asks Api.PHONE_CODE to send a code. success: "短信发送成功" when it went to the phone's only
     * account; the account's name for an ID number's only account; "请选择登录用户" when the number
     * has several, followed, once one is chosen and its code sent, by that account's name.
     */
    public static void sendMsg(Context context, String type, String sign, MessageCallback<String, String> callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("type", type);
        params.put("sign", sign);
        post(Api.PHONE_CODE, params, "短信发送失败", object -> {
            JSONArray names = object.optJSONArray("userNames");
            if (names == null) {
                callback.success(object.optString("userName", object.optString("msg", "短信发送成功")));
                return;
            }
            List<String> list = new ArrayList<>();
            for (int i = 0; i < names.length(); i++) {
                list.add(names.optString(i));
            }
            callback.success("请选择登录用户");
            LoginUtil.getInstance().selectUser(context, list, new MessageCallback<String, String>() {
                @Override
                public void success(String name) {
                    sendMsg(context, "2", name, callback);
                }

                @Override
                public void fail(String msg) {
                    callback.fail(msg);
                }
            });
        }, callback);
    }

    /**
     * Logs in with the number (type "1") or the account name (type "2") and the SMS code
     * (Api.LOGIN), and stores the session: token, user, userName, userNumber, entName, flowTypeSign.
     */
    public static void login(String type, String name, String code, MessageCallback<String, String> callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("type", type);
        params.put("name", name);
        params.put("code", code);
        post(Api.LOGIN, params, "登录失败", object -> {
            String entUser = object.optString("entUser");
            UserBean userBean = new Gson().fromJson(object.toString(), UserBean.class);
            UserBean.EntUserBean entUserBean = new Gson().fromJson(entUser, UserBean.EntUserBean.class);
            SystemUtil.setSharedString("token", userBean.getToken());
            SystemUtil.setSharedString("user", entUser);
            SystemUtil.setSharedString("userName", entUserBean.getElename());
            SystemUtil.setSharedString("userNumber", entUserBean.getElepapernumber());
            SystemUtil.setSharedString("entName", userBean.getEntName());
            SystemUtil.setSharedString("flowTypeSign", userBean.getFlowTypeSign());
            callback.success(object.optString("msg", "登录成功"));
        }, callback);
    }

    private interface Answer {
        void success(JSONObject object);
    }

    private static void post(String code, Map<String, String> params, String failText, Answer answer,
                             MessageCallback<String, String> callback) {
        AppUtils.getInstance().doVolleyJson(AppUtils.getInstance().getUrl(code), params, failText, new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject object) {
                answer.success(object);
            }

            @Override
            public void fail(String msg) {
                callback.fail(msg);
            }
        });
    }
}
