/*
 * Login screen that checks a phone number and password with the server through MyHttpUtil, or lets
 * a user with saved credentials enter offline. onClickLogin chooses between the offline shortcut
 * and a server request. The server reply arrives in loginCallback. It saves the returned user into
 * the shared UserConfig singleton and checks that the account is bound to this phone by serial or
 * MAC. It then opens StepActivity on first use or MainsActivity otherwise. initApi must run before
 * any click handler, because the login request uses the callbacks it builds.
 */
package com.nb.community.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.forgetpwd.ForgetPwd1Activity;
import com.nb.community.main.MainsActivity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.usercenter.UserRegister;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.UserInfo;

import ico.ico.util.Common;
import ico.ico.util.DateUtil;
import ico.ico.util.WifiMgr;
import ico.ico.util.log;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户登录
 *
 */
public class UserLogin extends MyFragActivity {

    private EditText mAccount, mPwd;
    /**
     * Read from the input fields on the UI thread just before a server login; account is also
     * passed to the registration screen from the not-registered dialog.
     */
    private String account, password;
    public static final int RC_REGISTER = 100;// 注册
    public MyHttpUtil.MyHttpCallback updateCallback, loginCallback;
    /**
     * Shared user store; login state is set to 0 for guests or a rejected device, 1 after a server
     * login and 2 after offline entry.
     */
    public UserConfig mUser = UserConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_main);
        initView();
        initApi();
        // Prefills the last saved account; initView must run first so mAccount is set.
        mAccount.setText(mUser.getAccount());
    }


    public void initView() {
        mAccount = (EditText) findViewById(R.id.login_input_accout);
        mPwd = (EditText) findViewById(R.id.login_input_password);
    }

    public void initApi() {
        // Used for the device-binding and version-update requests; its handlers do nothing and
        // return false, so those replies are not acted on here.
        updateCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public void onReady(Context context) {
            }

            @Override
            public boolean verifiyPhone(int statusCode, SimpleResult rlt) {
                return false;
            }

            @Override
            public boolean updateVersionInfo(int statusCode, SimpleResult rlt) {
                return false;
            }
        };
        loginCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public void onReady(Context context) {
                super.showProgressDialog(context, "提示", "正在登录...");
            }

            @Override
            public void onFinish(Context context) {
                super.onFinish(context);
            }

            @Override
            public boolean userLogin(int statusCode, SimpleResult rlt, UserInfo mUserInfo) {
                // A 200 status with a null SimpleResult means success with user data; a non-null
                // result carries a server message instead.
                if (statusCode == 200) {
                    if (rlt == null) {
                        if (mUserInfo != null) {
                            mUser.setUserInfo(mUserInfo);
                            String pwd = mPwd.getText().toString();
                            mUser.setPassword(pwd);
                            mUser.setLoginTime(new Date().getTime());
                            mUser.setIsLogin(1);
                            // These three values describe the device the server has on record for
                            // the account, and are compared below with values read from this
                            // phone.
                            String mac = mUserInfo.getPhoneType();
                            String netType = mUserInfo.getPhoneSystemVersion();
                            String equipment = mUserInfo.getPhoneEquipment();
                            String thisIp = "Android";
                            String mNetType = Build.VERSION.SDK;
                            String thisConn = Common.getLocalMacAddress(mActivity);
                            String thisSerial = Common.getSerial(mActivity);
                            log.w(mac + "==" + thisIp);
                            log.w(netType + "==" + mNetType);
                            log.w(equipment + "==");

                            // No device recorded yet: the account is bound to this phone by
                            // sending the serial and MAC joined with a pipe, e.g.
                            // "SER1|aa:bb:cc:dd:ee:ff".
                            if (TextUtils.isEmpty(equipment)) {
                            	mUser.setIsLogin(1);
                                Intent intent = new Intent(mActivity, MainsActivity.class);
                                // 手机号码绑定到当前手机
                                MyHttpUtil.verifiyPhone(mActivity, updateCallback, mUser.getAccount(),"" ,
                                        thisSerial + "|" + thisConn,
                                       thisIp, Build.VERSION.SDK,mApp.versionName);
                            } else {
                            	
                                // The device matches when this phone's serial or its MAC appears
                                // anywhere inside the stored equipment string; a null serial or
                                // MAC is skipped rather than tested.
                                if ((!(thisSerial == null) && equipment.contains(thisSerial)) ||
                                        !(thisConn == null) && equipment.contains(thisConn)) {
                                	
                                   // Same device but a different SDK level or platform string: the
                                   // stored version info is refreshed and the login continues
                                   // without waiting for it.
                                   if(!TextUtils.equals(mNetType, netType)|| !TextUtils.equals(thisIp, mac)){
                                	   MyHttpUtil.updateVersionInfo(mActivity, updateCallback, mUser.getAccountId(),
                                           thisIp, Build.VERSION.SDK,   mApp.versionName);                                  	  
                                	   }
                                   mUser.setIsLogin(1);
                                }else{
                                     // Different device: clearing the saved password stops the
                                     // offline shortcut in onClickLogin from using this account,
                                     // and the user stays on this screen.
                                     mUser.setPassword("");
                                     mUser.setIsLogin(0);
                                     mActivity.showToast("该账号已在别的手机玩耍，请他退出后再重新登入！");
                                     return false;
                                }
                            }
                            Intent  intent=null;
                            // While the UserConfig first flag is set, StepActivity gets the user's
                            // list, and the flag is cleared so later logins go straight to
                            // MainsActivity.
                            if (UserConfig.getInstance().isFirst()){
                                intent=new Intent(mActivity, StepActivity.class);
                                intent.putExtra("phonetype", (Serializable) mUserInfo.getList());
                                UserConfig.getInstance().setFirst(false);
                            }else{
                                intent= new Intent(mActivity, MainsActivity.class);
                            }
                            
                            if (intent != null) {
                                UserLogin.this.startActivity(intent);
                                // Finishing removes the login screen so Back from the next screen
                                // does not return here.
                                UserLogin.this.finish();
                            }
                        } else {
                            mActivity.showToast("无法获取用户信息，请检查网络状态！");
                        }
                    } else {
                        // Only the not-registered message offers registration; any other server
                        // message is shown as a toast.
                        if (rlt.getMessageValue().equals("您的手机号码暂未注册")) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserLogin.this, AlertDialog.THEME_HOLO_LIGHT);
                            alertDialog.setIcon(null);
                            alertDialog.setTitle("提示");
                            alertDialog.setMessage("您的手机号码暂未注册，是否注册？");
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("立即注册",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(UserLogin.this, UserRegister.class);
                                            intent.putExtra("account", account);
                                            // The result comes back in onActivityResult under
                                            // RC_REGISTER.
                                            startActivityForResult(intent, RC_REGISTER);
                                        }
                                    });
                            alertDialog.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDialog.show();
                        } else {
                            mActivity.showToast(rlt.getMessageValue());
                        }
                    }
                } else {
                    // Non-200 statuses go to the callback's failure handling with no body or
                    // error.
                    onFailure(mActivity, statusCode, null, null, null);
                }
                // The callback returns false on every path.
                return false;
            }
        };
    }

    public void onClickLogin(View v) {
        // The current Wi-Fi SSID is read on a worker thread; UI reads and the login request are
        // then posted to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ssid = WifiMgr.getCurrWifi(mActivity).getSsid();
                // The offline shortcut needs a saved account and password, and either no network
                // or an SSID starting with "ZMY_", plus non-empty locks.
                if (!TextUtils.isEmpty(mUser.getAccount())
                        && !TextUtils.isEmpty(mUser.getPassword())) {
                    if (!Common.isNetEnable(mActivity)
                            || !TextUtils.isEmpty(ssid) && ssid.startsWith("ZMY_")) {
                        if (!TextUtils.isEmpty(mUser.getLocks())) {
                            // 一周内登录过则直接离线进入
                            if (Math.abs(DateUtil.getCurrentTimes() - mUser.getLoginTime()) < 604800000L) {
                                // Offline entry sets state 2 and never contacts the server.
                                mUser.setIsLogin(2);
                                mActivity.startActivity(new Intent(mActivity, MainsActivity.class));
                                return;
                            }
                        }
                    }
                }
                // Any case that does not return above falls back to a server login on the UI
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        account = mAccount.getText().toString();
                        password = mPwd.getText().toString();
                        // Both fields must be non-empty; otherwise a toast is shown and no request
                        // is sent.
                        if (!TextUtils.isEmpty(account)
                                && !TextUtils.isEmpty(password)) {
                            MyHttpUtil.userLogin(mActivity, loginCallback, account, password, mApp.versionName);
                        } else {
                            mActivity.showToast("手机号和密码不能为空!");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration refreshes the account field from UserConfig; a cancelled
        // one leaves the typed text unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RC_REGISTER:
                    mAccount.setText(mUser.getAccount());
                    break;
                default:
                    break;
            }
        }
    }

    public void onClickTourists(View v) {
        // Guest entry sets state 0 and does not finish this screen, so it stays beneath
        // MainsActivity.
        mUser.setIsLogin(0);
        startActivity(new Intent(this, MainsActivity.class));
    }

    public void onClickRegister(View v) {
        // Uses the same request code as the dialog's register button, so both paths end in the
        // same onActivityResult branch.
        startActivityForResult(new Intent(this, UserRegister.class), RC_REGISTER);
    }

    public void onClickForget(View v) {
        startActivity(new Intent(this, ForgetPwd1Activity.class));
    }

}
