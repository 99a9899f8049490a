package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Signing a business PDF (seed key "pdfsign": the sign ways of each area and the businesses, each
 * with its sign model, PDF, signature rectangle and signers in their sign order): the signer list,
 * the sign order, the sign model, the selectable ways, the signature place, the PDF, the signed
 * PDF's upload and BJCA's sign data and merge. A signed PDF replaces the business's PDF, and its
 * signer is marked signed.
 */
class PdfSignRoutes {
    static void register(StubServer server) {
        JsonObject seed = server.data.getAsJsonObject("pdfsign");
        JsonObject businesses = seed.getAsJsonObject("businesses");
        File dir = new File(new File(System.getProperty("stub.seed", "stubs/server/seed.json")).getParentFile(), "pdfsign");
        Map<String, byte[]> pdfs = new HashMap<>();
        Map<String, String> docus = new HashMap<>();

        server.action("qmryxx", request -> {
            JsonObject business = businesses.getAsJsonObject(request.param("busiId"));
            if (business == null) {
                return StubServer.fail("未找到业务");
            }
            JsonObject answer = StubServer.ok();
            synchronized (business) {
                answer.add("allsign", business.get("signers").deepCopy());
                answer.add("entRepList", business.get("entRepList").deepCopy());
            }
            return answer;
        });
        server.action("jyqmsx", request -> {
            JsonObject business = businesses.getAsJsonObject(request.param("busiId"));
            String error = business == null ? "未找到业务" : turnError(business, request.param("cerNo"));
            return error == null ? StubServer.ok() : StubServer.fail(error);
        });
        server.action("hqywqmfs", request -> {
            JsonObject business = businesses.getAsJsonObject(request.param("busiId"));
            if (business == null || !business.has("model")) {
                return StubServer.fail("未设置签名方式");
            }
            JsonObject answer = StubServer.ok();
            answer.add("qmfs", business.get("model"));
            return answer;
        });
        server.action("qmfsAndSmrzfs", request -> {
            JsonElement ways = seed.getAsJsonObject("qmfs").get(request.param("areaCode"));
            if (ways == null) {
                return StubServer.fail("未配置签名方式");
            }
            JsonObject answer = StubServer.ok();
            answer.add("qmfs", ways);
            return answer;
        });
        server.action("hqqmwz", request -> {
            JsonObject business = businesses.getAsJsonObject(request.param("busiId"));
            int index = business == null ? -1 : indexOf(business, request.param("cerNo"));
            if (index < 0) {
                return StubServer.fail("未找到签名人");
            }
            JsonArray rect = business.getAsJsonArray("rect");
            JsonObject answer = StubServer.ok();
            answer.addProperty("pagenum", rect.get(0).getAsString());
            answer.addProperty("x0", rect.get(1).getAsString());
            answer.addProperty("y0", String.valueOf(rect.get(2).getAsInt() - 90 * index));
            answer.addProperty("x1", rect.get(3).getAsString());
            answer.addProperty("y1", String.valueOf(rect.get(4).getAsInt() - 90 * index));
            return answer;
        });
        StubServer.Route pdf = request -> {
            String id = request.param("id").isEmpty() ? request.param("busiId") : request.param("id");
            JsonObject business = businesses.getAsJsonObject(id);
            if (business == null) {
                return StubServer.fail("未找到业务");
            }
            synchronized (pdfs) {
                byte[] signed = pdfs.get(id);
                return signed != null ? signed : Files.readAllBytes(new File(dir, business.get("pdf").getAsString()).toPath());
            }
        };
        server.path("/namereg/downloadPDF.action", pdf);
        server.action("hqpdfcl", pdf);
        StubServer.Route upload = request -> {
            JsonObject business = businesses.getAsJsonObject(request.param("busiId"));
            byte[] file = request.files.values().stream().findFirst().orElse(null);
            if (business == null || file == null || !new String(file, 0, Math.min(5, file.length), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
                return StubServer.fail("签名文件无效");
            }
            String error = turnError(business, request.param("userId"));
            if (error != null) {
                return StubServer.fail(error);
            }
            synchronized (pdfs) {
                pdfs.put(request.param("busiId"), file);
            }
            markSigned(business, request.param("userId"));
            return StubServer.ok();
        };
        server.path("/wechat/uploadPdf.action", upload);
        server.path("/wechat/uploadHztzsPdf.action", upload);
        server.action("qmjk_bj", request -> {
            JsonObject business = businesses.getAsJsonObject(request.param("busiId"));
            if (business == null || indexOf(business, request.param("signcerno")) < 0) {
                return StubServer.fail("未找到签名人");
            }
            String docuId = UUID.randomUUID().toString();
            synchronized (docus) {
                docus.put(docuId, request.param("busiId"));
            }
            JsonObject answer = StubServer.ok();
            answer.addProperty("docuId", docuId);
            return answer;
        });
        server.action("bcpdf_bj", request -> {
            String busiId = request.param("busiId");
            String docuId = new String(Base64.getMimeDecoder().decode(request.param("docId")), StandardCharsets.UTF_8);
            JsonObject business = businesses.getAsJsonObject(busiId);
            synchronized (docus) {
                if (business == null || !busiId.equals(docus.remove(docuId))) {
                    return StubServer.fail("签名文档不存在");
                }
            }
            String error = turnError(business, request.param("cerNo"));
            if (error != null) {
                return StubServer.fail(error);
            }
            markSigned(business, request.param("cerNo"));
            return StubServer.ok();
        });
    }

    /**
     * The index of the signer with the ID number, or whose representative has it; -1 if none.
     */
    static int indexOf(JsonObject business, String cerNo) {
        JsonArray signers = business.getAsJsonArray("signers");
        for (int i = 0; i < signers.size(); i++) {
            JsonObject signer = signers.get(i).getAsJsonObject();
            if (cerNo.equals(signer.get("cerno").getAsString())) {
                return i;
            }
            for (JsonElement rep : business.getAsJsonArray("entRepList")) {
                JsonObject entRep = rep.getAsJsonObject();
                if (cerNo.equals(entRep.get("entRepCerNo").getAsString())
                        && signer.get("id").getAsString().equals(entRep.get("sendMsgId").getAsString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Why the signer may not sign now (not a signer, signed, an earlier signer not yet), or null. */
    private static String turnError(JsonObject business, String cerNo) {
        synchronized (business) {
            int index = indexOf(business, cerNo);
            if (index < 0) {
                return "您不是本业务的签名人";
            }
            JsonArray signers = business.getAsJsonArray("signers");
            if ("1".equals(signers.get(index).getAsJsonObject().get("signed").getAsString())) {
                return "您已签名";
            }
            for (int i = 0; i < index; i++) {
                JsonObject earlier = signers.get(i).getAsJsonObject();
                if (!"1".equals(earlier.get("signed").getAsString())) {
                    return "请等待" + earlier.get("name").getAsString() + "签名后再签名";
                }
            }
            return null;
        }
    }

    private static void markSigned(JsonObject business, String cerNo) {
        synchronized (business) {
            business.getAsJsonArray("signers").get(indexOf(business, cerNo)).getAsJsonObject().addProperty("signed", "1");
        }
    }
}
