// Stand-in for the ShieldSDK (not served): the result of a signature.
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * On success: the signature (Base64 CMS SignedData holding the data and the certificate), the
 * signing certificate (Base64 DER) and the business number signed for.
 */
public class SignResultVo extends ResultVo {
    private final String signData;
    private final String signCert;
    private final String businessNo;

    public SignResultVo(String resultCode, String resultDesc, String signData, String signCert, String businessNo) {
        super(resultCode, resultDesc);
        this.signData = signData;
        this.signCert = signCert;
        this.businessNo = businessNo;
    }

    public String getSignData() {
        return signData;
    }

    public String getSignCert() {
        return signCert;
    }

    public String getBusinessNo() {
        return businessNo;
    }
}
