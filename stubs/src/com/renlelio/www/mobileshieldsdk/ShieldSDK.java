// Stand-in for the ShieldSDK (com.renlelio.www.mobileshieldsdk, not served): applies for, queries
// and signs with a soft certificate per user, kept in the app's files dir (shieldsdk/<appId>/<userId>/).
package com.renlelio.www.mobileshieldsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.QueryCertResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

import java.io.File;

import standin.SoftCert;

/**
 * The ShieldSDK client. A user's certificate is a self-signed X.509 one, subject
 * "CN=userId,OU=name,O=unit" (userId: the ID card number the app applies with), with a random
 * positive serial that fits a long, kept with its key in files/shieldsdk/appId/userId. Answers
 * reach the callbacks on the main thread, result code "0" on success.
 */
public class ShieldSDK {
    private final File root;
    private final Handler main = new Handler(Looper.getMainLooper());

    private ShieldSDK(Context context) {
        root = new File(context.getFilesDir(), "shieldsdk");
    }

    public static ShieldSDK getInstance(Context context) {
        return new ShieldSDK(context);
    }

    /** Issues (or reissues) the certificate of userId for the person. */
    public void applyCert(final User user, final String userId, final String appId, final ApplyCertSynResultVo callback) {
        main.post(() -> {
            if (userId == null || userId.isEmpty() || user.getUserName() == null || user.getUserName().isEmpty()) {
                callback.applyCertSynCallBack(new ResultVo("1", "用户信息不全"));
                return;
            }
            try {
                SoftCert.issue(dir(appId, userId), "CN=" + userId + ",OU=" + user.getUserName()
                        + ",O=" + (user.getUnitName() == null ? "" : user.getUnitName()));
                callback.applyCertSynCallBack(new ResultVo("0", "证书申请成功"));
            } catch (Exception e) {
                callback.applyCertSynCallBack(new ResultVo("2", "证书申请失败：" + e.getMessage()));
            }
        });
    }

    /** Whether userId has a certificate on this device. */
    public void queryCert(final String userId, final String appId, final QueryCertResultVo callback) {
        main.post(() -> callback.queryCertCallBack(SoftCert.load(dir(appId, userId)) == null
                ? new CertResultVo("1", "本地没有证书") : new CertResultVo("0", "已有证书")));
    }

    /** Signs data with userId's certificate for a business (signType: the app passes "20"). */
    public void signature(final byte[] data, final String userId, final String appId, final String signType,
                          final String businessNo, final SignatureResultVo callback) {
        main.post(() -> {
            SoftCert cert = SoftCert.load(dir(appId, userId));
            if (cert == null) {
                callback.signatureCallBack(new SignResultVo("1", "本地没有证书", null, null, businessNo));
                return;
            }
            try {
                callback.signatureCallBack(new SignResultVo("0", "签名成功",
                        Base64.encodeToString(cert.cms(data), Base64.NO_WRAP), cert.certBase64(), businessNo));
            } catch (Exception e) {
                callback.signatureCallBack(new SignResultVo("2", "签名失败：" + e.getMessage(), null, null, businessNo));
            }
        });
    }

    private File dir(String appId, String userId) {
        return new File(new File(root, appId), userId == null ? "" : userId);
    }
}
