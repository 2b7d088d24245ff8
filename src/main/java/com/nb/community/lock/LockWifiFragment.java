/*
 * Shows the door-lock screen and opens nearby locks over Wi-Fi. The lock list comes from the
 * server, or from a cached JSON copy when offline, and Wi-Fi scan results are matched against it;
 * a door opens on a tap, on a phone shake, or on its own when auto-open is on. The fragment owns
 * the views and the HTTP callbacks. The inner AboutWifiLock holds the shared open state: the
 * loading checkbox, the active WifiDeviceMgr, and a BSSID-keyed map of devices seen in the last
 * few seconds. Scan threads post their results to the main handler, so that state is changed on
 * one thread. Each finished open writes an OpenLockLog, uploads pending logs when online and
 * refreshes the garage status line.
 */
package com.nb.community.lock;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.entity.FlowResult;
import com.nb.community.entity.OpenGarageLog5DTO;
import com.nb.community.entity.OpenGarageLogRequest;
import com.nb.community.entity.OpenLockLogRequest;
import com.nb.community.entity.SimpleResult;
import com.nb.community.me.MeActivity;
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
import ico.ico.util.Wifi;
import ico.ico.util.WifiMgr;
import ico.ico.util.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Handles clicks and long clicks for its own views; onClick routes by view id to navigation, the
 * reward panel, attestation and lock opening.
 */
