/*
 * Sends open-lock and open-garage requests over HTTP for the first lock in a list and reports each
 * reply through a DeviceCallback. Both requests share one callback object that turns the HTTP
 * status and the boolean body into onSuccess or onFailure. It then always calls stop(), which
 * cancels the request. Because stop() dispatches dynamically, a subclass's own cleanup also runs
 * at that point.
 */
package com.nb.community.lock;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.nb.community.DemoApplication;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.webserver.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceMgr {
    /**
     * These are the failure codes passed as ss to DeviceCallback.onFailure. This class itself only
     * ever sends SS_FAIL; the other codes are sent by subclasses.
     */
    public static final int SS_CONNECT_TIMEOUT = 1000;//连接超时
    public static final int SS_CTRL_TIMEOUT = 1001;//控制超时
    public static final int SS_DISCONNECT = 1002;//连接断开了
    public static final int SS_FAIL = 1003;//服务器返回失败
    public static final int SS_CONNECT_FAIL = 1004;//连接失败
    public static final int SS_TCP_CONNECT_FAIL = 1005;//创建TCP连接失败
    public static final int SS_CTRL_FAIL = 1006;//控制失败
    public static final int SS_GARAGE_IN_NO_PERMISSION = 1007;//车主无进库权限
    public static final int SS_GARAGE_OUT_NO_PERMISSION = 1008;//车主无出库权限

    protected UserConfig mUserConfig = UserConfig.getInstance();
    /**
     * The request methods read only index 0, so an empty list makes get(0) throw in openSim and
     * openGarage.
     */
    protected List<BleLock> bleLocks = new ArrayList<BleLock>();
    protected Activity mActivity;
    protected DemoApplication mApp;
    protected Handler handler;
    protected DeviceCallback mDeviceCallback;
    protected MyHttpUtil.MyHttpCallback openCallback;

    public DeviceMgr(Activity mActivity, DeviceCallback deviceCallback) {
        this.mActivity = mActivity;
        this.mDeviceCallback = deviceCallback;
        mApp = (DemoApplication) mActivity.getApplication();
        // The handler is bound to the main looper, so work posted through it runs on the UI
        // thread.
        handler = new Handler(mActivity.getMainLooper());
        // Both handlers follow the same rule. HTTP 200 with a true body calls onSuccess. A 200
        // with a false or null body calls onFailure with the server's info. Any other status calls
        // onFailure with null info.
        openCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public boolean openLock(int statusCode, Boolean responseData, String info) {
                if (statusCode == 200) {
                    if (responseData != null && responseData) {
                        mDeviceCallback.onSuccess(DeviceMgr.this);
                    } else {
                        mDeviceCallback.onFailure(DeviceMgr.this, SS_FAIL, info);
                    }
                } else {
                    mDeviceCallback.onFailure(DeviceMgr.this, SS_FAIL, null);
                }
                // Every reply ends here, whether it succeeded or failed, so a subclass's stop
                // cleanup also runs after each HTTP outcome.
                DeviceMgr.this.stop();
                return false;
            }

            @Override
            public boolean openGarage(int statusCode, Boolean responseData, String info) {
                if (statusCode == 200) {
                    if (responseData != null && responseData) {
                        mDeviceCallback.onSuccess(DeviceMgr.this);
                    } else {
                        mDeviceCallback.onFailure(DeviceMgr.this, SS_FAIL, info);
                    }
                } else {
                    mDeviceCallback.onFailure(DeviceMgr.this, SS_FAIL, null);
                }
                DeviceMgr.this.stop();
                return false;
            }

            @Override
            public void onReady(Context cxt) {

            }
        };
    }

    public DeviceMgr(Activity mActivity, List<BleLock> bleLocks, DeviceCallback deviceCallback) {
        // Delegates so the callback and handler setup runs once. It then replaces the default
        // empty list with the caller's list, which is stored by reference.
        this(mActivity, deviceCallback);
        this.bleLocks = bleLocks;
    }

    public void openSim() {
        // Sends the account ID and the SIM ID of the first lock. openCallback handles the result.
        MyHttpUtil.openLock(mActivity, openCallback, mUserConfig.getAccountId(), bleLocks.get(0).getSimID());
    }

    public void stop() {
        // Cancels any pending HTTP request through the shared callback. Subclasses extend this
        // with their own teardown.
        openCallback.cancelRq();
    }

    public void openGarage() {
        // Sends the account, the first lock's getLanyaId value and the user's getSheQu value.
        MyHttpUtil.openGarage(mActivity, openCallback, mUserConfig.getAccountId(),
                bleLocks.get(0).getLanyaId(), mUserConfig.getSheQu());
    }


    public List<BleLock> getBleLocks() {
        return bleLocks;
    }

    public DeviceMgr setBleLocks(List<BleLock> bleLocks) {
        this.bleLocks = bleLocks;
        return this;
    }

    public DeviceMgr addBleLocks(BleLock bleLock) {
        // Appends to whatever list is held. If that list came from the caller, the caller sees the
        // change.
        bleLocks.add(bleLock);
        return this;
    }

    public DeviceMgr setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    public DeviceCallback getDeviceCallback() {
        return mDeviceCallback;
    }

    public DeviceMgr setDeviceCallback(DeviceCallback mDeviceCallback) {
        this.mDeviceCallback = mDeviceCallback;
        return this;
    }

    /**
     * Receives every outcome. onFailure's ss is one of the SS_ codes above, and info may be null.
     */
    public interface DeviceCallback {
        void onSuccess(DeviceMgr mgr);

        void onFailure(DeviceMgr mgr, int ss, String info);
    }
}
