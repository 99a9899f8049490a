// Small replacement for okhttputils (not served) over okhttp3.
package com.renlelio.www.mobileshieldsdk.okutils.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Small replacement for okhttputils (not served) over okhttp3: the client set by initClient, form
 * posts built with post().url().addParams().build(), answered on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpClient client = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** A form post being built. */
    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    /** A built request; execute sends it and answers the callback on the main thread. */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            // Only onError or onResponse is ever called here, while okhttputils also calls the
            // callback's onBefore before sending and onAfter once the answer is delivered.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The id given to the callback is fixed at 0 in this stub, since its builder
                    // has no id() setter, unlike okhttputils, which passes the id set on the
                    // request builder.
                    MAIN.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String body = response.body().string();
                        if (response.isSuccessful()) {
                            MAIN.post(() -> callback.onResponse(body, 0));
                        } else {
                            MAIN.post(() -> callback.onError(call, new IOException("HTTP " + response.code()), 0));
                        }
                    } catch (IOException e) {
                        MAIN.post(() -> callback.onError(call, e, 0));
                    }
                }
            });
        }
    }
}
