package stubserver;

import com.google.gson.JsonObject;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * The sign servers and the certificate endpoints of the registration server. Seed and state live
 * in data "signServers":
 * - the XinAn sign server (config xinAn_newSign_url = /xinAnSign): /recCertAndPicOrSign type 1
 *   takes the certificate and signature picture for a document id (cert_id); for a document of
 *   "xinAnDocuments" it computes the hash to sign, SHA-256 of document, picture and certificate
 *   ("xinAnHashes"); /getCertAndPicOrSign type 3 answers that hash; type 2 takes the signature
 *   (SHA256withRSA of the hash's bytes), checks it against the certificate, keeps it ("xinAnSigned").
 * - the ShieldSDK sign server: /signDataService/saveData.do checks a CMS signature of the hash of a
 *   business of "shieldBusinesses" and keeps the signer ("shieldSigned"); "0000" means saved.
 * - Api.GET_SIGN_PIC: a PNG signature picture of "name", drawn in a font with Chinese glyphs.
 * - Api.BJCA / BJCA_PHONE_CHANGE: BJCA users by ID card number ("bjcaUsers"); a new user's
 *   registration code is "BJCA-REG:" + Base64("msspId|name|cerNo"), its msspId "MSSP" + the first
 *   16 hex digits of SHA-256(cerNo). A user registered without a phone keeps the phone the server
 *   holds for that person.
 * - the BJCA service (setting bjca_server): /bjca/docuHash answers the bytes to sign for data, the
 *   hash of a document prepared for signing ("bjcaDocuments", by docuId) or else the data itself;
 *   /bjca/signature takes a signature of them (SHA256withRSA) with its certificate, checks it and
 *   keeps both under the data ("bjcaSignatures").
 * - Api.APPLY_CER_CALLBACK: records that a person has a certificate, "certificates" paperNumber ->
 *   {"1": XinAn, "2": BJCA}.
 */
class SignServerRoutes {
    private static final String OK_CODE = "0X00000000";
    private static final String RECEIVED = "已接收并存储";
    /** A font with Chinese glyphs (Debian's fonts-wqy-microhei, which build/install.sh installs). */
    private static final String CHINESE_FONT = "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc";

    static void register(StubServer server) {
        System.setProperty("java.awt.headless", "true");
        server.path("/xinAnSign/recCertAndPicOrSign", request -> {
            synchronized (server.data) {
                return "2".equals(request.param("type")) ? xinAnSignature(server, request) : xinAnReceive(server, request);
            }
        });
        server.path("/xinAnSign/getCertAndPicOrSign", request -> {
            synchronized (server.data) {
                JsonObject hash = state(server, "xinAnHashes").getAsJsonObject(request.param("hash_id"));
                if (!"3".equals(request.param("type")) || hash == null) {
                    return xinAn("0X00000001", "未获取hash值");
                }
                JsonObject answer = xinAn(OK_CODE, "已获取hash值");
                JsonObject data = new JsonObject();
                data.addProperty("hash", hash.get("hash").getAsString());
                data.addProperty("hash_id", request.param("hash_id"));
                answer.add("data", data);
                return answer;
            }
        });
        server.path("/signDataService/saveData.do", request -> {
            synchronized (server.data) {
                return shieldSave(server, request.param("serialNumber"), request.param("signValue"));
            }
        });
        server.path("/wechat/genSignPic.action", request -> request.param("name").trim().isEmpty()
                ? StubServer.fail("姓名为空") : signPicture(request.param("name").trim()));
        server.action("getBeiJinCA", request -> {
            synchronized (server.data) {
                String cerNo = request.param("paperNumber");
                String name = request.param("name");
                if (cerNo.isEmpty() || name.isEmpty()) {
                    return StubServer.fail("申请信息不全");
                }
                if (state(server, "bjcaUsers").has(cerNo)) {
                    return StubServer.fail("该用户已经存在");
                }
                String msspId = msspId(cerNo);
                JsonObject user = new JsonObject();
                user.addProperty("name", name);
                user.addProperty("phone", request.param("phone").isEmpty() ? WebRoutes.phone(server, cerNo) : request.param("phone"));
                state(server, "bjcaUsers").add(cerNo, user);
                JsonObject answer = StubServer.ok();
                answer.addProperty("msspId", msspId);
                answer.addProperty("userQRCode", "BJCA-REG:" + Base64.getEncoder().encodeToString(
                        (msspId + "|" + name + "|" + cerNo).getBytes(StandardCharsets.UTF_8)));
                return answer;
            }
        });
        server.path("/bjca/docuHash.action", request -> {
            JsonObject answer = StubServer.ok();
            answer.addProperty("hash", Base64.getEncoder().encodeToString(toSign(server, request.param("data"))));
            return answer;
        });
        server.path("/bjca/signature.action", request -> {
            String data = request.param("data");
            if (data.isEmpty() || !verifies(request.param("cert"), toSign(server, data), request.param("signature"))) {
                return StubServer.fail("签名验证失败");
            }
            JsonObject signed = new JsonObject();
            signed.addProperty("cert", request.param("cert"));
            signed.addProperty("signature", request.param("signature"));
            synchronized (server.data) {
                state(server, "bjcaSignatures").add(data, signed);
            }
            return StubServer.ok();
        });
        server.action("xgsjhm_bj", request -> {
            synchronized (server.data) {
                JsonObject user = state(server, "bjcaUsers").getAsJsonObject(request.param("paperNumber"));
                if (user == null) {
                    return StubServer.fail("未找到北京CA用户");
                }
                if (!user.get("name").getAsString().equals(request.param("name"))) {
                    return StubServer.fail("姓名与证件号码不符");
                }
                if (!request.param("mobile").matches("1[3-9]\\d{9}")) {
                    return StubServer.fail("手机号码格式不正确");
                }
                user.addProperty("phone", request.param("mobile"));
                return StubServer.ok();
            }
        });
        server.path("/login/realNameAuthUpdate.action", request -> {
            synchronized (server.data) {
                String cerNo = request.param("paperNumber");
                String type = request.param("applyType");
                if (cerNo.isEmpty() || !"1".equals(request.param("applySign"))) {
                    return StubServer.fail("参数缺失");
                }
                if (!"1".equals(type) && !"2".equals(type)) {
                    return StubServer.fail("未知证书类型");
                }
                JsonObject certificates = state(server, "certificates");
                if (!certificates.has(cerNo)) {
                    certificates.add(cerNo, new JsonObject());
                }
                certificates.getAsJsonObject(cerNo).addProperty(type, true);
                return StubServer.ok();
            }
        });
    }

    /** The bytes the BJCA service has signed for data: a prepared document's hash, else the data. */
    private static byte[] toSign(StubServer server, String data) {
        synchronized (server.data) {
            JsonObject documents = state(server, "bjcaDocuments");
            return documents.has(data) ? Base64.getDecoder().decode(documents.get(data).getAsString())
                    : data.getBytes(StandardCharsets.UTF_8);
        }
    }

    private static Object xinAnReceive(StubServer server, StubServer.Request request) throws Exception {
        String id = request.param("cert_id");
        if (!"1".equals(request.param("type")) || id.isEmpty() || request.param("pic_base64").isEmpty()) {
            return xinAn("0X00000002", "参数缺失");
        }
        byte[] cert;
        byte[] picture;
        try {
            cert = certificate(request.param("cert_base64")).getEncoded();
            picture = Base64.getMimeDecoder().decode(request.param("pic_base64"));
        } catch (Exception e) {
            return xinAn("0X00000003", "证书或签名图片无效");
        }
        JsonObject documents = state(server, "xinAnDocuments");
        if (documents.has(id)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(documents.get(id).getAsString().getBytes(StandardCharsets.UTF_8));
            digest.update(picture);
            digest.update(cert);
            JsonObject hash = new JsonObject();
            hash.addProperty("hash", Base64.getEncoder().encodeToString(digest.digest()));
            hash.addProperty("cert", Base64.getEncoder().encodeToString(cert));
            state(server, "xinAnHashes").add(id, hash);
        }
        return xinAn(OK_CODE, RECEIVED);
    }

    private static Object xinAnSignature(StubServer server, StubServer.Request request) throws Exception {
        String id = request.param("sign_id");
        JsonObject hash = state(server, "xinAnHashes").getAsJsonObject(id);
        if (hash == null) {
            return xinAn("0X00000004", "未找到待签名数据");
        }
        if (!verifies(hash.get("cert").getAsString(), Base64.getDecoder().decode(hash.get("hash").getAsString()),
                request.param("sign_base64"))) {
            return xinAn("0X00000005", "签名验证失败");
        }
        state(server, "xinAnSigned").addProperty(id, request.param("sign_base64"));
        return xinAn(OK_CODE, RECEIVED);
    }

    private static JsonObject shieldSave(StubServer server, String businessNo, String signValue) {
        JsonObject answer = new JsonObject();
        JsonObject businesses = state(server, "shieldBusinesses");
        if (!businesses.has(businessNo)) {
            answer.addProperty("code", "1001");
            answer.addProperty("msg", "业务不存在");
            return answer;
        }
        try {
            CMSSignedData signed = new CMSSignedData(Base64.getMimeDecoder().decode(signValue));
            SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
            X509CertificateHolder holder = (X509CertificateHolder) signed.getCertificates()
                    .getMatches(signer.getSID()).iterator().next();
            byte[] content = (byte[]) signed.getSignedContent().getContent();
            if (signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(holder))
                    && businesses.get(businessNo).getAsString().equals(new String(content, StandardCharsets.UTF_8))) {
                JsonObject signature = new JsonObject();
                signature.addProperty("subject", holder.getSubject().toString());
                signature.addProperty("serial", holder.getSerialNumber().toString(16));
                state(server, "shieldSigned").add(businessNo, signature);
                answer.addProperty("code", "0000");
                answer.addProperty("msg", "保存成功");
                return answer;
            }
        } catch (Exception e) {
            // not a valid signature: answered below
        }
        answer.addProperty("code", "1002");
        answer.addProperty("msg", "签名验证失败");
        return answer;
    }

    private static byte[] signPicture(String name) throws Exception {
        BufferedImage image = new BufferedImage(60 + 56 * name.length(), 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setColor(Color.BLACK);
        graphics.setFont(Font.createFonts(new File(CHINESE_FONT))[0].deriveFont(Font.BOLD, 56f));
        graphics.drawString(name, 30, 80);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Whether a Base64 SHA256withRSA signature of data verifies against a Base64 certificate. */
    private static boolean verifies(String cert, byte[] data, String signatureBase64) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(certificate(cert).getPublicKey());
            signature.update(data);
            return signature.verify(Base64.getMimeDecoder().decode(signatureBase64));
        } catch (Exception e) {
            return false;
        }
    }

    static X509Certificate certificate(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
    }

    private static String msspId(String cerNo) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(cerNo.getBytes(StandardCharsets.UTF_8));
        StringBuilder id = new StringBuilder("MSSP");
        for (int i = 0; i < 8; i++) {
            id.append(String.format("%02X", digest[i]));
        }
        return id.toString();
    }

    private static JsonObject xinAn(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result_code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** A part of data "signServers", made empty when missing. */
    static JsonObject state(StubServer server, String key) {
        if (!server.data.has("signServers")) {
            server.data.add("signServers", new JsonObject());
        }
        JsonObject root = server.data.getAsJsonObject("signServers");
        if (!root.has(key)) {
            root.add(key, new JsonObject());
        }
        return root.getAsJsonObject(key);
    }
}
