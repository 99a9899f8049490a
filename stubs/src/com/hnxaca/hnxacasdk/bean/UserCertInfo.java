// Stand-in for the HNXACA (XinAn) client SDK (not served): the person a certificate is applied for.
package com.hnxaca.hnxacasdk.bean;

/**
 * Name, ID card number and mobile phone of the certificate's holder.
 */
public class UserCertInfo {
    private String userName;
    private String cardNum;
    private String mobilePhone;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
}
