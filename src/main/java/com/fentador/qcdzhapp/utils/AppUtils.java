package com.fentador.qcdzhapp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.QcdzhApplication;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.callback.MessageCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Server addresses and the network calls of the screens.
 */
public class AppUtils {
    /**
     * The path of the server's interface; the action code goes in "method".
     */
    private static final String INTERFACE = "/api/interface.action?method=";
    private static final AppUtils INSTANCE = new AppUtils();

    public static AppUtils getInstance() {
        return INSTANCE;
    }

    public static boolean isApkInDebug() {
        QcdzhApplication application = QcdzhApplication.getInstance();
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The server of an area, from the app's settings (R.array.app_servers, "area|address"); with
     * no area, the current server ("serverUrl", stored by CommonUtil.initConfig).
     *
     * @throws IllegalArgumentException when the area has no server
     */
    public String getAppserver(String area) {
        return area == null ? SystemUtil.getSharedString("serverUrl") : lookUp(R.array.app_servers, area);
    }

    /**
     * The ShieldSDK sign server of an area (R.array.sign_servers).
     */
    public String getSignServer(String area) {
        return lookUp(R.array.sign_servers, area);
    }

    private String lookUp(int arrayId, String area) {
        for (String entry : QcdzhApplication.getInstance().getResources().getStringArray(arrayId)) {
            String[] parts = entry.split("\\|", 2);
            if (parts[0].equals(area)) {
                return parts[1];
            }
        }
        throw new IllegalArgumentException("未配置区域代码：" + area);
    }

    /**
     * The interface address of an action code on the current server (serverUrl).
     */
    public String getUrl(String code) {
        return interfaceUrl(SystemUtil.getSharedString("serverUrl"), code);
    }

    /**
     * The interface address of an action code on an area's server.
     */
    public String getUrl(String area, String code) {
        return interfaceUrl(getAppserver(area), code);
    }

    /**
     * The interface address of an action code on the given server.
     */
    public String interfaceUrl(String server, String code) {
        return server + Api.PROJECT_NAME + INTERFACE + code + "&version=" + Api.API_VERSION + Api.PASSWORD;
    }

    /**
     * GET (params null) or form POST through the app's Volley queue. The handler gets what 1 with
     * the body in "value", or what 0 with the error in "value".
     */
    public void doVolley(String url, final Map<String, String> params, final Handler handler) {
        int method = params == null ? Request.Method.GET : Request.Method.POST;
        StringRequest request = new StringRequest(method, url,
                response -> send(handler, 1, response),
                error -> send(handler, 0, String.valueOf(error.getMessage()))) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        QcdzhApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * doVolley for a JSON answer: success with it when it says success, else fail with its msg
     * (failText when it has none or is no JSON), or with the network failure.
     */
    public void doVolleyJson(String url, Map<String, String> params, final String failText,
                             final MessageCallback<JSONObject, String> callback) {
        doVolley(url, params, new Handler(Looper.getMainLooper(), message -> {
            if (message.what != 1) {
                callback.fail("网络异常，请稍后再试");
                return true;
            }
            try {
                JSONObject object = new JSONObject(message.getData().getString("value"));
                if (object.optBoolean("success")) {
                    callback.success(object);
                } else {
                    callback.fail(object.optString("msg", failText));
                }
            } catch (JSONException e) {
                callback.fail(failText);
            }
            return true;
        }));
    }

    private void send(Handler handler, int what, String value) {
        Message message = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("value", value);
        message.setData(data);
        handler.sendMessage(message);
    }

    /** The app's one okhttp client: uploads, picture and file downloads, SignUtils' signature pictures. */
    private final OkHttpClient client = new OkHttpClient();

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Multipart POST of the params and of each file under fileKey. The handler gets what 2 with
     * the share sent in float "progress" (0 to 1), then what 1 with the body in "value", or what 3
     * with the failure in "value".
     */
    public void upLoadFile(Context context, String url, List<File> files, Map<String, String> params,
                           String fileKey, final Handler handler) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        for (File file : files) {
            form.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        final RequestBody body = form.build();
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long sent;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        sent += byteCount;
                        Message message = handler.obtainMessage(2);
                        Bundle data = new Bundle();
                        data.putFloat("progress", total > 0 ? (float) sent / total : 0f);
                        message.setData(data);
                        handler.sendMessage(message);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
        client.newCall(new okhttp3.Request.Builder().url(url).post(counted).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send(handler, 3, "上传失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                if (response.isSuccessful()) {
                    send(handler, 1, text);
                } else {
                    send(handler, 3, "上传失败：" + response.code());
                }
            }
        });
    }

    /**
     * The file's bytes as Base64 (no line breaks), or null when it cannot be read.
     */
    public String imageToBase64(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtil.e("读取图片失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * A picture as Base64, read from a file path or fetched from an http(s) address; answered on
     * the main thread.
     */
    public void getImageToBase64(Context context, String path, final MessageCallback<String, String> callback) {
        final Handler main = new Handler(context.getMainLooper());
        if (path == null || path.isEmpty()) {
            callback.fail("图片地址为空");
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            client.newCall(new okhttp3.Request.Builder().url(path).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.fail("图片下载失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final byte[] bytes = response.body().bytes();
                    final boolean ok = response.isSuccessful() && bytes.length > 0;
                    main.post(() -> {
                        if (ok) {
                            callback.success(Base64.encodeToString(bytes, Base64.NO_WRAP));
                        } else {
                            callback.fail("图片下载失败");
                        }
                    });
                }
            });
        } else {
            String base64 = imageToBase64(path);
            if (base64 == null) {
                callback.fail("图片读取失败");
            } else {
                callback.success(base64);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * The fields of a scanned code's or an intent's text "key=value&key=value..." (a value may
     * hold "="); an empty map for null.
     */
    public HashMap<String, String> contentToMap(String content) {
        HashMap<String, String> map = new HashMap<>();
        if (content == null) {
            return map;
        }
        for (String pair : content.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * The query parameters of a URL (what follows its "?").
     */
    public HashMap<String, String> parseUrl(String url) {
        int start = url.indexOf('?');
        return start < 0 ? new HashMap<>() : contentToMap(url.substring(start + 1));
    }

    /**
     * Downloads the URL into the sign directory (external storage "/zsgs") as the name given. The
     * handler gets what 0 with the file in "path", what 1 with "progress" (as "45%"), or what 2
     * with the error in "value".
     */
    public void downLoadFile(final String name, String url, final Handler handler) {
        client.newCall(new okhttp3.Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send(handler, 2, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/zsgs");
                File file = new File(dir, name);
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                Message message = handler.obtainMessage(1);
                                message.getData().putString("progress", done * 100 / total + "%");
                                handler.sendMessage(message);
                            }
                        }
                    }
                    Message message = handler.obtainMessage(0);
                    message.getData().putString("path", file.getAbsolutePath());
                    handler.sendMessage(message);
                } catch (IOException e) {
                    send(handler, 2, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }
}
