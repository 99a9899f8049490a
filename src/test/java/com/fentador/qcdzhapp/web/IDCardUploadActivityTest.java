/*
 * Tests IDCardUploadActivity. Shots of the front (iv1) and back (iv2) taken through the shadowed
 * PictureCamera must reach the OCR upload unchanged. Where external storage cannot hold a folder,
 * the screen falls back to the system camera. PictureCamera.next decides the bytes that each shot
 * returns.
 */
package com.fentador.qcdzhapp.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;

import com.fentador.qcdzhapp.IDCardCertify.PictureCamera;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoF;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoZ;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.ServerTestBase;
import com.fentador.qcdzhapp.web.view.IDCardUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class IDCardUploadActivityTest extends ServerTestBase {

    @Test
    public void frontAndBackReachTheServer() {
        Intent intent = new Intent().putExtra("zzlx", "1").putExtra("uuid", "u-1")
                .putExtra("busiId", "b-1").putExtra("areaCode", "410000");
        IDCardUploadActivity activity = Robolectric.buildActivity(IDCardUploadActivity.class, intent).setup().get();
        byte[] front = PictureCamera.jpeg(300, 190, false);
        // Setting next before each shot lets the test compare the uploaded zmPic and fmPic with
        // these exact JPEG bytes.
        PictureCamera.next = front;
        click(activity, R.id.iv1);
        shoot(activity, TakephotoZ.class);
        byte[] back = PictureCamera.jpeg(200, 120, false);
        PictureCamera.next = back;
        click(activity, R.id.iv2);
        shoot(activity, TakephotoF.class);
        click(activity, R.id.btn_submit);
        // The dialog shown by submit is captured straight away; once it closes, the upload is over
        // and the server's map can be read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        Map<String, byte[]> pictures = server.uploads.get("/ocr/uploadFileBase64.action");
        assertArrayEquals(front, pictures.get("zmPic"));
        assertArrayEquals(back, pictures.get("fmPic"));
    }

    @Test
    public void theSystemCameraOpensWhereNoFolderCanBeMadeAndItsCancelLeavesNoPicture() throws Exception {
        // External storage is pointed below a regular file, so no folder can be created there;
        // deleteOnExit removes the file when the JVM exits.
        File blocked = File.createTempFile("storage", null);
        blocked.deleteOnExit();
        ShadowEnvironment.setExternalStorageDirectory(new File(blocked, "sdcard").toPath());
        IDCardUploadActivity activity = Robolectric.buildActivity(IDCardUploadActivity.class,
                new Intent().putExtra("zzlx", "2")).setup().get();
        click(activity, R.id.iv1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Cancelling the camera leaves iv1 without a tag, so no picture is recorded.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(activity.findViewById(R.id.iv1).getTag());
    }
}
