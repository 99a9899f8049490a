/*
 * Signs business PDFs through SignForwardActivity against the test server in three ways: by hand
 * after an SMS code, with a ShieldSDK certificate, and with a SignetSDK user whose merged PDF is
 * then verified cryptographically. Every screen starts from a single "value" extra shaped like a
 * query string, and sign waits for btn_sign to become enabled before pressing it. Outcomes are
 * read from btn_sign's text and state, the latest toast, the server's per-business signed flag
 * (signed) and the PDF bytes the server received (uploaded). Further tests cover the preview
 * download, who may sign, signing order, choosing a sign way and missing fields.
 */
package com.fentador.qcdzhapp.pdfsign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import cn.org.bjca.signet.sdk.SignetSDKInstance;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.certification.HandSignPreviewActivity;
import com.fentador.qcdzhapp.certification.view.TencentCertActivity;
import com.fentador.qcdzhapp.pdfsign.view.HandWriteActivity;
import com.fentador.qcdzhapp.old.MobileSignAty;
import com.fentador.qcdzhapp.pdfsign.view.SignForwardActivity;
import com.fentador.qcdzhapp.preview.PreviewActivity;
import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

import standin.SoftCert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing a business PDF from SignForwardActivity by hand, with a XinAn certificate and with
 * BJCA, and the rules of the signer list, the sign order and the sign way.
 */
@RunWith(RobolectricTestRunner.class)
public class SignForwardActivityTest extends ServerTestBase {
    private static SignForwardActivity start(String busiId, String cerNo) {
        // For example, start("HAND01", ZHANG) passes
        // busiId=HAND01&busiType=01&areaCode=410000&signCerNo=<ZHANG>&tag=qm.
        return start("busiId=" + busiId + "&busiType=01&areaCode=410000&signCerNo=" + cerNo + "&tag=qm");
    }

    private static SignForwardActivity start(String value) {
        return Robolectric.buildActivity(SignForwardActivity.class, new Intent().putExtra("value", value)).setup().get();
    }

    private static Button button(Activity activity) {
        return activity.findViewById(R.id.btn_sign);
    }

    /** Starts the signer's screen and presses "签名" once it is enabled. */
    private static SignForwardActivity sign(String busiId, String cerNo) {
        SignForwardActivity activity = start(busiId, cerNo);
        // The click waits until btn_sign is enabled, which the tests take as the sign that the
        // screen has finished loading.
        await(() -> button(activity).isEnabled());
        button(activity).performClick();
        return activity;
    }

