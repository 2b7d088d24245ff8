/*
 * Abstract base for the app's fragment activities that sets up shared references and common
 * behaviour on creation. onCreate stores this activity and the application, reports app start to
 * the push agent, and asks for storage permissions when writing is not yet granted. The static
 * login state is saved with the instance state and restored from it, and the background flag is
 * refreshed on every start and stop. Two helper dialogs open the login screen or the process demo
 * when confirmed.
 */
package com.nb.community;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.nb.community.login.UserLogin;
import com.nb.community.me.ProcessActivity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.utils.InterObj;
import com.umeng.message.PushAgent;

import ico.ico.ico.BaseFragActivity;
import ico.ico.util.Common;

public abstract class MyFragActivity extends BaseFragActivity {
    public MyFragActivity mActivity;
    public DemoApplication mApp;
    public UserConfig userConfig = UserConfig.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The cast throws ClassCastException unless the manifest names DemoApplication as the
        // application class.
        mApp = (DemoApplication)mActivity.getApplication();

        PushAgent.getInstance(mActivity).onAppStart();
        int permission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the write permission is checked, but read and write are requested together under
        // request code REQUEST_EXTERNAL_STORAGE.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    mActivity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The login state lives in a static field, which is lost if the process is killed; saving
        // it here lets onRestoreInstanceState put it back when the activity is recreated.
        outState.putInt("isLogin", UserConfig.getIsLogin());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the bundle has no isLogin entry, the current value is kept.
        UserConfig.setIsLogin(savedInstanceState.getInt("isLogin",UserConfig.getIsLogin()));
    }

    /**
     *  在开启和停止这个activity的时候更改状态
     * */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop both recompute the flag from the app's actual state instead of
        // assuming foreground or background.
        InterObj.setIsBackground(mActivity, Common.isBackground(mActivity.getApplicationContext()));
    }
    @Override
    protected void onStop() {
        super.onStop();
        InterObj.setIsBackground(mActivity, Common.isBackground(mActivity.getApplicationContext()));
    }

    public void showTouristDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("您尚未登录，是否立即登录？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mActivity, UserLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(intent);
            }
        });
        showDialog(builder.create());
    }
    public void showOfflineDialog() {
        mActivity.showToast("网络未连接");
    }

    public void showProcessDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("是否进入操作流程演示？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mActivity, ProcessActivity.class);
                mActivity.startActivity(intent);
            }
        });
        mActivity.showDialog(builder.create());
    }
}
