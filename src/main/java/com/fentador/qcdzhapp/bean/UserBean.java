package com.fentador.qcdzhapp.bean;

/**
 * A login answer (Api.LOGIN, Api.GET_LOGIN_INFO): the session token, the enterprise name, the
 * flow type and the account (entUser).
 */
public class UserBean {
    private String token;
    private String entName;
    private String flowTypeSign;

    public String getToken() {
        return token;
    }

    public String getEntName() {
        return entName;
    }

    public String getFlowTypeSign() {
        return flowTypeSign;
    }

    /** The logged-in account: the person's name and ID number. */
    public static class EntUserBean {
        private String elename;
        private String elepapernumber;

        public String getElename() {
            return elename;
        }

        public String getElepapernumber() {
            return elepapernumber;
        }
    }
}
