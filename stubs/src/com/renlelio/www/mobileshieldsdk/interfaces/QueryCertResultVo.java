// Stand-in for the ShieldSDK (not served): answer of a certificate query.
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;

/**
 * Result code "0" when the user has a certificate on this device.
 */
public interface QueryCertResultVo {
    void queryCertCallBack(CertResultVo certResultVo);
}
