/*
 * Serves two requests from the web layer. queryDataBase turns a string map into a lookup on a
 * local SQLite file through DbUtil. fileUpLoad shrinks large images and posts the files to the
 * configured server, reporting back through a WebViewCallback. In the query path, the keys table,
 * itemName, controllerName and method are control keys, and every other key becomes a column
 * filter. The upload path runs on the caller's thread until AppUtils.upLoadFile is called, and
 * results then arrive as Handler messages on the thread that built the Handler.
 */
package com.fentador.qcdzhapp.web.mode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.nanchen.compresshelper.CompressHelper;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.database.DbUtil;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.web.callback.WebViewCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebModelImpl implements WebModel {

    @Override
    public String queryDataBase(HashMap<String, String> params) {

        String tableName = params.get("table");
        String itemName = params.get("itemName") == null ? "" : params.get("itemName");
        String controllerName = params.get("controllerName") == null ? "" : params.get("controllerName");
        // Only table is required: itemName and controllerName fall back to empty strings above,
        // while a missing table returns a JSON error text before the database is opened.
        if (tableName == null) {
            return "{\"msg\":\"表名缺失，查询失败！\"}";
        }

        // The baseDB.db file under Constant.DATABASE_PATH is opened, or created if absent, on
        // every call.
        SQLiteDatabase baseDB = SQLiteDatabase.openOrCreateDatabase(Constant.DATABASE_PATH + "/baseDB.db", null);

        DbUtil dbUtil = new DbUtil(baseDB);

        // This is true when every key is one of the four control keys, e.g. {table, method}; any
        // extra key such as id sends the request to the filtered branch.
        if (Arrays.asList("table", "itemName", "controllerName", "method").containsAll(params.keySet())) {
            //没有查询条件
            return dbUtil.queryAll(tableName, itemName, controllerName);

        } else {

            List<String> whereList = new ArrayList<>();
            List<String> idList = new ArrayList<>();

            // Each key and its value are added in the same iteration, so whereList[i] always pairs
            // with idList[i]; HashMap order is unspecified, so the column order varies but the
            // pairing holds.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!"table".equals(key)
                        && !"itemName".equals(key)
                        && !"controllerName".equals(key)
                        && !"method".equals(key)) {
                    whereList.add(key);
                    idList.add(value);
                }
            }

            // This branch only runs when at least one non-control key exists, so the arrays hold
            // one or more filters.
            String[] whereFlag = new String[whereList.size()];
            String[] whereValue = new String[idList.size()];
            return dbUtil.queryAllById(tableName, itemName, controllerName, null, whereList.toArray(whereFlag), idList.toArray(whereValue));
        }
    }


    @Override
    @SuppressLint("HandlerLeak")
    public void fileUpLoad(Context context, ArrayList<String> fileList, HashMap<String, String> params, final WebViewCallback callback) {
        String url = SystemUtil.getSharedString("serverUrl") + Api.PROJECT_NAME + params.get("uploadUrl");
        // This stays true until some file in the list has a nonzero length, so an empty list, or
        // one holding only missing or empty files, ends in upLoadFail.
        boolean flag = true;
        List<File> fileW = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));

            long fileSize = BaseUtil.getInstance().getFileSize(file);
            String name = file.getName();
            LogUtil.e(name + "上传大小before：" + fileSize);

            // Only files above 300 * 1024 = 307200 bytes whose name ends in lowercase .png, .jpg
            // or .jpeg are compressed, to at most 720 pixels wide at quality 100, and the
            // compressed file replaces the original in fileW.
            if (fileSize > 300 * 1024) {

                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                    file = new CompressHelper.Builder(context)
                            .setMaxWidth(720)
                            .setQuality(100)
                            .build()
                            .compressToFile(file);
                }


            }
            LogUtil.e("上传大小after：" + file.length());
            if (flag) {
                if (file.length() > 0) {
                    flag = false;
                }
            }
            fileW.add(file);
        }
        if (flag) {
            callback.upLoadFail("文件不存在");
            return;
        }
        // Message codes: 1 carries the server reply under value and goes to upLoadSuccess, 2
        // carries a float progress that is only logged, 3 reports failure, and any other code is
        // ignored.
        AppUtils.getInstance().upLoadFile(context, url, fileW, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        LogUtil.e("上传的返回值:" + msg.getData().getString("value"));
                        callback.upLoadSuccess(msg.getData().getString("value"));
                        break;
                    case 2:
                        LogUtil.e("文件上传进度：" + msg.getData().getFloat("progress"));
                        break;
                    case 3:
                        callback.upLoadFail("文件上传失败");
                        break;

                }
            }
        });
    }


    @Override
    public List<String> fileSelect() {
        return null;
    }
}
