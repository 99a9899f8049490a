/*
 * Extends the hand-sign preview. A click either stamps the server's signature picture at once or
 * falls back to the parent's hand-written flow. signed(File) then receives the stamped PDF. It
 * prepares an incremental PDF signature written to a ca_ copy, hashes the bytes to be signed with
 * SHA-1 and asks a certificate SDK for the CMS signature asynchronously. The output stream and the
 * document stay open across that call. They are closed in its success or failure handler, so the
 * returned signature is written into the space reserved in the same save.
 */
package com.fentador.qcdzhapp.old;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.certification.HandSignPreviewActivity;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;
import com.hnxaca.hnxacasdk.ClientSDKFactory;
import com.hnxaca.hnxacasdk.enums.SoftKeySuppliers;
import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/**
 * Signs a business PDF with the signer's XinAn certificate. Extras of SignForwardActivity's sign
 * intent, and signPicName (the server's signature picture in the sign directory) when the area
 * wants no hand-written one. The picture (that one, or else one written on the pad) goes into the
 * rectangle, then the certificate of userId (new XinAn SDK when "newXinAn", else ShieldSDK) signs
 * the PDF as a PDF signature (adbe.pkcs7.sha1). Result 999 with pdfName (the signed PDF in the
 * sign directory), busiId, pageIndex and the rectangle; 998 when signing fails.
 */
public class MobileSignAty extends HandSignPreviewActivity {

    @Override
    protected void initView() {
        super.initView();
        // Same preview screen, retitled for certificate signing.
        tvTitle.setText(R.string.ca_sign_title);
    }

    @Override
    public void onViewClicked(View view) {
        String signPicName = getIntent().getStringExtra("signPicName");
        // When the area supplies its own signature picture, the pad is skipped and that file from
        // signDir is stamped directly.
        if (signPicName != null) {
            stamp(new File(signDir, signPicName));
        } else {
            super.onViewClicked(view);
        }
    }

    @Override
    protected void signed(File stamped) {
        // Example: contract.pdf is signed into ca_contract.pdf in signDir; the stamped file is
        // only read.
        final File signedPdf = new File(signDir, "ca_" + pdf.getName());
        final Intent intent = getIntent();
        try {
            final PDDocument document = PDDocument.load(stamped);
            PDSignature signature = new PDSignature();
            // These filters describe the result: a PKCS#7 object over the SHA-1 digest of the
            // content, which is what the SDKs below are given.
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_SHA1);
            // The signer's userId is written as the signature's name.
            signature.setName(intent.getStringExtra("userId"));
            signature.setSignDate(Calendar.getInstance());
            document.addSignature(signature);
            final OutputStream output = new FileOutputStream(signedPdf);
            // Writes the PDF around a reserved placeholder for the signature. The returned content
            // is every byte outside that gap, and setSignature later fills the gap and finishes
            // the file.
            final ExternalSigningSupport external = document.saveIncrementalForExternalSigning(output);
            // The digest, not the content itself, is what the certificate signs, matching the sha1
            // subfilter.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(IOUtils.toByteArray(external.getContent()));
            // Stored in the inherited dialog field, so both handlers below dismiss this dialog.
            dialog = new LoadingDialog(this, "证书签名中");
            dialog.show();
            signWithCertificate(intent.getStringExtra("userId"), intent.getStringExtra("busiId"), digest, new MessageCallback<byte[], String>() {
                @Override
                public void success(byte[] cms) {
                    dialog.dismiss();
                    try {
                        // Must come before closing the stream, because it writes the CMS bytes
                        // into the placeholder and completes the file.
                        external.setSignature(cms);
                        output.close();
                        document.close();
                    } catch (IOException e) {
                        // A write error goes through the same fail path: the stream and document
                        // are closed quietly and the result is 998.
                        fail(e.getMessage());
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra("pdfName", signedPdf.getName());
                    // Passes the business id and the rectangle corners through unchanged, so the
                    // caller gets back where the signature sits.
                    for (String key : new String[]{"busiId", "x0", "y0", "x1", "y1"}) {
                        data.putExtra(key, intent.getStringExtra(key));
                    }
                    // Defaults to page 1 when the intent has no pageIndex.
                    data.putExtra("pageIndex", intent.getIntExtra("pageIndex", 1));
                    setResult(999, data);
                    finish();
                }

                @Override
                public void fail(String msg) {
                    dialog.dismiss();
                    IOUtils.closeQuietly(output);
                    IOUtils.closeQuietly(document);
                    LogUtil.e("证书签名失败：" + msg);
                    setResult(998);
                    finish();
                }
            });
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.e("证书签名失败：" + e);
            setResult(998);
            finish();
        }
    }

    /** The CMS signature of the data by the user's certificate. */
    private void signWithCertificate(String userId, String busiId, byte[] data, final MessageCallback<byte[], String> callback) {
        // A stored flag picks the SDK; when it is unset, ShieldSDK is used.
        if (SystemUtil.getSharedBoolean("newXinAn", false)) {
            ClientSDKFactory.INSTANCE.createClientSDKInstance(this, Constant.AX_APPKEY, userId, SoftKeySuppliers.ZY)
                    .signDataWithPageByte(busiId, data, (certId, certType, resultCode, resultMsg, signedData, signBase64, hash) -> {
                        // Both SDKs report success as code "0" and return the CMS data in Base64,
                        // which is decoded before it reaches setSignature.
                        if ("0".equals(resultCode)) {
                            callback.success(Base64.decode(signedData, Base64.DEFAULT));
                        } else {
                            callback.fail(resultMsg);
                        }
                    });
        } else {
            ShieldSDK.getInstance(this).signature(data, userId, "10005", "20", busiId, vo -> {
                if ("0".equals(vo.getResultCode())) {
                    callback.success(Base64.decode(vo.getSignData(), Base64.DEFAULT));
                } else {
                    callback.fail(vo.getResultDesc());
                }
            });
        }
    }
}
