/*
 * Opens a door over Wi-Fi. A worker thread joins the device's access point, connects by TCP to a
 * fixed address and sends a command built by IU, and an echo of exactly the same bytes counts as
 * success. A garage lock marked isOneCar must first pass a check against the newest matching local
 * open log, unless AboutAllowOpen.isAllowOpen accepts its MAC. open(long, BleLock) resets state,
 * builds the command and arms two main-thread timeouts. Each outcome is reported through
 * DeviceCallback and usually followed by stop(), which cancels the request, the timers and the
 * worker.
 */
package com.nb.community.lock;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.entity.GarageJudgeResult;
import com.nb.community.usercenter.UserConfig;

import ico.ico.util.DateUtil;
import ico.ico.util.IcoThread;
import ico.ico.util.TcpCallback;
import ico.ico.util.TcpSocket;
import ico.ico.util.Wifi;
import ico.ico.util.WifiMgr;
import ico.ico.util.log;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WifiDeviceMgr extends DeviceMgr {
    /**
     * stop clears this flag and reset sets it again. While it is false, open() does nothing.
     */
    protected boolean openEnable;
    /**
     * This is the delay in milliseconds before onConnectTimeout fires; onCtrlTimeout fires 100 ms
     * later. It must not be null, because openWifi unboxes it when posting.
     */
    protected Long timeout;
    protected BleLock openBleLock;
    protected long startTime;
    protected int disconnectCount;
    protected int maxDisconnect;
    /**
     * open(long, BleLock) builds this command, and receive compares each reply with it byte for
     * byte.
     */
    public byte[] sendInstruct = null;
    protected Wifi wifi;
    protected ExecuteThread executeThread;
    protected boolean isOpen = false;
    /**
     * Holds the newest log row found by the one-car garage check, or null if there is none.
     * Callers can read it through getOpenLockLog.
     */
    private OpenLockLog openLockLog;//Wifi蓝牙模式作车客需要 当前开门记录
    public GarageJudgeResult garageJudgeResult;

    /**
     * Defaults are a 30000 ms timeout and opening enabled. The handler is rebuilt on the main
     * looper, as in the parent.
     */
    public WifiDeviceMgr(Activity mActivity, DeviceCallback deviceCallback, Wifi wifi) {
        super(mActivity, deviceCallback);
        this.wifi = wifi;
        this.disconnectCount = 0;
        this.openEnable = true;
        this.maxDisconnect = 3;
        this.timeout = 30000L;
        handler = new Handler(mActivity.getMainLooper());
    }

    /**
     * Applies the same defaults as the other constructor but uses the caller's lock list.
     */
    public WifiDeviceMgr(Activity mActivity, List<BleLock> bleLocks, DeviceCallback deviceCallback, Wifi wifi) {
        super(mActivity, bleLocks, deviceCallback);
        this.wifi = wifi;
        this.disconnectCount = 0;
        this.openEnable = true;
        this.maxDisconnect = 3;
        this.timeout = 30000L;
        handler = new Handler(mActivity.getMainLooper());
    }


    /**
     * The log text and the elevator branch use getDoorType, which reads the first lock in the
     * list. open() checks the passed bleLock's own type. The two agree only when bleLock is that
     * first lock.
     */
    public void open(long startTime, BleLock bleLock) {
        String msg = "开始执行开门操作，时间：%s,设备mac：%s，设备类型：";
        msg = String.format(msg, DateUtil.fromTimestamp(startTime, DateUtil.Format.YEARTOSEC), wifi.getBssid());
        switch (getDoorType()) {
            case BleLock.DT_GARAGE:    //车库门
                msg += "车库门";
                break;
            case BleLock.DT_PERSON:   //人员门
                msg += "人员门";
                break;
            case BleLock.DT_COMMUNITY:    //小区门
                msg += "小区门";
                break;
            case BleLock.DT_ELEVATOR:    //电梯门
                msg += "电梯门";
                break;
        }
        log.w(msg, BleDeviceMgr.class.getSimpleName());
        this.startTime = startTime;
        // reset must run first, so that a manager stopped earlier is re-enabled before open()
        // checks openEnable.
        reset();
        this.openBleLock = bleLock;
        if (getDoorType() == BleLock.DT_ELEVATOR) {
            // An elevator door gets a command for the lock's floor; every other door type shares
            // the fixed open command.
            this.sendInstruct = IU.getElevatorOpenI(bleLock.getFloor());
        } else {
            this.sendInstruct = IU.getOpenI();
        }
        open();
    }

    private void open() {
        // After stop(), this returns without reporting anything until reset() runs.
        if (openEnable) {
            if (openBleLock.getDoorType() == BleLock.DT_GARAGE) {
                //是否车客
                if (AboutAllowOpen.isAllowOpen(openBleLock.getBluetoothMac()) || !openBleLock.isOneCar()) {
                    //如果不是车客或者是白名单车客，可以进出
                    openWifi();
                } else {
                    // The log query returns non-ignored version 5 garage rows for this user,
                    // community and garage that have OneCar set. It sorts them by OperationTime,
                    // newest first, and only the first row is kept.
                    Integer garageId = openBleLock.getGarages();
                    //是车客且非白名单车客，必须本地数据库校验才能出入
                    List<OpenLockLog> openLockLogs = mApp.getOpenLockLogDao()
                            .queryBuilder()
                            .where(OpenLockLogDao.Properties.Ignore.eq(false),
                                    OpenLockLogDao.Properties.Uid.eq(UserConfig.getInstance().getAccountId()),
                                    OpenLockLogDao.Properties.Version.eq(5),
                                    OpenLockLogDao.Properties.VillageId.eq(UserConfig.getInstance().getSheQu()),
                                    OpenLockLogDao.Properties.DoorType.eq(BleLock.DT_GARAGE),
                                    OpenLockLogDao.Properties.Garages.eq(garageId),
                                    OpenLockLogDao.Properties.OneCar.eq(true))
                            .orderDesc(OpenLockLogDao.Properties.OperationTime)
                            .list();
                    if (openLockLogs != null && openLockLogs.size() > 0) {
                        openLockLog = openLockLogs.get(0);
                    } else {
                        openLockLog = null;
                    }
                    if (openLockLog == null) {
                        log.w("openLockLog==当前没有相同设备的开门记录", BleDeviceMgr.class.getSimpleName());
                    } else {
                        log.w("openLockLog==|车辆：" + openLockLog.getVehicleNumber()
                                + "|车位：" + openLockLog.getParkingNum(), BleDeviceMgr.class.getSimpleName());
                    }
                    // A getDoorTypeValue matching BleLock.DTV_IN, ignoring case, means entry;
                    // every other value is handled as exit.
                    if(openBleLock.getDoorTypeValue().equalsIgnoreCase(BleLock.DTV_IN)){
                        //进库
                        if(openLockLog!=null){
                            log.w("=="+(openBleLock.getVariableVehicle()-openLockLog.getVehicleNumber()));
                        }
                        // Entry is refused when getVariableVehicle minus the logged vehicle number
                        // is 0 or less. For example, 2 and 2 give 0, so the request is refused,
                        // while 3 and 2 give 1, so openWifi runs. With no log row, entry is always
                        // allowed.
                        if (openLockLog != null && (openBleLock.getVariableVehicle() - openLockLog.getVehicleNumber() <= 0)) {
                            //判定为无进库权限
                            mDeviceCallback.onFailure(this, SS_GARAGE_IN_NO_PERMISSION, null);
                            // No worker or timer exists yet at this point, so stop mainly clears
                            // openEnable and cancels the HTTP request.
                            stop();
                        } else {
                            //放行，推进去接下来的操作的执行代码
                            openWifi();
                        }
                    }else{
                        //出库
                        if (openLockLog != null && openLockLog.getVehicleNumber() <= 0) {
                            //判定为无出库权限
                            mDeviceCallback.onFailure(this, SS_GARAGE_OUT_NO_PERMISSION, null);
                            // Exit is refused only when a log row exists and its vehicle number is
                            // 0 or less. With no row, exit is allowed.
                            stop();
                        } else {
                            //放行，推进去接下来的操作的执行代码
                            openWifi();
                        }
                    }

                }
            } else {
                openWifi();
            }
        }
    }

    public void openWifi() {
        // A closed worker is dropped so a fresh one starts. A live worker is reused and is not
        // started again.
        if (executeThread != null && executeThread.isClosed()) {
            executeThread.isClosed();
            executeThread = null;
        }
        if (executeThread == null) {
            executeThread = new ExecuteThread();
            executeThread.start();
        }
        // Both timeouts are armed on every call; with the default timeout they fire at 30000 ms
        // and 30100 ms. The worker removes only onConnectTimeout once Wi-Fi is up, so
        // onCtrlTimeout still ends an attempt whose TCP step stalls.
        postDelayed(onConnectTimeout, timeout);
        postDelayed(onCtrlTimeout, timeout + 100);
    }

    @Override
    public void stop() {
        super.stop();
        openEnable = false;
        removeAllCallbacks();
        close();
    }

    public void close() {
        // Closing the worker also notifies its mThread wait. The reference is then dropped so the
        // next openWifi builds a new thread.
        if (executeThread != null) {
            executeThread.close();
            executeThread = null;
        }
    }

    private void removeAllCallbacks() {
        removeCallbacks(onConnectTimeout);
        removeCallbacks(onCtrlTimeout);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Clears per-attempt state. open(long, BleLock) calls it before each attempt.
     */
    public void reset() {
        disconnectCount = 0;
        isOpen = false;
        openEnable = true;
    }

    public int getDoorType() {
        // Reads the first lock in the list, not openBleLock, and throws if the list is empty.
        return getBleLocks().get(0).getDoorType();
    }


    public BleLock getOpenBleLock() {
        return openBleLock;
    }

    public Long getTimeout() {
        return timeout;
    }

    public WifiDeviceMgr setTimeout(Long timeout) {
        this.timeout = timeout;
        return this;
    }

    public int getMaxDisconnect() {
        return maxDisconnect;
    }

    public WifiDeviceMgr setMaxDisconnect(int maxDisconnect) {
        this.maxDisconnect = maxDisconnect;
        return this;
    }

    public Wifi getWifi() {
        return wifi;
    }

    public WifiDeviceMgr setWifi(Wifi wifi) {
        this.wifi = wifi;
        return this;
    }

    public int getRssi() {
        return wifi.getLevel();
    }

    public WifiDeviceMgr setRssi(int rssi) {
        this.wifi.setLevel(rssi);
        return this;
    }

    public boolean isOpenEnable() {
        return openEnable;
    }

    /**
     * stop runs before the callback, so onFailure sees a fully stopped manager. Any open() it
     * starts is not then undone by this stop.
     */
    public Runnable onCtrlTimeout = new Runnable() {
        @Override
        public void run() {
            stop();
            mDeviceCallback.onFailure(WifiDeviceMgr.this, SS_CTRL_TIMEOUT, null);
        }
    };
    /**
     * The worker removes this once the Wi-Fi check passes, so it fires only when joining the
     * network takes longer than timeout.
     */
    public Runnable onConnectTimeout = new Runnable() {
        @Override
        public void run() {
            stop();
            mDeviceCallback.onFailure(WifiDeviceMgr.this, SS_CONNECT_TIMEOUT, null);
        }
    };

    /**
     * This worker joins the Wi-Fi and opens a TCP socket, passing itself as the TcpCallback. It
     * then blocks on mThread until close() notifies it. The socket callbacks below report the
     * result and stop the manager.
     */
    protected class ExecuteThread extends IcoThread implements TcpCallback {

        private TcpSocket tcpSocket;
        /**
         * Becomes true only when the echo matches, so a disconnect that follows is not reported as
         * a failure.
         */
        private boolean isOpened;

        public ExecuteThread() {
            this.isOpened = false;
        }

        @Override
        public void run() {
            Long nTime = new Date().getTime();
            log.w("开始连接Wifi：" + wifi.getSsid());
            boolean connectFlag = false;
            Wifi currWifi = WifiMgr.getCurrWifi(mActivity);
            if (currWifi != null && !TextUtils.isEmpty(currWifi.getSsid())
                    && TextUtils.equals(wifi.getSsid(), currWifi.getSsid())
                    && !TextUtils.isEmpty(currWifi.getIp()) && !currWifi.getIp().equals("0.0.0.0")) {
                connectFlag = true;
            }
            log.w("连接前检测当前Wifi，若相同则直接跳过连接步骤==" + connectFlag);
            if (!connectFlag) {
                // Makes up to 3 connect attempts, each polling the current Wi-Fi 10 times one
                // second apart. That is about 30 seconds, the same as the default timeout, so
                // onConnectTimeout can fire before the polling ends. isClosed is checked only at
                // the start of each attempt.
                for (int i = 0; i < 3; i++) {
                    if (isClosed()) {
                        break;
                    }
                    WifiMgr.connectWifi(mActivity, wifi);
                    for (int j = 0; j < 10; j++) {
                        currWifi = WifiMgr.getCurrWifi(mActivity);
                        if (currWifi != null && !TextUtils.isEmpty(currWifi.getSsid())
                                && TextUtils.equals(wifi.getSsid(), currWifi.getSsid())
                                && !TextUtils.isEmpty(currWifi.getIp()) && !currWifi.getIp().equals("0.0.0.0")) {
                            connectFlag = true;
                        }
                        log.w("检测Wifi状态" + i + "-" + j + ":" + connectFlag);
                        if (connectFlag) {
                            break;
                        }
                        try {
                            mThread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connectFlag) {
                        break;
                    }
                }
            }
            log.w("检测Wifi状态结束:" + connectFlag);

            // Once the worker is closed, nothing here is reported, because whoever closed it has
            // already ended the attempt.
            if (!isClosed()) {
                if (!connectFlag) {
                    close();
                    mDeviceCallback.onFailure(WifiDeviceMgr.this, SS_CONNECT_FAIL, null);
                } else {
                    // Only the connect timeout is cancelled here; onCtrlTimeout keeps guarding the
                    // TCP exchange.
                    handler.removeCallbacks(onConnectTimeout);
                    log.w("建立连接发送开门数据");
                    if (tcpSocket != null) {
                        tcpSocket.close();
                    }
                    // Any earlier socket is closed first so that only one stays open. This worker
                    // receives the new socket's callbacks.
                    tcpSocket = new TcpSocket("192.168.31.1", 8808,
                            30000L, 10000L, 0, this);
                    tcpSocket.start();
                    //等待收到回复或被关闭
                    synchronized (mThread) {
                        try {
                            mThread.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }

        @Override
        public void close() {
            // Closes the socket before notifying, so the waiting run() resumes with the socket
            // already closed. The notify is made under the same mThread lock that the wait uses,
            // as Object.notify requires.
            super.close();
            if (tcpSocket != null && !tcpSocket.isClosed()) {
                tcpSocket.close();
                tcpSocket = null;
            }
            synchronized (mThread) {
                mThread.notify();
            }
        }

        @Override
        public void connectSuccess(TcpSocket tcpSocket) {
            // Sends the command as soon as TCP connects. Success is judged only in receive.
            tcpSocket.send(sendInstruct);
        }

        @Override
        public void sendSuccess(TcpSocket tcpSocket, byte[] data) {
        }

        @Override
        public void connectDisconnect(TcpSocket tcpSocket) {
            // A drop after a matching echo is expected and ignored. Any earlier drop fails with
            // SS_DISCONNECT.
            if (!isOpened) {
                log.w("TCP断开了;总耗时：" + (new Date().getTime() - startTime));
                mDeviceCallback.onFailure(WifiDeviceMgr.this, SS_DISCONNECT, null);
                WifiDeviceMgr.this.stop();
            }
        }

        @Override
        public void receive(byte[] data) {
            // Success requires the reply to equal the sent bytes exactly. Any difference in length
            // or content is reported as SS_CTRL_FAIL.
            if (Arrays.equals(data, sendInstruct)) {
                this.isOpened = true;
                log.w("开门成功;总耗时：" + (new Date().getTime() - startTime));
                mDeviceCallback.onSuccess(WifiDeviceMgr.this);
            } else {
                log.w("开门失败，返回数据与发送数据不同;总耗时：" + (new Date().getTime() - startTime));
                mDeviceCallback.onFailure(WifiDeviceMgr.this, SS_CTRL_FAIL, null);
            }
            // Runs after either outcome, so the first reply ends the attempt, closes this worker
            // and cancels the timeouts.
            WifiDeviceMgr.this.stop();
        }

        @Override
        public void connectFail(TcpSocket tcpSocket) {
            log.w("开门失败，Socket超时;总耗时：" + (new Date().getTime() - startTime));
            // This is reached when the socket fails after Wi-Fi was joined, so the failure is
            // reported separately from SS_CONNECT_FAIL.
            mDeviceCallback.onFailure(WifiDeviceMgr.this, SS_TCP_CONNECT_FAIL, null);
            WifiDeviceMgr.this.stop();
        }
    }

    public OpenLockLog getOpenLockLog() {
        return openLockLog;
    }

    public WifiDeviceMgr setOpenLockLog(OpenLockLog openLockLog) {
        this.openLockLog = openLockLog;
        return this;
    }
}
