// Stand-in for the BJCA signet SDK (not served): hands the SDK's result intents to the callbacks.
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Delivers a result intent of the SDK (one carrying ACTION) to the SignetCallBack that the
 * context is; any other intent, or null, is left alone.
 */
public class MessageControler {
    static final String ACTION = "signet.action";
    static final String STATUS = "signet.status";
    static final String MSG = "signet.msg";
    static final String MSSP_ID = "signet.msspId";

    public static void messageHandle(Context context, Intent data) {
        if (data == null || !data.hasExtra(ACTION) || !(context instanceof SignetCallBack)) {
            return;
        }
        SignetCallBack callBack = (SignetCallBack) context;
        ResultEntity result = new ResultEntity(data.getStringExtra(STATUS), data.getStringExtra(MSG),
                data.getStringExtra(MSSP_ID));
        switch (data.getStringExtra(ACTION)) {
            case "register":
                callBack.registerCallBack(result);
                break;
            case "findBackUser":
                callBack.findBackUserCallBack(result);
                break;
            case "signData":
                callBack.signDataCallBack(result);
                break;
            case "signDocu":
                callBack.signDocuCallBack(result);
                break;
            default:
                break;
        }
    }
}
