/*
 * Runs a login screen with two routes: an SMS code sent to a phone or ID number and then submitted
 * through LoginModelHeNan, or an Alipay authorization. The Alipay route chains steps. aliPayLogin
 * fetches signing data, and a background thread runs AuthTask and posts the result to mHandler.
 * login then exchanges the auth code, and the reply leads either to register (which comes back
 * through onActivityResult) or to selectLogin and userLogin. Both routes end in loginSuccess,
 * which writes login flags to shared preferences and closes the screen. The dialog field is shared
 * by every step, and the username returned by an SMS request changes how the next login is
 * submitted.
 */
package com.fentador.qcdzhapp.login.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.UserBean;
import com.fentador.qcdzhapp.bean.UserBeans;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.login.dao.LoginModelHeNan;
import com.fentador.qcdzhapp.login.util.AuthResult;
import com.fentador.qcdzhapp.login.util.LoginUtil;
import com.fentador.qcdzhapp.main.view.MainActivity;
import com.fentador.qcdzhapp.regist.view.RegisterActivity;
import com.fentador.qcdzhapp.regist.view.RegisterPhoneActivity;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.CustomButton;
import com.fentador.qcdzhapp.weigt.LoadingDialog;
import com.fentador.qcdzhapp.weigt.NotifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNoUsernameActivity extends BaseActivity {

    @BindView(R.id.et_name)    EditText etName;
    @BindView(R.id.et_ver)     EditText etVer;
    @BindView(R.id.btn_msg)      CustomButton btnMsg;
    @BindView(R.id.tv_change)      TextView tvChange;
    @BindView(R.id.iv_aliPay)
    ImageButton aliPayButton;
    @BindView(R.id.ll_thirdLogin)
    LinearLayout llThirdLogin;
    @BindView(R.id.ll_register)
    LinearLayout llRegister;

    /**
     * username stays null until an SMS reply returns a string other than the two fixed messages;
     * once set, btn_login sends it with type 2 instead of the typed text with type 1. web and
     * busiType come from the launching intent, and name and cerno are filled from an Alipay login
     * reply for registration.
     */
    private String username,busiType,name,cerno,web;
    /**
     * Each request replaces this dialog, so every callback cancels whichever dialog was created
     * most recently.
     */
    private LoadingDialog dialog;


    @Override
    protected int setViewId() {
        return R.layout.activity_login_henan;
    }

    @Override
    protected void initView() {
        // 判断是否能改变用户名
        Intent intent = getIntent();
        // Only the extra "username" enables tvChange as an account-login link; any other value,
        // including a missing extra, leaves it grey and disabled.
        String flag = intent.getStringExtra("flag");
        if ("username".equals(flag)) {
            tvChange.setText("账号登录");
            tvChange.setTextColor(Color.parseColor("#3A80DE"));
            tvChange.setEnabled(true);
        } else {
            tvChange.setText("没有账号?");
            tvChange.setTextColor(Color.GRAY);
            tvChange.setEnabled(false);
        }
        web = intent.getStringExtra("web");
        busiType = intent.getStringExtra("busiType");
        // 是否能注册
        if (SystemUtil.getSharedBoolean("register_enable", true)){
            llRegister.setVisibility(View.VISIBLE);
        }else {
            llRegister.setVisibility(View.GONE);
        }
        // 是否能使用三方登录
        if (SystemUtil.getSharedBoolean("zfbLogin", false)){
            llThirdLogin.setVisibility(View.VISIBLE);
        }else {
            llThirdLogin.setVisibility(View.GONE);
        }

    }


    /**
     * All five bound clickable views reach this method through the generated binding, and the view
     * id picks the action.
     */
    @OnClick({R.id.btn_msg ,R.id.tv_change, R.id.iv_aliPay, R.id.btn_login,R.id.btn_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_change:
                break;
            case R.id.btn_login:
                String name;
                String type;
                // Type 1 sends the typed name, and type 2 sends the username returned by an
                // earlier SMS request, ignoring what is now in the field. For example, after
                // sendMsg answers with a user name, login uses that name even if etName was edited
                // afterwards.
                if (username == null) {
                    name = etName.getText().toString();
                    type = "1";
                } else {
                    name = username;
                    type = "2";
                }
                String code = etVer.getText().toString();
                // Both the name and the code must be non-empty before any request is made.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
                    ToastUtil.getInstance().showMsg("请填写完整信息");
                } else {
                    dialog = new LoadingDialog(this, "登录中...");
                    dialog.show();
                    LoginModelHeNan.login(type, name, code ,new MessageCallback<String, String>() {
                        @Override
                        public void success(String ss) {
                            if (dialog != null && dialog.isShowing()){
                                dialog.cancel();
                            }
                            loginSuccess();
                        }

                        @Override
                        public void fail(String s) {
                            if (dialog != null && dialog.isShowing()){
                                dialog.cancel();
                            }
                            ToastUtil.getInstance().showMsg(s);
                        }
                    });
                }
                break;
            case R.id.btn_msg:
                // The trimmed input must pass the phone or ID-card check before a message is
                // requested.
                String sign = etName.getText().toString().trim();
                if (BaseUtil.getInstance().isPhone(sign) || BaseUtil.getInstance().isIdCard(sign)) {
                    dialog = new LoadingDialog(this, "发送中...");
                    dialog.show();
                    LoginModelHeNan.sendMsg(this, "1", sign, new MessageCallback<String, String>() {
                        @Override
                        public void success(String s) {
                            if (dialog != null && dialog.isShowing()){
                                dialog.cancel();
                            }
                            // The reply string also acts as a status. The fixed success text
                            // starts the countdown, and the select-user text opens a new loading
                            // dialog. Any other string is taken as the login user name, stored in
                            // username for btn_login, and treated as a sent SMS.
                            if ("短信发送成功".equals(s) || "请选择登录用户".equals(s) ) {
                                ToastUtil.getInstance().showMsg(s);
                                if ("短信发送成功".equals(s)) {
                                    btnMsg.startCountDown();
                                }
                                if ("请选择登录用户".equals(s)){
                                    dialog = new LoadingDialog(LoginNoUsernameActivity.this, "发送中...");
                                    dialog.show();
                                }
                            } else {
                                username = s;
                                btnMsg.startCountDown();
                                ToastUtil.getInstance().showMsg("短信发送成功");
                            }
                        }

                        @Override
                        public void fail(String s) {
                            if (dialog != null && dialog.isShowing()){
                                dialog.cancel();
                            }
                            ToastUtil.getInstance().showMsg( s);
                        }
                    });
                } else {
                    ToastUtil.getInstance().showMsg("请输入正确格式的手机号或者证件号");
                }
                break;
            case R.id.iv_aliPay:
                aliPayLogin();
                break;
            case R.id.btn_register:
                // A non-empty forbid_register preference blocks registration and is shown as the
                // notice text; an empty or absent value opens RegisterActivity and closes this
                // screen.
                if (TextUtils.isEmpty(SystemUtil.getSharedString("forbid_register"))){
                    startActivity(new Intent(this,RegisterActivity.class));
                    finish();
                }else {
                    showNotify(SystemUtil.getSharedString("forbid_register"));
                }
                break;
        }
    }

    // 显示禁止注册提示，确认后打开配置的地址
    private void showNotify(String tip){
        NotifyDialog dialog = new NotifyDialog(this,true,tip);
        dialog.show();
        dialog.setLister(new NotifyDialog.onLister() {
            @Override
            public void affirm() {
                // The URL is read when the user confirms, not when the notice opens; an empty
                // value means confirming leads nowhere.
                String url = SystemUtil.getSharedString("forbid_register_url");
                if (!TextUtils.isEmpty(url)){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    LoginNoUsernameActivity.this.startActivity(intent);
                }
            }

            @Override
            public void cancel() {

            }
        });

    }

    /**
     * This is the common end of SMS login and user-name login. It marks the session as logged in
     * and stores busiType only if one was passed. It opens MainActivity only when the launching
     * intent carried web, and it finishes this screen in every case.
     */
    private void loginSuccess(){
        ToastUtil.getInstance().showMsg("登录成功");
        SystemUtil.setSharedBoolean("isLogin", true);
        SystemUtil.setSharedString("login", "login");
        if(!TextUtils.isEmpty(busiType)){
            SystemUtil.setSharedString("busiType",busiType);
        }
        if (web != null) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }


    /**
     * Receives the result map that the auth thread posts; message.what is not checked, only the
     * map in obj is read. A successful authorization passes the auth code on to login.
     */
    private Handler mHandler = new Handler(message -> {
        AuthResult authResult = new AuthResult((Map<String, String>) message.obj, true);
        // resultStatus 为9000且result_code为200则代表授权成功
        if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
            // 获取授权成功后,服务方获得的auth_code
            String authCode = authResult.getAuthCode();
            login(authCode);
        } else {
            // 其他状态值则为授权失败
            Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
        }
        return true;
    });

    /**
     * First Alipay step: asks the server for signed orderInfo and then hands it to the SDK's
     * authV2 on a new thread, whose result returns through mHandler.
     */
    private void aliPayLogin(){
        dialog = new LoadingDialog(this,"处理中");
        dialog.show();
        String url = AppUtils.getInstance().getUrl(Api.ALIPAY_SIGN_INFO);
        LogUtil.e("支付宝信息访问url：" + url);
        // A message with what 1 carries the response body under "value"; any other what is
        // reported as a network error.
        AppUtils.getInstance().doVolley(url, null, new Handler(message -> {
            String value = message.getData().getString("value");
            dialog.cancel();
            switch (message.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        // optBoolean defaults to false, so a missing success field is treated as
                        // failure, and the server msg or a default text is shown.
                        boolean success = jsonObject.optBoolean("success", false);
                        if (success){
                            String orderInfo = jsonObject.optString("orderInfo");
                            if (orderInfo != null){
                                Runnable authRunnable = () -> {
                                    // 构造AuthTask 对象
                                    AuthTask authTask = new AuthTask(this);
                                    // 调用授权接口，获取授权结果
                                    Map<String, String> result = authTask.authV2(orderInfo, true);
                                    // The what value is ignored by mHandler; only the result map
                                    // in obj is used.
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                };
                                // 在子线程中调用授权
                                Thread authThread = new Thread(authRunnable);
                                authThread.start();
                            }
                        }else {
                            ToastUtil.getInstance().showMsg(jsonObject.optString("msg","获取签名信息失败"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.getInstance().showMsg("签名信息数据异常");
                    }
                    break;
                default:
                    ToastUtil.getInstance().showMsg("网络异常");
                    break;
            }
            return true;
        }));
    }

    /**
     * Exchanges an Alipay auth code for account data. onActivityResult also calls it with a code
     * returned by the registration screen.
     */
    private void login(String authCode){
        dialog = new LoadingDialog(this,"登录中");
        dialog.show();
        String url = AppUtils.getInstance().getUrl(Api.ALIPAY_LOGIN);
        HashMap<String,String> param = new HashMap<>(1);
        param.put("auth_code",authCode);
        LogUtil.e("访问url：" + url);
        AppUtils.getInstance().doVolley(url,param, new Handler(message -> {
            dialog.cancel();
            String value = message.getData().getString("value");
            LogUtil.e("支付宝登录返回值：" + value);
            switch (message.what){
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        boolean success = jsonObject.optBoolean("success",false);
                        if (value != null && success){
                            // The branch is chosen by substring on the raw body. A body containing
                            // both "cerno" and "name" means no account exists yet, so registration
                            // is offered. Otherwise entUser holds one user object, which is
                            // wrapped into a one-item list.
                            if (value.contains("cerno") && value.contains("name")){
                                cerno = jsonObject.optString("cerno");
                                name = jsonObject.optString("name");
                                register(authCode);
                            }else {
                                String entUser = jsonObject.optString("entUser");
                                UserBeans.EntuserListBean entuserListBean = new Gson().fromJson(entUser, UserBeans.EntuserListBean.class);
                                List<UserBeans.EntuserListBean> entuserList = new ArrayList<>();
                                entuserList.add(entuserListBean);
                                selectLogin(entuserList);
                            }
                        }else {
                            String msg = jsonObject.optString("msg","获取授权信息失败");
                            // On failure, a msg containing the select text means several accounts
                            // match; entUser is then parsed as UserBeans, and its list goes to
                            // selectLogin.
                            if (msg.contains("请选择")){
                                String entUser = jsonObject.optString("entUser");
                                UserBeans userBeans = new Gson().fromJson(entUser, UserBeans.class);
                                List<UserBeans.EntuserListBean> entuserList = userBeans.getEntuserList();
                                selectLogin(entuserList);
                            }else {
                                ToastUtil.getInstance().showMsg(msg);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtil.getInstance().showMsg("数据异常");
                    }
                    break;
                default:
                    ToastUtil.getInstance().showMsg("网络异常");
                    break;

            }

            return true;
        }));
    }
    /**
     * Zero users is an error, and one user logs in directly. With two or more, the user picks a
     * name through LoginUtil; for example, a list of three beans shows three names.
     */
    private void selectLogin(List<UserBeans.EntuserListBean> entuserList) {
        if (entuserList.size() == 0) {
            ToastUtil.getInstance().showMsg("获取用户失败");
        } else if (entuserList.size() == 1) {
            userLogin(entuserList.get(0).getUsername());
        } else {
            List<String > names = new ArrayList<>();
            for (UserBeans.EntuserListBean ent: entuserList) {
                names.add(ent.getUsername());
            }
            LoginUtil.getInstance().selectUser(this, names, new MessageCallback<String, String>() {
                @Override
                public void success(String s) {
                    userLogin(s);
                }

                @Override
                public void fail(String s) {
                    ToastUtil.getInstance().showMsg(s);
                }
            });
        }
    }

    /**
     * Final Alipay step, by user name. On success it stores the entUser JSON, token, entName, the
     * parsed name and paper number, and flowTypeSign, then runs loginSuccess. Only what 1 is
     * handled; any other result just closes the dialog.
     */
    private void userLogin(String username){
        dialog = new LoadingDialog(this,"登录中");
        dialog.show();
        String url = AppUtils.getInstance().getUrl(Api.GET_LOGIN_INFO);
        HashMap<String, String> param = new HashMap<>(1);
        param.put("userName",username);

        AppUtils.getInstance().doVolley(url, param, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
                String value = message.getData().getString("value");
                switch (message.what) {
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            boolean success = jsonObject.optBoolean("success", false);
                            if (success) {
                                String entUser = jsonObject.optString("entUser");
                                SystemUtil.setSharedString("user", entUser);
                                // The whole body is parsed as UserBean for token and entName,
                                // while entUser is parsed again on its own for the name fields.
                                UserBean userBean = new Gson().fromJson(value, UserBean.class);
                                SystemUtil.setSharedString("token", userBean.getToken());
                                SystemUtil.setSharedString("entName", userBean.getEntName());
                                SystemUtil.setSharedBoolean("isLogin", true);
                                UserBean.EntUserBean entUserBean = new Gson().fromJson(entUser, UserBean.EntUserBean.class);
                                String userName = entUserBean.getElename();
                                String userNumber = entUserBean.getElepapernumber();
                                SystemUtil.setSharedString("userName",userName);
                                SystemUtil.setSharedString("userNumber",userNumber);
                                SystemUtil.setSharedString("flowTypeSign",userBean.getFlowTypeSign());
                                loginSuccess();
                            } else {
                                ToastUtil.getInstance().showMsg(jsonObject.optString("msg","登录失败,请稍后再试"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().showMsg("数据异常");
                        }
                        break;
                }
                return true;
            }
        }));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one register uses to start RegisterPhoneActivity. Result 1 carries
        // a new authCode to retry login, 2 carries a message to show, and a cancel does nothing.
        if (requestCode == 0) {
            switch (resultCode){
                case 1:
                    login(data.getStringExtra("authCode"));
                    break;
                case 2:
                    ToastUtil.getInstance().showMsg(data.getStringExtra("msg"));
                    break;
                case RESULT_CANCELED:
                    break;
                default:
                    ToastUtil.getInstance().showMsg("未知错误");
                    break;
            }
        }
    }
    private void register(String authCode){
        // Needs cerno and name set by login and a non-empty code. Touching outside does not close
        // the dialog, and confirming passes all three values to the registration screen.
        if (!TextUtils.isEmpty(cerno) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(authCode)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您还没有注册过本系统，马上补充信息，完成注册")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(LoginNoUsernameActivity.this, RegisterPhoneActivity.class);
                            intent.putExtra("cerno", cerno);
                            intent.putExtra("name", name);
                            intent.putExtra("authcode", authCode);
                            startActivityForResult(intent, 0);
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            ToastUtil.getInstance().showMsg("身份信息丢失，请稍后再试");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity instead of returning to the previous screen, and then
        // finishes this one.
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }
}
