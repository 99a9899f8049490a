// Stand-in for the HNXACA (XinAn) client SDK (not served): answer of a certificate application.
package com.hnxaca.hnxacasdk.interfaces;

/**
 * code "0" on success, result the issued certificate (Base64 DER), msg the message.
 */
public interface ClientCertApplyCallback {
    void resultCallback(String appKey, String code, String result, String msg);
}
