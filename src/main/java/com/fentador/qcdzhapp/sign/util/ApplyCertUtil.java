package com.fentador.qcdzhapp.sign.util;

import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.callback.CheckRealCallBack;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.enums.CertResult;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.CommonUtil;

/**
 * Whether a person's real-name certification can carry a certificate application: the area's
 * real-name record (Api.REAL_NAME, by name and cerNo) must exist with a phone.
 */
public class ApplyCertUtil {
    private static final ApplyCertUtil INSTANCE = new ApplyCertUtil();

    public static ApplyCertUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Answers the certified phone, or CertResult.NOT_CERTIFIED when the area's server gives no usable
     * record of the person (none, no phone, or no answer), CertResult.FAILED when the area has no server.
     */
    public void realUseful(String area, String name, String cerNo, final MessageCallback<String, CertResult> callback) {
        String url;
        try {
            url = AppUtils.getInstance().getUrl(area, Api.REAL_NAME);
        } catch (IllegalArgumentException e) {
            callback.fail(CertResult.FAILED);
            return;
        }
        CommonUtil.getInstance().isCheckReal(url, name, cerNo, new CheckRealCallBack() {
            @Override
            public void success(String phone, long lastCheckReal) {
                if (BaseUtil.getInstance().isPhone(phone)) {
                    callback.success(phone);
                } else {
                    callback.fail(CertResult.NOT_CERTIFIED);
                }
            }

            @Override
            public void fail(String msg) {
                callback.fail(CertResult.NOT_CERTIFIED);
            }
        });
    }
}
