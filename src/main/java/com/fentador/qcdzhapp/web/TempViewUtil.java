package com.fentador.qcdzhapp.web;

import android.app.Activity;
import android.content.Intent;

import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.web.view.IDCardUploadActivity;

import java.util.HashMap;

/**
 * Opens the screens that the scanned codes of the web view ask for.
 */
public class TempViewUtil {
    private static final TempViewUtil UTIL = new TempViewUtil();

    public static TempViewUtil getUtil() {
        return UTIL;
    }

    /**
     * Opens the ID card upload (IDCardUploadActivity) with the code's zzlx, uuid, busiId and
     * areaCode; success once it is opened.
     */
    public void upLoadIDCard(Activity activity, String content, MessageCallback<String, String> callback) {
        HashMap<String, String> map = AppUtils.getInstance().contentToMap(content);
        Intent intent = new Intent(activity, IDCardUploadActivity.class);
        for (String key : new String[]{"zzlx", "uuid", "busiId", "areaCode"}) {
            intent.putExtra(key, map.get(key));
        }
        activity.startActivity(intent);
        callback.success(content);
    }
}
