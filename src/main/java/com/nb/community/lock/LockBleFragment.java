/*
 * Drives Bluetooth LE door opening for the current community and account, plus an advert banner
 * and a reward-progress panel. The lock list comes from the server or a cached JSON copy in
 * UserConfig. Scan results whose MAC matches a lock are kept as BleDeviceMgr entries keyed by
 * upper-case MAC, and each entry expires a few seconds after its last advertisement. An open can
 * start from a button tap, a shake, or the background auto-scan thread. The result comes back
 * through onSuccess or onFailure, which play a sound or show a toast, write an OpenLockLog row,
 * upload pending rows and re-evaluate scanning. The loading state of the first lock button serves
 * as the single "open in progress" flag for every path.
 */
package com.nb.community.lock;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nb.community.R;
import com.nb.community.activity.MyFragment;
import com.nb.community.adapter.BaseAdapter;
import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.entity.FlowResult;
import com.nb.community.entity.OpenGarageLog5DTO;
import com.nb.community.entity.OpenGarageLogRequest;
import com.nb.community.entity.OpenLockLogRequest;
import com.nb.community.entity.SimpleResult;
import com.nb.community.me.MeActivity;
import com.nb.community.me.WebActivity;
import com.nb.community.me.attestation.AttestationActivity;
import com.nb.community.me.attestation.TenantAttestationFrag;
import com.nb.community.me.attestation.UserAttestationFrag;
import com.nb.community.me.community.MyCommunityActivity;
import com.nb.community.me.flow.TrafficReceiveActivity;
import com.nb.community.model.Advertisement;
import com.nb.community.usercenter.MotidyMessage;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.utils.DIOU;
import com.nb.community.utils.InterObj;
import com.nb.community.utils.PlayMusic;
import com.nb.community.view.LockCheckBox;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.GuestUserBean;
import com.nb.community.webserver.bean.UnitBean;

import ico.ico.util.Common;
import ico.ico.util.IcoThread;
import ico.ico.util.log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fragment whose nested helpers share the fragment's fields (locks, the views, mActivity) and
 * reach each other through the aboutBleLock, aboutUiOpenButton, aboutHttp and aboutFLow fields.
 * The API-18 target matches the BluetoothAdapter LE scan calls used below.
 */
