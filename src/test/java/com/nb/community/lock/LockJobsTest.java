/*
 * Drives MainsActivity's tabs and its lock fragments against the local CommunityServer, the CSR
 * BtSmartService bound as the Bluetooth lock, and the WifiLock peer on lockPort. loggedIn seeds
 * the user and the server's login answer into UserConfig and points the screens' static
 * mUserConfig fields at it; lockTab then builds MainsActivity. The first lock fragment differs by
 * setup: tourist without a login, Wi-Fi without Bluetooth LE, Bluetooth once bluetooth() has run.
 * In the Bluetooth tests, tapNear clicks the big lock and feeds scan results to the registered
 * callbacks while the looper clock runs the search. Results are read from the OpenLockLog table
 * through the application's DAO and from the uploads and remote opens the server recorded.
 */
package com.nb.community.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.csr.btsmart.BtSmartService;
import com.google.gson.Gson;
import com.nb.community.DemoApplication;
import com.nb.community.R;
import com.nb.community.ServerTestBase;
import com.nb.community.communityservice.CommunityServiceFragment;
import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.login.UserLogin;
import com.nb.community.main.MainsActivity;
import com.nb.community.me.WebActivity;
import com.nb.community.property.PropertyFragment;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.view.LockCheckBox;
import com.nb.community.webserver.JsonConverter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;

import stubs.lock.WifiLock;
import stubs.server.AccountApi;
import stubs.server.Db;
import stubs.server.LockApi;

/** The main screen's tabs, the Bluetooth, SIM and Wi-Fi doors with their logs, the tourist demo. */
public class LockJobsTest extends ServerTestBase
{
    /**
     * Addresses of seed doors; each test chooses which of them the scan reports.
     */
    private static final String GATE = "C0:00:00:00:10:01";
    private static final String PERSON_DOOR = "C0:00:00:00:10:02";
    private static final String GARAGE_IN = "C0:00:00:00:10:03";
    private static final String SIM_DOOR = "C0:00:00:00:10:06";

    /**
     * Set by lockTab, and read by tab and by next(main, ...), so lockTab has to be called first.
     */
    private MainsActivity main;

    @Before
    public void sounds()
    {
        // Every media source reports a duration of 300 ms and no preparation delay, so the lock
        // sounds prepare and play without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Logs the seed user of community 1001 in, keeping the settings of the server's login answer as the login screen
     * does; the screens keep UserConfig in statics of their own.
     */
    private Db.User loggedIn() throws Exception
    {
        Db.User u = loggedIn("13800000001");
        // The server's user info is serialized with Gson and parsed by the app's JsonConverter,
        // the same path a login reply takes.
        UserConfig.getInstance().setUserInfo(JsonConverter.parseUserInfo(new Gson().toJson(AccountApi.userInfo(server, u))));
        // Each of these screens keeps its own static mUserConfig, and setting them to the current
        // singleton keeps them off an instance from an earlier test.
        for (Class<?> c : new Class<?>[]{MainsActivity.class, LockBleFragment.class, LockWifiFragment.class})
        {
            Field f = c.getDeclaredField("mUserConfig");
            f.setAccessible(true);
            f.set(null, UserConfig.getInstance());
        }
        return u;
    }

    private <T extends Fragment> T lockTab(Class<T> type)
    {
        // setup resumes the main screen, so its first fragment is attached.
        main = Robolectric.buildActivity(MainsActivity.class).setup().get();
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main);
        // If the type differs, the assertion message prints the fragment that was found.
        assertTrue(String.valueOf(f), type.isInstance(f));
        return type.cast(f);
    }

