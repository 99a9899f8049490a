// Stand-in for the BJCA signet SDK (not served): registers users on the device from a registration
// code, finds users back, signs; keeps its users in the app's files dir (bjca_signet/) and hands
// each signature to the BJCA service (the app's setting bjca_server, the stand-in server).
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import standin.SoftCert;

/**
 * The BJCA cloud-signing client. Users are kept per device (whatever app id the instance is made
 * with) in files/bjca_signet: users.properties (msspId = name) and a soft certificate per msspId in
 * its folder. To sign data, the SDK asks the service for the bytes it holds for that data (a
 * document's hash for a docuId, else the data itself), signs them (SHA256withRSA) and hands the
 * signature with the user's certificate to the service, which keeps it under the data.
 * A registration code is "BJCA-REG:" + Base64("msspId|name|cerNo"), as the stand-in server's
 * Api.BJCA issues it; a found-back user's msspId is "MSSP" + the first 16 hex digits of
 * SHA-256(cerNo), the same id that server gives. Results reach the context's SignetCallBack on
 * the main thread through MessageControler, status "0000" on success; the work runs off it.
 */
public class SignetSDKInstance {
    private static final String CODE_PREFIX = "BJCA-REG:";
    private final String appId;

    private SignetSDKInstance(String appId) {
        this.appId = appId;
    }

    public static SignetSDKInstance getInstance(String appId) {
        return new SignetSDKInstance(appId);
    }

    /** The users registered on this device, msspId to name. */
    public HashMap<String, String> getUserList(Context context) {
        HashMap<String, String> list = new HashMap<>();
        Properties users = load(context, "users.properties");
        for (String msspId : users.stringPropertyNames()) {
            list.put(msspId, users.getProperty(msspId));
        }
        return list;
    }

    /** Registers the user a registration code names; answers registerCallBack. */
    public void register(final Context context, final String userQRCode) {
        answer(context, "register", () -> {
            String[] user = null;
            if (userQRCode != null && userQRCode.startsWith(CODE_PREFIX)) {
                String text = new String(Base64.decode(userQRCode.substring(CODE_PREFIX.length()), Base64.DEFAULT),
                        StandardCharsets.UTF_8);
                user = text.split("\\|");
            }
            if (user == null || user.length != 3) {
                return new String[]{"0002", "注册码无效", null};
            }
            addUser(context, user[0], user[1], user[2]);
            return new String[]{"0000", "注册成功", user[0]};
        });
    }

    /** Finds back the user of a person whose user exists elsewhere; answers findBackUserCallBack. */
    public void findBackUser(final Context context, final String name, final String cerNo) {
        answer(context, "findBackUser", () -> {
            if (name == null || name.isEmpty() || cerNo == null || cerNo.isEmpty()) {
                return new String[]{"0003", "用户信息不全", null};
            }
            String msspId = msspId(cerNo);
            addUser(context, msspId, name, cerNo);
            return new String[]{"0000", "找回成功", msspId};
        });
    }

    /** Signs data with the user's key for the service; answers signDataCallBack. */
    public void signData(final Context context, final String msspId, final String data) {
        answer(context, "signData", () -> sign(context, msspId, data));
    }

    /** Signs a document with the user's key and a signature picture; answers signDocuCallBack. */
    public void signDocuInit(final Context context, final String msspId, final String data, final String signImage) {
        answer(context, "signDocu", () -> signImage == null || signImage.isEmpty()
                ? new String[]{"0005", "签名图片为空", msspId} : sign(context, msspId, data));
    }

    private String[] sign(Context context, String msspId, String data) throws Exception {
        SoftCert cert = msspId == null ? null : SoftCert.load(new File(root(context), msspId));
        if (cert == null || !load(context, "users.properties").containsKey(msspId)) {
            return new String[]{"0004", "用户不存在", msspId};
        }
        if (data == null || data.isEmpty()) {
            return new String[]{"0006", "签名数据为空", msspId};
        }
        String service = context.getString(context.getResources().getIdentifier("bjca_server", "string", context.getPackageName()));
        JSONObject hash = post(service + "/bjca/docuHash.action", "data=" + Uri.encode(data));
        if (!hash.optBoolean("success")) {
            return new String[]{"0007", hash.optString("msg", "获取签名原文失败"), msspId};
        }
        byte[] signature = cert.sign(Base64.decode(hash.getString("hash"), Base64.DEFAULT));
        JSONObject saved = post(service + "/bjca/signature.action", "data=" + Uri.encode(data)
                + "&cert=" + Uri.encode(cert.certBase64()) + "&signature=" + Uri.encode(Base64.encodeToString(signature, Base64.NO_WRAP)));
        return saved.optBoolean("success") ? new String[]{"0000", "签名成功", msspId}
                : new String[]{"0008", saved.optString("msg", "签名提交失败"), msspId};
    }

    private static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void addUser(Context context, String msspId, String name, String cerNo) throws Exception {
        SoftCert.issue(new File(root(context), msspId), "CN=" + name + ",UID=" + cerNo);
        Properties users = load(context, "users.properties");
        users.setProperty(msspId, name);
        save(context, "users.properties", users);
    }

    static String msspId(String cerNo) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(cerNo.getBytes(StandardCharsets.UTF_8));
        StringBuilder id = new StringBuilder("MSSP");
        for (int i = 0; i < 8; i++) {
            id.append(String.format("%02X", digest[i]));
        }
        return id.toString();
    }

    /** Runs the work off the main thread and hands its result to the context on the main thread. */
    private void answer(final Context context, final String action, final Callable<String[]> work) {
        new Thread(() -> {
            String[] result;
            try {
                result = work.call();
            } catch (Exception e) {
                result = new String[]{"9999", String.valueOf(e.getMessage()), null};
            }
            Intent intent = new Intent();
            intent.putExtra(MessageControler.ACTION, action);
            intent.putExtra(MessageControler.STATUS, result[0]);
            intent.putExtra(MessageControler.MSG, result[1]);
            intent.putExtra(MessageControler.MSSP_ID, result[2]);
            new Handler(Looper.getMainLooper()).post(() -> MessageControler.messageHandle(context, intent));
        }).start();
    }

    private static File root(Context context) {
        return new File(context.getFilesDir(), "bjca_signet");
    }

    private static Properties load(Context context, String name) {
        Properties properties = new Properties();
        File file = new File(root(context), name);
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (Exception ignored) {
                // an unreadable list counts as empty
            }
        }
        return properties;
    }

    private static void save(Context context, String name, Properties properties) throws Exception {
        root(context).mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(root(context), name)), StandardCharsets.UTF_8)) {
            properties.store(writer, null);
        }
    }
}
