// Plain stand-in for the Nanning identity check of com.jungle.authlibrary (not served): it passes
// the person it is asked about and answers, on the main thread, the JSON the real service gives:
// State 0 and a Content text with LZZT "1", the name, the ID number as the service's records keep
// it (check letter in capitals), the phone, and the addresses of the ID card's front and back
// pictures on the service (the app's setting nn_auth_server).
package com.jungle.authlibrary;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthNewResult {
    private static final AuthNewResult INSTANCE = new AuthNewResult();

    /** The answer of a check: the service's JSON text. */
    public interface AuthCallback {
        void onResult(String result);
    }

    public static AuthNewResult getInstance() {
        return INSTANCE;
    }

    public void startAuth(Activity activity, String cerNo, String name, String phone, String password,
                          final AuthCallback callback) throws JSONException {
        JSONObject answer = new JSONObject();
        if (cerNo == null || name == null || password == null || password.isEmpty()) {
            answer.put("State", 1).put("Msg", "认证参数不全");
        } else {
            int id = activity.getResources().getIdentifier("nn_auth_server", "string", activity.getPackageName());
            String photo = activity.getString(id) + "/nnauth/photo.action?cerNo=" + Uri.encode(cerNo.toUpperCase()) + "&side=";
            JSONObject content = new JSONObject().put("LZZT", "1").put("name", name)
                    .put("ID", cerNo.toUpperCase()).put("Mobile", phone)
                    .put("frontpic", photo + "front").put("backpic", photo + "back");
            answer.put("State", 0).put("Content", content.toString());
        }
        final String result = answer.toString();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
