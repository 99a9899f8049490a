// Stand-in for the BJCA signet SDK (not served): the result handed to a SignetCallBack.
package cn.org.bjca.signet.sdk;

/**
 * Result of an SDK call: status "0000" on success, else a failure code; msg; the user's msspId.
 */
public class ResultEntity {
    private final String status;
    private final String msg;
    private final String msspID;

    public ResultEntity(String status, String msg, String msspID) {
        this.status = status;
        this.msg = msg;
        this.msspID = msspID;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsspID() {
        return msspID;
    }
}
