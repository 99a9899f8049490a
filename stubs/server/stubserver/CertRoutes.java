package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Real-name certification: Api.CER_REAL_NAME (police: the form and its three photos, for a phone
 * whose SMS code was checked), Api.CER_DISCERN (ID card pictures in Base64, kept in uploads) and
 * Api.SAVE_REAL_INFO (a passed certification, kept under "realCerts" by ID number, without a phone
 * keeping the phone the server holds); silent
 * liveness: Api.SILENT_LIVE_EASY / SILENT_LIVE_MIDDLE compare the name and validity dates with the
 * seed "people" (by ID number), middle also wants a JPEG face ("faceFile"); the Nanning service's
 * ID card pictures (/nnauth/photo.action, cerNo and side front or back).
 */
class CertRoutes {
    static final String REAL_NAME = "/wechat/realCertifyCheck.action";
    static final String DISCERN = "/ocr/uploadFileBase64.action";

    static void register(StubServer server) {
        server.path(REAL_NAME, request -> {
            if (!request.param("uId").isEmpty()) {
                return WebRoutes.certUser(server, request.param("uId"));
            }
            String phone = request.param("phone");
            synchronized (server.verified) {
                if (!server.verified.contains(phone)) {
                    return StubServer.fail("手机号未通过短信验证");
                }
            }
            for (String field : new String[]{"name", "idCardNum", "realCertifyModel", "areaCode"}) {
                if (request.param(field).isEmpty()) {
                    return StubServer.fail("认证信息不全：" + field);
                }
            }
            if (request.files.size() != 3) {
                return StubServer.fail("请上传身份证正反面及手持照片");
            }
            JsonObject record = new JsonObject();
            request.params.forEach(record::addProperty);
            record.addProperty("certType", "POLICE_CERT");
            keep(server, request.param("idCardNum"), record);
            JsonObject answer = StubServer.ok();
            answer.addProperty("phone", phone);
            return answer;
        });
        server.path(DISCERN, request -> {
            Map<String, byte[]> pictures = new LinkedHashMap<>();
            for (String field : new String[]{"zmPic", "fmPic", "zzPic"}) {
                if (!request.param(field).isEmpty()) {
                    pictures.put(field, Base64.getDecoder().decode(request.param(field)));
                }
            }
            if (pictures.isEmpty()) {
                return StubServer.fail("未收到证件照片");
            }
            synchronized (server.uploads) {
                server.uploads.computeIfAbsent(DISCERN, key -> new LinkedHashMap<>()).putAll(pictures);
            }
            return StubServer.ok();
        });
        server.path("/saic/primaryAuthCheck.action", request -> compare(server, request, false));
        server.path("/saic/middleAuthCheck.action", request -> compare(server, request, true));
        server.path("/nnauth/photo.action", request -> request.param("cerNo").isEmpty()
                ? StubServer.fail("缺少身份证号") : cardPicture(request.param("side")));
        server.action("smrzbc", request -> {
            if (request.param("name").isEmpty() || request.param("cerNo").isEmpty()) {
                return StubServer.fail("认证信息不全");
            }
            JsonObject record = new JsonObject();
            request.params.forEach(record::addProperty);
            keep(server, request.param("cerNo"), record);
            JsonObject answer = StubServer.ok();
            answer.addProperty("phone", request.param("phone"));
            return answer;
        });
    }

    static Object compare(StubServer server, StubServer.Request request, boolean face) {
        JsonObject person;
        synchronized (server.data) {
            person = server.data.getAsJsonObject("people").getAsJsonObject(request.param("cerNo"));
        }
        if (person == null || !person.get("name").getAsString().equals(request.param("name"))) {
            return StubServer.fail("姓名与身份证号不一致");
        }
        if (!person.get("effDate").getAsString().equals(request.param("effDate"))
                || !person.get("expDate").getAsString().equals(request.param("expDate"))) {
            return StubServer.fail("证件有效期与登记信息不一致");
        }
        if (face) {
            byte[] photo = request.files.values().stream().findFirst().orElse(new byte[0]);
            if (photo.length < 2 || (photo[0] & 0xFF) != 0xFF || (photo[1] & 0xFF) != 0xD8) {
                return StubServer.fail("人脸照片无效");
            }
        }
        return StubServer.ok();
    }

    /** A card-sized JPEG: blue for the front, red for the back. */
    static byte[] cardPicture(String side) throws java.io.IOException {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor("front".equals(side) ? new Color(58, 128, 222) : new Color(198, 40, 40));
        graphics.fillRect(0, 0, 320, 200);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Keeps a certification record under "realCerts" by ID number; one without a phone keeps the held one. */
    private static void keep(StubServer server, String cerNo, JsonObject record) {
        synchronized (server.data) {
            if (!record.has("phone") || record.get("phone").getAsString().isEmpty()) {
                record.addProperty("phone", WebRoutes.phone(server, cerNo));
            }
            if (!server.data.has("realCerts")) {
                server.data.add("realCerts", new JsonObject());
            }
            server.data.getAsJsonObject("realCerts").add(cerNo, record);
        }
    }
}
