// Stand-in for the ShieldSDK (not served): the result of a call.
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result code ("0" on success) and its description.
 */
public class ResultVo {
    private final String resultCode;
    private final String resultDesc;

    public ResultVo(String resultCode, String resultDesc) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }
}
