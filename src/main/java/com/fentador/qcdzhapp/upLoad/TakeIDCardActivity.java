/*
 * Lets the person photograph an ID card and upload it for a web page. The intent's "map" extra
 * supplies the title part and the upload path, and is also sent whole as form fields. Tapping the
 * card opens TakephotoZ, and its returned "picture_z" path becomes the photo that is shown and
 * uploaded. Submit is refused until a photo exists, and the upload handler turns the server's JSON
 * answer into a toast.
 */
package com.fentador.qcdzhapp.upLoad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fentador.qcdzhapp.IDCardCertify.TakephotoZ;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

/**
 * ID card photo for a web page (extra "map": the page link's parameters, "uploadUrl" and
 * "idcardName"): the card is taken through TakephotoZ (tap the card) and uploaded with the map's
 * parameters to serverUrl + Api.PROJECT_NAME + uploadUrl; RESULT_OK once the server keeps it,
 * RESULT_CANCELED on back.
 */
public class TakeIDCardActivity extends BaseActivity {
    /**
     * Request code that ties TakephotoZ's answer to onActivityResult.
     */
    private static final int TAKE_CARD = 1;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_card)
    ImageView ivCard;

    private HashMap<String, String> map;
    /**
     * Local path of the taken card picture: null until TakephotoZ first returns RESULT_OK, and
     * replaced by each later retake.
     */
    private String photo;
    private LoadingDialog dialog;

    @Override
    protected int setViewId() {
        return R.layout.activity_id_card_photo;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        // The starter must pass this extra, since initView and upload read idcardName and
        // uploadUrl from it directly.
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        tvTitle.setText("上传" + map.get("idcardName"));
        dialog = new LoadingDialog(this, "上传中");
    }

    @OnClick({R.id.iv_back, R.id.iv_card, R.id.btn_submit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_card) {
            startActivityForResult(new Intent(this, TakephotoZ.class).putExtra("takenFrom", "webPage"), TAKE_CARD);
        } else if (photo == null) {
            ToastUtil.getInstance().showMsg("请先拍摄身份证");
        } else {
            upload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the earlier photo path and picture in place.
        if (requestCode == TAKE_CARD && resultCode == RESULT_OK) {
            photo = data.getStringExtra("picture_z");
            Glide.with(this).load(new File(photo)).into(ivCard);
        }
    }

    @SuppressLint("HandlerLeak")
    private void upload() {
        dialog.show();
        // For example, uploadUrl "/card/upload" gives serverUrl + Api.PROJECT_NAME +
        // "/card/upload". Every map entry, uploadUrl and idcardName included, is also sent as a
        // form field beside the file part "file".
        String url = SystemUtil.getSharedString("serverUrl") + Api.PROJECT_NAME + map.get("uploadUrl");
        // The Handler is created on the main thread here, so upLoadFile's messages from the
        // network thread are handled on the main thread and may touch the dialog and views.
        AppUtils.getInstance().upLoadFile(this, url, Collections.singletonList(new File(photo)), map, "file", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 2 is a progress update, so the dialog stays up until the final what 1 or
                // what 3 arrives.
                if (msg.what == 2) {
                    return;
                }
                dialog.dismiss();
                String value = msg.getData().getString("value");
                // what 3 carries AppUtils' failure text in "value".
                if (msg.what != 1) {
                    ToastUtil.getInstance().showMsg("上传失败：" + value);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(value);
                    // Success needs a JSON body whose "success" is true. A missing msg falls back
                    // to the default text, and a body that is not JSON ends in the generic failure
                    // toast.
                    if (object.optBoolean("success")) {
                        ToastUtil.getInstance().showMsg(object.optString("msg", "上传成功"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.getInstance().showMsg(object.optString("msg", "上传失败"));
                    }
                } catch (JSONException e) {
                    ToastUtil.getInstance().showMsg("上传失败，请稍后再试");
                }
            }
        });
    }
}
