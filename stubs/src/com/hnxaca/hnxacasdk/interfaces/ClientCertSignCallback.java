// Stand-in for the HNXACA (XinAn) client SDK (not served): answer of a signature.
package com.hnxaca.hnxacasdk.interfaces;

/**
 * resultCode "0" on success; certId the certificate's serial (hex); signedData a CMS SignedData of
 * the data (Base64); signBase64 the raw SHA256withRSA signature (Base64); hash the data's SHA-256
 * (Base64).
 */
public interface ClientCertSignCallback {
    void resultCallback(String certId, String certType, String resultCode, String resultMsg,
                        String signedData, String signBase64, String hash);
}
