/*
 * Downloads a business PDF from the area's server and shows its pages as images, added in order to
 * llPages. initView builds the request URL from the "map" extra and has AppUtils download it to a
 * file. On success, show renders the pages through PdfUtil for the screen width. A failure at any
 * stage is written into tvTip, and no pages are shown.
 */
package com.fentador.qcdzhapp.preview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.PdfUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import butterknife.BindView;

/**
 * Shows a business PDF. Extra "map": uploadUrl (the path on the area's server), areaCode, and
 * the request's parameters (id, gzsSign, flag).
 */
public class PreviewActivity extends BaseActivity {
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.ll_pages)
    LinearLayout llPages;

    @Override
    protected int setViewId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initView() {
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) getIntent().getSerializableExtra("map");
        StringBuilder url = new StringBuilder();
        try {
            // getAppserver throws IllegalArgumentException when the area has no server; its
            // message is shown and nothing is downloaded.
            url.append(AppUtils.getInstance().getAppserver(map.get("areaCode"))).append(Api.PROJECT_NAME).append(map.get("uploadUrl"));
        } catch (IllegalArgumentException e) {
            tvTip.setText(e.getMessage());
            return;
        }
        // The first kept entry opens the query with '?' and each later one joins with '&'. For
        // example, {uploadUrl:/p, areaCode:a, id:7, flag:1} gives server + PROJECT_NAME +
        // /p?id=7&flag=1, in the map's iteration order.
        char separator = '?';
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!"uploadUrl".equals(entry.getKey()) && !"areaCode".equals(entry.getKey())) {
                url.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
                separator = '&';
            }
        }
        // The file name includes the id, so different businesses land in different files. what 0
        // carries the saved path, 2 means failure, and any other value is ignored.
        AppUtils.getInstance().downLoadFile("preview_" + map.get("id") + ".pdf", url.toString(), new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 0) {
                show(new File(msg.getData().getString("path")));
            } else if (msg.what == 2) {
                tvTip.setText(R.string.preview_fail);
            }
            return true;
        }));
    }

    private void show(File pdf) {
        // render answers null when no renderer is available, and otherwise gives one bitmap per
        // page.
        List<Bitmap> pages = PdfUtil.render(pdf, BaseUtil.getInstance().getScreenWidth(this));
        if (pages == null) {
            tvTip.setText(R.string.preview_no_renderer);
            return;
        }
        // The tip is hidden only once pages are ready, so it stays visible on every failure path.
        tvTip.setVisibility(View.GONE);
        for (Bitmap page : pages) {
            ImageView image = new ImageView(this);
            // adjustViewBounds lets each image take its height from the page's proportions.
            image.setAdjustViewBounds(true);
            image.setImageBitmap(page);
            llPages.addView(image);
        }
    }
}
