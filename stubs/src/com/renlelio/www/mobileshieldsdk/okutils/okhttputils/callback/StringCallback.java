// Part of the small replacement for okhttputils (not served): a text answer's callback.
package com.renlelio.www.mobileshieldsdk.okutils.okhttputils.callback;

import okhttp3.Call;

/**
 * The answer of an OkHttpUtils request as text (part of the okhttputils replacement).
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
