// Stand-in for Alipay's AuthTask (not served): a plain sign-in service that lets the app's code
// run. It grants the authorisation the orderInfo asks for: the auth code it answers is the
// request's target_id, which the server issued with the orderInfo.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay's authorisation: authV2 answers resultStatus and a "result" text (key=value&...).
 */
public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /**
     * Answers 9000 with result_code 200 and the auth_code of the orderInfo's target_id; 4001
     * (parameter error) when the orderInfo holds none.
     */
    public Map<String, String> authV2(String orderInfo, boolean showLoading) {
        String targetId = null;
        for (String pair : String.valueOf(orderInfo).split("&")) {
            if (pair.startsWith("target_id=")) {
                targetId = pair.substring("target_id=".length());
            }
        }
        Map<String, String> answer = new HashMap<>();
        if (targetId == null || targetId.isEmpty()) {
            answer.put("resultStatus", "4001");
            answer.put("result", "");
            answer.put("memo", "参数错误");
            return answer;
        }
        answer.put("resultStatus", "9000");
        answer.put("result", "success=true&result_code=200&auth_code=" + targetId);
        answer.put("memo", "");
        return answer;
    }
}
