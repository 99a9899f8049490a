/*
 * Registers the scanned-code screen's handlers over the seed's "web" object, each answering ok or
 * fail JSON after finding a person by ID number in its "people" array (compared ignoring case), or
 * only if that number is listed under a business in "signers". Real-name lookups read the
 * "realCerts" object in server.data first, under a lock on server.data, and otherwise accept a
 * seed person only when lastCheckReal is nonzero. The Tencent signature route stores the person
 * under a new order number, which the detail route reads back along with a solid-colour PNG
 * portrait. ID-card uploads and hand signatures are kept in JSON objects that register attaches to
 * "web" as "uploaded" and "handSigned", next to an empty "certUsers" that certUser fills.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The scanned-code screen's endpoints, over the seed's "web" people (name, paperNumber, phone,
 * lastCheckReal) and signers by business: the real-name record (Api.REAL_NAME, also from the
 * certifications CertRoutes keeps), the signer of a business (Api.SIGN_INFO), the applicant of a
 * XinAn code (Api.ZQTSQZS) and its user told of the certificate (CertRoutes' Api.CER_REAL_NAME with
 * uId), the Tencent certification's signed order and its detail (Api.GET_SIGNATURE,
 * Api.TENCENT_CER_INFO), the ID card upload of the web pages and the page that asks for it, and
 * the hand signature (Api.SAVE_SIGN).
 */
class WebRoutes {
    private static final String TENCENT_APP_ID = "TX-APP";
    private static final String TENCENT_SECRET = "stand-in-secret";

    static void register(StubServer server) {
        JsonObject web = server.data.getAsJsonObject("web");
        JsonObject orders = new JsonObject();
        JsonObject uploads = new JsonObject();
        JsonObject signed = new JsonObject();
        server.action("smrzcx", request -> {
            JsonObject record = certified(server, web, request.param("cerNo"));
            if (record == null || !record.get("name").getAsString().equals(request.param("name"))) {
                return StubServer.fail("未查询到实名认证信息");
            }
            JsonObject answer = StubServer.ok();
            answer.add("phone", record.get("phone"));
            answer.addProperty("lastCheckReal", record.has("lastCheckReal") ? record.get("lastCheckReal").getAsLong() : 0);
            return answer;
        });
        server.action("hqrzrxx", request -> {
            JsonObject person = signer(web, request.param("busiId"), request.param("cerNo"));
            if (person == null) {
                return StubServer.fail("未找到签名人信息");
            }
            JsonObject answer = StubServer.ok();
            answer.add("cerNo", person.get("paperNumber"));
            answer.add("name", person.get("name"));
            return answer;
        });
        server.action("zqtsqzs", request -> {
            JsonObject person = person(web, request.param("idNumber"));
            if (person == null || request.param("url").isEmpty()) {
                return StubServer.fail("未找到申请人信息");
            }
            JsonObject answer = StubServer.ok();
            answer.add("name", person.get("name"));
            answer.add("phone", person.get("phone"));
            return answer;
        });
        server.path("/wechat/getTencentRealCertifyLoginSignature.action", request -> {
            JsonObject person = person(web, request.param("idCardNum"));
            if (person == null || !person.get("name").getAsString().equals(request.param("name"))) {
                return StubServer.fail("姓名与证件号码不一致");
            }
            String orderNo = "TX" + UUID.randomUUID().toString().replace("-", "");
            String nonce = UUID.randomUUID().toString().replace("-", "");
            JsonObject answer = StubServer.ok();
            answer.addProperty("appId", TENCENT_APP_ID);
            answer.addProperty("orderNo", orderNo);
            answer.addProperty("nonce", nonce);
            answer.addProperty("sign", sha1(TENCENT_APP_ID + orderNo + nonce + request.param("idCardNum") + TENCENT_SECRET));
            synchronized (orders) {
                orders.add(orderNo, person);
            }
            return answer;
        });
        server.path("/wechat/getTencentRealCertifyDetailInfo.action", request -> {
            JsonObject person;
            synchronized (orders) {
                person = orders.getAsJsonObject(request.param("orderNo"));
            }
            if (person == null) {
                return StubServer.fail("认证订单不存在");
            }
            JsonObject answer = StubServer.ok();
            answer.add("name", person.get("name"));
            answer.add("idNo", person.get("paperNumber"));
            answer.addProperty("photo", portrait(person.get("name").getAsString()));
            return answer;
        });
        server.path("/web/material.html", request -> {
            String uuid = request.param("uuid");
            String query = "zzlx=1&clname=%E8%BA%AB%E4%BB%BD%E8%AF%81&uuid=" + uuid + "&busiId=" + request.param("busiId");
            boolean done;
            synchronized (uploads) {
                done = uploads.has(uuid);
            }
            return "<html><head><title>材料上传</title></head><body>"
                    + "<p id=\"state\">" + (done ? "身份证已上传" : "身份证未上传") + "</p>"
                    + "<a id=\"upload\" href=\"/reg/toUploadPerson.action?" + query + "\">上传身份证</a>"
                    + "<a id=\"guide\" href=\"newtab:http://127.0.0.1:" + StubServer.PORT + "/web/material.html\">新窗口打开</a>"
                    + "<input type=\"file\" accept=\"image/*\"/>"
                    + "<button onclick=\"if(confirm('确认提交？'))alert('已提交')\">提交</button></body></html>";
        });
        server.path("/reg/ruleUploadPersonAjax.action", request -> {
            if (request.files.isEmpty() || request.param("uuid").isEmpty()) {
                return StubServer.fail("上传信息不全");
            }
            synchronized (uploads) {
                uploads.addProperty(request.param("uuid"), request.param("idcardName"));
            }
            JsonObject answer = StubServer.ok();
            answer.addProperty("msg", "上传成功");
            return answer;
        });
        server.action("bcqmxx", request -> {
            JsonObject person = signer(web, request.param("busiId"), request.param("userId"));
            byte[] picture = Base64.getDecoder().decode(request.param("signPic"));
            if (person == null || picture.length < 8 || picture[1] != 'P' || picture[2] != 'N' || picture[3] != 'G') {
                return StubServer.fail(person == null ? "签名人不在本业务中" : "签名图片无效");
            }
            synchronized (signed) {
                signed.addProperty(request.param("busiId") + "/" + request.param("userId"), request.param("signPic"));
            }
            return StubServer.ok();
        });
        web.add("uploaded", uploads);
        web.add("certUsers", new JsonObject());
        web.add("handSigned", signed);
    }

