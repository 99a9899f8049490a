// Stand-in for the ShieldSDK (not served): answer of a signature.
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;

/**
 * Result code "0" with the signature, the certificate and the business number.
 */
public interface SignatureResultVo {
    void signatureCallBack(SignResultVo vo);
}
