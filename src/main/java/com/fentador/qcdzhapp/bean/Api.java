/*
 * Collects the string constants used to address the server. The path constants are built once,
 * when the class is initialised, by putting PROJECT_NAME in front of an action or page path, so
 * all of them share the prefix that getName picks. Because getName runs during that
 * initialisation, it reads Config.AREA and the debug flag only once, the first time a prefixed
 * constant is read. The constants further down are bare codes or paths with no prefix; HZTZS_URL
 * and PDF_URL start with a slash but are not joined to PROJECT_NAME here, so whoever uses them
 * supplies any base. Some names share a value, such as ZZFL_PDF and HQ_PDF.
 */
package com.fentador.qcdzhapp.bean;

import android.text.TextUtils;

import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.utils.AppUtils;

/**
 * Every member is static and final and is read without an instance; only PROJECT_NAME depends on
 * runtime input, through Config.AREA and the build type.
 */
public class Api {

    //接口密钥
    public static final String PASSWORD = "&YOUR_API_PASSWORD";
    //api接口版本号
    public static final String API_VERSION = "1";
    /**
     * Used as written, with no PROJECT_NAME prefix.
     */
    public static final String GZS_STATE = "czzzflpdf";
    //项目名称
    public static final String PROJECT_NAME = getName();
    //实名认证更新回调
    public static final String APPLY_CER_CALLBACK = PROJECT_NAME + "/login/realNameAuthUpdate.action";
    //签名分享地址
    public static final String SIGN_SHARE_URL = PROJECT_NAME + "/wechat/toQmtz.action";
    /**
     * Static fields are initialised in the order they are written, so PROJECT_NAME must stay
     * declared above each constant that concatenates it. The prefix is fixed at class
     * initialisation, so a later change to Config.AREA would not alter any of these paths.
     */
    public static final String URL = PROJECT_NAME + "/wechat/index.action";
    //静默活体简单
    public static final String SILENT_LIVE_EASY = PROJECT_NAME + "/saic/primaryAuthCheck.action";
    //静默活体精准
    public static final String SILENT_LIVE_MIDDLE = PROJECT_NAME + "/saic/middleAuthCheck.action";

    //攻略页面MC
    public static final String MC_URL = PROJECT_NAME + "/template/app/appStrategyList/appStrategyListMC.html";
    //攻略页面SL
    public static final String SL_URL = PROJECT_NAME + "/template/app/appStrategyList/appStrategyListSL.html";
    //攻略页面BG
    public static final String BG_URL = PROJECT_NAME + "/template/app/appStrategyList/appStrategyList.html";
    //攻略页面ZX
    public static final String ZX_URL = PROJECT_NAME + "/template/app/appStrategyList/appStrategyListZX.html";
    //上传PDF
    public static final String NORMAL_ACTION = PROJECT_NAME + "/wechat/uploadPdf.action";
    //上传Hztzs PDF
    public static final String HZTZS_ACTION = PROJECT_NAME + "/wechat/uploadHztzsPdf.action";
    //生成签名图片
    public static final String GET_SIGN_PIC = PROJECT_NAME + "/wechat/genSignPic.action";
    //实名认证校验
    public static final String CER_REAL_NAME = PROJECT_NAME + "/wechat/realCertifyCheck.action";
    //获取腾讯实名认证登录签名
    public static final String GET_SIGNATURE = PROJECT_NAME + "/wechat/getTencentRealCertifyLoginSignature.action";
    //获取腾讯实名认证详情
    public static final String TENCENT_CER_INFO = PROJECT_NAME + "/wechat/getTencentRealCertifyDetailInfo.action";
    //获取证件信息
    public static final String CER_DISCERN = PROJECT_NAME + "/ocr/uploadFileBase64.action";
    //ocr地址
    public static final String OCR_ACTION= PROJECT_NAME + "/ocr/appSMOCR.action";

    /**
     * 获取项目名称
     *
     * @return
     */
    private static String getName() {
        //410000地区正式包不带项目名，其他情况使用项目名称
        if (TextUtils.equals(Config.AREA, "410000")){
            // Area 410000 is the only case that can return an empty prefix. In a release build URL
            // becomes "/wechat/index.action"; in a debug build the prefix is "/ICPSP" and URL
            // becomes "/ICPSP/wechat/index.action".
            if (!AppUtils.isApkInDebug()){
                return "";
            }else {
                return "/ICPSP";
            }
        }else {
            // Every other area uses "/ICPSP" in both debug and release builds; for example,
            // OCR_ACTION becomes "/ICPSP/ocr/appSMOCR.action".
            return "/ICPSP";
        }
    }

