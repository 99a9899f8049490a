package com.fentador.qcdzhapp.callback;

/**
 * Answer of an asynchronous call: success with its data, or fail with its reason.
 */
public interface MessageCallback<S, F> {
    void success(S data);

    void fail(F msg);
}
