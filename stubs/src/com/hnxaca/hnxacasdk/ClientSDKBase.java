// Stand-in for the HNXACA (XinAn) client SDK (not served): applies for, queries, removes a soft
// certificate of one user, kept in the app's files dir (hnxaca/<userId>/), and signs with it.
package com.hnxaca.hnxacasdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.hnxaca.hnxacasdk.bean.UserCertInfo;
import com.hnxaca.hnxacasdk.interfaces.ClientCertApplyCallback;
import com.hnxaca.hnxacasdk.interfaces.ClientCertOperateCallback;
import com.hnxaca.hnxacasdk.interfaces.ClientCertSignCallback;

import java.io.File;
import java.security.MessageDigest;

import standin.SoftCert;

/**
 * The XinAn client of one user (userId: an ID card number or the device id). Its certificate is a
 * self-signed X.509 one, subject "CN=name,UID=cardNum", kept with its key in
 * files/hnxaca/userId. Answers reach the callbacks on the main thread, code "0" on success. No
 * page is shown: the applications and signatures that would ask for a PIN on a page take none.
 */
public class ClientSDKBase {
    private final String appKey;
    private final File dir;
    private final Handler main = new Handler(Looper.getMainLooper());

    ClientSDKBase(Context context, String appKey, String userId) {
        this.appKey = appKey;
        this.dir = new File(new File(context.getFilesDir(), "hnxaca"), userId);
    }

    /** No page is shown here either way. */
    public void isShowLoadingPage(boolean show) {
    }

    /** Issues the user's certificate; the PIN the app asked for is the real SDK's to keep. */
    public void applyCertNoPage(final UserCertInfo info, final String pin, final ClientCertApplyCallback callback) {
        main.post(() -> apply(info, callback));
    }

    /** Issues the user's certificate (the real SDK asks for a PIN on its page). */
    public void applyCertWithSetPinPage(final UserCertInfo info, final ClientCertApplyCallback callback) {
        main.post(() -> apply(info, callback));
    }

    private void apply(UserCertInfo info, ClientCertApplyCallback callback) {
        if (info.getUserName() == null || info.getUserName().isEmpty()
                || info.getCardNum() == null || info.getCardNum().isEmpty()) {
            callback.resultCallback(appKey, "1002", "", "用户信息不全");
            return;
        }
        try {
            SoftCert cert = SoftCert.issue(dir, "CN=" + info.getUserName() + ",UID=" + info.getCardNum());
            callback.resultCallback(appKey, "0", cert.certBase64(), "证书申请成功");
        } catch (Exception e) {
            callback.resultCallback(appKey, "1003", "", "证书申请失败：" + e.getMessage());
        }
    }

    /** Queries the user's certificate: code "0" with it, else "3001". */
    public void getCertNoPage(final String random, final int certType, final ClientCertOperateCallback callback) {
        main.post(() -> {
            SoftCert cert = SoftCert.load(dir);
            String base64 = "";
            try {
                base64 = cert == null ? "" : cert.certBase64();
            } catch (Exception ignored) {
                cert = null;
            }
            if (cert == null) {
                callback.resultCallback(appKey, "", "3001", "本地没有证书", random);
            } else {
                callback.resultCallback(appKey, base64, "0", "查询成功", random);
            }
        });
    }

    /** Signs data (a hash or a page) with the user's certificate. */
    public void signDataWithPageByte(final String bizNo, final byte[] data, final ClientCertSignCallback callback) {
        main.post(() -> {
            SoftCert cert = SoftCert.load(dir);
            if (cert == null) {
                callback.resultCallback("", "", "3001", "本地没有证书", "", "", "");
                return;
            }
            try {
                String certId = cert.certificate.getSerialNumber().toString(16);
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
                callback.resultCallback(certId, "RSA", "0", "签名成功",
                        Base64.encodeToString(cert.cms(data), Base64.NO_WRAP),
                        Base64.encodeToString(cert.sign(data), Base64.NO_WRAP),
                        Base64.encodeToString(hash, Base64.NO_WRAP));
            } catch (Exception e) {
                callback.resultCallback("", "", "3002", "签名失败：" + e.getMessage(), "", "", "");
            }
        });
    }

    /** Removes the user's certificate. */
    public void deleteAllCert(final ClientCertOperateCallback callback) {
        main.post(() -> {
            SoftCert.delete(dir);
            callback.resultCallback(appKey, "", "0", "删除成功", "");
        });
    }

    /** Lets go of the client; the certificate stays on the device. */
    public void release() {
        main.removeCallbacksAndMessages(null);
    }
}