    /**
     * The real-name record of an ID number: a certification kept by CertRoutes ("realCerts"), or a
     * seed person certified before (lastCheckReal); null when there is none.
     */
    private static JsonObject certified(StubServer server, JsonObject web, String cerNo) {
        synchronized (server.data) {
            JsonObject certs = server.data.getAsJsonObject("realCerts");
            if (certs != null && certs.has(cerNo)) {
                return certs.getAsJsonObject(cerNo);
            }
        }
        JsonObject person = person(web, cerNo);
        return person == null || person.get("lastCheckReal").getAsLong() == 0 ? null : person;
    }

    /** The phone the server holds for an ID number (its certification, else the seed person), or "". */
    static String phone(StubServer server, String cerNo) {
        synchronized (server.data) {
            JsonObject certs = server.data.getAsJsonObject("realCerts");
            JsonObject record = certs != null && certs.has(cerNo) ? certs.getAsJsonObject(cerNo)
                    : person(server.data.getAsJsonObject("web"), cerNo);
            return record == null || !record.has("phone") ? "" : record.get("phone").getAsString();
        }
    }

    /** The user of a XinAn code (uId) got their certificate; kept in "web" "certUsers". */
    static Object certUser(StubServer server, String uId) {
        synchronized (server.data) {
            server.data.getAsJsonObject("web").getAsJsonObject("certUsers").addProperty(uId, System.currentTimeMillis());
        }
        return StubServer.ok();
    }

    /** The seed person with this ID number, or null. */
    static JsonObject person(JsonObject web, String paperNumber) {
        for (JsonElement element : web.getAsJsonArray("people")) {
            JsonObject person = element.getAsJsonObject();
            if (person.get("paperNumber").getAsString().equalsIgnoreCase(paperNumber)) {
                return person;
            }
        }
        return null;
    }

    private static JsonObject signer(JsonObject web, String busiId, String cerNo) {
        JsonArray signers = web.getAsJsonObject("signers").getAsJsonArray(busiId);
        if (signers == null) {
            return null;
        }
        for (JsonElement signer : signers) {
            if (signer.getAsString().equalsIgnoreCase(cerNo)) {
                return person(web, cerNo);
            }
        }
        return null;
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The face picture of the check: a PNG in a colour of the person's name, Base64. */
    private static String portrait(String name) throws IOException {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(name.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 60, 80);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
