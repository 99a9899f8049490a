package com.fentador.qcdzhapp.bean;

/**
 * The signer of a business as the server knows them (Api.SIGN_INFO): ID number and name.
 */
public class PersonInfo {
    private String cerNo;
    private String name;

    public String getCerNo() {
        return cerNo;
    }

    public String getName() {
        return name;
    }
}
