package com.fentador.qcdzhapp.bean;

/**
 * The server's answer to a saved real-name certification.
 */
public class CertResultBean {
    private boolean success;
    private String msg;
    private String phone;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhone() {
        return phone;
    }
}
