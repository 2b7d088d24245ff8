/*
 * Opens one door lock, either over Bluetooth LE or through openSim when the lock has a SIM ID, and
 * reports the outcome through mDeviceCallback. The public open builds the instruction. The private
 * open applies the garage vehicle-count check before binding BtSmartService, whose connection and
 * characteristic messages reach DeviceHandler on the main looper. Two delayed runnables on the
 * shared handler bound the connect and control phases. An echoed instruction counts as success,
 * after which stop cancels the timers, disables further opens and unbinds.
 */
package com.nb.community.lock;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.csr.btsmart.BtSmartService;
import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.usercenter.UserConfig;

import ico.ico.util.Common;
import ico.ico.util.DateUtil;
import ico.ico.util.log;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class BleDeviceMgr extends DeviceMgr
{
    /**
     * Client request ids sent with every BtSmartService request; a failed request returns in
     * message 5 with its id, which lets a failed data-from-server subscription alone get a
     * follow-up write.
     */
    private static final int REQUEST_MANUFACTURER = 0;
    private static final int REQUEST_SW_REV = 1;
    private static final int REQUEST_BATTERY_LEVEL = 2;
    private static final int REQUEST_BATTERY_NOTIFY = 3;
    private static final int REQUEST_DATA_FROM_SERVER = 4;
    private static final int REQUEST_DATA_TO_SERVER = 5;

    protected BtSmartService mService;
    protected BluetoothDevice bluetoothDevice;
    protected BleLock openBleLock;
    /**
     * The exact bytes written to the lock; a reply equal to them byte for byte counts as a
     * successful open.
     */
    public byte[] sendInstruct = null;
    private DeviceHandler deviceHandler;
    protected boolean isOpen = false;
    protected int disconnectCount = 0;
    protected int maxDisconnect = 3;
    /**
     * Milliseconds until onConnectTimeout fires; onCtrlTimeout fires 100 ms after it.
     */
    protected Long timeout = 8000l;
    protected int rssi;
    /**
     * Cleared by stop so that a later call to the private open, such as the retry after a
     * disconnect, does nothing; reset sets it again.
     */
    protected boolean openEnable = true;
    protected long startTime;
    private OpenLockLog openLockLog;

    public ServiceConnection mServiceConnection = new ServiceConnection()
    {

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The handler is created only once the service is bound, and connectAsClient posts its
            // status and characteristic messages to it on the activity's main thread.
            mService = ((BtSmartService.LocalBinder) service).getService();
            deviceHandler = new DeviceHandler(mActivity.getMainLooper());
            mService.connectAsClient(bluetoothDevice, deviceHandler);
        }

        public void onServiceDisconnected(ComponentName classname)
        {
            mService = null;
        }
    };

    public BleDeviceMgr(Activity activity, DeviceCallback deviceCallback, BluetoothDevice bluetoothDevice, int rssi)
    {
        super(activity, deviceCallback);
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;

        // Timeout runnables run on the main looper, the same one DeviceHandler uses, so timer and
        // Bluetooth callbacks are handled one after another.
        handler = new Handler(activity.getMainLooper());
    }

    public BleDeviceMgr(Activity activity, List<BleLock> bleLocks, DeviceCallback deviceCallback, BluetoothDevice bluetoothDevice, int rssi)
    {
        super(activity, bleLocks, deviceCallback);
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;

        handler = new Handler(activity.getMainLooper());
    }

    /**
     * Starts one attempt; _startTime is only logged and used to measure time to success. reset
     * runs before openBleLock and sendInstruct are replaced, so a manager stopped by an earlier
     * attempt can be reused.
     */
    public void open(long _startTime, BleLock _BleLock)
    {
        /**
         * 设备类型：1，车库门，2人行门，3小区门，4电梯门
         */
        String logMessage=String.format("开始执行开门操作，时间：%s,设备mac：%s，设备类型：",DateUtil.fromTimestamp(_startTime, DateUtil.Format.YEARTOSEC),bluetoothDevice.getAddress().toUpperCase());

        // Uses the door type of the first lock in getBleLocks, not that of _BleLock; any other
        // value adds no label.
        switch (getDoorType()){
            case BleLock.DT_GARAGE:
                logMessage+="车库门";
                break;
            case BleLock.DT_PERSON:
                logMessage+="人员门";
                break;
            case BleLock.DT_COMMUNITY:
                logMessage+="小区门";
                break;
            case BleLock.DT_ELEVATOR:
                logMessage+="电梯门";
                break;
        }

        log.w(logMessage,BleDeviceMgr.class.getSimpleName());

        startTime = _startTime;
        reset();
        openBleLock = _BleLock;

        // An elevator ID containing a dash carries a floor, e.g. an ID ending in -12 gives
        // getFloor() 12 for the instruction; without a dash, and for every other door type, the
        // plain open instruction is sent.
        if (getDoorType() == BleLock.DT_ELEVATOR)
        {
            // 需要包含楼层
            if (_BleLock.getBluetoothID().contains("-"))
            {
                sendInstruct = IU.getElevatorOpenI(_BleLock.getFloor());
            }
            else
            {
                sendInstruct = IU.getOpenI();
            }
        }
        else
        {
            sendInstruct = IU.getOpenI();
        }

        open();
    }

    /**
     * Does nothing once stop has cleared openEnable; the disconnect handler also retries through
     * here.
     */
    private void open()
    {

        if (openEnable)
        {
            //车库门
            if (openBleLock.getDoorType()==BleLock.DT_GARAGE){
                // The vehicle-count check is skipped when AboutAllowOpen currently allows this MAC
                // or when the lock does not count single cars.
                if (!AboutAllowOpen.isAllowOpen(openBleLock.getBluetoothMac()) && openBleLock.isOneCar()){
                    // Finds this user's non-ignored logs for the same village, garage and one-car
                    // mode, newest first.
                    List<OpenLockLog> openLockLogs = mApp.getOpenLockLogDao().queryBuilder()
                            .where(OpenLockLogDao.Properties.Ignore.eq(false), OpenLockLogDao.Properties.Uid.eq(UserConfig.getInstance().getAccountId()), OpenLockLogDao.Properties.Version.eq(5), OpenLockLogDao.Properties.VillageId.eq(UserConfig
                                    .getInstance().getSheQu()),OpenLockLogDao.Properties.DoorType.eq(BleLock.DT_GARAGE),OpenLockLogDao.Properties.Garages.eq( openBleLock.getGarages()),OpenLockLogDao.Properties.OneCar.eq(true))
                            .orderDesc(OpenLockLogDao.Properties.OperationTime).list();

                    // Results are newest first, so element 0 is the latest matching log. When the
                    // query is empty, there is none.
                    if (openLockLogs != null && openLockLogs.size() > 0){
                        openLockLog =  openLockLogs.get(0);
                    } else {
                        openLockLog = null;
                    }

                    if (openLockLog==null)
                        log.w("openLockLog==当前没有相同设备的开门记录",BleDeviceMgr.class.getSimpleName());
                    else
                        log.w("openLockLog==|车辆："+openLockLog.getVehicleNumber()+"|车位："+openLockLog.getParkingNum(),BleDeviceMgr.class.getSimpleName());

                    //如果是入
                    if (openBleLock.getDoorTypeValue().equalsIgnoreCase(BleLock.DTV_IN)) {
                        // Entry is refused with 1007 when variableVehicle minus the latest log's
                        // vehicleNumber is 0 or less: variableVehicle 3 and vehicleNumber 3 give 0
                        // and refuse, while vehicleNumber 2 gives 1 and opens. Any doorTypeValue
                        // other than In, ignoring case, takes the exit branch.
                        if (openLockLog!=null)
                            log.w("=="+(openBleLock.getVariableVehicle() - openLockLog.getVehicleNumber()));
                        //并且车辆数量少于或则等于0
                        if (openLockLog != null &&openBleLock.getVariableVehicle() - openLockLog.getVehicleNumber() <= 0) {
                            mDeviceCallback.onFailure(this,1007,null);
                            stop();

                        }else{
                            openBle();
                        }
                    }else{
                        //出
                        if (openLockLog != null && openLockLog.getVehicleNumber() <= 0) {
                            // On exit, 1008 is reported when the latest log's vehicleNumber is 0
                            // or less; with no log the door opens.
                            mDeviceCallback.onFailure(this,1008,null);
                            stop();
                        }else{
                            openBle();
                        }
                    }
                }else{
                    openBle();
                }
            }else{
                // A lock with no SIM ID is opened over Bluetooth; otherwise openSim is used under
                // the same two timeouts, which report failure unless something cancels them.
                if (TextUtils.isEmpty(openBleLock.getSimID())){
                    openBle();
                }else{
                    super.openSim();
                    postDelayed(onConnectTimeout, timeout);
                    postDelayed(onCtrlTimeout, timeout + 100);
                }
            }
        }
    }

    public void openBle()
    {
        // BIND_AUTO_CREATE starts the service if needed; the connection continues in
        // onServiceConnected.
        Intent bindIntent = new Intent(mActivity, BtSmartService.class);
        mActivity.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // With the default 8000 ms, onConnectTimeout fires at 8000 ms and onCtrlTimeout at 8100
        // ms. The connected message removes the first, and the first's stop removes the second, so
        // the connect phase reports 1000 and the phase after connecting reports 1001.
        postDelayed(this.onConnectTimeout, this.timeout);
        postDelayed(this.onCtrlTimeout, this.timeout + 100);
    }

    /**
     * Besides the base stop, clears openEnable, cancels both timeouts and unbinds; repeating it
     * only repeats the flag and removals, since close skips an unbound service.
     */
    @Override
    public void stop()
    {
        super.stop();
        openEnable = false;
        removeAllCallbacks();
        close();
    }

    public void close()
    {
        // mService is set only while bound, so each connection is unbound at most once.
        if (mService != null)
        {
            mService.disconnect();
            mActivity.unbindService(mServiceConnection);
            mService = null;
        }
    }

    private void removeAllCallbacks()
    {
        removeCallbacks(onConnectTimeout);
        removeCallbacks(onCtrlTimeout);
    }

    public void postDelayed(Runnable r, long time)
    {
        handler.postDelayed(r, time);
    }

    public void removeCallbacks(Runnable r)
    {
        handler.removeCallbacks(r);
    }

    /**
     * Failure 1000 when no connected message arrives in time; stop runs first and also cancels
     * onCtrlTimeout.
     */
    public Runnable onConnectTimeout = new Runnable()
    {
        @Override
        public void run()
        {
            stop();
            mDeviceCallback.onFailure(BleDeviceMgr.this, 1000, null);
        }
    };
    /**
     * Failure 1001 when, after connecting, no matching reply cancels it in time.
     */
    public Runnable onCtrlTimeout = new Runnable()
    {
        @Override
        public void run()
        {
            stop();
            mDeviceCallback.onFailure(BleDeviceMgr.this, 1001, null);
        }
    };

    public void reset()
    {
        disconnectCount = 0;
        isOpen = false;
        openEnable = true;
    }

    /**
     * Expects at least one lock in getBleLocks.
     */
    public int getDoorType()
    {
        return getBleLocks().get(0).getDoorType();
    }

    protected class DeviceHandler extends Handler
    {
        public DeviceHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The first switch handles connection state and the second handles data and request
            // failures; the codes in the two switches do not overlap.
            switch (msg.what)
            {
                // 已连接
                case 2:

                    if (mService != null)
                    {
                        // Connected in time, so only onCtrlTimeout still bounds the exchange.
                        handler.removeCallbacks(onConnectTimeout);

                        // The data-from-server notification is requested before the write so the
                        // echoed instruction can arrive as message 11; the manufacturer, revision
                        // and battery values also arrive as message 11 and count only if equal to
                        // sendInstruct.
                        mService.requestCharacteristicNotification(REQUEST_DATA_FROM_SERVER, BtSmartService.BtSmartUuid.WUART_SERVICE.getUuid(), BtSmartService.BtSmartUuid.WUART_FROM_SERVER.getUuid(), deviceHandler);
                        mService.requestCharacteristicValue(REQUEST_MANUFACTURER, BtSmartService.BtSmartUuid.WUART_SERVICE.getUuid(), BtSmartService.BtSmartUuid.MANUFACTURER_NAME.getUuid(), deviceHandler);
                        mService.requestCharacteristicValue(REQUEST_SW_REV, BtSmartService.BtSmartUuid.WUART_SERVICE.getUuid(), BtSmartService.BtSmartUuid.SOFTWARE_REVISION.getUuid(), deviceHandler);
                        mService.requestCharacteristicValue(REQUEST_BATTERY_LEVEL, BtSmartService.BtSmartUuid.BATTERY_SERVICE.getUuid(), BtSmartService.BtSmartUuid.BATTERY_LEVEL.getUuid(), deviceHandler);
                        mService.requestCharacteristicNotification(REQUEST_BATTERY_NOTIFY, BtSmartService.BtSmartUuid.BATTERY_SERVICE.getUuid(), BtSmartService.BtSmartUuid.BATTERY_LEVEL.getUuid(), deviceHandler);
                        mService.writeCharacteristicValue(REQUEST_DATA_TO_SERVER, BtSmartService.BtSmartUuid.WUART_SERVICE.getUuid(), BtSmartService.BtSmartUuid.WUART_TO_SERVER.getUuid(), sendInstruct, deviceHandler);
                        log.w("send====" + Common.bytes2Int16(sendInstruct, " "));

                    }
                    break;

                // 已断开
                case 4:
                    // Unbinds first so a retry binds afresh. After a successful open isOpen is
                    // true and nothing more happens; otherwise 1002 is reported once
                    // disconnectCount reaches maxDisconnect, else open binds again and posts new
                    // timeouts.
                    close();
                    log.w(isOpen + "==" + disconnectCount + "==" + maxDisconnect);
                    if (!isOpen)
                    {
                        if (disconnectCount >= maxDisconnect)
                        {
                            mDeviceCallback.onFailure(BleDeviceMgr.this, 1002, null);
                            break;
                        }
                        open();
                    }
                    break;
                default:
                    break;
            }

            switch (msg.what)
            {
                // 收到特征值
                case 11:

                    Bundle msgExtra = msg.getData();

                    if (msgExtra != null && msgExtra.get("SERVUUID") != null
                            && msgExtra.get("CHARUUID") != null
                            && msgExtra.getByteArray("CVALUE") != null)
                    {
                        byte[] responstInstruct = msgExtra.getByteArray("CVALUE");

                        log.w("receive==" + Common.bytes2Int16(responstInstruct, " "));

                        if (responstInstruct != null)
                        {
                            // Success is the lock echoing the exact instruction bytes; any other
                            // value is ignored and the control timeout keeps running.
                            if (Arrays.equals(sendInstruct, responstInstruct))
                            {
                                log.w("开门成功----------" + (new Date().getTime() - startTime));
                                // Keeps a later disconnect message from being retried or reported
                                // as failure.
                                isOpen = true;
                                removeAllCallbacks();
                                // stop is delayed by 100 ms while onSuccess runs at once, so the
                                // callback sees the service still bound.
                                handler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        stop();
                                    }
                                }, 100);

                                mDeviceCallback.onSuccess(BleDeviceMgr.this);
                            }
                        }
                    }

                    break;
                // 请求失败
                case 5:
                    // Only a failed data-from-server subscription triggers another write of the
                    // same instruction; other failures are logged and left to the timeouts.
                    int requestId = msg.getData().getInt("CLIENTREQUESTID");
                    byte[] responstInstruct = msg.getData().getByteArray("CVALUE");
                    log.e("开门失败，requestId=" + requestId);

                    if (responstInstruct != null && responstInstruct.length>1)
                        log.e("开门失败，responstInstruct=" +  Common.bytes2Int16(responstInstruct, " "));


                    switch (requestId)
                    {
                        case REQUEST_DATA_FROM_SERVER:
                            mService.writeCharacteristicValue(REQUEST_DATA_TO_SERVER, BtSmartService.BtSmartUuid.WUART_SERVICE.getUuid(), BtSmartService.BtSmartUuid.WUART_TO_SERVER.getUuid(), sendInstruct, deviceHandler);
                            break;
                        default:
                            break;
                    }
                default:
                    break;
            }
        }
    }

    public BleLock getOpenBleLock()
    {
        return openBleLock;
    }

    public Long getTimeout()
    {
        return timeout;
    }

    /**
     * Affects only timeouts posted after the call, so set it before open.
     */
    public BleDeviceMgr setTimeout(Long timeout)
    {
        this.timeout = timeout;
        return this;
    }

    public int getMaxDisconnect()
    {
        return maxDisconnect;
    }

    public BleDeviceMgr setMaxDisconnect(int maxDisconnect)
    {
        this.maxDisconnect = maxDisconnect;
        return this;
    }

    // **********************************************************************************
    // *************************** GET 和 SET 方法
    // *************************

    public BluetoothDevice getBluetoothDevice()
    {
        return bluetoothDevice;
    }

    public BleDeviceMgr setBluetoothDevice(BluetoothDevice bluetoothDevice)
    {
        this.bluetoothDevice = bluetoothDevice;
        return this;
    }

    public int getRssi()
    {
        return rssi;
    }

    public BleDeviceMgr setRssi(int rssi)
    {
        this.rssi = rssi;
        return this;
    }

    public boolean isOpenEnable()
    {
        return openEnable;
    }

    public OpenLockLog getOpenLockLog() {
        return openLockLog;
    }

    public BleDeviceMgr setOpenLockLog(OpenLockLog openLockLog) {
        this.openLockLog = openLockLog;
        return this;
    }
}
