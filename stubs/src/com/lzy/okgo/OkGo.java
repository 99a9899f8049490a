package com.lzy.okgo;

import android.app.Application;

/**
 * Stand-in for OkGo, which no registry serves: the app only initialises it, and no call of the app
 * goes through it, so init keeps the application and does nothing else.
 */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private Application context;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }
}
