package com.fentador.qcdzhapp.bean;

import java.util.List;

/**
 * The accounts of one Alipay identity, to choose from (Api.ALIPAY_LOGIN).
 */
public class UserBeans {
    private List<EntuserListBean> entuserList;

    public List<EntuserListBean> getEntuserList() {
        return entuserList;
    }

    /** One account, by its user name. */
    public static class EntuserListBean {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
