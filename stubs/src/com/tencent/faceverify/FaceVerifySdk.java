// Stand-in for the Tencent face check SDK (not served): a plain stand-in that lets the app's
// Tencent certification run. It takes the order that the server signed (appId, orderNo, nonce,
// sign) and the person (name, idNo), and answers on the main thread: passed for that order when
// everything is given, else failed with the missing fields. There is no camera or face model.
package com.tencent.faceverify;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceVerifySdk {
    public static final String APP_ID = "appId";
    public static final String ORDER_NO = "orderNo";
    public static final String NONCE = "nonce";
    public static final String SIGN = "sign";
    public static final String NAME = "name";
    public static final String ID_NO = "idNo";
    private static final String[] REQUIRED = {APP_ID, ORDER_NO, NONCE, SIGN, NAME, ID_NO};

    /** The answer of a face check. */
    public interface ResultListener {
        void onResult(Result result);
    }

    /** Outcome of a face check: passed or not, the order it belongs to, and why not. */
    public static class Result {
        private final boolean success;
        private final String orderNo;
        private final String msg;

        Result(boolean success, String orderNo, String msg) {
            this.success = success;
            this.orderNo = orderNo;
            this.msg = msg;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getMsg() {
            return msg;
        }
    }

    /** Runs the face check for the order in params and answers the listener. */
    public static void startVerify(Context context, Bundle params, final ResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String key : REQUIRED) {
            if (TextUtils.isEmpty(params.getString(key))) {
                missing.add(key);
            }
        }
        final Result result = missing.isEmpty()
                ? new Result(true, params.getString(ORDER_NO), "刷脸认证通过")
                : new Result(false, params.getString(ORDER_NO), "刷脸参数不全：" + missing);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
    }
}
