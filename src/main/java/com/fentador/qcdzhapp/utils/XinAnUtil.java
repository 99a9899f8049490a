package com.fentador.qcdzhapp.utils;

import android.content.Context;

import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.hnxaca.hnxacasdk.ClientSDKBase;
import com.hnxaca.hnxacasdk.ClientSDKFactory;
import com.hnxaca.hnxacasdk.bean.UserCertInfo;
import com.hnxaca.hnxacasdk.enums.SoftKeySuppliers;

/**
 * The new XinAn (HNXACA) client SDK's certificate of a person: applied for without the SDK's page
 * (applyCerNoPage) and looked up (queryXinAnCer). A certificate is kept under the person's ID card
 * number, or, with the config flag one_xinAn, under the device id unless "xinAn_yet" names the
 * number (the rule QrCodeUtil signs by); an application under the number records it in "xinAn_yet".
 */
public class XinAnUtil {
    private static final XinAnUtil INSTANCE = new XinAnUtil();

    public static XinAnUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Applies for the person's certificate, protected by the PIN; answers the certificate (Base64).
     */
    public void applyCerNoPage(Context context, String name, final String cerNo, String phone, String pin,
                               final MessageCallback<String, String> callback) {
        final String userId = userId(cerNo);
        UserCertInfo info = new UserCertInfo();
        info.setUserName(name);
        info.setCardNum(cerNo);
        info.setMobilePhone(phone);
        final ClientSDKBase sdk = client(context, userId);
        sdk.applyCertNoPage(info, pin, (appKey, code, result, msg) -> {
            sdk.release();
            if ("0".equals(code)) {
                if (userId.equals(cerNo)) {
                    SystemUtil.setSharedString("xinAn_yet", cerNo);
                }
                callback.success(result);
            } else {
                callback.fail(msg);
            }
        });
    }

    /**
     * Looks up the person's certificate on this device; answers it (Base64 DER), or fails when
     * the SDK finds none.
     */
    public void queryXinAnCer(Context context, String name, String cerNo, final MessageCallback<String, String> callback) {
        final ClientSDKBase sdk = client(context, userId(cerNo));
        sdk.isShowLoadingPage(false);
        sdk.getCertNoPage(String.valueOf(System.currentTimeMillis()), 2, (appKey, cert, code, msg, random) -> {
            sdk.release();
            if ("0".equals(code)) {
                callback.success(cert);
            } else {
                callback.fail("本地没有相应证书");
            }
        });
    }

    private String userId(String cerNo) {
        boolean oneXinAn = SystemUtil.getSharedBoolean("one_xinAn", false);
        if (oneXinAn && !cerNo.equals(SystemUtil.getSharedString("xinAn_yet"))) {
            return BaseUtil.getInstance().getDeviceId();
        }
        return cerNo;
    }

    private ClientSDKBase client(Context context, String userId) {
        return ClientSDKFactory.INSTANCE.createClientSDKInstance(context, Constant.AX_APPKEY, userId, SoftKeySuppliers.ZY);
    }
}