@TargetApi(18)
public class LockBleFragment extends MyFragment implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG_BLELOCK = "bleLock";
    public static final String TAG_DEVICEMGR = "deviceMgr";

    public Vibrator vibrator;
    /**
     * Keys that may be opened; null or empty means none. Scan callbacks, the shake listener, the
     * auto-scan check and the lock buttons all bail out in that case, so clearing this list
     * disables every open path.
     */
    public List<BleLock> locks = null;

    public TextView tvTitleBarName;
    public TextView tv_status;
    public LinearLayout layout_shadow;

    /**
     * Shared singleton that holds the login state, account, community, cached lock JSON and the
     * user's open-door settings read throughout the fragment.
     */
    private static UserConfig mUserConfig = UserConfig.getInstance();

    public AboutBleLock aboutBleLock;
    AboutFLow aboutFLow;
    public AboutUiOpenButton aboutUiOpenButton;
    AboutHttp aboutHttp;
    /**
     * Filled only by the advert response; the banner tap reads element 0, so it must stay
     * non-null.
     */
    private List<Advertisement> ADLst = new ArrayList<Advertisement>();

    /**
     * Order matters. aboutBleLock is built before aboutUiOpenButton, so nothing that reads the
     * lock buttons (isOpening, startLoading) may run from its constructor. aboutHttp is built
     * last; the broadcast receiver reads it only when a broadcast later arrives. checkEnable runs
     * at the end so a user with Bluetooth off is prompted as soon as the page opens.
     */
    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean isSaveStateFlag) {//注意和onCreate方法区别开
        setContentView(R.layout.fragment_lock);
        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        aboutBleLock = new AboutBleLock();
        aboutFLow = new AboutFLow();
        aboutUiOpenButton = new AboutUiOpenButton();
        initView();
        aboutHttp = new AboutHttp();
        aboutBleLock.checkEnable();
    }

    public void initView() {
        tvTitleBarName = (TextView) findViewById(R.id.title_bar_name);
        tv_status = (TextView) findViewById(R.id.tv_status);
        findViewById(R.id.tv_switch).setOnClickListener(this);
        findViewById(R.id.ivMe).setOnClickListener(this);
        findViewById(R.id.ivMe).setVisibility(View.VISIBLE);
        layout_shadow = (LinearLayout) findViewById(R.id.layout_shadow);
        findViewById(R.id.img_lock).setOnClickListener(this);

        // The banner is stretched to the screen width with wrapped height; its max height is
        // capped at eight times the width, e.g. 8640 px on a 1080 px screen.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ImageView image = (ImageView) findViewById(R.id.ivAd);
        ViewGroup.LayoutParams linearParams = image.getLayoutParams(); //取广告图当前的布局参数
        linearParams.width = width;// 宽度设为屏幕宽度
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(linearParams); //应用设置好的布局参数
        image.setMaxWidth(width);
        image.setMaxHeight(width * 8);
        findViewById(R.id.tvGg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.rllyAd).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.ivAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared at the start of each advert request, so until a response
                // arrives a tap on the banner does nothing.
                if (ADLst.isEmpty()) return;
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", ADLst.get(0).getTitle());
                intent.putExtra("url", ADLst.get(0).getUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * Refreshes the advert on every resume. While the fragment is shown, login state 1 asks the
     * server for the lock list and reward status. State 2 replays the cached lock JSON through the
     * same lockCallback with status 200, so both paths share one code path. Any other state leaves
     * the keys as they were.
     */
    @Override
    public void onResume() {
        super.onResume();
        aboutHttp.getJsonAdvertisement();
        if (!isHidden()) {
            switch (UserConfig.getIsLogin()) {
                case 1:
                    tvTitleBarName.setText(mUserConfig.getVName());
                    Log.w("ico_", "onResume: " + mUserConfig.getVName() + "|");
                    MyHttpUtil.getEquipmentList(mActivity, aboutHttp.lockCallback, mUserConfig.getAccountId());
                    MyHttpUtil.getUserFlowStatus(mActivity, aboutHttp.flowCallback, mUserConfig.getAccountId());
                    break;
                case 2:
                    List<BleLock> locks = null;
                    try {
                        // If the cached JSON cannot be parsed, locks stays null and lockCallback
                        // treats that like an empty list: keys are cleared and the shadow overlay
                        // is shown.
                        locks = new ObjectMapper().readValue(mUserConfig.getLocks(), new TypeReference<List<BleLock>>() {
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    aboutHttp.lockCallback.getEquipmentList(200, null, locks, 1);
                    break;
            }
        }
        // An open already in progress keeps its spinner; otherwise any stale spinner left from
        // before the pause is cleared and the buttons are re-enabled.
        if (!aboutBleLock.isOpening())
            aboutUiOpenButton.stopLoading();
        updateGarageStatus();
        // Visibility and foreground state have just changed, so the auto-scan conditions are
        // evaluated again, which starts or stops the scan thread.
        aboutBleLock.aboutScan.check();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-evaluates the auto-scan conditions so the scanning thread can be stopped when they no
        // longer hold.
        aboutBleLock.aboutScan.check();
    }

    /**
     * Shows the car's last garage movement. It reads non-ignored, version 5, one-car garage logs
     * for the current account and community, newest first, and uses only the newest. The query
     * runs on the calling thread and only the view update is posted to the handler, so this may be
     * called from the open callbacks.
     */
    public void updateGarageStatus() {
        final List<OpenLockLog> openLockLogs = mActivity.mApp.getOpenLockLogDao().queryBuilder()
                .where(OpenLockLogDao.Properties.Ignore.eq(false),
                        OpenLockLogDao.Properties.Uid.eq(UserConfig.getInstance().getAccountId()),
                        OpenLockLogDao.Properties.Version.eq(5),
                        OpenLockLogDao.Properties.VillageId.eq(UserConfig.getInstance().getSheQu()),
                        OpenLockLogDao.Properties.DoorType.eq(BleLock.DT_GARAGE),
                        OpenLockLogDao.Properties.OneCar.eq(true))
                .orderDesc(OpenLockLogDao.Properties.OperationTime).list();
        mActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The in/out wording comes from the log's door type value, and the garage wording
                // from getGarages() equal to 1 versus any other value. With no matching log the
                // status line is hidden.
                if (openLockLogs != null && openLockLogs.size() > 0) {
                    OpenLockLog openLockLog = openLockLogs.get(0);
                    tv_status.setText(String.format("您的车辆已%s%s",
                            openLockLog.getDoorTypeValue().equalsIgnoreCase(BleLock.DTV_IN) ? "进入" : "离开",
                            openLockLog.getGarages() == 1 ? "地面车库" : "地下车库"));
                    tv_status.setVisibility(View.VISIBLE);
                } else {
                    tv_status.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_switch:
                //切换小区
                intent = new Intent(mActivity, MyCommunityActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.ivMe:
                //个人中心
                intent = new Intent(mActivity, MeActivity.class);
                mActivity.startActivityForResult(intent, 2304);
                break;
            // The lock image goes to the message screen when authentication is -1. Otherwise it
            // asks the server for the certification list, and attListCallback decides what to
            // open.
            case R.id.img_lock:
                //人性化提示
                if (mUserConfig.getIsAuthentication() == -1) {
                    intent = new Intent(getActivity(), MotidyMessage.class);
                    intent.putExtra("flag", true);
                    mActivity.startActivity(intent);
                } else {
                    MyHttpUtil.userCertificationList(mActivity,
                            aboutHttp.attListCallback, UserConfig.getInstance()
                                    .getAccountId());
                }
                break;
        }
    }

    /**
     * Long-pressing the main lock button lets the user pick between two run modes, stored as the
     * item index 0 or 1. check() then re-evaluates auto scanning right away. Returning false
     * leaves the event reported as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.chk_lock0:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, 3);
                builder.setTitle("请设置您的运行模式");
                String[] items = {"小区模式", "车库模式"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUserConfig.setRunMode(which);
                        aboutBleLock.aboutScan.check();
                    }
                });
                builder.setNegativeButton("取消", null);
                mActivity.showDialog(builder.create());
                break;
        }
        return false;
    }

    /**
     * Tears down the helpers that hold system registrations (broadcast receiver, accelerometer
     * listener, scan thread) and stops the advert request queue if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        aboutBleLock.onDestroy();
        if (aboutHttp.requestQueue != null) aboutHttp.requestQueue.stop();
    }

    /**
     * The Bluetooth side. As the LE scan callback it fills mBleDeviceMgrHashMap with nearby
     * devices that match a key. As the device callback it receives open results. mBleDeviceMgr is
     * the device being opened right now and is null when idle.
     */
    public class AboutBleLock implements BluetoothAdapter.LeScanCallback, DeviceMgr.DeviceCallback {
        /**
         * The open way changes only one thing here: an automatic open does not show the "move the
         * phone closer" toast when the signal is too weak.
         */
        public static final int OPEN_WAY_AUTO = 1;
        public static final int OPEN_WAY_CLICK = 2;
        public static final int OPEN_WAY_SHAKE = 3;

        /**
         * The pending scan-timeout task; stopOpen removes it from the handler and nulls it, so at
         * most one is pending.
         */
        public Runnable onScanTimeout;
        /**
         * A device is dropped from the map this many milliseconds after its last advertisement,
         * unless a newer sighting re-arms the timer.
         */
        public int loseLockdelayMillis = 5000;
        /**
         * Cool-down flag for automatic opening. It is cleared after an auto success, after an auto
         * failure at a garage, or after three auto failures elsewhere, and autoOpenEnableRun sets
         * it back after the garage-door interval.
         */
        public boolean autoOpenEnable = true;
        /**
         * Consecutive automatic failures at non-garage doors. Reset on any success, on any manual
         * failure, and when it reaches three.
         */
        public int autoOpenFail = 0;
        /**
         * Keyed by upper-case MAC and kept in insertion order. Written by onLeScan and by
         * RemoveBleLockTask, cleared by a manual scanOpen.
         */
        public LinkedHashMap<String, BleDeviceMgr> mBleDeviceMgrHashMap = new LinkedHashMap<>();
        public HashMap<String, RemoveBleLockTask> mRemoveBleLockTasks = new HashMap<>();

        public BluetoothManager mBluetoothManager;

        public BluetoothAdapter mBluetoothAdapter;

        public AboutScan aboutScan;
        public AboutShake aboutShake;

        public BleDeviceMgr mBleDeviceMgr;

        /**
         * Returns a copy of the device map ordered by RSSI, strongest first, using an insertion
         * sort. Because the comparison is strict, equal RSSI keeps the earlier-seen device first.
         * Example: devices seen with -70, -50, -60 come out as -50, -60, -70. The original map is
         * not reordered.
         */
        public LinkedHashMap<String, BleDeviceMgr> getBleDeviceMgrHashMap(boolean ignore) {
            LinkedHashMap<String, BleDeviceMgr> _BleDeviceMgrHashMap = new LinkedHashMap<>();
            List<BleDeviceMgr> tmpList = new ArrayList<>();
            for (BleDeviceMgr _BleDeviceMgr : mBleDeviceMgrHashMap.values()) {
                for (int i = 0; i < tmpList.size(); i++) {
                    if (_BleDeviceMgr.getRssi() > tmpList.get(i).getRssi()) {
                        tmpList.add(i, _BleDeviceMgr);
                        break;
                    }
                }
                if (!tmpList.contains(_BleDeviceMgr)) {
                    tmpList.add(_BleDeviceMgr);
                }
            }
            for (int i = 0; i < tmpList.size(); i++) {
                _BleDeviceMgrHashMap.put(tmpList.get(i).getBluetoothDevice().getAddress().toUpperCase(), tmpList.get(i));
            }
            return _BleDeviceMgrHashMap;
        }

        /**
         * Counts buttons rather than devices: a multi-floor device counts once per floor lock and
         * every other device counts once. Example: a three-floor elevator device plus one gate
         * gives 4.
         */
        public int getDeviceCount(LinkedHashMap<String, BleDeviceMgr> _BleDeviceMgrLinkedHashMap) {
            int count = 0;
            for (BleDeviceMgr bleDeviceMgr : _BleDeviceMgrLinkedHashMap.values()) {
                if (bleDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR) {
                    count += bleDeviceMgr.getBleLocks().size();
                } else {
                    count++;
                }
            }
            return count;
        }

        /**
         * Picks the device with the highest RSSI, skipping any whose first lock has one of the
         * given door types; ties keep the earlier device. Returns null when the map is empty or
         * every device is skipped, so callers that pass types must check for null.
         */
        private BleDeviceMgr getStrongDeviceMgr(Integer... ignoreTypes) {
            List<Integer> list = new ArrayList<>();
            if (ignoreTypes != null) Collections.addAll(list, ignoreTypes);
            BleDeviceMgr bleDeviceMgr = null;
            for (BleDeviceMgr _BleDeviceMgr : mBleDeviceMgrHashMap.values()) {
                BleLock _BleLock = _BleDeviceMgr.getBleLocks().get(0);
                if (list.contains(_BleLock.getDoorType())) {
                    continue;
                }
                if (bleDeviceMgr == null) {
                    bleDeviceMgr = _BleDeviceMgr;
                } else if (_BleDeviceMgr.getRssi() > (bleDeviceMgr.getRssi())) {
                    bleDeviceMgr = _BleDeviceMgr;
                }
            }
            return bleDeviceMgr;
        }

        /**
         * Posted to the handler after a successful open. A one-car garage plays the in or out
         * sound by its door type value; every other door plays the common sound. The sound is
         * chosen before stopOpen because stopOpen nulls mBleDeviceMgr.
         */
        Runnable onUiSuccess = new Runnable() {
            @Override
            public void run() {
                PlayMusic mPlayMusic;
                if (mBleDeviceMgr.getDoorType() == BleLock.DT_GARAGE) {
                    if (mBleDeviceMgr.getOpenBleLock().isOneCar()) {
                        if (mBleDeviceMgr.getOpenBleLock().getDoorTypeValue().equalsIgnoreCase(BleLock.DTV_IN))
                            mPlayMusic = new PlayMusic(mActivity, R.raw.lock_in_msg);//进入车库
                        else
                            mPlayMusic = new PlayMusic(mActivity, R.raw.lock_out_msg);//离开车库
                    } else {
                        mPlayMusic = new PlayMusic(mActivity, R.raw.lock_msg); //小区门
                    }
                } else { //其它门
                    mPlayMusic = new PlayMusic(mActivity, R.raw.lock_msg);  //小区门
                }
                mPlayMusic.palyMusic();//开门成功
                stopOpen();
            }
        };

        /**
         * Records one open attempt for later upload. The effective flag is stored as 1 for success
         * and 2 for failure. Uid is parsed with Long.valueOf, so a non-numeric account id throws
         * NumberFormatException. Callers pass isUpload false, so each new row waits for
         * uploadOpenLockLog.
         */
        public void insertOpenLockLog(BleDeviceMgr bleDeviceMgr, boolean isEffective, boolean isUpload) {
            OpenLockLog openLockLog = new OpenLockLog(bleDeviceMgr.getOpenBleLock());
            openLockLog.setUid(Long.valueOf(mUserConfig.getAccountId()));
            openLockLog.setVillageId(mUserConfig.getSheQu());
            openLockLog.setOperationTime(new Date());
            openLockLog.setIsEffective(isEffective ? 1 : 2);
            openLockLog.setIsUploaded(isUpload);
            // When the opened lock has no bluetooth ID, the building ID is taken from the first
            // key whose building is non-zero. If no key qualifies, none is set.
            if (TextUtils.isEmpty(bleDeviceMgr.getOpenBleLock().getBluetoothID())) {
                for (BleLock bleLock : locks) {
                    if (bleLock.getBuilding() == 0) continue;
                    openLockLog.setBuildingId(bleLock.getBluetoothID());
                    break;
                }
            } else {
                openLockLog.setBuildingId(bleDeviceMgr.getOpenBleLock().getBluetoothID());
            }
            // Garage doors and locks without a SIM id are logged as BLE equipment; everything else
            // as SIM.
            if (bleDeviceMgr.getDoorType() == BleLock.DT_GARAGE || TextUtils.isEmpty(bleDeviceMgr.getOpenBleLock().getSimID())) {
                openLockLog.setEquipmentType(OpenLockLog.Type.BLE.getIndex());
            } else {
                openLockLog.setEquipmentType(OpenLockLog.Type.SIM.getIndex());
            }
            // Keeps a running car count for one-car garages: the previous count from the device's
            // last log, plus 1 when entering and minus 1 when leaving, never below 0. Example:
            // previous 2 and entering gives 3; previous 0 (or no previous log) and leaving gives
            // -1, clamped to 0.
            if (bleDeviceMgr.getDoorType() == BleLock.DT_GARAGE && bleDeviceMgr.getBleLocks().get(0).isOneCar()) {
                int diff = bleDeviceMgr.getOpenBleLock().getDoorTypeValue().equalsIgnoreCase(BleLock.DTV_IN) ? 1 : -1;
                openLockLog.setVehicleNumber((bleDeviceMgr.getOpenLockLog() == null ? 0 : bleDeviceMgr.getOpenLockLog().getVehicleNumber()) + diff);
                openLockLog.setVehicleNumber(openLockLog.getVehicleNumber() >= 0 ? openLockLog.getVehicleNumber() : 0);
            }
            mActivity.mApp.getOpenLockLogDao().insert(openLockLog);
        }

        /**
         * Success path. In auto mode auto-opening is suspended for the garage-door interval
         * whatever the door type, so the same door is not reopened while the phone is still beside
         * it. The log is written only when AboutAllowOpen allows it for this MAC. A garage MAC is
         * then registered with AboutAllowOpen. Logged-in users upload pending logs and report the
         * success for the reward count.
         */
        @Override
        public void onSuccess(DeviceMgr deviceMgr) {
            autoOpenFail = 0;
            if (aboutScan.isAuto()) {
                mActivity.mHandler.removeCallbacks(autoOpenEnableRun);
                setAutoOpenEnable(false);
                mActivity.mHandler.postDelayed(autoOpenEnableRun, mUserConfig.getGarageDoorInterval());
            }
            mActivity.mHandler.post(onUiSuccess);
            BleDeviceMgr bleDeviceMgr = (BleDeviceMgr) deviceMgr;
            if (AboutAllowOpen.isAllowLog(bleDeviceMgr.getOpenBleLock().getBluetoothMac())) {
                insertOpenLockLog(bleDeviceMgr, true, false);
            }
            if (bleDeviceMgr.getDoorType() == BleLock.DT_GARAGE) {
                AboutAllowOpen.addDevice(bleDeviceMgr.getOpenBleLock().getBluetoothMac());
            }
            if (UserConfig.getIsLogin() == 1) {
                mActivity.mApp.getOpenLockLogDao().uploadOpenLockLog(mActivity, aboutHttp.uploadCallback);
                MyHttpUtil.openDoorSuccess(mActivity, aboutHttp.flowCallback,
                        mUserConfig.getAccountId(),
                        mUserConfig.getSheQu());
            }
            aboutScan.check();
            updateGarageStatus(); //车库提示
        }

        /**
         * Failure path. In auto mode a garage failure suspends auto-opening at once, while other
         * doors suspend only on the third straight failure. Example: three failed auto attempts at
         * a gate move the counter 1, 2, 3, then start the cool-down and reset it to 0. A manual
         * failure just resets the counter.
         */
        @Override
        public void onFailure(DeviceMgr _DeviceMgr, int statusCode, String errorInfo) {
            BleDeviceMgr _BleDeviceMgr = (BleDeviceMgr) _DeviceMgr;
            if (aboutScan.isAuto()) {
                if (_BleDeviceMgr.getDoorType() == BleLock.DT_GARAGE) {
                    mActivity.mHandler.removeCallbacks(autoOpenEnableRun);
                    setAutoOpenEnable(false);
                    mActivity.mHandler.postDelayed(autoOpenEnableRun, mUserConfig.getGarageDoorInterval());
                } else {
                    autoOpenFail++;
                    if (autoOpenFail == 3) {
                        mActivity.mHandler.removeCallbacks(autoOpenEnableRun);
                        setAutoOpenEnable(false);
                        mActivity.mHandler.postDelayed(autoOpenEnableRun, mUserConfig.getGarageDoorInterval());
                        autoOpenFail = 0;
                    }
                }
            } else {
                autoOpenFail = 0;
            }
            // A message from the device manager wins. Otherwise known status codes get a friendly
            // text, described by the log line beside each case. An unknown code leaves errorInfo
            // empty, so no toast is shown.
            if (TextUtils.isEmpty(errorInfo)) {
                switch (statusCode) {
                    case 0:
                        log.w("当前没有网络！");
                        errorInfo = "手机没有网络";
                        break;
                    case 408:
                        log.w("http设备控制超时");
                        errorInfo = "手机开了个小差，再试一次吧！";
                        break;
                    case 1000:
                        log.w("设备连接超时");
                        errorInfo = "手机开了个小差，再试一次哦~";
                        break;
                    case 1001:
                        log.w("设备控制超时");
                        errorInfo = "手机开小差了，再试一次吧~";
                        break;
                    case 1002:
                        log.w("设备连接中断");
                        errorInfo = "连接失败！再重连一次吧~";
                        break;
                    case 1003:
                        log.w("开门失败");
                        errorInfo = "开门失败";
                        break;
                    case 1004:
                        log.w("设备连接失败!");
                        errorInfo = "手机打了个盹儿，请再试一次吧！";
                        break;
                    case 1005:
                        log.w("设备连接失败!");
                        errorInfo = "桑心~需要重新连接一次";
                        break;
                    case 1006:
                        log.w("设备控制失败!");
                        errorInfo = "手机开小差了，请再试一次！";
                        break;
                    case 1007:
                        log.w("您的车位已有车辆停放!");
                        errorInfo = "您的车位已有车辆停放";
                        break;
                    case 1008:
                        log.w("您无进车记录!");
                        errorInfo = "您无进车记录";
                        break;
                }
            }
            // The toast only shows while the fragment is visible. The shake cool-down is lifted so
            // the user can shake again straight away after a failure.
            if (mFragment.isVisible() && !TextUtils.isEmpty(errorInfo))
                mActivity.showToast(errorInfo);
            stopOpen();
            aboutShake.setOpenable(true);
            // Failures are logged only for non-garage doors and only when AboutAllowOpen allows it
            // for the MAC; garage failures leave no row.
            if (_BleDeviceMgr.getDoorType() != BleLock.DT_GARAGE && AboutAllowOpen.isAllowLog(_BleDeviceMgr.getOpenBleLock().getBluetoothMac())) {
                insertOpenLockLog(_BleDeviceMgr, false, false);
            }
            if (UserConfig.getIsLogin() == 1) {
                mActivity.mApp.getOpenLockLogDao().uploadOpenLockLog(mActivity, aboutHttp.uploadCallback);
            }
            aboutScan.check();
        }

        /**
         * @param _BleLock 仅多层楼设备（doorType为4）使用此参数，其它设备固定取设备下的第一把锁。
         */
        public AboutBleLock saveAndStartBleDeviceMgr(BleDeviceMgr _BleDeviceMgr, BleLock _BleLock, int openWay) {
            if (_BleDeviceMgr.getDoorType() != BleLock.DT_ELEVATOR) {
                _BleLock = _BleDeviceMgr.getBleLocks().get(0);
            }
            if (_BleDeviceMgr.getRssi() < _BleLock.getSignal()) {
                stopOpen();
                if (openWay != OPEN_WAY_AUTO)
                    mActivity.showToast("把手机靠近刷卡器就能成功开门喽~");
            } else {
                mBleDeviceMgr = _BleDeviceMgr;
                mBleDeviceMgr.open(new Date().getTime(), _BleLock);
            }
            return this;
        }

        /**
         * @param lockCheckBox 锁UI
         */
        public void startOpen(LockCheckBox lockCheckBox) {
            // Nothing happens unless Bluetooth LE is usable and no open is running. The main
            // button scans; the other buttons carry the BleLock that updateLayoutLock put in their
            // tag.
            if (LockBleFragment.this.aboutBleLock.checkEnable()) {
                if (isOpening()) return;
                stopOpen();
                if (lockCheckBox.getId() != R.id.chk_lock0) {
                    BleLock _BleLock = (BleLock) lockCheckBox.getTag();
                    // The device may have expired from the map since the buttons were drawn. The
                    // method then returns before the spinner starts, so the UI is left unchanged.
                    final BleDeviceMgr _BleDeviceMgr = mBleDeviceMgrHashMap.get(_BleLock.getBluetoothMac());
                    if (_BleDeviceMgr == null) return;
                    aboutUiOpenButton.updateLayoutLock(null, 1);
                    aboutUiOpenButton.startLoading();
                    if (_BleDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR) {
                        saveAndStartBleDeviceMgr(_BleDeviceMgr, _BleLock, OPEN_WAY_CLICK);
                    } else {
                        saveAndStartBleDeviceMgr(_BleDeviceMgr, null, OPEN_WAY_CLICK);
                    }
                } else {
                    // 2 has the same value as OPEN_WAY_CLICK.
                    scanOpen(new OnClickScanTimeout(), 2);
                }
            }
        }

        /**
         * Entry point for the main button and for a shake on the single-button layout. Outside
         * auto mode the map is cleared first, so only fresh advertisements count and the count is
         * always 0, which starts a scan and arms the timeout. In auto mode the background thread
         * keeps the map filled, so the switch can act on devices already in range.
         */
        public void scanOpen(Runnable runnable, int openWay) {
            if (!aboutScan.isAuto()) {
                mBleDeviceMgrHashMap.clear();
            }
            BleDeviceMgr _BleDeviceMgr;
            LinkedHashMap<String, BleDeviceMgr> _BleDeviceMgrHashMap = getBleDeviceMgrHashMap(true);
            int count = getDeviceCount(_BleDeviceMgrHashMap);
            switch (count) {
                case 0:
                    // In auto mode scanning is already running, so only the timeout is armed;
                    // otherwise a scan must start successfully first. The runnable later decides
                    // what to open once the search time has passed.
                    if (aboutScan.isAuto() || aboutScan.startScan()) {
                        aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, 1);
                        aboutUiOpenButton.startLoading();
                        onScanTimeout = runnable;
                        mActivity.mHandler.postDelayed(onScanTimeout, mUserConfig.getBleSearchTime());
                    } else {
                        mActivity.showToast("无法开启搜索，请检查蓝牙状态");
                    }
                    break;
                case 1:
                    aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, 1);
                    aboutUiOpenButton.startLoading();
                    _BleDeviceMgr = _BleDeviceMgrHashMap.values().iterator().next();
                    if (_BleDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR) {
                        saveAndStartBleDeviceMgr(_BleDeviceMgr, _BleDeviceMgr.getBleLocks().get(0), openWay);
                    } else {
                        saveAndStartBleDeviceMgr(_BleDeviceMgr, null, openWay);
                    }
                    break;
                // Two to four buttons' worth of doors: let the user choose.
                case 2:
                case 3:
                case 4:
                    aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, count);
                    break;
                // More than four buttons. If the strongest device is a multi-floor one with
                // several floors the user must still pick a floor, so the grid is shown; otherwise
                // the strongest device opens. The map is non-empty here, so the strongest device
                // is never null.
                default:
                    _BleDeviceMgr = getStrongDeviceMgr();
                    if (_BleDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR && _BleDeviceMgr.getBleLocks().size() > 1) {
                        aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, count);
                    } else {
                        aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, 1);
                        aboutUiOpenButton.startLoading();
                        saveAndStartBleDeviceMgr(_BleDeviceMgr, _BleDeviceMgr.getBleLocks().get(0), openWay);
                    }
                    break;
            }
        }

        /**
         * Handles a shake. With the fragment resumed, visible and the single-button layout shown,
         * it behaves like the main button. Otherwise the map is not cleared and the strongest
         * known device opens directly, a multi-floor device with several floors shows its floors
         * instead, and with no device at all a scan is started with the shake timeout.
         */
        private void shakeStartOpen() {
            if (LockBleFragment.this.aboutBleLock.checkEnable()) {
                stopOpen();
                if (mFragment.isResumed() && mFragment.isVisible() && aboutUiOpenButton.layout_lock[0].getVisibility() == View.VISIBLE) {
                    scanOpen(new OnShakeScanTimeout(), AboutBleLock.OPEN_WAY_SHAKE);
                } else {
                    BleDeviceMgr _BleDeviceMgr = getStrongDeviceMgr();
                    if (_BleDeviceMgr != null) {
                        if (_BleDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR) {
                            if (_BleDeviceMgr.getBleLocks().size() > 1) {
                                LinkedHashMap<String, BleDeviceMgr> _BleDeviceMgrLinkedHashMap = getBleDeviceMgrHashMap(true);
                                aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrLinkedHashMap, getDeviceCount(_BleDeviceMgrLinkedHashMap));
                            } else {
                                aboutUiOpenButton.updateLayoutLock(null, 1);
                                aboutUiOpenButton.startLoading();
                                saveAndStartBleDeviceMgr(_BleDeviceMgr, _BleDeviceMgr.getBleLocks().get(0), AboutBleLock.OPEN_WAY_SHAKE);
                            }
                        } else {
                            aboutUiOpenButton.updateLayoutLock(null, 1);
                            aboutUiOpenButton.startLoading();
                            saveAndStartBleDeviceMgr(_BleDeviceMgr, null, AboutBleLock.OPEN_WAY_SHAKE);
                        }
                    } else {
                        if (aboutScan.isAuto() || aboutScan.startScan()) {
                            aboutUiOpenButton.updateLayoutLock(null, 1);
                            aboutUiOpenButton.startLoading();
                            onScanTimeout = new OnShakeScanTimeout();
                            mActivity.mHandler.postDelayed(onScanTimeout, mUserConfig.getBleSearchTime());
                        } else {
                            mActivity.showToast("无法开启搜索，请检查蓝牙状态");
                        }
                    }
                }
            }
        }

        /**
         * Called for each matching advertisement while auto scanning. It needs the user's
         * auto-open setting, no open running and no cool-down, and skips devices whose first lock
         * has door type 1 or 4. With no remaining device it does nothing; the scan thread keeps
         * looking.
         */
        private void autoStartOpen() {
            if (LockBleFragment.this.aboutBleLock.checkEnable() && mUserConfig.isAutoOpenDoor()) {
                if (isOpening()) return;
                if (!isAutoOpenEnable()) return;
                stopOpen();
                BleDeviceMgr _BleDeviceMgr = getStrongDeviceMgr(1, 4);
                if (_BleDeviceMgr != null) {
                    aboutUiOpenButton.updateLayoutLock(null, 1);
                    aboutUiOpenButton.startLoading();
                    saveAndStartBleDeviceMgr(_BleDeviceMgr, _BleDeviceMgr.getBleLocks().get(0), OPEN_WAY_AUTO);
                }
            }
        }

        /**
         * The main button's loading state is the only "open in progress" flag; startLoading and
         * stopLoading are the only writers shown.
         */
        public boolean isOpening() {
            return ((LockCheckBox) aboutUiOpenButton.chk_locks.get(0).get(0)).isLoading();
        }

        public boolean isAutoOpenEnable() {
            return autoOpenEnable;
        }

        public AboutBleLock setAutoOpenEnable(boolean autoOpenEnable) {
            this.autoOpenEnable = autoOpenEnable;
            return this;
        }

        Runnable autoOpenEnableRun = new Runnable() {
            @Override
            public void run() {
                setAutoOpenEnable(true);
            }
        };

        /**
         * Matches an advertisement to keys by comparing the upper-cased device MAC with each key's
         * MAC as stored, so keys must carry upper-case MACs to match. Only the first matching key
         * is handled, then the loop breaks. RSSI at or below -1000 is ignored.
         */
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (locks == null || locks.size() == 0) return;
            for (int i = 0; i < locks.size(); i++) {
                BleLock bleLock = locks.get(i);
                if (rssi <= -1000 || bleLock == null || TextUtils.isEmpty(bleLock.getBluetoothMac()) || !TextUtils.equals(device.getAddress().toUpperCase(), bleLock.getBluetoothMac()))
                    continue;

                // Each sighting cancels the device's pending expiry and re-arms it
                // loseLockdelayMillis later, so the entry lives as long as advertisements keep
                // arriving.
                RemoveBleLockTask removeBleLockTask = mRemoveBleLockTasks.remove(device.getAddress().toUpperCase());
                if (removeBleLockTask != null) {
                    mActivity.mHandler.removeCallbacks(removeBleLockTask);
                } else {
                    removeBleLockTask = new RemoveBleLockTask(device);
                }
                BleDeviceMgr bleDeviceMgr = mBleDeviceMgrHashMap.get(device.getAddress().toUpperCase());
                // A device seen for the first time gets a manager. For a multi-floor device every
                // key with the same MAC is gathered and kept sorted by floor, lowest first.
                // Because i is the first key for this MAC, scanning from i+1 finds all the rest.
                // Example: floors found in the order 3, 1, 2 end up as 1, 2, 3. An existing
                // manager keeps its lock list; only the device and RSSI are refreshed.
                if (bleDeviceMgr == null) {
                    bleDeviceMgr = new BleDeviceMgr(mActivity, this, device, rssi);
                    List<BleLock> tmpList = new ArrayList<>();
                    tmpList.add(bleLock);
                    if (bleLock.getDoorType() == BleLock.DT_ELEVATOR) {
                        for (int j = i + 1; j < locks.size(); j++) {
                            BleLock _BleLock = locks.get(j);
                            if (_BleLock == null || !TextUtils.equals(device.getAddress().toUpperCase(), _BleLock.getBluetoothMac()))
                                continue;
                            for (int k = 0; k < tmpList.size(); k++) {
                                if (tmpList.get(k).getFloor() > _BleLock.getFloor()) {
                                    tmpList.add(k, _BleLock);
                                    break;
                                }
                            }
                            if (!tmpList.contains(_BleLock)) {
                                tmpList.add(_BleLock);
                            }
                        }
                    }
                    bleDeviceMgr.setActivity(mActivity).setBleLocks(tmpList);
                }
                bleDeviceMgr.setBluetoothDevice(device).setRssi(rssi);
                mBleDeviceMgrHashMap.put(device.getAddress().toUpperCase(), bleDeviceMgr);
                mActivity.mHandler.postDelayed(removeBleLockTask, loseLockdelayMillis);
                mRemoveBleLockTasks.put(device.getAddress().toUpperCase(), removeBleLockTask);
                // The auto open is posted to the handler instead of being started inside the scan
                // callback.
                if (aboutScan.isAuto()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            autoStartOpen();
                        }
                    });
                }
                break;
            }
        }

        /**
         * Cancels the pending scan timeout, clears the spinner (re-enabling the buttons) and stops
         * the current device manager. When nothing is running, only the spinner reset has any
         * effect.
         */
        public void stopOpen() {
            if (onScanTimeout != null) {
                mActivity.mHandler.removeCallbacks(onScanTimeout);
                onScanTimeout = null;
            }
            aboutUiOpenButton.stopLoading();
            if (mBleDeviceMgr != null) {
                mBleDeviceMgr.stop();
                mBleDeviceMgr = null;
            }
        }

        /**
         * Runs when a main-button search time ends. It clears the spinner, stops a manual scan,
         * then handles the device count like scanOpen: 0 gives a toast, 1 opens that device's
         * first lock, 2 to 4 shows the chooser, and more opens the strongest unless it is a
         * multi-floor device with several floors.
         */
        public class OnClickScanTimeout implements Runnable {
            @Override
            public void run() {
                BleDeviceMgr _BleDeviceMgr;
                stopOpen();
                if (!aboutScan.isAuto()) {
                    aboutScan.stopScan();
                }
                LinkedHashMap<String, BleDeviceMgr> _BleDeviceMgrHashMap = getBleDeviceMgrHashMap(true);
                int count = getDeviceCount(_BleDeviceMgrHashMap);
                switch (count) {
                    case 0:
                        if (mBleDeviceMgrHashMap.size() > 0) {
                            mActivity.showToast("把手机靠近刷卡器就能成功开门喽~");
                        } else {
                            mActivity.showToast("没有发现可以开的门！再试一次吧~");
                        }
                        break;
                    case 1:
                        _BleDeviceMgr = _BleDeviceMgrHashMap.values().iterator().next();
                        aboutUiOpenButton.startLoading();
                        saveAndStartBleDeviceMgr(_BleDeviceMgr, _BleDeviceMgr.getBleLocks().get(0), OPEN_WAY_CLICK);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, count);
                        break;
                    default:
                        _BleDeviceMgr = getStrongDeviceMgr();
                        if (_BleDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR && _BleDeviceMgr.getBleLocks().size() > 1) {
                            aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, count);
                        } else {
                            aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, 1);
                            aboutUiOpenButton.startLoading();
                            saveAndStartBleDeviceMgr(_BleDeviceMgr, _BleDeviceMgr.getBleLocks().get(0), OPEN_WAY_CLICK);
                        }
                        break;
                }
            }
        }

        /**
         * Runs when a shake search time ends. If the single-button layout is still showing it
         * behaves like the click timeout with the shake open way. Otherwise it just opens the
         * strongest device, or does nothing if none was found.
         */
        public class OnShakeScanTimeout implements Runnable {
            @Override
            public void run() {
                BleDeviceMgr _BleDeviceMgr;
                stopOpen();
                if (!aboutScan.isAuto()) {
                    aboutScan.stopScan();
                }
                if (mFragment.isResumed() && mFragment.isVisible() && aboutUiOpenButton.layout_lock[0].getVisibility() == View.VISIBLE) {
                    LinkedHashMap<String, BleDeviceMgr> _BleDeviceMgrHashMap = getBleDeviceMgrHashMap(true);
                    int count = getDeviceCount(_BleDeviceMgrHashMap);
                    switch (count) {
                        case 0:
                            if (mBleDeviceMgrHashMap.size() > 0) {
                                mActivity.showToast("把手机靠近刷卡器就能成功开门喽~");
                            } else {
                                mActivity.showToast("没有发现可以开的门！再试一次吧~");
                            }
                            break;
                        case 1:
                            aboutUiOpenButton.startLoading();
                            _BleDeviceMgr = _BleDeviceMgrHashMap.values().iterator().next();
                            saveAndStartBleDeviceMgr(_BleDeviceMgr, _BleDeviceMgr.getBleLocks().get(0), AboutBleLock.OPEN_WAY_SHAKE);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, count);
                            break;
                        default:
                            _BleDeviceMgr = getStrongDeviceMgr();
                            if (_BleDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR && _BleDeviceMgr.getBleLocks().size() > 1) {
                                aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, count);
                            } else {
                                aboutUiOpenButton.updateLayoutLock(_BleDeviceMgrHashMap, 1);
                                aboutUiOpenButton.startLoading();
                                saveAndStartBleDeviceMgr(_BleDeviceMgr, _BleDeviceMgr.getBleLocks().get(0), AboutBleLock.OPEN_WAY_SHAKE);
                            }
                            break;
                    }
                } else {
                    _BleDeviceMgr = getStrongDeviceMgr();
                    if (_BleDeviceMgr != null) {
                        aboutUiOpenButton.updateLayoutLock(null, 1);
                        aboutUiOpenButton.startLoading();
                        saveAndStartBleDeviceMgr(_BleDeviceMgr, _BleDeviceMgr.getBleLocks().get(0), AboutBleLock.OPEN_WAY_SHAKE);
                    }

                }
            }
        }

        /**
         * mBluetoothAdapter must be set before AboutScan is built, because its constructor calls
         * check(). At this point locks is still null, so check() turns auto mode off. That matters
         * because startScan passes the fragment's aboutBleLock field, which is only assigned after
         * this constructor returns.
         */
        public AboutBleLock() {
            mBluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            aboutScan = new AboutScan();
            aboutShake = new AboutShake();
            aboutScan.check();
        }

        public void onDestroy() {
            if (aboutScan != null) aboutScan.onDestroy();
            if (aboutShake != null) aboutShake.onDestroy();
        }

        /**
         * Returns true only when the phone has BLE, an adapter and Bluetooth switched on. When
         * Bluetooth is off it offers a dialog that enables the adapter but still returns false, so
         * the user has to trigger the open again.
         */
        public boolean checkEnable() {
            boolean enable = false;
            if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                mActivity.showToast("你的手机不支持低功耗蓝牙");
            } else if (mBluetoothAdapter == null) {
                mActivity.showToast("不支持蓝牙");
            } else if (!mBluetoothAdapter.isEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, 3);
                builder.setTitle("蓝牙未开启");
                builder.setMessage("是否立即开启蓝牙？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mBluetoothAdapter.enable();
                    }
                });
                mActivity.showDialog(builder.create());
            } else {
                enable = true;
            }
            return enable;
        }

        /**
         * Owns the automatic scan. isAuto is recomputed by check() and an AutoScanThread runs
         * exactly while it is true.
         */
        public class AboutScan {
            private boolean isAuto;
            public AutoScanThread autoScanThread;

            /**
             * Bluetooth state, screen on/off and the two app broadcasts all trigger a re-check.
             * The background-state broadcast also uploads pending logs for logged-in users.
             */
            public BroadcastReceiver checkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    check();
                    if (intent.getAction().equals("ico.background.state.change")) {
                        if (UserConfig.getIsLogin() == 1)
                            mActivity.mApp.getOpenLockLogDao().uploadOpenLockLog(context, aboutHttp.uploadCallback);
                    }
                }
            };

            /**
             * One receiver is registered once per action; the single unregisterReceiver in
             * onDestroy removes all of these registrations.
             */
            public AboutScan() {
                mActivity.registerReceiver(checkReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                mActivity.registerReceiver(checkReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
                mActivity.registerReceiver(checkReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
                mActivity.registerReceiver(checkReceiver, new IntentFilter("ico.background.state.change"));
                mActivity.registerReceiver(checkReceiver, new IntentFilter("ico.auto.open.state.change"));
                check();
            }

            /**
             * Each query re-runs check(), so reading this can start or stop the scan thread.
             */
            public boolean isAuto() {
                check();
                return isAuto;
            }

            /**
             * Auto mode needs the screen on, Bluetooth on, at least one key, the app in the
             * foreground, the auto-open setting and the fragment visible. If any is missing the
             * thread is closed. Otherwise a thread that has already closed is replaced and a
             * missing one started, so at most one runs.
             */
            public void check() {
                boolean screenState = Common.isScreenOn(mActivity);
                int bleState = mBluetoothAdapter == null ? BluetoothAdapter.STATE_OFF : mBluetoothAdapter.getState();
                if (!screenState || bleState != BluetoothAdapter.STATE_ON
                        || locks == null || locks.size() <= 0
                        || Common.isBackground(mActivity)
                        || !mUserConfig.isAutoOpenDoor()
                        || !mFragment.isVisible()) {
                    isAuto = false;
                    if (autoScanThread != null) {
                        autoScanThread.close();
                        autoScanThread = null;
                    }
                } else {
                    isAuto = true;
                    if (autoScanThread != null && autoScanThread.isClosed()) {
                        autoScanThread.close();
                        autoScanThread = null;
                    }
                    if (autoScanThread == null) {
                        autoScanThread = new AutoScanThread();
                        autoScanThread.start();
                    }
                }
            }

            public void onDestroy() {
                mActivity.unregisterReceiver(checkReceiver);
                closeScan();
            }

            /**
             * Returns false instead of throwing when the scan cannot start, including a
             * NullPointerException when there is no adapter.
             */
            public boolean startScan() {
                boolean startLeScan;
                try {
                    startLeScan = mBluetoothAdapter.startLeScan(aboutBleLock);
                } catch (Exception e) {
                    e.printStackTrace();
                    startLeScan = false;
                }
                return startLeScan;
            }

            /**
             * stopLeScan is only called while the adapter state is ON.
             */
            public void stopScan() {
                if (mBluetoothAdapter != null) {
                    if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) return;
                    mBluetoothAdapter.stopLeScan(aboutBleLock);
                }
            }

            public void closeScan() {
                if (autoScanThread != null) {
                    autoScanThread.close();
                    autoScanThread = null;
                }
                stopScan();
            }

            /**
             * Scans in one-second windows: start, sleep, stop, repeat until closed. An interrupt
             * only ends the current sleep early; the loop condition then decides whether to
             * continue.
             */
            public class AutoScanThread extends IcoThread {
                @Override
                public void run() {
                    while (!isClosed()) {
                        startScan();
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        stopScan();
                    }
                    close();
                }

                @Override
                public void close() {
                    super.close();
                    stopScan();
                }
            }
        }

        /**
         * Shake-to-open. openable is a five-second cool-down after each detected shake; onFailure
         * lifts it early.
         */
        public class AboutShake {

            public boolean openable = true;
            public MySensorListener mySensorListener = new MySensorListener();
            public SensorManager sensorManager;

            public boolean isOpenable() {
                return openable;
            }

            public AboutShake setOpenable(boolean openable) {
                this.openable = openable;
                return this;
            }

            /**
             * Assumes the sensor manager was obtained; if the constructor found none, this call
             * throws a NullPointerException.
             */
            public void onDestroy() {
                sensorManager.unregisterListener(mySensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            }

            public AboutShake() {

                sensorManager = (SensorManager) mActivity.
                        getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager != null) {
                    sensorManager.registerListener(mySensorListener,
                            sensorManager.
                                    getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    mActivity.showToasts("您的设备不支持摇一摇功能！");
                }
            }

            public Runnable intervalTask = new Runnable() {
                @Override
                public void run() {
                    openable = true;
                }
            };

            /**
             * Treats a reading as a shake when any axis exceeds the threshold in absolute value.
             * SensorEvent accelerometer values are in m/s², and gravity alone gives about 9.8, so
             * a phone at rest never triggers.
             */
            public class MySensorListener implements SensorEventListener {

                private int mSpeed = 3000;
                private float lastX;
                private float lastY;
                private float lastZ;
                private int i = 0;

                @Override
                public void onSensorChanged(SensorEvent event) {
                    boolean isScreenOn = Common.isScreenOn(mActivity);
                    // Shakes are ignored without keys, with the screen off, during an open, or
                    // when either shake setting is off. The cool-down only blocks while the
                    // single-button layout is not GONE, so on the chooser layouts a shake is
                    // always handled.
                    if (locks == null
                            || locks.size() == 0
                            || !isScreenOn
                            || isOpening()
                            || !mUserConfig.isShake()
                            || !mUserConfig.isShakeAshake()
                            || (!isOpenable() && (aboutUiOpenButton.layout_lock[0].getVisibility()) != View.GONE)
                            ) {
                        return;
                    }
                    float NowX = event.values[0];
                    float NowY = event.values[1];
                    float NowZ = event.values[2];
                    float deltaX = NowX - lastX;
                    float deltaY = NowY - lastY;
                    float deltaZ = NowZ - lastZ;

                    lastX = NowX;
                    lastY = NowY;
                    lastZ = NowZ;
                    double speed = Math.sqrt(deltaX * deltaX
                                    + deltaY * deltaY + deltaZ
                                    * deltaZ)
                            / 50.0 * 10000;
                    float medumValue = 19;// 摇动判定的加速度阈值
                    // Example: at rest z reads about 9.8 and nothing happens; a flick that gives x
                    // = 22 triggers. Each trigger re-arms the five-second cool-down from scratch
                    // before opening.
                    if (Math.abs(NowX) > medumValue || Math.abs(NowY) > medumValue ||
                            Math.abs(NowZ) > medumValue) {
                        setOpenable(false);
                        mActivity.mHandler.removeCallbacks(intervalTask);
                        mActivity.mHandler.postDelayed(intervalTask, 5000);
                        // 处理摇一摇事件
                        shakeStartOpen();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            }
        }

        /**
         * Expiry task for one device. It is re-posted on every sighting, so it only runs after
         * loseLockdelayMillis with no advertisement, removing both the device entry and its own
         * bookkeeping entry.
         */
        public class RemoveBleLockTask implements Runnable {
            private BluetoothDevice bluetoothDevice;

            public RemoveBleLockTask(BluetoothDevice bluetoothDevice) {
                this.bluetoothDevice = bluetoothDevice;
            }

            @Override
            public void run() {
                mBleDeviceMgrHashMap.remove(bluetoothDevice.getAddress().toUpperCase());
                mRemoveBleLockTasks.remove(bluetoothDevice.getAddress().toUpperCase());
            }
        }

    }

    /**
     * Lock buttons. layout_lock[n-1] holds n buttons, listed in chk_locks.get(n-1) with matching
     * titles in tv_locks.get(n-1). chk_locks.get(0).get(0) is the main button, whose loading state
     * is the open-in-progress flag. More doors go to a two-column grid.
     */
    public class AboutUiOpenButton implements View.OnClickListener {
        ViewGroup[] layout_lock = new ViewGroup[4];
        List<List<LockCheckBox>> chk_locks = new ArrayList<>();
        List<List<TextView>> tv_locks = new ArrayList<>();
        RecyclerView recyclerView;
        MyAdapter myAdapter;

        public AboutUiOpenButton() {
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
            recyclerView.setAdapter(myAdapter = new MyAdapter(mActivity));
            layout_lock[0] = (ViewGroup) findViewById(R.id.layout_lock_1);
            List<LockCheckBox> _chk_locks = new ArrayList<LockCheckBox>();
            List<TextView> _tv_locks = new ArrayList<TextView>();
            _chk_locks.add((LockCheckBox) findViewById(R.id.chk_lock0));
            _tv_locks.add((TextView) findViewById(R.id.tv_lock0));
            chk_locks.add(_chk_locks);
            tv_locks.add(_tv_locks);
            layout_lock[1] = (ViewGroup) findViewById(R.id.layout_lock_2);
            _chk_locks = new ArrayList<LockCheckBox>();
            _tv_locks = new ArrayList<TextView>();
            _chk_locks.add((LockCheckBox) findViewById(R.id.chk_lock1));
            _chk_locks.add((LockCheckBox) findViewById(R.id.chk_lock2));
            _tv_locks.add((TextView) findViewById(R.id.tv_lock1));
            _tv_locks.add((TextView) findViewById(R.id.tv_lock2));
            chk_locks.add(_chk_locks);
            tv_locks.add(_tv_locks);
            layout_lock[2] = (ViewGroup) findViewById(R.id.layout_lock_3);
            _chk_locks = new ArrayList<LockCheckBox>();
            _tv_locks = new ArrayList<TextView>();
            _chk_locks.add((LockCheckBox) findViewById(R.id.chk_lock3));
            _chk_locks.add((LockCheckBox) findViewById(R.id.chk_lock4));
            _chk_locks.add((LockCheckBox) findViewById(R.id.chk_lock5));
            _tv_locks.add((TextView) findViewById(R.id.tv_lock3));
            _tv_locks.add((TextView) findViewById(R.id.tv_lock4));
            _tv_locks.add((TextView) findViewById(R.id.tv_lock5));
            chk_locks.add(_chk_locks);
            tv_locks.add(_tv_locks);
            layout_lock[3] = (ViewGroup) findViewById(R.id.layout_lock_4);
            _chk_locks = new ArrayList<LockCheckBox>();
            _tv_locks = new ArrayList<TextView>();
            _chk_locks.add((LockCheckBox) findViewById(R.id.chk_lock6));
            _chk_locks.add((LockCheckBox) findViewById(R.id.chk_lock7));
            _chk_locks.add((LockCheckBox) findViewById(R.id.chk_lock8));
            _chk_locks.add((LockCheckBox) findViewById(R.id.chk_lock9));
            _tv_locks.add((TextView) findViewById(R.id.tv_lock6));
            _tv_locks.add((TextView) findViewById(R.id.tv_lock7));
            _tv_locks.add((TextView) findViewById(R.id.tv_lock8));
            _tv_locks.add((TextView) findViewById(R.id.tv_lock9));
            chk_locks.add(_chk_locks);
            tv_locks.add(_tv_locks);
            for (int i = 0; i < chk_locks.size(); i++) {
                for (int j = 0; j < chk_locks.get(i).size(); j++) {
                    chk_locks.get(i).get(j).setOnClickListener(this);
                }
            }

        }

        /**
         * count is the button count from getDeviceCount. At most 1 shows the single main button
         * and the map may be null. 2 or 3 fills layout count-1 from the RSSI-ordered map, putting
         * each lock in the button's tag for startOpen. 4 or more lists every lock in the grid.
         */
        public void updateLayoutLock(LinkedHashMap<String, BleDeviceMgr> _BleDeviceMgrHashMap, int count) {
            if (count <= 1) {
                layout_lock[0].setVisibility(View.VISIBLE);
                layout_lock[1].setVisibility(View.GONE);
                layout_lock[2].setVisibility(View.GONE);
                layout_lock[3].setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                Iterator<BleDeviceMgr> iter = _BleDeviceMgrHashMap.values().iterator();
                BleDeviceMgr bleDeviceMgr;
                if (count < 4) {
                    int j;
                    for (int i = 0; i < layout_lock.length; i++) {
                        layout_lock[i].setVisibility(View.GONE);
                    }
                    recyclerView.setVisibility(View.GONE);
                    layout_lock[count - 1].setVisibility(View.VISIBLE);
                    for (int i = 0; i < count; i++) {
                        bleDeviceMgr = iter.next();
                        // A multi-floor device spreads its floors over consecutive buttons; the
                        // trailing decrement undoes the outer loop's increment. Example with count
                        // 3, a two-floor device then a gate: floors go to buttons 0 and 1, i
                        // becomes 2, drops to 1, the loop makes it 2, and the gate takes button 2.
                        if (bleDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR) {
                            for (j = 0; j < bleDeviceMgr.getBleLocks().size(); j++) {
                                if (i < count) {
                                    chk_locks.get(count - 1).get(i).setTag(bleDeviceMgr.getBleLocks().get(j));
                                    tv_locks.get(count - 1).get(i).setText(bleDeviceMgr.getBleLocks().get(j).getTitle());
                                    i++;
                                }
                            }
                            i--;
                        } else {
                            chk_locks.get(count - 1).get(i).setTag(bleDeviceMgr.getBleLocks().get(0));
                            tv_locks.get(count - 1).get(i).setText(bleDeviceMgr.getBleLocks().get(0).getTitle());
                        }
                    }
                } else {
                    for (int i = 0; i < layout_lock.length; i++) {
                        layout_lock[i].setVisibility(View.GONE);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    List<BleLock> list = new ArrayList<BleLock>();
                    while (iter.hasNext()) {
                        bleDeviceMgr = iter.next();
                        if (bleDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR) {
                            for (int j = 0; j < bleDeviceMgr.getBleLocks().size(); j++) {
                                list.add(bleDeviceMgr.getBleLocks().get(j));
                            }
                        } else {
                            list.add(bleDeviceMgr.getBleLocks().get(0));
                        }
                    }
                    myAdapter.setData(list);
                    myAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Posted to the handler so it can be called from any thread; it covers the fixed buttons
         * only, not the grid items.
         */
        public void setAllLockEnable(final boolean lockEnable) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < chk_locks.size(); i++) {
                        for (int j = 0; j < chk_locks.get(i).size(); j++) {
                            chk_locks.get(i).get(j).setEnabled(lockEnable);
                        }
                    }
                }
            });
        }

        /**
         * Marks an open as started: the main button spins and all fixed buttons are disabled until
         * stopLoading.
         */
        public void startLoading() {
            ((LockCheckBox) chk_locks.get(0).get(0)).setLoading(true);
            aboutUiOpenButton.setAllLockEnable(false);
        }

        public void stopLoading() {
            ((LockCheckBox) chk_locks.get(0).get(0)).setLoading(false);
            aboutUiOpenButton.setAllLockEnable(true);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chk_lock0:
                case R.id.chk_lock1:
                case R.id.chk_lock2:
                case R.id.chk_lock3:
                case R.id.chk_lock4:
                case R.id.chk_lock5:
                case R.id.chk_lock6:
                case R.id.chk_lock7:
                case R.id.chk_lock8:
                case R.id.chk_lock9:
                    // Any fixed lock button first checks for keys, then hands the pressed button
                    // to startOpen, which tells the main button apart from the others by its id.
                    if (locks == null || locks.size() == 0) {
                        Toast.makeText(getActivity(), "没有钥匙", Toast.LENGTH_SHORT).show();
                    } else
                        aboutBleLock.startOpen((LockCheckBox) v);
                    break;
            }
        }

        /**
         * Grid of locks used when four or more buttons are needed; each item holds its BleLock in
         * the holder.
         */
        class MyAdapter extends BaseAdapter<BleLock, BaseAdapter.BaseViewHolder> implements View.OnClickListener {

            public MyAdapter(Context context, List<BleLock> bleLocks) {
                super(context, R.layout.item_locks, bleLocks);
            }

            public MyAdapter(Context context, int count) {
                super(context, R.layout.item_locks, count);
            }

            public MyAdapter(Context context) {
                super(context, R.layout.item_locks);
            }

            @Override
            protected void onWidgetInit(final BaseViewHolder holder, int position) {
                holder.itemData = getData().get(position);
                holder.setText(R.id.tv_lock, holder.itemData.getTitle());
                holder.setOnClickListner(this, R.id.chk_lock);
                // After the first layout pass each item is made 1.25 times as tall as it is wide,
                // e.g. 400 px wide becomes 500 px tall. The flag keeps the listener from resizing
                // again on later layout passes.
                holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    boolean flag = false;

                    @Override
                    public void onGlobalLayout() {
                        if (!flag) {
                            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                            lp.height = (int) (holder.itemView.getWidth() * 1.25);
                            holder.itemView.setLayoutParams(lp);
                            flag = true;
                        }
                    }
                });
            }

            /**
             * Expects the clicked view's tag to be its holder. The layout collapses to the single
             * button and the spinner starts before the lookup, so an expired device is undone with
             * stopOpen. The exact lock is passed, which selects a floor on a multi-floor device.
             */
            @Override
            public void onClick(View v) {
                BaseViewHolder holder = (BaseViewHolder) v.getTag();
                aboutUiOpenButton.updateLayoutLock(null, 1);
                aboutUiOpenButton.startLoading();
                final BleDeviceMgr bleDeviceMgr = aboutBleLock.mBleDeviceMgrHashMap.get(holder.itemData.getBluetoothMac());
                if (bleDeviceMgr == null) {
                    aboutBleLock.stopOpen();
                    return;
                }
                aboutBleLock.saveAndStartBleDeviceMgr(bleDeviceMgr, holder.itemData, AboutBleLock.OPEN_WAY_CLICK);
            }
        }

    }

    class AboutHttp {
        /**
         * Starts the attestation screen whatever the certification status.
         */
        MyHttpUtil.MyHttpCallback attListCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public boolean userCertificationList(int statusCode,
                                                 String returnValue, List<UnitBean> mUnitList,
                                                 List<GuestUserBean> mGuestUserList, String isowner) {
                if (statusCode == 200 && returnValue == null
                        && UserConfig.getInstance().getIsAuthentication() > 0) {// 审核成功
                    if (isowner != null && isowner.equals("0")) {
                        mActivity.startActivity(new Intent(mActivity,
                                AttestationActivity.class));
                    } else {
                        mActivity.startActivity(new Intent(mActivity,
                                AttestationActivity.class));
                    }
                } else {
                    mActivity.startActivity(new Intent(getActivity(),
                            AttestationActivity.class));
                }
                return false;
            }
        };
        /**
         * Stores a valid reward result in InterObj for later use by lockCallback. An empty message
         * updates the panel on the UI thread; a non-empty message is shown and the panel hidden.
         * Non-200 responses and null results change nothing.
         */
        MyHttpUtil.MyHttpCallback flowCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public void onReady(Context context) {
            }

            @Override
            public boolean getUserFlowStatus(int statusCode, final FlowResult flowResult) {
                if (statusCode == 200) {
                    if (flowResult != null) {
                        InterObj.setFlowResult(flowResult);
                        if (TextUtils.isEmpty(flowResult.getMessageValue())) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aboutFLow.updateFlowStatus(flowResult);
                                }
                            });
                        } else {
                            mActivity.showToast(flowResult.getMessageValue());
                            aboutFLow.hide();
                        }
                    }
                }
                return false;
            }

        };

        /**
         * Result of the lock list request, or of the cached replay. An error or an empty list
         * clears the keys and the cache, shows the shadow overlay and hides the reward panel. A
         * non-empty list is kept and cached as JSON for offline use, and the reward panel shows if
         * a stored result is not over. In every 200 case auto scanning is re-checked, because it
         * depends on the keys.
         */
        MyHttpUtil.MyHttpCallback lockCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public void onReady(Context context) {
            }

            @Override
            public boolean getEquipmentList(int statusCode, SimpleResult errorMsg, List<BleLock> _locks, int IsWifi) {
                if (statusCode == 200) {
                    if (errorMsg != null) {
                        locks = null;
                        mUserConfig.setLocks(null);
                        layout_shadow.setVisibility(View.VISIBLE);
                        aboutFLow.hide();
                    } else if (_locks != null && _locks.size() != 0) {
                        locks = _locks;
                        try {
                            mUserConfig.setLocks(new ObjectMapper().writeValueAsString(locks));
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                        layout_shadow.setVisibility(View.GONE);
                        if (InterObj.getFlowResult() != null && !InterObj.getFlowResult().isOver()) {
                            aboutFLow.show();
                        }
                    } else {
                        locks = null;
                        mUserConfig.setLocks(null);
                        layout_shadow.setVisibility(View.VISIBLE);
                        aboutFLow.hide();
                    }
                    aboutBleLock.aboutScan.check();
                }
                return false;
            }
        };

        /**
         * Marks uploaded rows by id once the server reports success. The plain and version-5
         * variants test for a "Success" result, the garage variant for message id "0". Rows are
         * left un-uploaded on any other answer so a later upload retries them.
         */
        MyHttpUtil.MyHttpCallback uploadCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public void onReady(Context context) {
            }

            @Override
            public boolean uploadOpenLockLog(int statusCode, SimpleResult errorMsg, List<OpenLockLogRequest> list) {
                if (statusCode == 200) {
                    if (errorMsg != null
                            && errorMsg.getResult() != null
                            && errorMsg.getResult().equals("Success")) {
                        for (OpenLockLogRequest request : list) {
                            OpenLockLog lock = mActivity.mApp.getOpenLockLogDao()
                                    .queryBuilder().where(OpenLockLogDao.Properties.Id.eq(request.getId())).unique();
                            lock.setIsUploaded(true);
                            mActivity.mApp.getOpenLockLogDao().update(lock);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean uploadOpenGarageLog(int statusCode, SimpleResult errorMsg, List<OpenGarageLogRequest> list) {
                if (statusCode == 200) {
                    if (errorMsg != null
                            && !TextUtils.isEmpty(errorMsg.getMessageId())
                            && errorMsg.getMessageId().equals("0")) {
                        for (OpenGarageLogRequest request : list) {
                            OpenLockLog lock = mActivity.mApp.getOpenLockLogDao()
                                    .queryBuilder().where(OpenLockLogDao.Properties.Id.eq(request.getId())).unique();
                            lock.setIsUploaded(true);
                            mActivity.mApp.getOpenLockLogDao().update(lock);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean uploadOpenGarageLog5(int statusCode, SimpleResult errorMsg, List<OpenGarageLog5DTO> list) {
                if (statusCode == 200) {
                    if (errorMsg != null
                            && errorMsg.getResult() != null
                            && errorMsg.getResult().equals("Success")) {
                        for (OpenGarageLog5DTO request : list) {
                            OpenLockLog lock = mActivity.mApp.getOpenLockLogDao()
                                    .queryBuilder().where(OpenLockLogDao.Properties.Id.eq(request.getId())).unique();
                            lock.setIsUploaded(true);
                            mActivity.mApp.getOpenLockLogDao().update(lock);
                        }
                    }
                }
                return super.uploadOpenGarageLog5(statusCode, errorMsg, list);
            }
        };

        RequestQueue requestQueue;

        /**
         * Loads the advert for the current community. The request queue is created once and
         * reused. The list is cleared immediately, so a banner tap does nothing until the
         * response. A response containing messageValue, or an empty one, hides the banner.
         * Otherwise the JSON list replaces ADLst and the first picture is shown, with the current
         * time appended so each load requests a distinct URL. Errors are only logged.
         */
        private void getJsonAdvertisement() {
            if (requestQueue == null) requestQueue = Volley
                    .newRequestQueue(getActivity());
            ADLst.clear();
            String url = "http://ads.example/SheQuApi/getAdVidDetail?aid=91&vid="
                    + mUserConfig.getSheQu();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response.contains("messageValue") || response.equals("")) {
                                findViewById(R.id.rllyAd).setVisibility(View.GONE);
                                DIOU.imageLoader.displayImage("", (ImageView) findViewById(R.id.ivAd), DIOU.advertisementImageOption);
                            } else {
                                Gson gson = new Gson();
                                ADLst = gson.fromJson(response, new TypeToken<List<Advertisement>>() {
                                }.getType());
                                if (ADLst.size() > 0) {
                                    findViewById(R.id.rllyAd).setVisibility(View.VISIBLE);
                                    DIOU.imageLoader.displayImage(ADLst.get(0).getPic() + "?" +
                                                    new Date().getTime(),
                                            (ImageView) findViewById(R.id.ivAd), DIOU.advertisementImageOption);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("", error.getMessage(), error);
                }
            });
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Reward panel: the monthly open-day count plus either a claimed state or the remaining days
     * and reward amount, with a button that opens the reward screen.
     */
    class AboutFLow implements View.OnClickListener {
        public TextView tv_flow1, tv_flow2, tv_flow_receive;

        public LinearLayout layout_flow, layout_flow_0, layout_flow_1;

        public AboutFLow() {
            tv_flow1 = (TextView) findViewById(R.id.tv_flow1);
            tv_flow2 = (TextView) findViewById(R.id.tv_flow2);
            tv_flow_receive = (TextView) mContentView.findViewById(R.id.tv_flow_receive);
            tv_flow_receive.setOnClickListener(this);
            layout_flow = (LinearLayout) findViewById(R.id.layout_flow);
            layout_flow_0 = (LinearLayout) findViewById(R.id.layout_flow_0);
            layout_flow_1 = (LinearLayout) findViewById(R.id.layout_flow_1);
        }

        /**
         * Login state 1 opens the reward screen; state 2 only shows a "network not connected"
         * toast.
         */
        @Override
        public void onClick(View v) {
            switch (UserConfig.getIsLogin()) {
                case 1:
                    mActivity.startActivity(new Intent(mActivity, TrafficReceiveActivity.class));
                    break;
                case 2:
                    mActivity.showToast("网络未连接");
                    break;
            }
        }

        /**
         * The span offsets are tied to the format strings and must change with them. The first
         * number starts after an 8-character prefix, e.g. a count of 12 enlarges and colours
         * characters 8 to 10. In the second text the days start after 3 characters and the reward
         * amount after the days plus 5 more characters, e.g. 5 days and 20 gives spans 3 to 4 and
         * 9 to 11.
         */
        public void updateFlowStatus(FlowResult flowResult) {
            String text1 = "本月成功累计开门%d天";
            text1 = String.format(text1, flowResult.getOpenDoorCount());
            SpannableString ss1 = new SpannableString(text1);
            ss1.setSpan(new RelativeSizeSpan(1.2f), 8, flowResult.getOpenDoorCount().toString().length() + 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(new ForegroundColorSpan(0xffff0000), 8,
                    flowResult.getOpenDoorCount().toString().length() + 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_flow1.setText(ss1);
            // A claimed reward shows the first layout and disables the receive button; otherwise
            // the progress text is shown and the button enabled.
            if (flowResult.isDraw()) {
                layout_flow_0.setVisibility(View.VISIBLE);
                layout_flow_1.setVisibility(View.GONE);
                tv_flow_receive.setEnabled(false);
            } else {
                String text2 = "再使用%d天便可获得%d个芝麻币";
                text2 = String.format(text2, flowResult.getSurplusDoorCount(),
                        flowResult.getGetFlowValue());
                SpannableString ss2 = new SpannableString(text2);
                ss2.setSpan(new RelativeSizeSpan(1.2f), 3, flowResult.getSurplusDoorCount()
                                .toString().length() + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss2.setSpan(new ForegroundColorSpan(0xffff0000), 3,
                        flowResult.getSurplusDoorCount().toString().length() + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss2.setSpan(
                        new RelativeSizeSpan(1.2f),
                        flowResult.getSurplusDoorCount().toString().length() + 7 + 1,
                        flowResult.getSurplusDoorCount().toString().length() + 7 + 1
                                + flowResult.getGetFlowValue().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss2.setSpan(
                        new ForegroundColorSpan(0xffff0000),
                        flowResult.getSurplusDoorCount().toString().length() + 7 + 1,
                        flowResult.getSurplusDoorCount().toString().length() + 7 + 1
                                + flowResult.getGetFlowValue().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_flow2.setText(ss2);

                layout_flow_0.setVisibility(View.GONE);
                layout_flow_1.setVisibility(View.VISIBLE);
                tv_flow_receive.setEnabled(true);

            }
            // The panel shows only while the period is not over and the no-keys shadow is hidden.
            if (!flowResult.isOver() && layout_shadow.getVisibility() != View.VISIBLE) {
                show();
            } else {
                hide();
            }
        }

        public void show() {
            layout_flow.setVisibility(View.VISIBLE);
        }

        public void hide() {
            layout_flow.setVisibility(View.GONE);
        }
    }
}
