package stubserver;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Real-name certification: Api.CER_REAL_NAME (police: the form and its three photos, for a phone
 * whose SMS code was checked), Api.CER_DISCERN (ID card pictures in Base64, kept in uploads) and
 * Api.SAVE_REAL_INFO (a passed certification, kept under "realCerts" by ID number).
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

    /** Keeps a certification record under "realCerts" by ID number. */
    private static void keep(StubServer server, String cerNo, JsonObject record) {
        synchronized (server.data) {
            if (!server.data.has("realCerts")) {
                server.data.add("realCerts", new JsonObject());
            }
            server.data.getAsJsonObject("realCerts").add(cerNo, record);
        }
    }
}
