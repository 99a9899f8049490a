package com.fentador.qcdzhapp.callback;

/**
 * Answer of the real-name lookup: the certified phone and the certification's state, or why not.
 */
public interface CheckRealCallBack {
    void success(String phone, long isReal);

    void fail(String msg);
}
