// Stand-in for the ShieldSDK (not served): answer of a certificate application.
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * Result code "0" when the certificate was issued.
 */
public interface ApplyCertSynResultVo {
    void applyCertSynCallBack(ResultVo resultVo);
}
