/*
 * Tests UpLoadWebView, whose content extra is either a page URL or a query-like string whose
 * fields pick a job. The jobs are ID card upload, certificate application, seal or hash signing,
 * hand signing and real-name certification. Page tests drive the WebViewClient and WebChromeClient
 * directly through ShadowWebView. Job tests answer the screens each job starts and finish with
 * ends, which checks the final toast and that MainActivity was started. Many checks read the
 * server's shared data through state, and some tests first seed the device (ShieldSDK, XinAnUtil)
 * or reset QrCodeUtil with firstScan.
 */
package com.fentador.qcdzhapp.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.fentador.qcdzhapp.IDCardCertify.PictureCamera;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoZ;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.HandSignActivity;
import com.fentador.qcdzhapp.certification.view.TencentCertActivity;
import com.fentador.qcdzhapp.pdfsign.view.HandWriteActivity;
import com.fentador.qcdzhapp.upLoad.TakeIDCardActivity;
import com.fentador.qcdzhapp.utils.XinAnUtil;
import com.fentador.qcdzhapp.web.view.IDCardUploadActivity;
import com.fentador.qcdzhapp.web.view.UpLoadWebView;
import com.google.gson.JsonObject;
import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class UpLoadWebViewJobsTest extends UpLoadWebViewHost {

    @Test
    public void pageLinksDialogsAndFileChooser() {
        String page = "http://127.0.0.1:18686/web/material.html?uuid=U6&busiId=B1001";
        UpLoadWebView web = open(page);
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(page, shadow.getLastLoadedUrl());
        // An ordinary http link is loaded in the same WebView.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18686/web/material.html?uuid=U7");
        assertEquals("http://127.0.0.1:18686/web/material.html?uuid=U7", shadow.getLastLoadedUrl());
        // The newtab: prefix is stripped and the rest of the address is opened outside the app
        // with ACTION_VIEW.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "newtab:http://127.0.0.1/guide");
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://127.0.0.1/guide", outside.getDataString());

        WebChromeClient chrome = shadow.getWebChromeClient();
        // onJsAlert turns the message into a toast.
        chrome.onJsAlert(view, page, "已提交", new JsResult(r -> { }));
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        boolean[] confirmed = {false};
        // The JsResult's receiver records getResult, so confirmed becomes true only when the
        // dialog's positive button confirms the result.
        chrome.onJsConfirm(view, page, "确认提交？", new JsResult(r -> confirmed[0] = r.getResult()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        await(() -> confirmed[0]);
        Uri[][] picked = {null};
        chrome.onShowFileChooser(view, uris -> picked[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        // Action and request code are concatenated so that one assertion checks both. The chosen
        // Uri then arrives as the first element of the callback's array.
        assertEquals(Intent.ACTION_CHOOSER + UpLoadWebView.OPENCHOOSER_REQUEST_CODE, chooser.intent.getAction() + chooser.requestCode);
        Uri file = Uri.parse("file:///sdcard/card.jpg");
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }

    @Test
    public void idCardLinkUploadsThePhotoAndReloads() throws Exception {
        String page = "http://127.0.0.1:18686/web/material.html?uuid=U6&busiId=B1001";
        String html;
        // The page is fetched first to find the href of its id="upload" link, which is then handed
        // to the WebViewClient as a full address.
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("id=\"upload\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html.contains("身份证未上传") && link.find());
        UpLoadWebView web = open(page);
        WebView view = web.findViewById(R.id.webView);
        // That link starts TakeIDCardActivity. Shooting and submitting make it return RESULT_OK,
        // the server marks U6 as having its ID card, and the WebView reloads exactly once.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18686" + link.group(1));
        TakeIDCardActivity take = answer(web, TakeIDCardActivity.class, 0, screen -> {
            click(screen, R.id.iv_card);
            shoot(screen, TakephotoZ.class);
            click(screen, R.id.btn_submit);
        });
        assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
        assertEquals("身份证", state("web", "uploaded").get("U6").getAsString());
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void opensTheIdCardUploadWithTheCodesFields() {
        // flag=upLoadIDCard starts IDCardUploadActivity with zzlx, uuid, busiId and areaCode
        // copied over; joining them with | checks all four at once.
        UpLoadWebView web = open("flag=upLoadIDCard&zzlx=1&uuid=U7&busiId=B1001&areaCode=410000");
        Intent upload = shadowOf(web).getNextStartedActivity();
        assertEquals(IDCardUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("1|U7|B1001|410000", upload.getStringExtra("zzlx") + "|" + upload.getStringExtra("uuid")
                + "|" + upload.getStringExtra("busiId") + "|" + upload.getStringExtra("areaCode"));
    }

    @Test
    public void newXinAnCertificateWithPin() {
        UpLoadWebView web = open("paperNumber=450102199207203458&name=王五&phone=13800000003&area=450100&applyType=1");
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        // applyType=1 asks for the PIN twice in a dialog, and both fields get the same six digits
        // before submit.
        Dialog pins = ShadowDialog.getLatestDialog();
        ((EditText) pins.findViewById(R.id.et_pin1)).setText("246810");
        ((EditText) pins.findViewById(R.id.et_pin2)).setText("246810");
        pins.findViewById(R.id.btn_submit).performClick();
        ends(web, "证书申请成功！");
        // The server's certificate record is awaited on its own rather than checked at once.
        await(() -> state("signServers", "certificates").has("450102199207203458"));
    }

    @Test
    public void existingBjcaUserIsFoundBack() {
        UpLoadWebView web = open("paperNumber=410105198503150026&name=赵敏&phone=13900000026&area=410000&applyType=2");
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ends(web, "证书申请成功");
        assertTrue(state("signServers", "certificates").getAsJsonObject("410105198503150026").has("2"));
    }

    @Test
    public void bjcaSealSigningAfterTheUsersRegistration() {
        String content = "data=SEAL-9&signcerno=" + ZHANG + "&signname=张三&busiId=B1001&areaCode=410000";
        // The same content runs twice. The first run only registers the user, ending with 证书申请成功
        // (certificate applied) and no loading dialog left showing. The second run depends on that
        // registration and signs SEAL-9.
        ends(open(content), "证书申请成功");
        assertFalse(loadingLeft());
        assertTrue(state("signServers", "certificates").getAsJsonObject(ZHANG).has("2"));
        ends(open(content), "签名成功");
        assertTrue(state("signServers", "bjcaSignatures").has("SEAL-9"));
    }

    @Test
    public void oldRuleSignsWithTheShieldCertificate() throws Exception {
        User user = new User();
        user.setUserName("张三");
        user.setCardNum(ZHANG);
        // The certificate is applied for on the device first and written under
        // files/shieldsdk/10005/<ID>, which the test waits for before reading its serial.
        ShieldSDK.getInstance(RuntimeEnvironment.getApplication()).applyCert(user, ZHANG, "10005", vo -> { });
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "shieldsdk/10005/" + ZHANG);
        await(() -> standin.SoftCert.load(dir) != null);
        // Worked example: a serial whose longValue is 6699 gives Long.toHexString 1a2b and the
        // string 001a2b; only the low 64 bits count.
        String serial = "00" + Long.toHexString(standin.SoftCert.load(dir).certificate.getSerialNumber().longValue());
        // hash is taken from the server's own record for this business, so the content carries the
        // server's hash.
        String hash = state("signServers", "shieldBusinesses").get("GS410000-0001").getAsString();
        String code = "businessNo=GS410000-0001&certId=" + ZHANG + "&hash=" + hash + "&serial=" + serial + "&area=410000";
        ends(open(code), "签名成功");
        assertTrue(state("signServers", "shieldSigned").has("GS410000-0001"));
        // Swapping in GS410000-0009 ends with 签名上传失败 (signature upload failed).
        ends(open(code.replace("GS410000-0001", "GS410000-0009")), "签名上传失败");
        // With QrCodeUtil reset and xinAn_msg set, the third run needs an SMS code for the
        // signer's phone, which typeCode supplies.
        firstScan();
        preferences().edit().putBoolean("xinAn_msg", true).commit();
        UpLoadWebView web = open(code + "&userName=张三");
        typeCode("13800000001");
        ends(web, "签名成功");
    }

    @Test
    public void newRuleSignsTheHashWithAHandWrittenPicture() {
        // A certificate with a PIN is applied for through XinAnUtil first; the callbacks ignore
        // the outcome, and the later signing shows whether it worked.
        XinAnUtil.getInstance().applyCerNoPage(RuntimeEnvironment.getApplication(), "张三", ZHANG, "13800000001", "135790",
                new MessageCallback<String, String>() {
                    @Override
                    public void success(String cert) {
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
        // handWrite makes the job start HandWriteActivity for a drawn picture before XA-DOC-0001
        // is signed.
        preferences().edit().putBoolean("handWrite", true).commit();
        UpLoadWebView web = open("smca=1&busiId=B1001&userName=张三&cerNo=" + ZHANG + "&id=XA-DOC-0001&area=410000");
        answer(web, HandWriteActivity.class, 1, UpLoadWebViewJobsTest::sign);
        ends(web, "签名成功");
        assertTrue(state("signServers", "xinAnSigned").has("XA-DOC-0001"));
    }

    /** Draws on the screen's sign pad and presses btn_sure. */
    static void sign(Activity screen) {
        // One stroke: down at (10,10), a move to (80,40) and up at the same point, all stamped
        // with the same time.
        View pad = screen.findViewById(R.id.sign_pad);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 80, 40, 0));
        click(screen, R.id.btn_sure);
    }

    @Test
    public void handSigningAfterTheSmsCheck() {
        // sxqm=1 begins with the SMS check and then starts HandSignActivity, whose answer of 899
        // lets the job store the picture.
        UpLoadWebView web = open("sxqm=1&area=410000&cerNo=" + ZHANG + "&userName=张三&busiId=B1001&hztzs=0"
                + "&phoneNumber=13800000001&pdfFlag=1&pdfCode=P1&pdfVersion=1");
        typeCode("13800000001");
        answer(web, HandSignActivity.class, 899, UpLoadWebViewJobsTest::sign);
        ends(web, "您已成功完成电子签名");
        byte[] png = Base64.decode(state("web", "handSigned").get("B1001/" + ZHANG).getAsString(), Base64.DEFAULT);
        Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
        // (45,25) lies on the stroke from (10,10) to (80,40), since 10 + 35·30/70 = 25, so it must
        // be drawn. (10,60) is well away from the stroke and must stay transparent.
        assertTrue(Color.alpha(stored.getPixel(45, 25)) > 0 && Color.alpha(stored.getPixel(10, 60)) == 0);
    }

    @Test
    public void xinAnCodeAppliesAndTellsTheServer() {
        // The uId/pId/bu content applies for a certificate for pId and reports user U12 to the
        // address given in bu.
        UpLoadWebView web = open("uId=U12&pId=" + ZHANG + "&bu=http://127.0.0.1:18686/login/realNameAuthUpdate.action");
        ends(web, "证书申请成功！");
        // Both server records are awaited rather than checked straight away.
        await(() -> state("web", "certUsers").has("U12") && state("signServers", "certificates").has(ZHANG)
                && state("signServers", "certificates").getAsJsonObject(ZHANG).has("1"));
    }

    @Test
    public void tencentCertificationThenXinAnApplicationAsTheFirstScan() throws Exception {
        // firstScan resets QrCodeUtil, so this job runs as the app's first scan.
        firstScan();
        UpLoadWebView web = open("paperNumber=" + LI + "&name=李四&phone=13800000002&area=410000&flag=txhy"
                + "&cloudApply=true&applyType=1");
        // flag=txhy starts TencentCertActivity. Its answer of 199 is followed by a TENCENT_CERT
        // real-name record and then the certificate application.
        assertEquals(199, shadowOf(answer(web, TencentCertActivity.class, 199, tencent -> { })).getResultCode());
        ends(web, "证书申请成功！");
        JsonObject saved = state("realCerts", LI);
        assertEquals("TENCENT_CERT", saved.get("certType").getAsString());
        await(() -> state("signServers", "certificates").getAsJsonObject(LI) != null);
        assertTrue(state("signServers", "certificates").getAsJsonObject(LI).has("1"));
    }
}
