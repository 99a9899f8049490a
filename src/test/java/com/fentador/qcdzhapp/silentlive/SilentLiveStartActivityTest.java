/*
 * Tests SilentLiveStartActivity, which checks an SMS code and then hands over to a liveness screen
 * or an ID photo screen, ending with a result code for its caller. The two start helpers put the
 * name, ID number, phone, validity dates, area and a SilentCertType into the intent. PictureCamera
 * is installed as a shadow so that the photo screens can shoot. verifyAndStart sends and types the
 * code and presses btn_start; each test then reads the result code and intent, or the server's
 * stored data.
 */
package com.fentador.qcdzhapp.silentlive;

import android.content.Intent;
import android.widget.TextView;

import com.fentador.qcdzhapp.IDCardCertify.PictureCamera;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoF;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoZ;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.enums.SilentCertType;
import com.fentador.qcdzhapp.silentlive.view.SilentLiveCertActivity;
import com.fentador.qcdzhapp.silentlive.view.SilentLiveStartActivity;
import com.fentador.qcdzhapp.web.view.IDCardUploadActivity2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class SilentLiveStartActivityTest extends ServerTestBase {

    private SilentLiveStartActivity start(String effDate, SilentCertType type) {
        // A null effDate also leaves expDate null, which is the case the missing-dates test relies
        // on.
        return start("张三", CER_NO, effDate, effDate == null ? null : "20350101", type);
    }

    private SilentLiveStartActivity start(String name, String cerNo, String effDate, String expDate, SilentCertType type) {
        Intent intent = new Intent().putExtra("userName", name).putExtra("idCardNumber", cerNo)
                .putExtra("phone", PHONE).putExtra("effDate", effDate).putExtra("expDate", expDate)
                .putExtra("areaCode", "410000").putExtra("type", type);
        return Robolectric.buildActivity(SilentLiveStartActivity.class, intent).setup().get();
    }

    /** Sends the SMS code through btn_msg, types it and presses btn_start. */
    private void verifyAndStart(SilentLiveStartActivity activity) {
        type(activity, R.id.et_ver, sendCode(activity, PHONE));
        click(activity, R.id.btn_start);
    }

    @Test
    public void middleRunsTheLivenessCheckAndPasses() {
        // With no type, the start leads to SilentLiveCertActivity. Its answer of 199 is passed on
        // as this screen's result with the phone added, after exactly one upload to
        // middleAuthCheck.
        SilentLiveStartActivity activity = start("20150101", null);
        verifyAndStart(activity);
        answer(activity, SilentLiveCertActivity.class, 199, liveness -> { });
        waitFor(activity::isFinishing);
        assertEquals(199, shadowOf(activity).getResultCode());
        assertEquals(PHONE, shadowOf(activity).getResultIntent().getStringExtra("phone"));
        assertEquals(1, server.uploads.get("/saic/middleAuthCheck.action").size());
    }

    @Test
    public void easyWithIdPhotosOfALongTermCardSavesThemAndPassesAndLeavingThePhotosCancels() {
        // With get_id_photo set, the EASY screen opens IDCardUploadActivity2 straight away.
        // Leaving that screen by iv_back makes the start screen end with 197.
        preferences().edit().putBoolean("get_id_photo", true).commit();
        SilentLiveStartActivity cancelled = start("20150101", SilentCertType.EASY);
        answer(cancelled, IDCardUploadActivity2.class, -1, photos -> click(photos, R.id.iv_back));
        assertEquals(197, shadowOf(cancelled).getResultCode());
        // This expiry value makes tv_end show 长期 (long term).
        SilentLiveStartActivity activity = start("李四", "440524188001010014", "20100101", "00000000", SilentCertType.EASY);
        assertEquals("长期", ((TextView) activity.findViewById(R.id.tv_end)).getText().toString());
        // Front and back are shot and submitted before the SMS step. The server then stores a
        // SILENT_LIVE_CERT record for the ID number, including the back picture.
        answer(activity, IDCardUploadActivity2.class, -1, photos -> {
            click(photos, R.id.iv1);
            shoot(photos, TakephotoZ.class);
            click(photos, R.id.iv2);
            shoot(photos, TakephotoF.class);
            click(photos, R.id.btn_submit);
        });
        verifyAndStart(activity);
        waitFor(activity::isFinishing);
        assertEquals(199, shadowOf(activity).getResultCode());
        JsonObject saved = server.data.getAsJsonObject("realCerts").getAsJsonObject("440524188001010014");
        assertEquals("SILENT_LIVE_CERT", saved.get("certType").getAsString());
        assertTrue(saved.get("backPic").getAsString().startsWith("/9j/"));
    }

    @Test
    public void missingDatesAndAnUnverifiedPhoneAreRefused() {
        // The checks run in this order: dates first, then a verified phone, then the server's code
        // check. A refused start sets no result intent.
        SilentLiveStartActivity activity = start(null, SilentCertType.EASY);
        click(activity, R.id.btn_start);
        assertEquals("请先选择证件有效期", ShadowToast.getTextOfLatestToast());
        activity = start("20150101", SilentCertType.EASY);
        click(activity, R.id.btn_start);
        assertEquals("请先验证手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_ver, wrong(server.lastCode(PHONE)));
        click(activity, R.id.btn_start);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void livenessCodesGiveTheirMessagesAnd197Cancels() {
        // Worked trace: code 15 gives result 198 with the msg 活体检测未通过，请重试 (liveness failed,
        // retry), and 12 gives the key-error message. The unknown code 42 gives 未知错误 (unknown
        // error), and 197 is passed on as 197 with no message.
        int[] codes = {15, 12, 42, 197};
        String[] messages = {"活体检测未通过，请重试", "活体检测接口密钥错误", "未知错误", null};
        for (int i = 0; i < codes.length; i++) {
            SilentLiveStartActivity activity = start("20150101", SilentCertType.MIDDLE);
            verifyAndStart(activity);
            // Each round builds a fresh screen and posts the code directly as the result of the
            // SilentLiveCertActivity it started.
            shadowOf(activity).receiveResult(started(activity, SilentLiveCertActivity.class, 199).intent, codes[i], null);
            assertEquals(messages[i] == null ? 197 : 198, shadowOf(activity).getResultCode());
            if (messages[i] != null) {
                assertEquals(messages[i], shadowOf(activity).getResultIntent().getStringExtra("msg"));
            }
        }
    }
}
