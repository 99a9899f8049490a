package com.fentador.qcdzhapp.pdfsign.dao;

import android.os.Handler;
import android.os.Looper;

import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.SignPerson;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.pdfsign.view.SignView;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The server calls of the signing screen, on the server of the business's area (the area given
 * to getSignList): signer list, sign order, sign model, selectable sign ways, signature place.
 */
public class SignPresent {
    private final SignView view;
    private String area;

    public SignPresent(SignView view) {
        this.view = view;
    }

    /**
     * The signers of the business (Api.SIGN_LIST): view.getSignList, or view.getSignFail.
     */
    public void getSignList(String area, String busiId) {
        this.area = area;
        call(Api.SIGN_LIST, params("busiId", busiId), new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject json) {
                try {
                    view.getSignList(new Gson().fromJson(json.toString(), SignPerson.class));
                } catch (JsonSyntaxException e) {
                    view.getSignFail();
                }
            }

            @Override
            public void fail(String msg) {
                view.getSignFail();
            }
        });
    }

    /**
     * Whether the signer's turn has come (Api.SIGN_ORDER): success, or fail with the reason.
     */
    public void signOrder(String busiId, String cerNo, final MessageCallback<String, String> callback) {
        call(Api.SIGN_ORDER, params("busiId", busiId, "cerNo", cerNo), new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject json) {
                callback.success(json.optString("msg"));
            }

            @Override
            public void fail(String msg) {
                callback.fail(msg);
            }
        });
    }

    /**
     * The sign model of the business (Api.SIGN_MODEL): "4" hand, "3" or "1" XinAn, "8" BJCA.
     */
    public void getSignModel(String busiId, final MessageCallback<String, String> callback) {
        call(Api.SIGN_MODEL, params("busiId", busiId), new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject json) {
                String model = json.optString("qmfs");
                if (model.isEmpty()) {
                    callback.fail("获取签名方式失败");
                } else {
                    callback.success(model);
                }
            }

            @Override
            public void fail(String msg) {
                callback.fail(msg);
            }
        });
    }

    /**
     * The sign ways the area allows (Api.QMFS), answered to view.getQmfs ("" when unknown).
     */
    public void getCanChooseSignWay() {
        call(Api.QMFS, params("areaCode", area), new MessageCallback<JSONObject, String>() {
            @Override
            public void success(JSONObject json) {
                view.getQmfs(json.optString("qmfs"));
            }

            @Override
            public void fail(String msg) {
                view.getQmfs("");
            }
        });
    }

    /**
     * Where the signer's signature goes (Api.SIGN_COORD): the server's JSON as it is, or fail.
     */
    public void getSignCoord(String name, String busiId, String baseId, String signWay, String tag,
                             final MessageCallback<String, String> callback) {
        Map<String, String> params = params("name", name, "busiId", busiId, "cerNo", baseId, "signWay", signWay, "tag", tag);
        AppUtils.getInstance().doVolley(AppUtils.getInstance().getUrl(area, Api.SIGN_COORD), params,
                new Handler(Looper.getMainLooper(), message -> {
                    if (message.what == 1) {
                        callback.success(message.getData().getString("value"));
                    } else {
                        callback.fail("网络异常");
                    }
                    return true;
                }));
    }

    /** The form of the call: the pairs given, less those without a value. */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                params.put(pairs[i], pairs[i + 1]);
            }
        }
        return params;
    }

    /** Posts to the interface code on the area's server; success with the JSON when it says so. */
    private void call(String code, Map<String, String> params, MessageCallback<JSONObject, String> callback) {
        AppUtils.getInstance().doVolleyJson(AppUtils.getInstance().getUrl(area, code), params, "请求失败", callback);
    }
}
