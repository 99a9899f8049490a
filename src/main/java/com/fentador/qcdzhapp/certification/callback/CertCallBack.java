package com.fentador.qcdzhapp.certification.callback;

import com.fentador.qcdzhapp.bean.CertResultBean;

/**
 * Answer of saving a real-name certification.
 */
public interface CertCallBack {
    void success(CertResultBean bean);

    void fail(String msg);
}