    /** Runs the signing screen: "签名", a signature on the pad, until it answers. */
    private static void signOnPad(Activity screen) {
        // The screen's own btn_sign starts HandWriteActivity, and that intent is needed to post
        // the pad result back.
        button(screen).performClick();
        Intent pad = started(screen, HandWriteActivity.class, -1).intent;
        // The folder is created first because FileOutputStream cannot create a missing one. The
        // PNG must exist before the result is delivered, since only its file name (picName)
        // travels back.
        new File(Constant.SDPATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(Constant.SDPATH, "pad.png"))) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // An IOException fails the test here rather than letting the screen continue without a
            // picture.
            throw new AssertionError(e);
        }
        shadowOf(screen).receiveResult(pad, Activity.RESULT_OK, new Intent().putExtra("picName", "pad.png"));
    }

    private static String signed(String busiId) {
        // Reads the signed flag of the business's first signer from the server's data; after a
        // signing it is "1".
        return server.data.getAsJsonObject("pdfsign").getAsJsonObject("businesses").getAsJsonObject(busiId)
                .getAsJsonArray("signers").get(0).getAsJsonObject().get("signed").getAsString();
    }

    private static String uploaded(String prefix) {
        // ISO-8859-1 maps each byte to exactly one char, so binary PDF bytes survive and contains
        // can search them. If no upload key starts with uploadfile:<prefix>, an empty string comes
        // back and the caller's contains check fails.
        for (Map.Entry<String, byte[]> file : server.uploads.get("/wechat/uploadPdf.action").entrySet()) {
            if (file.getKey().startsWith("uploadfile:" + prefix)) {
                return new String(file.getValue(), StandardCharsets.ISO_8859_1);
            }
        }
        return "";
    }

    @Test
    public void handSigningAfterTheSmsCodeUploadsTheSignedPdf() {
        SignForwardActivity activity = sign("HAND01", ZHANG);
        typeCode("13800000001");
        // After the SMS code, HandSignPreviewActivity returns 899 once signOnPad has run. The
        // uploaded signed_ file must then contain /Image, the PDF name of an image object.
        assertEquals(899, shadowOf(answer(activity, HandSignPreviewActivity.class, -1, SignForwardActivityTest::signOnPad)).getResultCode());
        assertEquals("签名成功", button(activity).getText().toString());
        assertEquals("1", signed("HAND01"));
        assertTrue(uploaded("signed_").contains("/Image"));

        // A second screen for the same business sees the server's signed flag and refuses to sign
        // again, showing a disabled button.
        SignForwardActivity again = start("HAND01", ZHANG);
        await(() -> "当前用户已签名".equals(button(again).getText().toString()));
        assertFalse(button(again).isEnabled());
    }

    @Test
    public void xinAnSigningWithTheLocalCertificateUploadsTheSignedPdf() {
        User user = new User();
        user.setUserName("李四");
        // Applying for a certificate on the device first gives the signing screen a local
        // certificate for this ID number.
        ShieldSDK.getInstance(RuntimeEnvironment.getApplication()).applyCert(user, "410102199202022345", "10005", result -> {
        });
        SignForwardActivity activity = sign("CA01", "410102199202022345");
        // MobileSignAty names the signer and page 1 in tv_tip, takes the pad signature and returns
        // 999.
        assertEquals(999, shadowOf(answer(activity, MobileSignAty.class, -1, screen -> {
            assertEquals("请李四在第1页签名", ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());
            signOnPad(screen);
        })).getResultCode());
        await(() -> "签名成功".equals(button(activity).getText().toString()));
        assertEquals("1", signed("CA01"));
        // /adbe.pkcs7.sha1 is the PDF signature SubFilter name that the uploaded ca_ file must
        // contain.
        assertTrue(uploaded("ca_").contains("/adbe.pkcs7.sha1"));
    }

    @Test
    public void bjcaSigningWithTheDevicesUserIsMergedByTheServer() throws Exception {
        // findBackUser places a SignetSDK user for this ID number on the device before signing
        // starts.
        SignetSDKInstance.getInstance("app").findBackUser(RuntimeEnvironment.getApplication(), "王五", "410102199303033456");
        SignForwardActivity activity = sign("BJ01", "410102199303033456");
        await(() -> "签名成功".equals(button(activity).getText().toString()));
        assertEquals("签名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", signed("BJ01"));

        byte[] pdf;
        // The server's merged PDF is downloaded so its embedded signature can be checked.
        try (InputStream in = new URL("http://127.0.0.1:18686/namereg/downloadPDF.action?id=BJ01").openStream()) {
            pdf = in.readAllBytes();
        }
        // The first key of the device's user list names the folder that holds that user's
        // certificate.
        File user = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bjca_signet/"
                + SignetSDKInstance.getInstance("app").getUserList(RuntimeEnvironment.getApplication()).keySet().iterator().next());
        try (PDDocument document = Loader.loadPDF(pdf)) {
            PDSignature signature = document.getLastSignatureDictionary();
            // The CMS wraps the SHA-1 digest of the PDF's signed byte ranges, not the ranges
            // themselves. Its signer info must then verify against the device user's certificate.
            CMSSignedData cms = new CMSSignedData(new ByteArrayInputStream(signature.getContents(pdf)));
            assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(signature.getSignedContent(pdf)),
                    (byte[]) cms.getSignedContent().getContent());
            assertTrue(cms.getSignerInfos().getSigners().iterator().next().verify(
                    new JcaSimpleSignerInfoVerifierBuilder().build(SoftCert.load(user).certificate)));
        }
    }

    @Test
    public void thePreviewDownloadsTheBusinessPdf() throws Exception {
        SignForwardActivity activity = start("HAND01", ZHANG);
        activity.findViewById(R.id.btn_preview).performClick();
        // btn_preview starts PreviewActivity, and the test builds that screen from the started
        // intent so the download runs.
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, started(activity, PreviewActivity.class, 600).intent).setup().get();
        TextView tip = preview.findViewById(R.id.tv_tip);
        // The tip leaves preview_loading once loading ends and then shows preview_no_renderer. The
        // downloaded file stays on external storage and must begin with the %PDF header.
        await(() -> !preview.getString(R.string.preview_loading).equals(tip.getText().toString()));
        assertEquals(preview.getString(R.string.preview_no_renderer), tip.getText().toString());
        File pdf = new File(Environment.getExternalStorageDirectory(), "zsgs/preview_HAND01.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void onlyAListedSignerOrAnEntitysRepresentativeMaySign() {
        // An ID number not listed among HAND01's signers produces 获取签名人员失败 (failed to get the
        // signers).
        start("HAND01", "410102199909099999");
        await(() -> "获取签名人员失败".equals(ShadowToast.getTextOfLatestToast()));

        // For an entity's code, the screen looks for a representative; finding none, it shows the
        // toast and keeps btn_sign disabled.
        SignForwardActivity entity = start("ENT01", "91410100MA0000001X");
        await(() -> "当前签名对象为企业用户，获取代签信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(button(entity).isEnabled());
    }

    @Test
    public void aSignerWaitsForTheSignersBefore() {
        // Another signer must sign ORDER01 first, so a toast asks this signer to wait and no
        // screen is started for a result.
        SignForwardActivity activity = sign("ORDER01", ZHANG);
        await(() -> "请等待赵六签名后再签名".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aFailedModelLookupOffersTheWaysAndARefusedCertificationEndsTheSigning() {
        // For FREE01 the model lookup fails, so a picker of three sign ways appears; item 1 is
        // 手写签名 (hand signature).
        SignForwardActivity activity = sign("FREE01", "410102199505055678");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("手写签名", picker.getItems()[1].toString());
        assertEquals(3, picker.getItems().length);
        picker.clickOnItem(1);
        // Picking it starts TencentCertActivity first. A result of 198 with no data gives 实名认证失败
        // (real-name check failed) and ends the screen.
        shadowOf(activity).receiveResult(started(activity, TencentCertActivity.class, -1).intent, 198, null);
        assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingFieldLosesTheSignInfoAndAnAreaWithoutServerIsRefused() {
        // Worked trace: values 0 to 3 each drop one field (busiId, busiType, signCerNo, areaCode)
        // and give 签名信息丢失 (sign info lost). Value 4 has every field but uses area 999999, which
        // gives 未配置区域代码 (area code not configured).
        String[] values = {"busiType=01&areaCode=410000&signCerNo=" + ZHANG, "busiId=HAND01&areaCode=410000&signCerNo=" + ZHANG,
                "busiId=HAND01&busiType=01&areaCode=410000", "busiId=HAND01&busiType=01&signCerNo=" + ZHANG,
                "busiId=HAND01&busiType=01&areaCode=999999&signCerNo=" + ZHANG};
        for (int i = 0; i < values.length; i++) {
            SignForwardActivity activity = start(values[i]);
            assertEquals(i < 4 ? "签名信息丢失" : "未配置区域代码", ShadowToast.getTextOfLatestToast());
            assertFalse(button(activity).isEnabled());
        }
    }
}
