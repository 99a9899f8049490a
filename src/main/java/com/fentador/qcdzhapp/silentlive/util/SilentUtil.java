/*
 * Sends a person's name, ID number and validity dates to the area's server for a silent-liveness
 * comparison. compareEasy sends these alone as a request; compareMiddle uploads a face picture
 * along with them. Both use the same four form fields and the same main-thread Handler, which
 * turns the server's JSON into success or failure carrying its msg. When the area has no server,
 * the call fails at once with a fixed message and nothing is sent.
 */
package com.fentador.qcdzhapp.silentlive.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

/**
 * Silent-liveness comparisons with the area's server: the person's name, ID number and validity
 * dates (Api.SILENT_LIVE_EASY), and with the face picture too (Api.SILENT_LIVE_MIDDLE).
 */
public class SilentUtil {
    /**
     * A single shared instance; it holds no fields, so calls do not interfere with each other.
     */
    private static final SilentUtil INSTANCE = new SilentUtil();

    public static SilentUtil getInstance() {
        return INSTANCE;
    }

    public void compareEasy(String area, String name, String cerNo, String effDate, String expDate,
                            MessageCallback<String, String> callback) {
        try {
            // getAppserver throws IllegalArgumentException for an area without a server, and that
            // is caught below.
            String url = AppUtils.getInstance().getAppserver(area) + Api.SILENT_LIVE_EASY;
            AppUtils.getInstance().doVolley(url, params(name, cerNo, effDate, expDate), answer(callback));
        } catch (IllegalArgumentException e) {
            callback.fail("未配置区域代码");
        }
    }

    public void compareMiddle(Context context, String area, String name, String cerNo, String effDate,
                              String expDate, String facePath, MessageCallback<String, String> callback) {
        try {
            String url = AppUtils.getInstance().getAppserver(area) + Api.SILENT_LIVE_MIDDLE;
            // The face picture is sent as the only file, under the name "faceFile".
            AppUtils.getInstance().upLoadFile(context, url, Collections.singletonList(new File(facePath)),
                    params(name, cerNo, effDate, expDate), "faceFile", answer(callback));
        } catch (IllegalArgumentException e) {
            callback.fail("未配置区域代码");
        }
    }

    private HashMap<String, String> params(String name, String cerNo, String effDate, String expDate) {
        // Null values are put as they are, unlike SignPresent.params, which drops them.
        HashMap<String, String> params = new HashMap<>(4);
        params.put("name", name);
        params.put("cerNo", cerNo);
        params.put("effDate", effDate);
        params.put("expDate", expDate);
        return params;
    }

    /** Reads the server's answer: what 1 carries the body, 2 is upload progress, else a failure. */
    private Handler answer(final MessageCallback<String, String> callback) {
        // The Handler is built on the main looper, so the callback runs on the UI thread whichever
        // thread answers.
        return new Handler(Looper.getMainLooper(), (Message message) -> {
            // Upload progress messages are ignored, so the callback hears only the final answer.
            if (message.what == 2) {
                return true;
            }
            if (message.what != 1) {
                callback.fail("网络异常，请稍后再试");
                return true;
            }
            try {
                JSONObject object = new JSONObject(message.getData().getString("value"));
                // A missing or false success counts as a failure. For example, {"success":true}
                // with no msg gives "认证成功", and {"success":false,"msg":"x"} gives "x".
                if (object.optBoolean("success")) {
                    callback.success(object.optString("msg", "认证成功"));
                } else {
                    callback.fail(object.optString("msg", "认证失败"));
                }
            } catch (JSONException e) {
                // A body that is not JSON becomes a failure instead of an exception on the main
                // thread.
                callback.fail("认证数据异常");
            }
            return true;
        });
    }
}
