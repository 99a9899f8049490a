package com.fentador.qcdzhapp.bean;

import android.os.Environment;

/**
 * Paths and keys shared by the screens.
 */
public class Constant {
    //签名文件、图片存放目录
    public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/qcdzh/";
    //数据库目录
    public static final String DATABASE_PATH = SDPATH + "database/";
    //信安SDK appKey
    public static final String AX_APPKEY = "YOUR_XINAN_APPKEY";
    //北京CA appId
    public static final String BJCA_APPID = "YOUR_BJCA_APPID";
}
