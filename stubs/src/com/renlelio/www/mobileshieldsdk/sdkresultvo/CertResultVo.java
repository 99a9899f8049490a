// Stand-in for the ShieldSDK (not served): the result of a certificate query.
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result code "0" when the user has a certificate, "1" when not.
 */
public class CertResultVo extends ResultVo {
    public CertResultVo(String resultCode, String resultDesc) {
        super(resultCode, resultDesc);
    }
}
