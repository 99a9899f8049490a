// Stand-in for OkGo (not served): the app only initialises it.
package com.lzy.okgo;

import android.app.Application;

/**
 * Stand-in for OkGo, which no registry serves: the app only initialises it, and no call of the app
 * goes through it, so init does nothing.
 */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        return this;
    }
}
