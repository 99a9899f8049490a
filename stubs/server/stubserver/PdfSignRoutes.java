package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Signing a business PDF (seed key "pdfsign": the sign ways of each area and the businesses, each
 * with its sign model, PDF, signature rectangle and signers in their sign order): the signer list,
 * the sign order, the sign model, the selectable ways, the signature place, the PDF, the signed
 * PDF's upload and BJCA's sign data (a document prepared from the business PDF for a signature at
 * the rectangle, its hash handed to the BJCA service) and merge (the signature the service holds
 * for that docuId put into it). A signed PDF replaces the business's PDF, and its signer is marked
 * signed.
 */
class PdfSignRoutes {
    static void register(StubServer server) {
        JsonObject seed = server.data.getAsJsonObject("pdfsign");
        JsonObject businesses = seed.getAsJsonObject("businesses");
        File dir = new File(new File(System.getProperty("stub.seed", "stubs/server/seed.json")).getParentFile(), "pdfsign");
        Map<String, byte[]> pdfs = new HashMap<>();
        Map<String, Prepared> docus = new HashMap<>();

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
            String busiId = request.param("busiId");
            JsonObject business = businesses.getAsJsonObject(busiId);
            if (business == null || indexOf(business, request.param("signcerno")) < 0) {
                return StubServer.fail("未找到签名人");
            }
            float x0 = Float.parseFloat(request.param("x0"));
            float y0 = Float.parseFloat(request.param("y0"));
            Prepared prepared = new Prepared(busiId, (byte[]) pdf.handle(request), request.param("signcerno"),
                    Integer.parseInt(request.param("nPageNo")), new PDRectangle(x0, y0,
                    Float.parseFloat(request.param("x1")) - x0, Float.parseFloat(request.param("y1")) - y0));
            String docuId = UUID.randomUUID().toString();
            synchronized (docus) {
                docus.put(docuId, prepared);
            }
            synchronized (server.data) {
                SignServerRoutes.state(server, "bjcaDocuments").addProperty(docuId, Base64.getEncoder().encodeToString(prepared.hash));
            }
            JsonObject answer = StubServer.ok();
            answer.addProperty("docuId", docuId);
            return answer;
        });
        server.action("bcpdf_bj", request -> {
            String busiId = request.param("busiId");
            String docuId = new String(Base64.getMimeDecoder().decode(request.param("docId")), StandardCharsets.UTF_8);
            JsonObject business = businesses.getAsJsonObject(busiId);
            Prepared prepared;
            JsonObject signed;
            synchronized (docus) {
                prepared = docus.get(docuId);
                if (business == null || prepared == null || !busiId.equals(prepared.busiId)) {
                    return StubServer.fail("签名文档不存在");
                }
            }
            synchronized (server.data) {
                signed = SignServerRoutes.state(server, "bjcaSignatures").getAsJsonObject(docuId);
            }
            if (signed == null) {
                return StubServer.fail("该文档尚未签名");
            }
            String error = turnError(business, request.param("cerNo"));
            if (error != null) {
                return StubServer.fail(error);
            }
            synchronized (docus) {
                docus.remove(docuId);
            }
            byte[] merged = prepared.sign(SignServerRoutes.certificate(signed.get("cert").getAsString()),
                    Base64.getDecoder().decode(signed.get("signature").getAsString()));
            synchronized (pdfs) {
                pdfs.put(busiId, merged);
            }
            markSigned(business, request.param("cerNo"));
            return StubServer.ok();
        });
    }

    /**
     * A business PDF prepared for a BJCA signature: a signature field (adbe.pkcs7.sha1) at the
     * rectangle of the page, saved for an external signature; hash is SHA-1 of the signed bytes,
     * the content of the PDF signature's CMS, which the BJCA service has the user sign.
     */
    private static class Prepared {
        final String busiId;
        final byte[] hash;
        private final PDDocument document;
        private final ExternalSigningSupport external;
        private final ByteArrayOutputStream output = new ByteArrayOutputStream();

        Prepared(String busiId, byte[] pdf, String cerNo, int page, PDRectangle rect) throws Exception {
            this.busiId = busiId;
            document = Loader.loadPDF(pdf);
            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_SHA1);
            signature.setName(cerNo);
            signature.setSignDate(Calendar.getInstance());
            SignatureOptions options = new SignatureOptions();
            options.setPage(page - 1);
            document.addSignature(signature, options);
            document.getSignatureFields().get(document.getSignatureFields().size() - 1).getWidgets().get(0).setRectangle(rect);
            external = document.saveIncrementalForExternalSigning(output);
            hash = MessageDigest.getInstance("SHA-1").digest(external.getContent().readAllBytes());
        }

        /** The signed PDF: a CMS of the hash with the signature (no signed attributes) and its certificate. */
        byte[] sign(X509Certificate certificate, byte[] signature) throws Exception {
            ContentSigner signer = new ContentSigner() {
                @Override
                public AlgorithmIdentifier getAlgorithmIdentifier() {
                    return new DefaultSignatureAlgorithmIdentifierFinder().find("SHA256withRSA");
                }

                @Override
                public OutputStream getOutputStream() {
                    return OutputStream.nullOutputStream();
                }

                @Override
                public byte[] getSignature() {
                    return signature;
                }
            };
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .setDirectSignature(true).build(signer, certificate));
            generator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
            external.setSignature(generator.generate(new CMSProcessableByteArray(hash), true).getEncoded());
            document.close();
            return output.toByteArray();
        }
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
