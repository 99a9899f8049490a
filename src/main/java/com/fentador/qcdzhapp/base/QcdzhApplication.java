/*
 * Sets up process-wide state at startup. onCreate records the instance returned by getInstance,
 * then configures the OkHttp client, RxJava error logging, crash reporting, logging and the X5 web
 * core. It also seeds a stored server URL, asks CommonUtil for a login type, and finally creates
 * the WeChat API handle. getInstance and weiXinApi are filled in only by onCreate, and
 * getRequestQueue builds its Volley queue from that instance, so all three need onCreate to have
 * run.
 */
package com.fentador.qcdzhapp.base;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import okhttp3.OkHttpClient;
import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.OkHttpUtils;

import com.lzy.okgo.OkGo;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.config.Config;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class QcdzhApplication extends MultiDexApplication{
    public static final String TAG = QcdzhApplication.class.getSimpleName();
    private static QcdzhApplication application;
    public IWXAPI weiXinApi;
    private static String appId = "YOUR_WECHAT_APP_ID";

    private RequestQueue mRequestQueue;

    public static QcdzhApplication getInstance() {
        return application;
    }

    /**
     * Creates the queue on the first call and returns the same one afterwards. Every call, the
     * first included, also queues a request that clears a disk cache in the volley folder under
     * the app cache directory, so cached responses are dropped whenever the queue is fetched.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(application);
        }

        File cacheDir = new File(getCacheDir(), "volley");
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        ClearCacheRequest clearCacheRequest = new ClearCacheRequest(cache, null);
        mRequestQueue.add(clearCacheRequest);
        return mRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance already works for anything called later in this method.
        application = this;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);

        // Errors RxJava cannot deliver to a subscriber are only logged here, instead of reaching
        // the default handler, which rethrows them and crashes the app.
        RxJavaPlugins.setErrorHandler((e) ->
                LogUtil.e("RxJava---" + e.getMessage()));
        // 初始化Bugly崩溃日志收集
         /**
         *  第三个参数Bugly开发者调试模式
         *  true调试模式。false正常模式
         *
         */
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);

        // Must come before the shared-preference reads and writes below, which go through
        // SystemUtil.
        SystemUtil.setContext(this);

        OkGo.getInstance().init(this);      //必须调用初始化
        //腾讯x5内核
        initTbs();

        Logger.addLogAdapter(new AndroidLogAdapter());
        LogUtil.e("当前areaCode："+Config.AREA);

        // Written only when empty, so a server URL that is already stored is kept across restarts;
        // otherwise it is derived from the build's area code.
        if (TextUtils.isEmpty(SystemUtil.getSharedString("serverUrl"))){
            SystemUtil.setSharedString("serverUrl",AppUtils.getInstance().getAppserver(Config.AREA));
        }


        // On success the login type is stored under loginType; on failure nothing is written, so
        // any previously stored value stays.
        CommonUtil.getInstance().initConfig(new MessageCallback<Integer, String>() {
            @Override
            public void success(Integer loginType) {
                SystemUtil.setSharedInt("loginType", loginType);
            }

            @Override
            public void fail(String msg) {
            }
        });

        //创建微信API实例
        weiXinApi = WXAPIFactory.createWXAPI(this, appId);
    }

    /**
     * Registers a callback that logs whether the X5 core ended up in use and a listener that logs
     * the core's download progress and install. It then starts X5 initialisation on the
     * application context.
     */
    private void initTbs() {
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LogUtil.e("apptbs：" +" onViewInitFinished is " + isX5Core);
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核下载安装监听
        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadFinish(int i) {
                Log.d("apptbs", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("apptbs", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int progress)
            {
                Log.d("apptbs", "onDownloadProgress:" + progress);
            }
        });
        //x5内核初始化
        QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

}
