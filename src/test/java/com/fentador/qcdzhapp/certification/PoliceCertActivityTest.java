/*
 * Robolectric tests of PoliceCertActivity against the stub server, with PictureCamera replacing
 * the camera so each shutter delivers PictureCamera.next. A full run sends and types the SMS code,
 * presses the photo button, and answers the three camera screens in turn. The activity then
 * finishes with a result code: 199 on success, 198 when the server refuses, and 197 when the user
 * backs out. The uploads are cleared before each test and the picture is reset after it, since
 * both are static state shared across tests.
 */
package com.fentador.qcdzhapp.certification;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.fentador.qcdzhapp.IDCardCertify.PictureCamera;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoF;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoX;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoZ;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.certification.view.PoliceCertActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class PoliceCertActivityTest extends ServerTestBase {

    @Before
    public void clearUploads() {
        server.uploads.clear();
    }

    @After
    public void smallPictures() {
        PictureCamera.next = PictureCamera.jpeg(320, 200, false);
    }

    private PoliceCertActivity start(String name, String cerNo) {
        // Name and ID number vary per test, and passing null gives a null extra.
        Intent intent = new Intent().putExtra("userName", name).putExtra("idCardNumber", cerNo)
                .putExtra("phone", PHONE).putExtra("areaCode", "410000");
        return Robolectric.buildActivity(PoliceCertActivity.class, intent).setup().get();
    }

    /** Sends and types the code, submits, and runs the three camera screens. */
    private void certify(PoliceCertActivity activity) {
        type(activity, R.id.et_code, sendCode(activity, PHONE));
        click(activity, R.id.btn_photo);
        shoot(activity, TakephotoZ.class);
        // Only the first camera screen gets the large picture; the second and third get a small
        // one.
        PictureCamera.next = PictureCamera.jpeg(320, 200, false);
        shoot(activity, TakephotoF.class);
        shoot(activity, TakephotoX.class);
        // The activity finishes on its own once the server has answered the upload.
        waitFor(activity::isFinishing);
    }

    @Test
    public void threePhotosReachTheServerAndALargeOneIsCompressed() {
        // The noise keeps JPEG from shrinking the picture, so it exceeds the 300 KB checked next.
        PictureCamera.next = PictureCamera.jpeg(1000, 800, true);
        assertTrue(PictureCamera.next.length > 300 * 1024);
        PoliceCertActivity activity = start("张三", CER_NO);
        certify(activity);
        assertEquals(199, shadowOf(activity).getResultCode());
        assertEquals(PHONE, shadowOf(activity).getResultIntent().getStringExtra("phone"));
        List<byte[]> photos = new ArrayList<>(server.uploads.get("/wechat/realCertifyCheck.action").values());
        assertEquals(3, photos.size());
        // The 1000 x 800 first photo arrives 720 pixels wide, so the upload scaled it down.
        assertEquals(720, BitmapFactory.decodeByteArray(photos.get(0), 0, photos.get(0).length).getWidth());
        // The 320 x 200 second photo arrives with its original length, so it was sent without
        // compression.
        assertEquals(PictureCamera.next.length, photos.get(1).length);
        assertEquals("张三", server.data.getAsJsonObject("realCerts").getAsJsonObject(CER_NO).get("name").getAsString());
    }

    @Test
    public void submitChecksInOrderThenARefusedCodeAndBackGives197() {
        PoliceCertActivity activity = start(null, null);
        click(activity, R.id.btn_photo);
        // Pressing submit before any code has been sent asks for a code first.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        sendCode(activity, PHONE);
        click(activity, R.id.btn_photo);
        assertEquals("请输入您收到的短信验证码后再提交", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_code, wrong(server.lastCode(PHONE)));
        // This number differs from CER_NO only in its last character, and the screen rejects it
        // locally as a wrong ID number.
        type(activity, R.id.et_cerNo, "110105194912310021");
        click(activity, R.id.btn_photo);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_cerNo, CER_NO);
        click(activity, R.id.btn_photo);
        // With a valid ID number, the wrong code reaches the server, which refuses it, so no
        // camera screen is started.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(activity, R.id.iv_back);
        assertEquals(197, shadowOf(activity).getResultCode());
    }

    @Test
    public void theServersRefusalGives198WithItsMessage() {
        // With no name the photos still upload, but the server refuses and names the missing field
        // in msg.
        PoliceCertActivity activity = start(null, CER_NO);
        certify(activity);
        assertEquals(198, shadowOf(activity).getResultCode());
        assertEquals("认证信息不全：name", shadowOf(activity).getResultIntent().getStringExtra("msg"));
    }
}