    private <T extends Fragment> T tab(Class<T> type)
    {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void idleFor(long millis)
    {
        // Moves the main looper clock forward and runs whatever becomes due, without waiting in
        // real time as waitUntil does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static OpenLockLogDao logs()
    {
        return ((DemoApplication) RuntimeEnvironment.getApplication()).getOpenLockLogDao();
    }

    /** A phone with Bluetooth LE switched on; the CSR service is the lock stand-in. */
    private static BluetoothAdapter bluetooth()
    {
        Application app = RuntimeEnvironment.getApplication();
        // The LE feature, an enabled adapter and STATE_ON are all set, so the app finds Bluetooth
        // LE on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // Binding to BtSmartService hands the app this service's binder, so the app talks to the
        // instance created here.
        BtSmartService service = Robolectric.setupService(BtSmartService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BtSmartService.class),
                service.onBind(null));
        return adapter;
    }

    /** The running search sees the doors with these addresses. */
    private static void inRange(BluetoothAdapter adapter, String... macs)
    {
        // Each registered LE scan callback gets every address with RSSI -60 and an empty scan
        // record; if no scan is running, nothing is reported.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks())
            for (String mac : macs)
                cb.onLeScan(adapter.getRemoteDevice(mac), -60, new byte[0]);
    }

    /** Taps the big lock while the door with this address is in range; the search time (seconds) then ends. */
    private static void tapNear(LockBleFragment lock, BluetoothAdapter adapter, String mac)
    {
        // The 10 ms idle lets pending startup posts run before the tap.
        idleFor(10);
        lock.findViewById(R.id.chk_lock0).performClick();
        // The door is reported right after the tap has started the scan.
        inRange(adapter, mac);
        idleFor(5000);
    }

    // The bottom tabs switch between property, lock and community service.
    @Test
    public void tabsSwitchTheMainScreen() throws Exception
    {
        loggedIn();
        // Bluetooth is not set up here, so the lock tab comes up as the Wi-Fi fragment.
        LockWifiFragment lock = lockTab(LockWifiFragment.class);
        main.findViewById(R.id.btn_home).performClick();
        // The 10 ms idle runs the fragment change the click posted.
        idleFor(10);
        assertTrue(tab(PropertyFragment.class).isVisible());
        // Switching tabs hides the lock fragment without removing it, so the same instance is
        // visible again at the end.
        assertTrue(lock.isHidden());
        assertTrue(main.findViewById(R.id.btn_home).isSelected());

        main.findViewById(R.id.btn_setting).performClick();
        idleFor(10);
        assertTrue(tab(CommunityServiceFragment.class).isVisible());
        assertTrue(tab(PropertyFragment.class).isHidden());

        main.findViewById(R.id.btn_lock).performClick();
        idleFor(10);
        assertTrue(lock.isVisible());
    }

    // A tap opens the door in range through the BtSmartService lock; the open is logged and uploaded.
    @Test
    public void bluetoothTapOpensTheDoorAndLogsIt() throws Exception
    {
        loggedIn();
        BluetoothAdapter adapter = bluetooth();
        LockBleFragment lock = lockTab(LockBleFragment.class);
        // locks is set once the door list has arrived, and tapping earlier would leave nothing to
        // match.
        waitUntil(() -> lock.locks != null);

        tapNear(lock, adapter, PERSON_DOOR);
        waitUntil(() -> logs().count() == 1);
        OpenLockLog row = logs().loadAll().get(0);
        // The log carries the seed user's uid 10001 and community 1001.
        assertEquals(10001L, row.getUid());
        assertEquals("1001", row.getVillageId());
        // The scanned address is stored as the building id.
        assertEquals(PERSON_DOOR, row.getBuildingId());
        assertEquals(Integer.valueOf(1), row.getIsEffective());
        assertEquals(Integer.valueOf(OpenLockLog.Type.BLE.getIndex()), row.getEquipmentType());
        // The upload flag flips once the server has taken the row, and the server then holds
        // exactly one BluetoothData upload.
        waitUntil(() -> logs().queryBuilder().where(OpenLockLogDao.Properties.IsUploaded.eq(true)).count() == 1);
        assertEquals(1, AccountApi.of(server).uploads.get("BluetoothData").size());
        // The lock's spinner is off again after the open.
        assertFalse(((LockCheckBox) lock.findViewById(R.id.chk_lock0)).isLoading());
    }

    // With four doors in range the tap lays them out in a grid, once (the app then goes idle); a tap on one of
    // them opens that door.
    @Test
    public void fourDoorsInRangeAreChosenFromAGrid() throws Exception
    {
        loggedIn();
        BluetoothAdapter adapter = bluetooth();
        LockBleFragment lock = lockTab(LockBleFragment.class);
        waitUntil(() -> lock.locks != null);

        String[] doors = {GATE, PERSON_DOOR, GARAGE_IN, SIM_DOOR};
        idleFor(10);
        lock.findViewById(R.id.chk_lock0).performClick();
        // The doors are reported right after the tap and again 4000 ms later, so they are seen
        // near the end of the search as well.
        inRange(adapter, doors);
        idleFor(4000);
        inRange(adapter, doors);
        RecyclerView grid = (RecyclerView) lock.findViewById(R.id.recyclerView);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 100 tasks one at a time instead of idling, so a layout that keeps posting
        // itself ends the loop instead of hanging, and the assertion below names that case.
        for (int i = 0; i < 100 && !(grid.getVisibility() == View.VISIBLE && looper.isIdle()); i++)
            looper.runOneTask();
        assertTrue("the grid lays itself out without end", grid.getVisibility() == View.VISIBLE && looper.isIdle());
        assertEquals(4, grid.getAdapter().getItemCount());
        // Only laid-out children are searched, and the cell labelled with the person door's
        // building is clicked.
        for (int i = 0; i < grid.getChildCount(); i++)
            if ("1幢1单元".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_lock)).getText().toString()))
                grid.getChildAt(i).findViewById(R.id.chk_lock).performClick();
        waitUntil(() -> logs().count() == 1);
        // The log shows that the clicked cell opened the person door, not another door in range.
        assertEquals(PERSON_DOOR, logs().loadAll().get(0).getBuildingId());
    }

    // The community's ad shows on the lock tab; a tap opens its page.
    @Test
    public void adOpensItsPage() throws Exception
    {
        loggedIn();
        bluetooth();
        LockBleFragment lock = lockTab(LockBleFragment.class);
        // The ad block turns visible once the community's ad has been loaded.
        waitUntil(() -> lock.findViewById(R.id.rllyAd).getVisibility() == View.VISIBLE);
        lock.findViewById(R.id.ivAd).performClick();
        WebActivity ad = next(main, WebActivity.class).get();
        // The ad page is fetched from the server at the URL the web view last loaded.
        assertTrue(page((WebView) ad.findViewById(R.id.wv_process)).contains("阳光花园业主活动"));
    }

    // A one-car garage lets the household's car in once; a second car in is refused and not logged.
    @Test
    public void oneCarGarageRefusesASecondCarIn() throws Exception
    {
        loggedIn();
        BluetoothAdapter adapter = bluetooth();
        LockBleFragment lock = lockTab(LockBleFragment.class);
        waitUntil(() -> lock.locks != null);

        tapNear(lock, adapter, GARAGE_IN);
        waitUntil(() -> logs().count() == 1);
        // Letting the car in logs a vehicle number of 1.
        assertEquals(Integer.valueOf(1), logs().loadAll().get(0).getVehicleNumber());
        idleFor(10);
        assertEquals("您的车辆已进入地下车库", ((TextView) lock.findViewById(R.id.tv_status)).getText().toString());

        // The wait lasts until AboutAllowOpen no longer allows this door after the car is counted
        // in, so the second tap doesn't land while the first open is still settling.
        waitUntil(() -> !AboutAllowOpen.isAllowOpen(GARAGE_IN));
        tapNear(lock, adapter, GARAGE_IN);
        idleFor(10);
        assertEquals("您的车位已有车辆停放", ShadowToast.getTextOfLatestToast());
        // Still one row, because the refused tap writes no log.
        assertEquals(1, logs().count());
    }

    // A door with a SIM module opens through the server; without the right to open it, the server refuses.
    @Test
    public void simDoorOpensThroughTheServer() throws Exception
    {
        Db.User u = loggedIn();
        BluetoothAdapter adapter = bluetooth();
        LockBleFragment lock = lockTab(LockBleFragment.class);
        waitUntil(() -> lock.locks != null);

        tapNear(lock, adapter, SIM_DOOR);
        waitUntil(() -> logs().count() == 1);
        // The server recorded a single remote open, given as uid|SIM id.
        assertEquals(Collections.singletonList("10001|SIM1006"), LockApi.of(server).remoteOpens);
        assertEquals(Integer.valueOf(OpenLockLog.Type.SIM.getIndex()), logs().loadAll().get(0).getEquipmentType());

        // The seed user is changed in the live Db, so the server's next answer refuses without a
        // new login.
        u.isAuthentication = 0;
        tapNear(lock, adapter, SIM_DOOR);
        // The refused open still writes a second log row.
        waitUntil(() -> logs().count() == 2);
        idleFor(10);
        assertEquals("您没有开此门的权限", ShadowToast.getTextOfLatestToast());
        // Ordered by descending id, the newest row has IsEffective 2 for the refused open, against
        // 1 for the first.
        assertEquals(Integer.valueOf(2),
                logs().queryBuilder().orderDesc(OpenLockLogDao.Properties.Id).list().get(0).getIsEffective());
        // No remote open was added for the refused tap.
        assertEquals(1, LockApi.of(server).remoteOpens.size());
    }

    // On the lock's hotspot a tap sends the open instruction over TCP; the lock's answer opens and logs it.
    @Test
    public void wifiTapOpensThroughTheLockHotspot() throws Exception
    {
        loggedIn();
        // The lock peer listens on lockPort, where startServer mapped the lock's fixed address.
        WifiLock device = WifiLock.start(lockPort);
        try
        {
            // The hotspot name is a prefix followed by the door address without colons.
            String ssid = "ZMY_" + PERSON_DOOR.replace(":", "");
            WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            // The scan shows that hotspot with the door address, in lower case, as its BSSID.
            shadowOf(wifi).setScanResults(Collections.singletonList(
                    ShadowScanResult.newInstance(ssid, PERSON_DOOR.toLowerCase(), "[WPA2-PSK-CCMP]", -45, 2412)));
            WifiInfo joined = ShadowWifiInfo.newInstance();
            shadowOf(joined).setSSID(ssid);
            shadowOf(joined).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 31, 2}));
            // The phone is joined to the hotspot with an address on the lock's network.
            shadowOf(wifi).setConnectionInfo(joined);
            LockWifiFragment lock = lockTab(LockWifiFragment.class);
            waitUntil(() -> lock.locks != null);

            lock.findViewById(R.id.chk_lock0).performClick();
            // The fragment has registered a device manager for the hotspot.
            waitUntil(() -> !lock.aboutWifiLock.mWifiDeviceMgrHashMap.isEmpty());
            // 1000 ms of looper time lets the connection and the instruction go out.
            idleFor(1000);
            waitUntil(() -> logs().count() == 1);
            // The peer received exactly the bytes of IU.getOpenI().
            assertArrayEquals(IU.getOpenI(), device.lastInstruction());
            OpenLockLog row = logs().loadAll().get(0);
            assertEquals(PERSON_DOOR, row.getBuildingId());
            assertEquals(Integer.valueOf(OpenLockLog.Type.WIfI.getIndex()), row.getEquipmentType());
            idleFor(10);
            assertFalse(main.isFinishing());
        }
        finally
        {
            // The peer is stopped in finally, so its port is freed even when an assertion fails.
            device.stop();
        }
    }

    // A guest's demo open spins for three seconds, then asks to log in.
    @Test
    public void touristDemoOpensThenAsksToLogIn()
    {
        // There is no loggedIn here, so the first lock fragment is the tourist one.
        LockTouristFragment tourist = lockTab(LockTouristFragment.class);
        LockCheckBox lock = (LockCheckBox) tourist.findViewById(R.id.chk_lock0);
        lock.performClick();
        idleFor(10);
        // The lock is already spinning 10 ms after the tap and stops only once 3000 ms more of
        // looper time have passed.
        assertTrue(lock.isLoading());
        idleFor(3000);
        assertFalse(lock.isLoading());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未登录，是否立即登录？", shadowOf(ask).getMessage().toString());
        // Confirming the login question starts UserLogin from the main screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals(UserLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
