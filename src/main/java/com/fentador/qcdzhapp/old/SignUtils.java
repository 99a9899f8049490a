/*
 * Fetches a person's signature picture over OkHttp and stores it only if the body starts with the
 * PNG signature. Any other body is read as a JSON error, and its msg is passed on. OkHttp's
 * callback runs off the main thread, so every answer, success or failure, is posted to the main
 * looper through one shared Handler. The file name is fixed before the request, so the name
 * written is the name returned.
 */
package com.fentador.qcdzhapp.old;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.utils.AppUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The signature picture of a person, made by the server (Api.GET_SIGN_PIC) and written as a PNG
 * into a folder; the answer is the file's name, on the main thread.
 */
public class SignUtils {
    private static final SignUtils INSTANCE = new SignUtils();
    /**
     * The first four bytes of the PNG file signature; this is the only check made on the body.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static SignUtils getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Asks server for the signature picture of name (and cerNo, may be empty) and writes it in dir.
     */
    public void createSignPic(String server, final String dir, String cerNo, String name,
                              final MessageCallback<String, String> callback) {
        // Example: cerNo 1234 at time t gives sign_1234_t.png, and an empty cerNo gives
        // sign_t.png.
        final String fileName = "sign_" + (TextUtils.isEmpty(cerNo) ? "" : cerNo + "_") + System.currentTimeMillis() + ".png";
        FormBody body = new FormBody.Builder()
                .add("name", name == null ? "" : name)
                .add("cerNo", cerNo == null ? "" : cerNo)
                .build();
        AppUtils.getInstance().getClient().newCall(new Request.Builder().url(server + Api.GET_SIGN_PIC).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.fail("网络异常"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into memory whatever the status code; only the bytes decide
                // success.
                byte[] bytes = response.body().bytes();
                if (!isPng(bytes)) {
                    String msg = "生成签名图片失败";
                    try {
                        // A JSON body with a msg replaces the default text; a body that is not
                        // JSON keeps the default.
                        msg = new JSONObject(new String(bytes, StandardCharsets.UTF_8)).optString("msg", msg);
                    } catch (Exception ignored) {
                        // not a JSON answer: the default message
                    }
                    final String error = msg;
                    main.post(() -> callback.fail(error));
                    return;
                }
                File folder = new File(dir);
                // Creates the folder and its parents if they are absent. The result is not
                // checked; a folder that could not be made shows up as the write error below.
                folder.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
                    out.write(bytes);
                } catch (IOException e) {
                    main.post(() -> callback.fail("签名图片保存失败"));
                    return;
                }
                // Only the name is returned, so the caller rebuilds the path from dir.
                main.post(() -> callback.success(fileName));
            }
        });
    }

    private static boolean isPng(byte[] bytes) {
        // Bodies shorter than four bytes cannot match the signature.
        if (bytes.length < PNG.length) {
            return false;
        }
        for (int i = 0; i < PNG.length; i++) {
            if (bytes[i] != PNG[i]) {
                return false;
            }
        }
        return true;
    }
}
