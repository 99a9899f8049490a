package com.fentador.qcdzhapp.bean;

/**
 * Answer of Api.BJCA: the BJCA registration code (userQRCode) issued for a person, or why not
 * (msg; "已经存在" when the person already has a user).
 */
public class BJCARegistBean {
    private boolean success;
    private String msg;
    private String userQRCode;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserQRCode() {
        return userQRCode;
    }
}
