package com.fentador.qcdzhapp.bean;

/**
 * Answer of the XinAn sign server's hash polling (/getCertAndPicOrSign): result_code
 * "0X00000000" and msg "已获取hash值" with the hash to sign and its id in data.
 */
public class XinAnHashBean {
    private String result_code;
    private String msg;
    private DataBean data;

    public String getResult_code() {
        return result_code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The hash to sign (Base64) and its id.
     */
    public static class DataBean {
        private String hash;
        private String hash_id;

        public String getHash() {
            return hash;
        }

        public String getHash_id() {
            return hash_id;
        }
    }
}
