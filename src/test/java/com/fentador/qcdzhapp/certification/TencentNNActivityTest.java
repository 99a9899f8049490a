/*
 * Robolectric tests of TencentNNActivity against the stub server. The screen starts
 * CheckPhoneActivity with request code 200, and checkPhone runs that screen, either confirming
 * with the SMS code or backing out, then hands its result back. The tests read the result: 199
 * with the phone number on success, 198 with a message when data is missing, and 197 on cancel. On
 * success they also check the record the server stored under the ID number.
 */
package com.fentador.qcdzhapp.certification;

import android.content.Intent;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.base.CheckPhoneActivity;
import com.fentador.qcdzhapp.certification.view.TencentNNActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TencentNNActivityTest extends ServerTestBase {

    private TencentNNActivity start(String cerNo, String password) {
        Intent intent = new Intent().putExtra("userName", "张三").putExtra("idCardNumber", cerNo)
                .putExtra("phone", PHONE).putExtra("areaCode", "410000").putExtra("password", password);
        return Robolectric.buildActivity(TencentNNActivity.class, intent).setup().get();
    }

    /** Runs the CheckPhoneActivity the screen started, confirming or backing out, and answers the screen. */
    private void checkPhone(TencentNNActivity activity, boolean confirm) {
        // The phone check must be started with request code 200 and receive the phone number.
        answer(activity, CheckPhoneActivity.class, 200, check -> {
            assertEquals(PHONE, check.getIntent().getStringExtra("phone"));
            if (confirm) {
                type(check, R.id.et_code, sendCode(check, PHONE));
            }
            click(check, confirm ? R.id.btn_submit : R.id.iv_back);
        });
        waitFor(activity::isFinishing);
    }

    @Test
    public void confirmedPhonePassesAndThePicturesAreSaved() {
        TencentNNActivity activity = start(CER_NO, "nn-pwd");
        checkPhone(activity, true);
        assertEquals(199, shadowOf(activity).getResultCode());
        assertEquals(PHONE, shadowOf(activity).getResultIntent().getStringExtra("phone"));
        JsonObject saved = server.data.getAsJsonObject("realCerts").getAsJsonObject(CER_NO);
        assertEquals("TENCENT_CERT", saved.get("certType").getAsString());
        // Base64 text of a JPEG begins with /9j/, so both pictures were saved as Base64-encoded
        // JPEGs.
        assertTrue(saved.get("frontPic").getAsString().startsWith("/9j/"));
        assertTrue(saved.get("backPic").getAsString().startsWith("/9j/"));
    }

    @Test
    public void mismatchMissingDataAndCancel() {
        // Lower-casing the final X makes the ID number differ from the signer's, so the screen
        // reports a mismatch.
        TencentNNActivity activity = start(CER_NO.toLowerCase(), "nn-pwd");
        checkPhone(activity, true);
        assertEquals("认证失败，签名人信息与认证人信息不符合", shadowOf(activity).getResultIntent().getStringExtra("msg"));

        // Without a password the screen finishes with 198 as soon as it is set up, before any
        // phone check.
        activity = start(CER_NO, null);
        assertEquals(198, shadowOf(activity).getResultCode());
        assertEquals("认证信息不全", shadowOf(activity).getResultIntent().getStringExtra("msg"));

        activity = start(CER_NO, "nn-pwd");
        // Backing out of the phone check gives 197.
        checkPhone(activity, false);
        assertEquals(197, shadowOf(activity).getResultCode());
    }
}
