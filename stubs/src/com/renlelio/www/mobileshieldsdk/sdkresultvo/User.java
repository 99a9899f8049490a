// Stand-in for the ShieldSDK (not served): the person a certificate is applied for.
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Name, card type ("01": ID card), card number and unit of the certificate's holder.
 */
public class User {
    private String userName;
    private String cardType;
    private String cardNum;
    private String unitName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
