// Stand-in for the HNXACA (XinAn) client SDK (not served): answer of a certificate query or removal.
package com.hnxaca.hnxacasdk.interfaces;

/**
 * code "0" on success; certBase64 the certificate found (Base64 DER, empty when none); random
 * the value the query was given.
 */
public interface ClientCertOperateCallback {
    void resultCallback(String appKey, String certBase64, String code, String msg, String random);
}