public class LockWifiFragment extends MyFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * SSID prefix that marks a lock hotspot; onLeScan strips it from a scanned SSID and compares
     * the rest with a lock's Bluetooth MAC with its colons removed.
     */
    public static final String WIFI_KEY = "ZMY_";
    /**
     * Keys of the HashMap that updateLayoutLock stores as a choice checkbox's tag and that
     * startOpen reads back to know which device, and for elevators which lock, to open.
     */
    public static final String TAG_DEVICEMGR = "deviceMgr";
    public static final String TAG_BLELOCK = "bleLock";

    /**
     * Made visible when the account has no usable locks; updateFlowStatus also hides the flow
     * panel whenever this overlay is showing.
     */
    public LinearLayout layout_shadow;

    public TextView title_bar_name;
    public TextView tv_status;
    public LinearLayout layout_flow;
    public LinearLayout layout_flow_0;
    public LinearLayout layout_flow_1;
    public TextView tv_flow1;
    public TextView tv_flow2;
    public TextView tv_flow_receive;


    /**
     * Four alternative lock rows; layout_lock[k] holds k+1 checkboxes and only one row is visible
     * at a time. Row 0 is the single main button, whose checkbox chk_lock0 also serves as the
     * loading indicator for every open, whichever way it was started.
     */
    public ViewGroup[] layout_lock = new ViewGroup[4];

    /**
     * Parallel lists aligned with layout_lock: chk_locks.get(k) and tv_locks.get(k) each hold k+1
     * views, and entry j of one labels entry j of the other.
     */
    public List<List<LockCheckBox>> chk_locks = new ArrayList<List<LockCheckBox>>();
    public List<List<TextView>> tv_locks = new ArrayList<List<TextView>>();
    /**
     * Lock list of the current account, or null when it has none; onLeScan, AboutScan.check and
     * the shake listener all treat null or empty as nothing to do.
     */
    public List<BleLock> locks = null;
    /**
     * Decides what a lock tap does: 0 shows a toast, 1 starts an open, and any other value makes
     * the tap do nothing. The no-lock and offline paths force it to 1.
     */
    public int isWifi = 0;
    private static UserConfig mUserConfig = UserConfig.getInstance();
    /**
     * Replaced wholesale by each advertisement response; only its first entry is ever shown.
     */
    private List<Advertisement> ADLst = new ArrayList<Advertisement>();

    public AboutWifiLock aboutWifiLock;
    public Vibrator vibrator;

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState, boolean isSaveStateFlag) {
        // The content view must exist before init and initView, because initView looks up views in
        // it and AboutWifiLock registers receivers and the sensor listener as soon as it is built;
        // initApi comes last because onResume needs its callbacks.
        setContentView(R.layout.fragment_lock);
        init();
        initView();
        initApi();
    }

    private void init() {
        // Built once per view creation; AboutWifiLock's constructor starts scan state checks
        // straight away, using mActivity.
        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        aboutWifiLock = new AboutWifiLock();
    }

    public void initView() {
        title_bar_name = (TextView) mContentView.findViewById(R.id.title_bar_name);
        tv_status = (TextView) mContentView.findViewById(R.id.tv_status);
        tv_flow1 = (TextView) mContentView.findViewById(R.id.tv_flow1);
        tv_flow2 = (TextView) mContentView.findViewById(R.id.tv_flow2);
        tv_flow_receive = (TextView) mContentView.findViewById(R.id.tv_flow_receive);
        tv_flow_receive.setOnClickListener(this);

        mContentView.findViewById(R.id.ivMe).setOnClickListener(this);
        mContentView.findViewById(R.id.ivMe).setVisibility(View.VISIBLE);

        mContentView.findViewById(R.id.tv_switch).setOnClickListener(this);

        // Each block below fills one layout row and its aligned checkbox and label lists, in the
        // order 1, 2, 3 and 4 checkboxes, so list index k matches layout_lock[k].
        layout_lock[0] = (ViewGroup) findViewById(R.id.layout_lock_1);
        List<LockCheckBox> chk_locks0 = new ArrayList<LockCheckBox>();
        List<TextView> tv_locks0 = new ArrayList<TextView>();
        chk_locks0.add((LockCheckBox) findViewById(R.id.chk_lock0));
        tv_locks0.add((TextView) findViewById(R.id.tv_lock0));
        chk_locks.add(chk_locks0);
        tv_locks.add(tv_locks0);

        layout_lock[1] = (ViewGroup) findViewById(R.id.layout_lock_2);
        List<LockCheckBox> chk_locks1 = new ArrayList<LockCheckBox>();
        List<TextView> tv_locks1 = new ArrayList<TextView>();
        chk_locks1.add((LockCheckBox) findViewById(R.id.chk_lock1));
        chk_locks1.add((LockCheckBox) findViewById(R.id.chk_lock2));
        tv_locks1.add((TextView) findViewById(R.id.tv_lock1));
        tv_locks1.add((TextView) findViewById(R.id.tv_lock2));
        chk_locks.add(chk_locks1);
        tv_locks.add(tv_locks1);

        layout_lock[2] = (ViewGroup) findViewById(R.id.layout_lock_3);
        List<LockCheckBox> chk_locks2 = new ArrayList<LockCheckBox>();
        List<TextView> tv_locks2 = new ArrayList<TextView>();
        chk_locks2.add((LockCheckBox) findViewById(R.id.chk_lock3));
        chk_locks2.add((LockCheckBox) findViewById(R.id.chk_lock4));
        chk_locks2.add((LockCheckBox) findViewById(R.id.chk_lock5));
        tv_locks2.add((TextView) findViewById(R.id.tv_lock3));
        tv_locks2.add((TextView) findViewById(R.id.tv_lock4));
        tv_locks2.add((TextView) findViewById(R.id.tv_lock5));
        chk_locks.add(chk_locks2);
        tv_locks.add(tv_locks2);

        layout_lock[3] = (ViewGroup) findViewById(R.id.layout_lock_4);
        List<LockCheckBox> chk_locks3 = new ArrayList<LockCheckBox>();
        List<TextView> tv_locks3 = new ArrayList<TextView>();
        chk_locks3.add((LockCheckBox) findViewById(R.id.chk_lock6));
        chk_locks3.add((LockCheckBox) findViewById(R.id.chk_lock7));
        chk_locks3.add((LockCheckBox) findViewById(R.id.chk_lock8));
        chk_locks3.add((LockCheckBox) findViewById(R.id.chk_lock9));
        tv_locks3.add((TextView) findViewById(R.id.tv_lock6));
        tv_locks3.add((TextView) findViewById(R.id.tv_lock7));
        tv_locks3.add((TextView) findViewById(R.id.tv_lock8));
        tv_locks3.add((TextView) findViewById(R.id.tv_lock9));
        chk_locks.add(chk_locks3);
        tv_locks.add(tv_locks3);

        // Every lock checkbox shares this fragment's onClick, which sends all of them to the same
        // open path.
        for (int i = 0; i < chk_locks.size(); i++) {
            for (int j = 0; j < chk_locks.get(i).size(); j++) {
                chk_locks.get(i).get(j).setOnClickListener(this);
            }
        }
        layout_shadow = (LinearLayout) mContentView.findViewById(R.id.layout_shadow);

        mContentView.findViewById(R.id.img_lock).setOnClickListener(this);

        layout_flow = (LinearLayout) mContentView.findViewById(R.id.layout_flow);
        layout_flow_0 = (LinearLayout) mContentView.findViewById(R.id.layout_flow_0);
        layout_flow_1 = (LinearLayout) mContentView.findViewById(R.id.layout_flow_1);
    }

    public void setAllLockEnable(final boolean lockEnable) {
        // Posted to the activity handler so that the change runs on that handler's thread
        // whichever thread calls; setLockCheckBox uses it to disable every lock checkbox while an
        // open is in progress and to re-enable them afterwards.
        mActivity.mHandler.post(new Runnable() {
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
     * Created by initApi and null before it runs; they are passed to MyHttpUtil and to the log
     * DAO, which report back through the overridden methods.
     */
    public MyHttpUtil.MyHttpCallback attListCallback;
    public MyHttpUtil.MyHttpCallback flowCallback;
    public MyHttpUtil.MyHttpCallback lockCallback;
    public MyHttpUtil.MyHttpCallback uploadCallback;


    public void initApi() {

        attListCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public boolean userCertificationList(int state, String ret, List<UnitBean> unitBeanLists, List<GuestUserBean> list, String isowner) {

                // Every branch starts AttestationActivity; the state, ret, authentication and
                // owner checks only choose which of the identical calls runs.
                if (state == 200 && ret == null && UserConfig.getInstance().getIsAuthentication() > 0) {
                    if (isowner != null && isowner.equals("0")) {
                        mActivity.startActivity(new Intent(mActivity, AttestationActivity.class));
                    } else {
                        mActivity.startActivity(new Intent(mActivity, AttestationActivity.class));
                    }
                } else {
                    mActivity.startActivity(new Intent(getActivity(), AttestationActivity.class));
                }
                return false;
            }
        };
        flowCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public void onReady(Context context) {
            }

            @Override
            public boolean getUserFlowStatus(int state, final FlowResult result) {
                // A non-null result is stored through InterObj before it is shown. A non-empty
                // message value means the server sent a notice instead of counts, so it is shown
                // as a toast and the reward panel is hidden; otherwise the panel is filled on the
                // UI thread.
                if (state == 200 && result != null) {
                    InterObj.setFlowResult(result);
                    if (!TextUtils.isEmpty(result.getMessageValue())) {
                        mActivity.showToast(result.getMessageValue());
                        layout_flow.setVisibility(View.GONE);
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFlowStatus(result);
                            }
                        });
                    }
                }
                return false;
            }
        };
        lockCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public void onReady(Context context) {
            }

            @Override
            public boolean getEquipmentList(int state, SimpleResult result, List<BleLock> llist, int isWifi) {
                if (state == 200) {
                    // A non-null SimpleResult is taken as a reply without a device list, so it is
                    // handled like an empty list: locks are cleared, the cache is emptied and the
                    // no-lock overlay shows.
                    if (result != null) {
                        locks = null;
                        LockWifiFragment.this.isWifi = 1;
                        mUserConfig.setLocks(null);
                        layout_shadow.setVisibility(View.VISIBLE);
                        layout_flow.setVisibility(View.GONE);
                    } else if (llist != null && llist.size() != 0) {
                        // A non-empty list becomes the working lock list and is saved as JSON in
                        // UserConfig, which is what onResume reads back when offline. If
                        // serialising fails the old cache stays and only the stack trace is
                        // printed.
                        locks = llist;
                        LockWifiFragment.this.isWifi = isWifi;
                        try {
                            mUserConfig
                                    .setLocks(new ObjectMapper().writeValueAsString(locks));
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                        layout_shadow.setVisibility(View.GONE);
                    } else {
                        locks = null;
                        LockWifiFragment.this.isWifi = 1;
                        mUserConfig.setLocks(null);
                        layout_shadow.setVisibility(View.VISIBLE);
                        layout_flow.setVisibility(View.GONE);
                    }
                    // Run on every 200 reply because auto scanning depends on locks; with a list
                    // it may start the auto-scan thread, and with none it stops it.
                    aboutWifiLock.aboutScan.check();
                }
                return false;
            }
        };
        uploadCallback = new MyHttpUtil.MyHttpCallback() {
            @Override
            public void onReady(Context context) {
            }

            @Override
            public boolean uploadOpenLockLog(int state, SimpleResult result, List<OpenLockLogRequest> openLockLogRequests) {
                // Runs only when the server confirms with result "Success". Each request carries
                // the id of its local log row, which is looked up with unique() and marked
                // uploaded so it is not sent again; the row is expected to exist, since log would
                // be null otherwise.
                if (state == 200 && result != null && result.getResult() != null && result.getResult().equals("Success")) {
                    for (OpenLockLogRequest req : openLockLogRequests) {

                        OpenLockLog log = mActivity.mApp.getOpenLockLogDao().queryBuilder().where(OpenLockLogDao.Properties.Id.eq(req.getId())).unique();
                        log.setIsUploaded(true);

                        mActivity.mApp.getOpenLockLogDao().update(log);

                    }
                }
                return false;
            }

            @Override
            public boolean uploadOpenGarageLog(int state, SimpleResult result, List<OpenGarageLogRequest> openGarageLogRequests) {
                // Garage uploads are confirmed differently: messageId must be "0", not result
                // "Success". The matched rows are marked the same way as in the other two
                // callbacks.
                if (state == 200 && result != null && !TextUtils.isEmpty(result.getMessageId()) && result.getMessageId().equals("0")) {
                    for (OpenGarageLogRequest req : openGarageLogRequests) {

                        OpenLockLog log = mActivity.mApp.getOpenLockLogDao().queryBuilder().where(OpenLockLogDao.Properties.Id.eq(req.getId())).unique();
                        log.setIsUploaded(true);

                        mActivity.mApp.getOpenLockLogDao().update(log);

                    }
                }
                return false;
            }

            @Override
            public boolean uploadOpenGarageLog5(int state, SimpleResult result, List<OpenGarageLog5DTO> openGarageLog5DTOs) {
                if (state == 200 && result != null && result.getResult() != null && result.getResult().equals("Success")) {
                    for (OpenGarageLog5DTO req : openGarageLog5DTOs) {

                        OpenLockLog log = mActivity.mApp.getOpenLockLogDao().queryBuilder().where(OpenLockLogDao.Properties.Id.eq(req.getId())).unique();
                        log.setIsUploaded(true);

                        mActivity.mApp.getOpenLockLogDao().update(log);

                    }
                }
                return false;
            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the advert and retries uploading log rows not yet marked uploaded,
        // before the lock list is reloaded.
        getJsonAdvertisement();
        mActivity.mApp.getOpenLockLogDao().uploadOpenLockLog(mActivity, uploadCallback);
        title_bar_name.setText(mUserConfig.getVName());
        if (!isHidden()) {
            // Value 1 fetches the lock list from the server. Value 2, the state in which onClick
            // reports no network, rebuilds it from the JSON cache.
            switch (UserConfig.getIsLogin()) {
                case 1:
                    MyHttpUtil.getEquipmentList(mActivity, lockCallback,
                            mUserConfig.getAccountId());
                    break;
                case 2:
                    List<BleLock> llist = null;
                    try {
                        // A missing or unreadable cache leaves llist null, which lockCallback
                        // treats as no locks.
                        llist = new ObjectMapper().readValue(mUserConfig.getLocks(),
                                new TypeReference<List<BleLock>>() {
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lockCallback.getEquipmentList(200, null, llist, 1);
                    break;

                default:
                    break;
            }
        }

        // Clears a spinner left on the main checkbox when no open is active, for example after the
        // screen was left while an open was being set up.
        if (!aboutWifiLock.isOpening() && chk_locks.get(0).get(0).isLoading()) {
            chk_locks.get(0).get(0).setLoading(false);
        }

        updateGarageStatus();
        // Re-evaluated on resume because screen, Wi-Fi and lock state decide whether the auto-scan
        // thread runs.
        aboutWifiLock.aboutScan.check();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the app may already count as backgrounded, and check then stops auto scanning.
        aboutWifiLock.aboutScan.check();
    }

    public void updateGarageStatus() {
        // Loads this user's version-5 one-car garage logs for the current village that are not
        // ignored, newest first; only the newest is shown.
        final List<OpenLockLog> openLockLogs = mActivity.mApp.getOpenLockLogDao().queryBuilder()
                .where(OpenLockLogDao.Properties.Ignore.eq(false),
                        OpenLockLogDao.Properties.Uid.eq(UserConfig.getInstance().getAccountId()),
                        OpenLockLogDao.Properties.Version.eq(5),
                        OpenLockLogDao.Properties.VillageId.eq(UserConfig.getInstance().getSheQu()),
                        OpenLockLogDao.Properties.DoorType.eq(BleLock.DT_GARAGE),
                        OpenLockLogDao.Properties.OneCar.eq(true))
                .orderDesc(OpenLockLogDao.Properties.OperationTime)
                .list();

        mActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (openLockLogs != null && openLockLogs.size() > 0) {
                    OpenLockLog openLockLog = openLockLogs.get(0);
                    // Says whether the car entered or left, depending on whether the door type
                    // value equals DTV_IN ignoring case, and names one garage when getGarages() is
                    // 1 and the other for any other value.
                    tv_status.setText("您的车辆已" + (openLockLog.getDoorTypeValue().equalsIgnoreCase(BleLock.DTV_IN) ? "进入" : "离开") + (openLockLog.getGarages() == 1 ? "地面车库" : "地下车库"));
                    tv_status.setVisibility(View.VISIBLE);
                } else {
                    tv_status.setVisibility(View.GONE);
                }
            }
        });
    }

    public void updateFlowStatus(FlowResult result) {
        // The fixed prefix before %d is 8 characters long, so the highlighted span starts at index
        // 8 and covers the digits of the count. For a count of 15 the text is "本月成功累计开门15天" and
        // indexes 8 to 10 are enlarged and red.
        String title1 = "本月成功累计开门%d天";
        title1 = String.format(title1, result.getOpenDoorCount());
        SpannableString s1 = new SpannableString(title1);
        s1.setSpan(new RelativeSizeSpan(1.2f), 8, 8 + result.getOpenDoorCount().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new ForegroundColorSpan(Color.RED), 8, 8 + result.getOpenDoorCount().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_flow1.setText(s1);

        // Once the reward has been drawn, panel 0 is shown and the receive button is disabled;
        // otherwise panel 1 shows the remaining days and the reward size.
        if (result.isDraw()) {
            layout_flow_0.setVisibility(View.VISIBLE);
            layout_flow_1.setVisibility(View.GONE);
            tv_flow_receive.setEnabled(false);
        } else {
            // "再使用" is 3 characters, so the first number starts at 3; "天便可获得" adds 5 more, so the
            // second number starts at 8 plus the first number's length. For 5 days and 20 coins,
            // "再使用5天便可获得20个芝麻币" highlights 3 to 4 and 9 to 11.
            String title2 = "再使用%d天便可获得%d个芝麻币";
            title2 = String.format(title2, result.getSurplusDoorCount(), result.getGetFlowValue());
            SpannableString s2 = new SpannableString(title2);
            s2.setSpan(new RelativeSizeSpan(1.2f), 3, 3 + result.getSurplusDoorCount().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s2.setSpan(new ForegroundColorSpan(Color.RED), 3, 3 + result.getSurplusDoorCount().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s2.setSpan(new RelativeSizeSpan(1.2f), 8 + result.getSurplusDoorCount().toString().length(), 7 + result.getSurplusDoorCount().toString().length() + 1 + result.getGetFlowValue().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s2.setSpan(new ForegroundColorSpan(Color.RED), 8 + result.getSurplusDoorCount().toString().length(), 7 + result.getSurplusDoorCount().toString().length() + 1 + result.getGetFlowValue().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_flow2.setText(s2);

            layout_flow_0.setVisibility(View.GONE);
            layout_flow_1.setVisibility(View.VISIBLE);
            tv_flow_receive.setEnabled(true);
        }
        // Checked after both branches, so an ended campaign or the visible no-lock overlay hides
        // the whole panel whatever was filled in.
        if (result.isOver() || layout_shadow.getVisibility() == View.VISIBLE) {
            layout_flow.setVisibility(View.GONE);
        }
    }

    public void updateLayoutLock(LinkedHashMap<String, WifiDeviceMgr> wifiDeviceMgrMap, int number) {
        // Counts of 0 or 1 only switch to the single main button; the map is not read, which is
        // why callers may pass null.
        if (number <= 1) {
            layout_lock[0].setVisibility(View.VISIBLE);
            layout_lock[1].setVisibility(View.GONE);
            layout_lock[2].setVisibility(View.GONE);
            layout_lock[3].setVisibility(View.GONE);
        } else {
            if (number > 4) {
                // No row has more than four checkboxes, so extra positions are dropped and only
                // the first four in map order (strongest signal first when the map comes from
                // getWifiDeviceMgrHashMap) get a checkbox.
                number = 4;
            }
            Iterator<WifiDeviceMgr> iter = wifiDeviceMgrMap.values().iterator();
            WifiDeviceMgr wifiDeviceMgr;
            HashMap<String, Object> map;
            // i counts checkboxes, not devices, and is advanced inside the body. An elevator takes
            // one checkbox per lock until the row is full; any other device takes one checkbox
            // labelled with its first lock. Example: an elevator with two locks followed by a gate
            // gives number 3, filling row 2 with both elevator locks, then the gate.
            for (int i = 0; i < number; ) {
                wifiDeviceMgr = iter.next();
                map = new HashMap<String, Object>();
                map.put(TAG_DEVICEMGR, wifiDeviceMgr);
                if (wifiDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR) {
                    for (int j = 0; j < wifiDeviceMgr.getBleLocks().size() && i < number; j++, i++) {
                        map.put(TAG_BLELOCK, wifiDeviceMgr.getBleLocks().get(j));
                        chk_locks.get(number - 1).get(i).setTag(map);
                        tv_locks.get(number - 1).get(i).setText(wifiDeviceMgr.getBleLocks().get(j).getTitle());
                    }
                } else {
                    chk_locks.get(number - 1).get(i).setTag(map);
                    tv_locks.get(number - 1).get(i).setText(wifiDeviceMgr.getBleLocks().get(0).getTitle());
                    i++;
                }
            }
            // All rows are hidden first so exactly one row, the one with number checkboxes, stays
            // visible.
            for (int i = 0; i < layout_lock.length; i++) {
                layout_lock[i].setVisibility(View.GONE);
            }
            layout_lock[number - 1].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_switch:
                Intent intents = new Intent(mActivity, MyCommunityActivity.class);
                mActivity.startActivity(intents);
                break;
            case R.id.ivMe:
                Intent intent = new Intent(mActivity, MeActivity.class);
                // Started for a result with request code 2304; the result is handled outside this
                // fragment.
                mActivity.startActivityForResult(intent, 2304);
                break;
            case R.id.tv_flow_receive:
                // Reward collection needs the network, so the offline state (2) only shows a
                // toast.
                switch (UserConfig.getIsLogin()) {
                    case 1:
                        mActivity.startActivity(new Intent(mActivity, TrafficReceiveActivity.class));
                        break;
                    case 2:
                        mActivity.showToast("网络未连接");
                        break;
                    default:
                        break;
                }
                break;
            case R.id.img_lock:
                // An authentication value of -1 opens MotidyMessage with flag true; any other
                // value asks the server for the certification list, whose callback opens
                // AttestationActivity.
                if (mUserConfig.getIsAuthentication() == -1) {
                    Intent intenti = new Intent(getActivity(), MotidyMessage.class);
                    intenti.putExtra("flag", true);
                    mActivity.startActivity(intenti);
                } else {
                    MyHttpUtil.userCertificationList(mActivity, attListCallback,
                            UserConfig.getInstance().getAccountId());
                }
                break;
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
                // All ten lock checkboxes go through AboutWifiLock.startOpen, which uses the tag
                // map to tell them apart.
                if (isWifi == 0) {
                    mActivity.showToast("该小区暂不支持wifi开门");
                } else if (isWifi == 1) {
                    aboutWifiLock.startOpen((LockCheckBox) view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.chk_lock0:
                // A long press on the main lock button lets the user pick a run mode; the chosen
                // item's index (0 or 1) is stored as the mode.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                        AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("请设置您的运行模式");
                String[] items = new String[]{"小区模式", "车库模式"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUserConfig.setRunMode(which);
                        // Re-run after the mode changes so the scanning state follows the new
                        // setting.
                        aboutWifiLock.aboutScan.check();
                    }
                });
                builder.setNegativeButton("取消", null);
                mActivity.showDialog(builder.create());
                break;
            default:
                break;
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the broadcast receiver and the accelerometer listener and closes scan
        // threads; without this they would keep running after the fragment is gone.
        aboutWifiLock.onDestroy();
        if (mQueue != null) mQueue.stop();
    }


    /**
     * Holds all state for one Wi-Fi open attempt and for device discovery. Its aboutScan and
     * aboutShake fields are initialised before the constructor body runs, as Java runs field
     * initialisers first, so the constructor can already call aboutScan.check().
     */
    public class AboutWifiLock implements DeviceMgr.DeviceCallback {
        /**
         * How an open was started; passed to setWifiDeviceMgr, which only uses it to pick the code
         * path.
         */
        public static final int OPEN_WAY_AUTO = 1;
        public static final int OPEN_WAY_CLICK = 2;
        public static final int OPEN_WAY_SHAKE = 3;
        /**
         * A device not seen by a scan for this many milliseconds is dropped from
         * mWifiDeviceMgrHashMap by its RemoveBleLockTask.
         */
        public int loseLockdelayMillis = 5000;

        /**
         * Pending scan timeout posted by scanOpen or shakeStartOpen; stopOpen removes it from the
         * handler so a finished or restarted open never fires an old timeout.
         */
        public Runnable onScanTimeout;

        /**
         * Non-null exactly while an open is in progress (see isOpening) and shown with a spinner;
         * mWifiDeviceMgr is the device being opened.
         */
        public LockCheckBox mLockCheckBox;
        public WifiDeviceMgr mWifiDeviceMgr;

        /**
         * Auto-open gate and consecutive non-garage failure counter; onSuccess and onFailure turn
         * the gate off for getGarageDoorInterval milliseconds, and autoOpenEnableRun turns it back
         * on.
         */
        public boolean autoOpenEnable = true;
        public int autoOpenFail = 0;
        /**
         * Devices seen recently, keyed by the raw BSSID from the scan, each with its scheduled
         * removal task under the same key, so a new sighting can cancel and repost that task.
         */
        public LinkedHashMap<String, WifiDeviceMgr> mWifiDeviceMgrHashMap = new LinkedHashMap<String, WifiDeviceMgr>();
        public HashMap<String, RemoveBleLockTask> mRemoveBleLockTasks = new HashMap<>();


        public AboutWifiLock() {
            aboutScan.check();
        }

        /**
         * Returns the found devices ordered by signal strength, strongest first.
         */
        public LinkedHashMap<String, WifiDeviceMgr> getWifiDeviceMgrHashMap(boolean rssi) {
            // Insertion sort by RSSI, strongest first. The strict comparison keeps equal signals
            // in their original order. Example: RSSI -60, -40, -50 gives [-60], then -40 goes to
            // the front, then -50 goes before -60, so the result is -40, -50, -60. The returned
            // keys are upper-case BSSIDs.
            LinkedHashMap<String, WifiDeviceMgr> ret = new LinkedHashMap<String, WifiDeviceMgr>();
            List<WifiDeviceMgr> vlist = new ArrayList<WifiDeviceMgr>();
            WifiDeviceMgr wifiDeviceMgr;
            Iterator<WifiDeviceMgr> iter = mWifiDeviceMgrHashMap.values().iterator();
            while (iter.hasNext()) {
                wifiDeviceMgr = iter.next();
                for (int i = 0; i < vlist.size(); i++) {
                    if (wifiDeviceMgr.getRssi() > vlist
                            .get(i).getRssi()) {
                        vlist.add(i, wifiDeviceMgr);
                        break;
                    }
                }
                // Only a device that is weaker than everything already sorted is still missing
                // from vlist here, so it is appended at the end.
                if (!vlist.contains(wifiDeviceMgr)) {
                    vlist.add(wifiDeviceMgr);
                }
            }
            for (int i = 0; i < vlist.size(); i++) {
                ret.put(vlist.get(i).getWifi().getBssid().toUpperCase(), vlist.get(i));
            }
            return ret;
        }

        /**
         * Counts choice positions, not devices: an elevator counts once per lock. Example: an
         * elevator with 3 locks plus one gate gives 4.
         */
        public int getDeviceCount(LinkedHashMap<String, WifiDeviceMgr> wifiDeviceMgrMap) {
            int number = 0;
            Iterator<WifiDeviceMgr> iter = wifiDeviceMgrMap.values().iterator();
            while (iter.hasNext()) {
                WifiDeviceMgr wifiDeviceMgr = iter.next();
                if (wifiDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR) {
                    number += wifiDeviceMgr.getBleLocks().size();
                } else {
                    number++;
                }
            }
            return number;
        }

        /**
         * Returns the strongest device whose first lock's door type is not among the given ones,
         * or null if the map is empty or every device is excluded. With no arguments varargs gives
         * an empty array, so nothing is excluded. Ties keep the device seen first.
         */
        private WifiDeviceMgr getStrongDeviceMgr(Integer... doorTypes) {
            List<Integer> doorTypeList = new ArrayList<>();
            if (doorTypes != null)
                Collections.addAll(doorTypeList, doorTypes);
            WifiDeviceMgr strong = null;
            Iterator<WifiDeviceMgr> iter = mWifiDeviceMgrHashMap.values()
                    .iterator();
            while (iter.hasNext()) {
                WifiDeviceMgr iterWifiDeviceMgr = iter.next();
                BleLock bleLock = iterWifiDeviceMgr.getBleLocks().get(0);
                if (!doorTypeList.contains(bleLock.getDoorType())) {
                    if (strong == null) {
                        strong = iterWifiDeviceMgr;
                    } else {
                        if (iterWifiDeviceMgr.getRssi() > strong.getRssi()) {
                            strong = iterWifiDeviceMgr;
                        }
                    }
                }
            }
            return strong;
        }


        public void insertOpenLockLog(WifiDeviceMgr wifiDeviceMgr, boolean isEffective, boolean isUploaded) {
            // Builds the row from the lock being opened. The effective flag is stored as 1 for a
            // successful open and 2 for a failed one.
            OpenLockLog openLockLog = new OpenLockLog(wifiDeviceMgr.getOpenBleLock());
            openLockLog.setUid(Long.valueOf(mUserConfig.getAccountId()));
            openLockLog.setVillageId(mUserConfig.getSheQu());
            openLockLog.setOperationTime(new Date());
            openLockLog.setIsEffective(isEffective ? 1 : 2);
            openLockLog.setIsUploaded(isUploaded);
            // A lock without a Bluetooth ID takes the building ID from the first lock in locks
            // whose building is not 0; if none qualifies the building ID stays unset. This path
            // requires locks to be non-null.
            if (TextUtils.isEmpty(wifiDeviceMgr.getOpenBleLock().getBluetoothID())) {
                for (BleLock bleLock : locks) {
                    if (bleLock.getBuilding() == 0) continue;
                    openLockLog.setBuildingId(bleLock.getBluetoothID());
                    break;
                }
            } else {
                openLockLog.setBuildingId(wifiDeviceMgr.getOpenBleLock().getBluetoothID());
            }
            // Non-garage locks with a SIM ID are logged as SIM equipment; all others, including
            // every garage, as Wi-Fi.
            if (wifiDeviceMgr.getDoorType() != BleLock.DT_GARAGE && !TextUtils.isEmpty(wifiDeviceMgr.getOpenBleLock().getSimID())) {
                openLockLog.setEquipmentType(OpenLockLog.Type.SIM.getIndex());
            } else {
                openLockLog.setEquipmentType(OpenLockLog.Type.WIfI.getIndex());
            }

            // One-car garages track how many vehicles are inside: the last log's count plus 1 on
            // entry or minus 1 on exit, never below 0. Example: no previous log and an exit gives
            // 0 - 1 = -1, stored as 0.
            if (wifiDeviceMgr.getDoorType() == BleLock.DT_GARAGE && wifiDeviceMgr.getBleLocks().get(0).isOneCar()) {
                int v = 0;
                if (wifiDeviceMgr.getOpenBleLock().getDoorTypeValue().equalsIgnoreCase(BleLock.DTV_IN)) {
                    v = 1;
                } else {
                    v = -1;
                }
                openLockLog.setVehicleNumber((wifiDeviceMgr.getOpenLockLog() == null ? 0 : wifiDeviceMgr.getOpenLockLog().getVehicleNumber()) + v);
                openLockLog.setVehicleNumber(openLockLog.getVehicleNumber() >= 0 ? openLockLog.getVehicleNumber() : 0);
            }
            // insertOrReplace updates a row whose key already exists instead of adding a second
            // one.
            mActivity.mApp.getOpenLockLogDao().insertOrReplace(openLockLog);
        }

        /**
         * 点击图片开门
         */
        public void startOpen(LockCheckBox lockCheckBox) {
            // Nothing happens unless Wi-Fi is fully enabled, and any open already in progress is
            // cancelled first, so only one open runs at a time.
            if (aboutWifiLock.checkEnable()) {
                stopOpen();
                if (lockCheckBox.getId() != R.id.chk_lock0) {
                    WifiDeviceMgr wifiDeviceMgr;
                    BleLock bleLock;
                    // Choice checkboxes carry the tag map that updateLayoutLock set, holding the
                    // device and, for elevators, the chosen lock.
                    HashMap<String, Object> map = (HashMap<String, Object>) lockCheckBox
                            .getTag();
                    wifiDeviceMgr = (WifiDeviceMgr) map.get(TAG_DEVICEMGR);
                    // The UI collapses back to the single main button, and its checkbox becomes
                    // the spinner for this open.
                    updateLayoutLock(null, 1);
                    setLockCheckBox(chk_locks.get(0).get(0));
                    if (wifiDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR) {
                        bleLock = (BleLock) map.get(TAG_BLELOCK);
                        setWifiDeviceMgr(wifiDeviceMgr, bleLock, OPEN_WAY_CLICK);
                    } else {
                        setWifiDeviceMgr(wifiDeviceMgr, null, OPEN_WAY_CLICK);
                    }
                } else {
                    // The main button has no fixed target, so it scans and lets the result decide
                    // between opening directly and offering a choice.
                    scanOpen(new OnClickScanTimeout(), OPEN_WAY_CLICK);
                }
            }
        }


        public void scanOpen(Runnable runnable, int openWay) {
            // In auto mode the map is refreshed every second by the auto-scan thread and can be
            // used as it is; otherwise its entries may be stale, so it is cleared and rebuilt by a
            // fresh scan.
            if (!aboutScan.isAuto()) {
                mWifiDeviceMgrHashMap.clear();
            }
            LinkedHashMap<String, WifiDeviceMgr> wifiDeviceMgrMap = getWifiDeviceMgrHashMap(true);
            int number = getDeviceCount(wifiDeviceMgrMap);
            WifiDeviceMgr wifiDeviceMgr;
            switch (number) {
                // Nothing known yet: a manual scan starts (auto mode is already scanning), the
                // main button spins, and the timeout runnable decides after getBleSearchTime
                // milliseconds using whatever onLeScan found by then.
                case 0:
                    if (!aboutScan.isAuto()) {
                        aboutScan.startScan();
                    }
                    updateLayoutLock(wifiDeviceMgrMap, 1);
                    setLockCheckBox(chk_locks.get(0).get(0));
                    onScanTimeout = runnable;
                    mActivity.mHandler.postDelayed(onScanTimeout, mUserConfig.getBleSearchTime());
                    break;
                case 1:
                    updateLayoutLock(wifiDeviceMgrMap, 1);
                    setLockCheckBox(chk_locks.get(0).get(0));
                    wifiDeviceMgr = wifiDeviceMgrMap.values().iterator().next();
                    if (wifiDeviceMgr.getDoorType() == BleLock.DT_ELEVATOR) {
                        setWifiDeviceMgr(wifiDeviceMgr, wifiDeviceMgr.getBleLocks().get(0), openWay);
                    } else {
                        setWifiDeviceMgr(wifiDeviceMgr, null, openWay);
                    }
                    break;
                // With 2 to 4 positions the user chooses; no open starts here and no spinner is
                // set.
                case 2:
                case 3:
                case 4:
                    updateLayoutLock(wifiDeviceMgrMap, number);
                    break;
                default:
                    // More than 4 positions means the map is non-empty, so wd is not null. A
                    // strongest elevator with several locks still needs a choice; otherwise the
                    // strongest device is opened with its first lock.
                    WifiDeviceMgr wd = getStrongDeviceMgr();
                    if (wd.getDoorType() == BleLock.DT_ELEVATOR
                            && wd.getBleLocks().size() > 1) {
                        updateLayoutLock(
                                wifiDeviceMgrMap, number);
                    } else {
                        updateLayoutLock(wifiDeviceMgrMap, 1);
                        setLockCheckBox(chk_locks.get(0).get(0));
                        setWifiDeviceMgr(wd, wd.getBleLocks().get(0), openWay);
                    }
                    break;
            }

        }

        /**
         * 手机摇一摇开门
         */
        private void shakeStartOpen() {

            if (aboutWifiLock.checkEnable()) {
                stopOpen();
                final WifiDeviceMgr strong;
                // While the fragment is on screen with the single main button showing, a shake
                // behaves like tapping the main button, with its own timeout.
                if (mFragment.isResumed() && mFragment.isVisible() && layout_lock[0].getVisibility() == View.VISIBLE) {
                    scanOpen(new OnShakeScanTimeout(), OPEN_WAY_SHAKE);
                } else {
                    // Otherwise the strongest cached device is used straight away; an elevator
                    // with several locks can only list its choices, since the lock to open is
                    // unknown.
                    if ((strong = getStrongDeviceMgr()) != null) {
                        if (strong.getDoorType() == BleLock.DT_ELEVATOR) {
                            if (strong.getBleLocks().size() > 1) {
                                LinkedHashMap<String, WifiDeviceMgr> wifiDeviceMgrMap = getWifiDeviceMgrHashMap(true);
                                updateLayoutLock(wifiDeviceMgrMap, getDeviceCount(wifiDeviceMgrMap));
                            } else {
                                updateLayoutLock(null, 1);
                                setLockCheckBox(chk_locks.get(0).get(0));
                                setWifiDeviceMgr(strong, strong.getBleLocks().get(0), OPEN_WAY_SHAKE);
                            }
                        } else {
                            updateLayoutLock(null, 1);
                            setLockCheckBox(chk_locks.get(0).get(0));
                            setWifiDeviceMgr(strong, null, OPEN_WAY_SHAKE);
                        }
                    } else {
                        // With nothing cached, the shake starts a scan, when auto scanning is not
                        // already running, and leaves the decision to OnShakeScanTimeout.
                        if (!aboutScan.isAuto()) {
                            aboutScan.startScan();
                        }
                        updateLayoutLock(null, 1);
                        setLockCheckBox(chk_locks.get(0).get(0));
                        onScanTimeout = new OnShakeScanTimeout();
                        mActivity.mHandler.postDelayed(onScanTimeout, mUserConfig.getBleSearchTime());
                    }
                }

            }

        }

        /**
         * 自动开门
         */
        private void autoStartOpen() {
            // Auto open needs Wi-Fi on, the user setting on, no open in progress and the gate not
            // closed by a recent success or failures. Devices whose first lock has door type 1 or
            // 4 are never opened automatically.
            if (aboutWifiLock.checkEnable() && mUserConfig.isAutoOpenDoor() && !isOpening() && isAutoOpenEnable()) {
                stopOpen();
                WifiDeviceMgr strong = getStrongDeviceMgr(1, 4);
                if (strong != null) {
                    updateLayoutLock(null, 1);
                    setLockCheckBox(chk_locks.get(0).get(0));
                    setWifiDeviceMgr(strong, strong.getBleLocks().get(0), OPEN_WAY_AUTO);
                }
            }
        }


        public boolean isOpening() {
            // The loading checkbox doubles as the in-progress flag, so every open path must set it
            // through setLockCheckBox for opens to be kept apart.
            return mLockCheckBox != null;
        }


        public boolean isAutoOpenEnable() {
            return autoOpenEnable;
        }

        /**
         * Reposted by onSuccess and onFailure after getGarageDoorInterval milliseconds to reopen
         * the auto-open gate.
         */
        public Runnable autoOpenEnableRun = new Runnable() {
            @Override
            public void run() {
                setAutoOpenEnable(true);
            }
        };

        public AboutWifiLock setAutoOpenEnable(boolean autoOpenEnable) {
            this.autoOpenEnable = autoOpenEnable;
            return this;
        }

        public void onLeScan(final List<Wifi> wifis) {
            // Always called on the main handler by AutoScanThread; returns at once when there are
            // no locks or no scan results, including the null list left by a failed scan.
            if (locks == null || locks.size() == 0 || wifis == null || wifis.size() == 0)
                return;
            log.i("--------------");
            BleLock bleLock;
            Wifi wifi;
            RemoveBleLockTask removeBleLockTask;
            WifiDeviceMgr wifiDeviceMgr;
            List<BleLock> tmpLocks;
            for (int i = 0; i < wifis.size(); i++) {
                wifi = wifis.get(i);
                log.i("_wifi==" + wifi.getSsid() + "|" + wifi.getBssid());
                // An SSID matches a lock when the text after WIFI_KEY, upper-cased, equals the
                // lock's Bluetooth MAC with colons removed. Example: MAC "AA:BB:CC:DD:EE:FF"
                // matches WIFI_KEY followed by "aabbccddeeff". Only the SSID is upper-cased, so
                // the MAC must already be upper case. The first matching lock wins.
                if (wifi.getSsid().startsWith(WIFI_KEY)) {
                    for (int j = 0; j < locks.size(); j++) {
                        bleLock = locks.get(j);
                        if (bleLock == null || TextUtils.isEmpty(bleLock.getBluetoothMac()))
                            continue;
                        if (TextUtils.equals(wifi.getSsid().toUpperCase().substring(WIFI_KEY.length()),
                                bleLock.getBluetoothMac().replace(":", ""))) {
                            // The matched hotspot is given its connection password before it is
                            // handed to WifiDeviceMgr.
                            wifi.setPassword("WIFI_PASSWORD_PLACEHOLDER");
                            // Reusing the existing removal task and cancelling its pending run
                            // keeps only one removal scheduled per BSSID.
                            removeBleLockTask = mRemoveBleLockTasks.get(wifi.getBssid());
                            if (removeBleLockTask != null) {
                                mActivity.mHandler.removeCallbacks(removeBleLockTask);
                            } else {
                                removeBleLockTask = new RemoveBleLockTask(wifi);
                            }
                            wifiDeviceMgr = mWifiDeviceMgrHashMap.get(wifi.getBssid());
                            if (wifiDeviceMgr == null) {
                                wifiDeviceMgr = new WifiDeviceMgr(mActivity, this, wifi);
                            }
                            tmpLocks = new ArrayList<BleLock>();
                            // An elevator hotspot serves several locks: every lock whose Bluetooth
                            // MAC equals this BSSID is attached, so the device later counts once
                            // per lock. Other door types get only the matched lock.
                            if (bleLock.getDoorType() == BleLock.DT_ELEVATOR) {
                                for (int c = 0; c < locks.size(); c++) {
                                    if (locks.get(c) == null) continue;
                                    if (TextUtils.equals(wifi.getBssid(), locks.get(c).getBluetoothMac())) {
                                        tmpLocks.add(locks.get(c));
                                    }
                                }
                            } else {
                                tmpLocks.add(bleLock);
                            }
                            wifiDeviceMgr.setActivity(mActivity).setBleLocks(tmpLocks);
                            wifiDeviceMgr.setWifi(wifi);
                            mWifiDeviceMgrHashMap.put(wifi.getBssid(), wifiDeviceMgr);
                            // Reposted on every sighting, so a device is forgotten
                            // loseLockdelayMillis (5000 ms) after it was last seen.
                            mActivity.mHandler.postDelayed(removeBleLockTask, loseLockdelayMillis);
                            mRemoveBleLockTasks.put(wifi.getBssid(), removeBleLockTask);
                            break;
                        }
                    }
                }
            }

            // Auto open is tried once per scan batch, after the map is fully updated.
            if (aboutScan.isAuto()) {
                mActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        autoStartOpen();
                    }
                });
            }
        }


        /**
         * Runs when a tap-started scan window ends: the scan and any spinner are stopped, then the
         * collected devices are handled as in scanOpen, except that none found gives a toast
         * instead of a new scan.
         */
        public class OnClickScanTimeout implements Runnable {
            @Override
            public void run() {
                stopOpen();
                if (!aboutScan.isAuto()) {
                    aboutScan.stopScan();
                }
                LinkedHashMap<String, WifiDeviceMgr> wifiDeviceMgrMap = getWifiDeviceMgrHashMap(true);
                int number = getDeviceCount(wifiDeviceMgrMap);
                WifiDeviceMgr wifiDeviceMgr;
                switch (number) {
                    case 0:
                        mActivity.showToast("没有发现可以开的门！再试一次吧~");
                        break;
                    case 1:
                        // A single position is opened without setting a spinner, since stopOpen
                        // above has already cleared the checkbox.
                        wifiDeviceMgr = wifiDeviceMgrMap.values().iterator().next();
                        setWifiDeviceMgr(wifiDeviceMgr,
                                wifiDeviceMgr.getBleLocks().get(0), OPEN_WAY_CLICK);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        updateLayoutLock(wifiDeviceMgrMap, number);
                        break;
                    default:
                        WifiDeviceMgr wd = getStrongDeviceMgr();
                        if (wd.getDoorType() == BleLock.DT_ELEVATOR
                                && wd.getBleLocks().size() > 1) {
                            updateLayoutLock(wifiDeviceMgrMap, number);
                        } else {
                            updateLayoutLock(wifiDeviceMgrMap, 1);
                            setLockCheckBox(chk_locks.get(0).get(0));
                            setWifiDeviceMgr(wd, wd.getBleLocks().get(0), OPEN_WAY_CLICK);
                        }
                        break;
                }
            }
        }

        /**
         * Same decision as OnClickScanTimeout when the fragment is showing the single main button;
         * otherwise the strongest cached device, if any, is opened with its first lock and nothing
         * is reported when none is found.
         */
        public class OnShakeScanTimeout implements Runnable {
            @Override
            public void run() {
                stopOpen();
                if (!aboutScan.isAuto()) {
                    aboutScan.stopScan();
                }
                WifiDeviceMgr wifiDeviceMgr;
                if (mFragment.isResumed() && mFragment.isVisible() && layout_lock[0].getVisibility() == View.VISIBLE) {
                    LinkedHashMap<String, WifiDeviceMgr> wifiDeviceMgrMap = getWifiDeviceMgrHashMap(true);
                    int number = getDeviceCount(wifiDeviceMgrMap);
                    switch (number) {
                        case 0:
                            mActivity.showToast("没有发现可以开的门！再试一次吧~");
                            break;
                        case 1:
                            wifiDeviceMgr = wifiDeviceMgrMap.values().iterator()
                                    .next();
                            setWifiDeviceMgr(wifiDeviceMgr,
                                    wifiDeviceMgr.getBleLocks().get(0), OPEN_WAY_SHAKE);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            updateLayoutLock(wifiDeviceMgrMap, number);
                            break;
                        default:
                            WifiDeviceMgr wd = getStrongDeviceMgr();
                            if (wd.getDoorType() == BleLock.DT_ELEVATOR
                                    && wd.getBleLocks().size() > 1) {
                                updateLayoutLock(wifiDeviceMgrMap, number);
                            } else {
                                updateLayoutLock(wifiDeviceMgrMap, 1);
                                setLockCheckBox(chk_locks.get(0).get(0));
                                setWifiDeviceMgr(wd, wd.getBleLocks().get(0), OPEN_WAY_SHAKE);
                            }
                            break;
                    }
                } else {
                    if ((wifiDeviceMgr = getStrongDeviceMgr()) != null) {
                        updateLayoutLock(null, 1);
                        setLockCheckBox(chk_locks.get(0).get(0));
                        setWifiDeviceMgr(wifiDeviceMgr,
                                wifiDeviceMgr.getBleLocks().get(0), OPEN_WAY_SHAKE);
                    }
                }

            }
        }


        /**
         * 停止开门
         */
        public void stopOpen() {
            // Order matters: the timeout is cancelled first so it cannot restart the flow, then
            // the spinner is cleared and the checkboxes re-enabled, then the device manager is
            // stopped and released.
            if (onScanTimeout != null) {
                mActivity.mHandler.removeCallbacks(onScanTimeout);
                onScanTimeout = null;
            }
            setLockCheckBox(null);
            if (mWifiDeviceMgr != null) {
                mWifiDeviceMgr.stop();
                mWifiDeviceMgr = null;
            }
        }

        public AboutWifiLock setLockCheckBox(LockCheckBox lockCheckBox) {
            // The previous checkbox stops spinning before the new one starts, so at most one
            // spinner shows. All checkboxes are disabled while one is set and enabled again when
            // it is null.
            if (mLockCheckBox != null) {
                mLockCheckBox.setLoading(false);
            }
            mLockCheckBox = lockCheckBox;
            if (mLockCheckBox != null) {
                mLockCheckBox.setLoading(true);
            }
            setAllLockEnable(mLockCheckBox == null);
            return this;
        }

        public void onDestroy() {
            // Null checks guard teardown; both objects are normally set by the field initialisers.
            if (aboutScan != null) {
                aboutScan.onDestroy();
            }

            if (aboutShake != null) {
                aboutShake.onDestroy();
            }
        }

        public boolean checkEnable() {
            // Only WIFI_STATE_ENABLED lets an open start. Disabled or disabling Wi-Fi offers to
            // turn it on, enabling asks the user to wait, and the unknown state reports a card
            // problem; all of these return false.
            boolean ret = false;
            switch (WifiMgr.getWifiState(mActivity)) {
                case WifiManager.WIFI_STATE_DISABLING:
                case WifiManager.WIFI_STATE_DISABLED:
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mActivity, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle("WIFI未开启");
                    builder.setMessage("是否立即开启WIFI？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    WifiMgr.enable(mActivity);
                                }
                            });
                    builder.show();
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Toast.makeText(mActivity, "正在开启Wifi中，请稍等！", Toast.LENGTH_LONG)
                            .show();
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    ret = true;
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Toast.makeText(mActivity, "未知网卡，请检查您的wifi网卡！",
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            return ret;
        }

        @Override
        public void onSuccess(DeviceMgr deviceMgr) {
            // A success resets the failure streak. In auto mode the gate closes for
            // getGarageDoorInterval milliseconds so the same door is not opened again right away.
            autoOpenFail = 0;
            if (aboutScan.isAuto()) {
                LockWifiFragment.this.mActivity.mHandler.removeCallbacks(autoOpenEnableRun);
                setAutoOpenEnable(false);
                LockWifiFragment.this.mActivity.mHandler.postDelayed(autoOpenEnableRun, mUserConfig.getGarageDoorInterval());
            }
            // The sound and stopOpen run later on the handler; onUiSuccess reads mWifiDeviceMgr,
            // so it must run before anything else clears that field.
            mActivity.mHandler.post(onUiSuccess);
            WifiDeviceMgr wdm = (WifiDeviceMgr) deviceMgr;
            // AboutAllowOpen decides per lock MAC whether a success is logged; garage devices are
            // then registered with it after each success.
            if (AboutAllowOpen.isAllowLog(wdm.getOpenBleLock()
                    .getBluetoothMac())) {
                insertOpenLockLog(wdm, true, false);
            }
            if (wdm.getDoorType() == BleLock.DT_GARAGE) {
                AboutAllowOpen.addDevice(wdm.getOpenBleLock()
                        .getBluetoothMac());
            }
            // Pending logs, including the one just written, are uploaded only when isLogin is 1.
            if (UserConfig.getIsLogin() == 1) {
                mActivity.mApp.getOpenLockLogDao().uploadOpenLockLog(mActivity,
                        uploadCallback);
            }
            aboutScan.check();
            updateGarageStatus();

        }

        public Runnable onUiSuccess = new Runnable() {
            @Override
            public void run() {
                PlayMusic playMusic;
                // One-car garages play an entry or exit sound depending on DTV_IN; every other
                // door plays the general sound. stopOpen follows, ending the open.
                if (mWifiDeviceMgr.getDoorType() == BleLock.DT_GARAGE) {
                    if (mWifiDeviceMgr.getOpenBleLock().isOneCar()) {
                        if (mWifiDeviceMgr.getOpenBleLock().getDoorTypeValue().equalsIgnoreCase(BleLock.DTV_IN)) {
                            playMusic = new PlayMusic(mActivity, R.raw.lock_in_msg);
                        } else {
                            playMusic = new PlayMusic(mActivity, R.raw.lock_out_msg);
                        }
                    } else {
                        playMusic = new PlayMusic(mActivity, R.raw.lock_msg);
                    }
                } else {
                    playMusic = new PlayMusic(mActivity, R.raw.lock_msg);
                }
                playMusic.palyMusic();
                stopOpen();
            }
        };

        @Override
        public void onFailure(final DeviceMgr deviceMgr, int statusCode, String message) {
            WifiDeviceMgr wdm = (WifiDeviceMgr) deviceMgr;
            // In auto mode a garage failure closes the gate at once; other doors close it only
            // after three failures in a row. Example: failures 1 and 2 only count, failure 3
            // closes the gate for getGarageDoorInterval and resets the count to 0. Manual opens
            // reset the count.
            if (aboutScan.isAuto()) {
                if (wdm.getDoorType() == BleLock.DT_GARAGE) {
                    LockWifiFragment.this.mActivity.mHandler.removeCallbacks(autoOpenEnableRun);
                    setAutoOpenEnable(false);
                    LockWifiFragment.this.mActivity.mHandler.postDelayed(autoOpenEnableRun, mUserConfig.getGarageDoorInterval());
                } else {
                    if (++autoOpenFail == 3) {
                        LockWifiFragment.this.mActivity.mHandler.removeCallbacks(autoOpenEnableRun);
                        setAutoOpenEnable(false);
                        LockWifiFragment.this.mActivity.mHandler.postDelayed(autoOpenEnableRun, mUserConfig.getGarageDoorInterval());
                        autoOpenFail = 0;
                    }
                }
            } else {
                autoOpenFail = 0;
            }
            // With no server message, the status code picks a local toast. Codes 1004 and 1006 set
            // message instead, so they are shown only by the visibility-checked toast below;
            // unknown codes and 1003 show nothing.
            if (TextUtils.isEmpty(message)) {
                switch (statusCode) {
                    case 0:
                        log.w("当前没有网络！");
                        mActivity.showToast("手机没有网络！");
                        break;
                    case 408:
                        log.w("http设备控制超时");
                        mActivity.showToast("手机开了个小差，再试一次吧！");
                        break;
                    case 1000:
                        log.w("设备连接超时");
                        mActivity.showToast("手机开了个小差，再试一次哦~");
                        break;
                    case 1001:
                        log.w("设备控制超时");
                        mActivity.showToast("手机开小差了，再试一次吧~");
                        break;
                    case 1002:
                        log.w("设备连接中断");
                        mActivity.showToast("连接失败！再重连一次吧~");
                        break;
                    case 1003:
                        log.w("开门失败");
                        break;
                    case 1004:
                        log.w("设备连接失败!");
                        message = "手机打了个盹儿，请再试一次吧！";
                        break;
                    case 1005:
                        log.w("设备连接失败!");
                        mActivity.showToast("桑心~需要重新连接一次");
                        break;
                    case 1006:
                        log.w("设备控制失败!");
                        message = "手机开小差了，请再试一次！";
                        break;
                    case 1007:
                        log.w("您的车位已有车辆停放!");
                        mActivity.showToast("您的车位已有车辆停放");
                        break;
                    case 1008:
                        log.w("您无进车记录!");
                        mActivity.showToast("您无进车记录");
                        break;
                    default:
                        break;
                }
            }
            // Server and 1004 or 1006 messages appear only while the fragment is visible.
            if (mFragment.isVisible()
                    && !TextUtils.isEmpty(message)) {
                mActivity.showToast(message);
            }
            stopOpen();
            // Re-enables shaking immediately after a failure, without waiting for the 5 s
            // interval.
            aboutShake.setOpenable(true);
            // Failed garage opens are not logged; other doors log a failure when AboutAllowOpen
            // allows that lock.
            if (wdm.getDoorType() != BleLock.DT_GARAGE
                    && AboutAllowOpen.isAllowLog(wdm.getOpenBleLock()
                    .getBluetoothMac())) {
                insertOpenLockLog(wdm, false, false);
            }
            if (UserConfig.getIsLogin() == 1) {
                mActivity.mApp.getOpenLockLogDao().uploadOpenLockLog(mActivity,
                        uploadCallback);
            }
            aboutScan.check();
        }


        public AboutWifiLock setWifiDeviceMgr(WifiDeviceMgr wifiDeviceMgr, BleLock bleLock, int openWay) {
            // For non-elevator devices the passed lock is ignored and the device's first lock is
            // opened; elevators open the given lock, which must not be null. The open is stamped
            // with the current time in milliseconds.
            BleLock openLock = wifiDeviceMgr.getDoorType() != BleLock.DT_ELEVATOR ? wifiDeviceMgr.getBleLocks().get(0) : bleLock;
            mWifiDeviceMgr = wifiDeviceMgr;
            mWifiDeviceMgr.open(new Date().getTime(), openLock);
            return this;
        }


        /**
         * Scheduled by onLeScan; when it runs, the device and this task are forgotten unless a
         * newer sighting has cancelled it.
         */
        public class RemoveBleLockTask implements Runnable {
            private Wifi wifi;

            public RemoveBleLockTask(Wifi wifi) {
                this.wifi = wifi;
            }

            @Override
            public void run() {
                mWifiDeviceMgrHashMap.remove(wifi.getBssid());
                mRemoveBleLockTasks.remove(wifi.getBssid());
            }
        }


        /**
         * Decides whether auto mode is on and runs two poll threads: autoScanThread while auto
         * mode holds, and scanThread for manual scans started by scanOpen and shakeStartOpen.
         */
        public class AboutScan {
            private boolean isAuto;
            public BroadcastReceiver checkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    check();
                    if (intent.getAction().equals("ico.background.state.change") && UserConfig.getIsLogin() == 1) {
                        mActivity.mApp.getOpenLockLogDao().uploadOpenLockLog(context, uploadCallback);
                    }
                }
            };


            public AutoScanThread autoScanThread;
            public AutoScanThread scanThread;

            public AboutScan() {
                // One receiver is registered under five filters; a single unregisterReceiver in
                // onDestroy removes all of them.
                mActivity.registerReceiver(checkReceiver, new IntentFilter(
                        WifiManager.WIFI_STATE_CHANGED_ACTION));
                mActivity.registerReceiver(checkReceiver, new IntentFilter(
                        Intent.ACTION_SCREEN_OFF));
                mActivity.registerReceiver(checkReceiver, new IntentFilter(
                        Intent.ACTION_SCREEN_ON));
                mActivity.registerReceiver(checkReceiver, new IntentFilter(
                        "ico.background.state.change"));
                mActivity.registerReceiver(checkReceiver, new IntentFilter(
                        "ico.auto.open.state.change"));
                check();
            }


            public boolean isAuto() {
                // Re-checks on every call, so callers always see the current screen, Wi-Fi, lock
                // and setting state and the auto thread is started or stopped as a side effect.
                check();
                return isAuto;
            }


            public void check() {
                boolean screen = Common.isScreenOn(mActivity);
                int wifiState = WifiMgr.getWifiState(mActivity);
                // Auto mode needs the screen on, Wi-Fi enabled, at least one lock, the app in the
                // foreground and the auto-open setting on; if any of these is missing the auto
                // thread is closed.
                if (screen && wifiState == WifiManager.WIFI_STATE_ENABLED
                        && locks != null && locks.size() > 0
                        && !Common.isBackground(mActivity)
                        && mUserConfig.isAutoOpenDoor()) {
                    isAuto = true;
                    // A thread that closed itself is discarded and replaced so that scanning
                    // resumes.
                    if (autoScanThread != null && autoScanThread.isClosed()) {
                        autoScanThread.close();
                        autoScanThread = null;
                    }
                    if (autoScanThread == null) {
                        autoScanThread = new AutoScanThread();
                        autoScanThread.start();
                    }
                } else {
                    isAuto = false;
                    if (autoScanThread != null) {
                        autoScanThread.close();
                        autoScanThread = null;
                    }
                }
            }


            public void onDestroy() {
                mActivity.unregisterReceiver(checkReceiver);
                closeScan();
            }


            public void startScan() {
                // Only one manual scan thread runs; a closed one is replaced, and a running one is
                // left as it is.
                if (scanThread != null && scanThread.isClosed()) {
                    scanThread.close();
                    scanThread = null;
                }
                if (scanThread == null) {
                    scanThread = new AutoScanThread();
                    scanThread.start();
                }
            }


            public void stopScan() {
                if (scanThread != null) {
                    scanThread.close();
                    scanThread = null;
                }
            }


            /**
             * Stops both threads; used on teardown.
             */
            public void closeScan() {
                if (autoScanThread != null) {
                    autoScanThread.close();
                    autoScanThread = null;
                }
                stopScan();
            }

            public class AutoScanThread extends IcoThread {
                @Override
                public void run() {
                    // Polls scan results about once per second until closed. A RemoteException
                    // leaves the list null, which onLeScan ignores.
                    while (!isClosed()) {
                        List<Wifi> list = null;
                        try {
                            list = WifiMgr.getScanResult(mActivity);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        final List<Wifi> scanList = list;
                        // Results are handed to the main handler so that onLeScan and the device
                        // map are only touched on that thread.
                        mActivity.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onLeScan(scanList);
                            }
                        });
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                    close();
                }


                @Override
                public void close() {
                    super.close();
                }
            }
        }


        public class AboutShake {
            public SensorManager sensorManager;
            public MySensorListener mySensorListener = new MySensorListener();


            public AboutShake() {
                // Starts listening to the accelerometer as soon as it is built; onDestroy must
                // unregister it.
                sensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager == null) {
                    mActivity.showToasts("您的设备不支持摇一摇功能！");
                } else {
                    sensorManager.registerListener(mySensorListener,
                            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
            }


            /**
             * Cleared by a detected shake and set again by intervalTask 5000 ms later, or at once
             * by onFailure.
             */
            public boolean openable = true;


            public boolean isOpenable() {
                return openable;
            }


            public AboutShake setOpenable(boolean openable) {
                this.openable = openable;
                return this;
            }


            public void onDestroy() {
                sensorManager.unregisterListener(mySensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            }

            public Runnable intervalTask = new Runnable() {

                @Override
                public void run() {
                    openable = true;
                }
            };

            public class MySensorListener implements SensorEventListener {

                private float lastX;
                private float lastY;
                private float lastZ;

                private int mSpeed = 3000;

                private int shakeCount = 0;

                @Override
                public void onAccuracyChanged(Sensor arg0, int arg1) {
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    boolean screenState = Common.isScreenOn(mActivity);
                    // A shake is ignored with no locks, with the screen off, during an open, or
                    // when either shake setting is off. While the single main button is showing,
                    // it is also ignored during the 5 s interval; while a choice row shows, shakes
                    // go through.
                    if (locks == null || locks.size() == 0 || !screenState || isOpening()
                            || !mUserConfig.isShake() || !mUserConfig.isShakeAshake()
                            || (!isOpenable() && layout_lock[0].getVisibility() != View.GONE)) {
                        return;
                    }
                    float NowX = Float.valueOf(event.values[0]);
                    float NowY = Float.valueOf(event.values[1]);
                    float NowZ = Float.valueOf(event.values[2]);
                    // The last sample is kept so that deltas can be computed between successive
                    // events.
                    float DeltaX = NowX - lastX;
                    float DeltaY = NowY - lastY;
                    float DeltaZ = NowZ - lastZ;
                    lastX = NowX;
                    lastY = NowY;
                    lastZ = NowZ;
                    double speed = Math.sqrt(DeltaX * DeltaX + DeltaY * DeltaY + DeltaZ
                            * DeltaZ)
                            / 50 * 10000;
                    // A shake is any sample where one axis exceeds 19 in absolute value
                    // (accelerometer readings are in m/s², and gravity alone is about 9.8).
                    float medumValue = 19;
                    if (Math.abs(NowX) > medumValue || Math.abs(NowY) > medumValue
                            || Math.abs(NowZ) > medumValue) {
                        // 设置摇一摇点击间隔
                        setOpenable(false);
                        // Any earlier interval task is removed so that the 5000 ms pause counts
                        // from the latest shake.
                        mActivity.mHandler.removeCallbacks(intervalTask);
                        mActivity.mHandler.postDelayed(intervalTask, 5000);
                        shakeStartOpen();
                    }
                }
            }
        }


        public AboutScan aboutScan = new AboutScan();
        public AboutShake aboutShake = new AboutShake();
    }

    /**
     * Created lazily on first advert load and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    private void getJsonAdvertisement() {

        // The list is cleared before the request, so the old adverts are gone even if this request
        // fails.
        if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
        String url;
        ADLst.clear();

        url = "http://www.community-api.example/SheQuApi/getAdVidDetail?aid=91&vid=" + mUserConfig.getSheQu();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body containing "messageValue", or an empty body, means no advert;
                        // anything else is parsed as a JSON list of Advertisement and the first
                        // entry is shown.
                        if (!response.contains("messageValue") && !response.equals("")) {
                            Gson gson = new Gson();
                            ADLst = gson.fromJson(response, new TypeToken<List<Advertisement>>() {
                            }.getType());
                            if (ADLst.size() > 0) {
                                mContentView.findViewById(R.id.rllyAd).setVisibility(View.VISIBLE);
                                // The current time is appended as a query parameter so that each
                                // load requests a new URL, and the image is fetched again instead
                                // of coming from a cache.
                                DIOU.imageLoader.displayImage(ADLst.get(0).getPic() + "?" + new Date().getTime(), (ImageView) mContentView.findViewById(R.id.ivAd), DIOU.advertisementImageOption);

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the advert area stays as it was.
                Log.e("", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest);
    }
}