    /**
     * 法律法规区域接口
     */
    public static final String LAW = "flfgqy";
    /**
     * 法律法规子类型
     */
    public static final String LAW_CHILD = "flfgcl";
    /**
     * 法律法规图标
     */
    public static final String LAW_ICON = "flfgtb";
    /**
     * 获取提示信息
     */
    public static final String GET_TIPS = "getTagtips";
    /**
     * 验证用户名是否重复
     */
    public static final String CHECK_NAME = "yhmcc";
    /**
     * 验证验证码
     */
    public static final String CHECK_CODE = "qmdxjy";
    /**
     * 用户登录
     */
    public static final String LOGIN = "yhdl";
    /**
     * 用户注册
     */
    public static final String REGISTER = "yhzc";
    /**
     * 保存实名信息
     */
    public static final String SAVE_REAL_INFO = "smrzbc";
    /**
     * 获取实名信息
     */
    public static final String REAL_NAME = "smrzcx";
    /**
     * 获取签名列表
     */
    public static final String SIGN_LIST = "qmryxx";
    /**
     * 获取用户登陆的token
     */
    public static final String GET_LOGIN_INFO = "hqtoken";
    /**
     * 保存签名信息
     */
    public static final String SAVE_SIGN = "bcqmxx";
    /**
     * 检验实名信息
     */
    public static final String CHECK_REGISTER_INFO = "checkCerNo";
    /**
     * 修改用户信息
     */
    public static final String CHANGE_USER_INFO = "yhxxwh";
    /**
     * 修改密码
     */
    public static final String CHANGE_PWD = "resetPWD";
    /**
     * 验证版本号
     */
    public static final String CHECK_VERSION = "appUpdate";
    /**
     * 获取PDF材料
     */
    public static final String ZZFL_PDF = "hqpdfcl";
    /**
     * Hztzs PDF页面地址
     */
    public static final String HZTZS_URL = "/signatureArea/apppdf.action";
    /**
     * 获取签名方式和实名认证方式
     */
    public static final String QMFS = "qmfsAndSmrzfs";
    /**
     * 签名坐标
     */
    public static final String SIGN_COORD = "hqqmwz";
    /**
     * 企业列表
     */
    public static final String COMPANYLIST = "zbybinfo";
    /**
     * Gtksky提交
     */
    public static final String GTKSKY_SUBMIT = "gthksbl";
    public static final String ZQTSQZS = "zqtsqzs";
    /**
     * 获取PDF材料
     */
    public static final String HQ_PDF = "hqpdfcl";
    /**
     * 获取代理人信息
     */
    public static final String PROXY = "getagentinfo";
    /**
     * 北京ca证书
     */
    public static final String BJCA = "getBeiJinCA";
    /**
     * 北京ca修改手机号码
     */
    public static final String BJCA_PHONE_CHANGE = "xgsjhm_bj";
    /**
     * 北京ca签名接口
     */
    public static final String BJCA_DATA = "qmjk_bj";
    /**
     * 北京ca保存PDF
     */
    public static final String BJCA_SUBMIT = "bcpdf_bj";
    /**
     * 获取签名办理业务信息
     */
    public static final String PDF_LIST = "hqqmblywxx";
    /**
     * 发送短信验证码
     */
    public static final String PHONE_CODE = "fsdx";
    /**
     * 获取PDF版本号
     */
    public static final String PDF_VERSION = "hqpdfbbh";
    /**
     * 获取业务数据
     */
    public static final String YW_INFO = "hqywsjjh";
    /**
     * 签名模式
     */
    public static final String SIGN_MODEL = "hqywqmfs";
    /**
     * 签名信息
     */
    public static final String SIGN_INFO = "hqrzrxx";
    /**
     * 确认提交
     */
    public static final String SUBMIT = "qrtj";
    /**
     * 校验签名顺序
     */
    public static final String SIGN_ORDER = "jyqmsx";
    /**
     * PDF预览地址
     */
    public static final String PDF_URL = "/getPdfView.action";
    /**
     * 业务办件数量
     */
    public static final String BUSI_COUNT = "zbsl";
    /**
     * 获取设备信息(deviceid)
     */
    public static final String GET_BJCA_CLOUD_DEVICEID = "sbxx";
    /**
     * 支付宝 登录接口
     */
    public static final String ALIPAY_LOGIN = "zfbdl";
    /**
     * 支付宝签名信息
     */
    public static final String ALIPAY_SIGN_INFO = "alipayLogin";
    public static final String BCDQR = "bcdqr";
    /**
     * 业务类型是否启用
     */
    public static final String BUSITYPES = "getBusiTypeIsEnable";
    /**
     * 是否有Hztzs
     */
    public static final String HAVE_HZTZS = "hasHztzs";
    public static final String HQPZX = "HQPZX";
    /**
     * 扫码登录
     */
    public static final String SM_LOGIN = "smLogin";
    /**
     * 判断是否可提交
     */
    public static final String UPLOAD_ENABLE = "pdsftj";

}
