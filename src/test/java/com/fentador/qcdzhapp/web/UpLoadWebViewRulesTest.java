/*
 * Robolectric tests that open UpLoadWebView with a query-style content string and check how each
 * business branch ends: the message passed to ends, the activity started with its request code and
 * extras, and the records the stub server holds afterwards. The helpers open, ends, started,
 * answer, state, await, preferences, firstScan and the ID numbers come from UpLoadWebViewHost.
 * Some tests first put a XinAn or Shield certificate on the device, because the signing branches
 * read it before they call the server.
 */
package com.fentador.qcdzhapp.web;

import android.content.Intent;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.view.PoliceCertActivity;
import com.fentador.qcdzhapp.certification.view.TencentCertActivity;
import com.fentador.qcdzhapp.old.QrCodeUtil;
import com.fentador.qcdzhapp.silentlive.view.SilentLiveStartActivity;
import com.fentador.qcdzhapp.utils.XinAnUtil;
import com.fentador.qcdzhapp.web.view.UpLoadWebView;
import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpLoadWebViewRulesTest extends UpLoadWebViewHost {

    @Test
    public void unknownOrEmptyContent() {
        // Content with no field any branch knows ends the screen. A null content only shows the
        // "内容为空" toast, and the screen stays open.
        ends(open("foo=bar"), "未知业务类型");
        UpLoadWebView empty = open(null);
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void missingFieldsInEachBranch() {
        // Each string carries one branch's fields with one of them wrong or left out. For example,
        // applyType=3 is refused as a certificate type, and this data string has no signname.
        ends(open("paperNumber=" + ZHANG + "&name=张三&area=410000&applyType=3"), "申请证书失败：未知的证书类型");
        ends(open("data=D&signcerno=" + ZHANG + "&busiId=B1001&areaCode=410000"), "签名信息丢失");
        ends(open("data=D&signcerno=" + ZHANG + "&signname=张三&busiId=B9&areaCode=410000"), "获取签名人信息失败");
        ends(open("businessNo=GS410000-0001&certId=" + ZHANG + "&serial=0012&area=410000"), "签名hash为空");
        ends(open("smca=1&busiId=B1001&cerNo=" + ZHANG + "&id=XA-DOC-0001&area=410000"), "用户名为空");
        ends(open("uId=U1&pId=110101199003077777&bu=http://127.0.0.1:18686/x.action"), "未找到申请人信息");
        ends(open("sxqm=1&area=410000&cerNo=" + ZHANG + "&userName=张三&busiId=B1001"), "网络异常，请稍后再试");
        // A bare "flag" with no "=" reaches the system-error message, not the unknown-type one.
        ends(open("paperNumber=" + ZHANG + "&name=张三&area=410000&flag"), "系统错误，请联系管理员");
        // With no area in the content, the upload screen is still started, its areaCode extra is
        // null, and the web view does not finish.
        UpLoadWebView upload = open("flag=upLoadIDCard");
        assertNull(shadowOf(upload).getNextStartedActivity().getStringExtra("areaCode"));
        assertFalse(upload.isFinishing());
    }

    @Test
    public void oldRuleRefusesACertificateOfAnotherSerial() {
        // Applies a Shield certificate for 张三 under ZHANG before the content is opened, so this
        // branch reads a certificate whose serial is not the content's "00abc".
        User user = new User();
        user.setUserName("张三");
        ShieldSDK.getInstance(RuntimeEnvironment.getApplication()).applyCert(user, ZHANG, "10005", vo -> { });
        ends(open("businessNo=GS410000-0001&certId=" + ZHANG + "&hash=h&serial=00abc&area=410000"),
                "签名未成功,有可能是签名人员姓名与证书姓名不一致,或者是您在不同手机上申请了多次电子证书,请使用最新申请的电子证书进行签名");
    }

    /** Gives 张三 a XinAn certificate on the device. */
    private static void xinAnCertificate() {
        // Both callbacks are empty, so a failed application is not reported here and shows up only
        // in the later assertions.
        XinAnUtil.getInstance().applyCerNoPage(RuntimeEnvironment.getApplication(), "张三", ZHANG, "13800000001",
                "135790", new MessageCallback<String, String>() {
                    @Override
                    public void success(String cert) {
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
    }

    @Test
    public void pollingThatNeverGetsAHashTimesOutAfterTheServersPictureOfTheName() throws Exception {
        xinAnCertificate();
        // The document id is one the test expects the sign server never to answer with a hash, so
        // the polling runs until its timeout.
        ends(open("smca=1&busiId=B1001&userName=张三&cerNo=" + ZHANG + "&id=XA-NO-SUCH-DOC&area=410000"), "签名超时,请稍后再试");
        // A signature picture saved under Constant.SDPATH with a "sign_" + ZHANG prefix must
        // exist. If none does, pictures[0] fails the test, and if the folder is missing, listFiles
        // gives null.
        File[] pictures = new File(Constant.SDPATH).listFiles((dir, name) -> name.startsWith("sign_" + ZHANG));
        try (InputStream other = new URL("http://127.0.0.1:18686/wechat/genSignPic.action?name=%E5%8F%B8%E9%A9%AC%E9%9D%92").openStream()) {
            // The saved picture must differ byte for byte from the one the stub server draws for
            // the name in this query.
            assertFalse(Arrays.equals(Files.readAllBytes(pictures[0].toPath()), other.readAllBytes()));
        }
    }

    @Test
    public void pollingThatLosesTheSignServerEndsWithANetworkError() throws Exception {
        xinAnCertificate();
        firstScan();
        UpLoadWebView web = open("smca=1&busiId=B1001&userName=张三&cerNo=" + ZHANG + "&id=XA-NO-SUCH-DOC&area=410000");
        // QrCodeUtil keeps its polling handler in the private field mHandler. Waiting until it is
        // non-null ensures polling has begun before the sign URL is changed.
        Field polling = QrCodeUtil.class.getDeclaredField("mHandler");
        polling.setAccessible(true);
        await(() -> {
            try {
                return polling.get(QrCodeUtil.getInstance(web)) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // commit writes synchronously, so the next poll goes to port 1 on loopback, where the test
        // expects no server, and fails with a network error.
        preferences().edit().putString("xinAn_newSign_url", "http://127.0.0.1:1/xinAnSign").commit();
        ends(web, "网络异常");
    }

    @Test
    public void certificationFlags() {
        ends(open("paperNumber=" + ZHANG + "&name=张三&area=410000&flag=face"), "未知业务类型");
        // Area 450100 with flag srrz is refused before any activity starts.
        ends(open("paperNumber=" + ZHANG + "&name=张三&area=450100&flag=srrz"), "当前地区暂不支持该认证方式");
        UpLoadWebView web = open("paperNumber=" + ZHANG + "&name=张三&area=410000&flag=txhy");
        // The Tencent activity must have been started with request code 199. Answering with result
        // code 198 and a "msg" extra ends the screen with that text.
        shadowOf(web).receiveResult(started(web, TencentCertActivity.class, 199).intent, 198,
                new Intent().putExtra("msg", "姓名与证件号码不一致"));
        ends(web, "姓名与证件号码不一致");
        web = open("paperNumber=" + LI + "&name=李四&phone=13800000002&flag=txhy&cloudApply=true&applyType=1");
        // With result code 199, no data, and cloudApply with applyType=1, certification counts as
        // passed, and the screen then ends on the config failure.
        shadowOf(web).receiveResult(started(web, TencentCertActivity.class, 199).intent, 199, null);
        ends(web, "实名认证成功，申请证书获取配置失败");
    }

    @Test
    public void signerWithoutCertificateIsSentToCertificationFirstWhichKeepsTheHeldPhone() {
        UpLoadWebView web = open("data=D&signcerno=" + LI + "&signname=李四&busiId=B1001&areaCode=410000");
        // A signer with no certificate is first sent to Tencent certification with their ID
        // number, and answering it lets the signing flow go on to apply for the certificate.
        assertEquals(LI, answer(web, TencentCertActivity.class, 366, tencent -> { }).getIntent().getStringExtra("idCardNumber"));
        ends(web, "证书申请成功，请刷新二维码后再进行扫码签名操作");
        // The content gave no phone, yet both the certification record and the bjcaUsers entry for
        // LI keep 13800000002.
        assertEquals("13800000002", state("realCerts", LI).get("phone").getAsString());
        assertEquals("13800000002", state("signServers", "bjcaUsers").getAsJsonObject(LI).get("phone").getAsString());
    }

    @Test
    public void inAreaCertificationsStartWithTheCodesFieldsAndTheirResultsEndTheJob() {
        UpLoadWebView web = open("paperNumber=" + CER_NO + "&name=张三&phone=" + PHONE + "&area=410000&data=D1&flag=GAJGRZ");
        // Pressing back on the police screen cancels it. Its intent carries the content's fields,
        // plus "qrCode" as certifyFlag.
        PoliceCertActivity police = answer(web, PoliceCertActivity.class, 199, screen -> click(screen, R.id.iv_back));
        assertEquals("张三|" + CER_NO + "|" + PHONE + "|410000|D1|qrCode",
                extras(police.getIntent(), "userName", "idCardNumber", "phone", "areaCode", "data", "certifyFlag"));
        ends(web, "认证取消");
        web = open("paperNumber=" + CER_NO + "&name=张三&phone=" + PHONE + "&flag=saic");
        Intent silent = started(web, SilentLiveStartActivity.class, 199).intent;
        // The content has no area, yet the silent-liveness intent carries 410000. The dates are
        // empty strings, and the absent data extra is joined as the text "null".
        assertEquals("张三|" + CER_NO + "|" + PHONE + "|410000|||null",
                extras(silent, "userName", "idCardNumber", "phone", "areaCode", "effDate", "expDate", "data"));
        // Result code 299 from the silent-liveness screen ends the job as a passed certification.
        shadowOf(web).receiveResult(silent, 299, null);
        ends(web, "实名认证已成功");
    }

    /**
     * Joins the string extras with "|" in key order. A missing extra becomes the text "null" and
     * an empty one stays empty, so "a", "" and a missing key give "a||null".
     */
    private static String extras(Intent intent, String... keys) {
        return Arrays.stream(keys).map(intent::getStringExtra).collect(Collectors.joining("|"));
    }
}
