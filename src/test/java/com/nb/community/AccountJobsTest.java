/*
 * Drives the app's account flows in Robolectric: start with a saved account, login and device
 * binding, guest entry, the first-login guide, registration, password reset, and the relogin and
 * log upload after a connectivity change. Each test builds real activities and calls their click
 * handlers directly. It then polls with the base class's waitUntil while the app's requests reach
 * the server, and asserts on the next started activity, toasts, dialogs, UserConfig and the
 * server's database records. Helpers consume the started intents so each check sees the next
 * screen.
 */
package com.nb.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.forgetpwd.ForgetPwd1Activity;
import com.nb.community.forgetpwd.ForgetPwd2Activity;
import com.nb.community.lock.BleLock;
import com.nb.community.lock.LockTouristFragment;
import com.nb.community.login.StepActivity;
import com.nb.community.login.UserLogin;
import com.nb.community.main.MainsActivity;
import com.nb.community.me.ProcessActivity;
import com.nb.community.new_add_community.NewAddCommunity;
import com.nb.community.splash.SplashActivity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.usercenter.UserRegister;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Date;

import ico.ico.util.Common;
import stubs.server.AccountApi;
import stubs.server.Db;

/** Start, log in, tourist, first-login guide, register, forgot password and background work, against the server stand-in. */
public class AccountJobsTest extends ServerTestBase
{
    /**
     * Peeks without consuming, so waitStarted can poll it repeatedly; returns null while nothing
     * has been started.
     */
    private static String started(Activity a)
    {
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits for the next screen the app opens, checks it and takes it off the list. */
    private Intent waitStarted(Activity a, Class<?> screen)
    {
        waitUntil(() -> started(a) != null);
        assertEquals(screen.getName(), started(a));
        // Consuming the intent makes a later call wait for a further screen instead of matching
        // this one again.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the screen the app opens for a result (skipping plain starts, which are listed too). */
    private Intent waitStartedForResult(Activity a, Class<?> screen)
    {
        waitUntil(() -> {
            ShadowActivity.IntentForResult next;
            // Discards for-result starts of other screens inside the polling condition, so a
            // matching start queued behind them is still found; the condition stays false until
            // the wanted screen appears.
            while ((next = shadowOf(a).peekNextStartedActivityForResult()) != null
                    && !screen.getName().equals(next.intent.getComponent().getClassName()))
                shadowOf(a).getNextStartedActivityForResult();
            return next != null;
        });
        // The loop left the matching entry at the head of the queue, so this takes exactly that
        // one.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private UserLogin login(String phone, String password)
    {
        // setup() takes the screen to resumed before the fields are filled; callers then wait for
        // the login request's outcome.
        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_input_accout)).setText(phone);
        ((EditText) login.findViewById(R.id.login_input_password)).setText(password);
        login.onClickLogin(null);
        return login;
    }

    // A saved account logs in by itself and the main screen opens with the server's details.
    @Test
    public void startLogsTheSavedAccountIn()
    {
        // Changing the server's nickname after the local account is saved lets the later assertion
        // show that the start fetched details from the server instead of reusing the saved ones.
        Db.User u = loggedIn("13800000001");
        u.nickname = "新名字";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitStarted(splash, MainsActivity.class);
        assertEquals("新名字", UserConfig.getInstance().getName());
        // 1 is the online logged-in state that loggedIn also sets; the offline test below expects
        // 2.
        assertEquals(1, UserConfig.getIsLogin());
    }

    // Refusal: the saved password no longer matches → the login screen with the server's message.
    @Test
    public void startWithAStalePasswordOpensLogin()
    {
        // Changing only the server's password makes the saved one stale.
        loggedIn("13800000001").password = "changed1";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitStarted(splash, UserLogin.class);
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    // Offline: on a lock's ZMY_ hotspot the cached locks are used for a week; after that, log in again.
    @Test
    public void offlineStartKeepsTheSessionForAWeek()
    {
        loggedIn("13800000001");
        // Caches one lock so the offline path has locks to use.
        UserConfig.getInstance().setLocks("[{\"BluetoothID\":\"C0:00:00:00:10:01\"}]");
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        shadowOf(hotspot).setSSID("ZMY_1001");
        // Puts the device on a hotspot whose name has the ZMY_ prefix, the offline case the test
        // relies on.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(hotspot);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitStarted(splash, MainsActivity.class);
        assertEquals(2, UserConfig.getIsLogin());

        // 8 * 24 * 3600 * 1000L is 691,200,000 ms, which is eight days, one more than the week the
        // offline session lasts.
        UserConfig.getInstance().setLoginTime(new Date().getTime() - 8 * 24 * 3600 * 1000L);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitStarted(again, UserLogin.class);
        assertEquals("您的登录已超时，请打开网络重新登入", ShadowToast.getTextOfLatestToast());
    }

    // Phone + password → main screen; the first phone is bound to the account as SERIAL|MAC. Another phone of the
    // same kind, with the same hidden serial and MAC, is refused.
    @Test
    public void loginBindsTheFirstPhone()
    {
        // Clearing the first-login flag sends a successful login straight to the main screen
        // instead of to the guide.
        UserConfig.getInstance().setFirst(false);
        Db.User u = server.db().userByPhone("13800000001");
        UserLogin login = login("13800000001", "123456");
        waitStarted(login, MainsActivity.class);
        // The binding reaches the server only after the main screen opens, so it is polled for
        // separately.
        waitUntil(() -> !u.phoneEquipment.isEmpty());
        assertEquals(Common.getSerial(login) + "|" + Common.getLocalMacAddress(login), u.phoneEquipment);
        assertEquals("10001", UserConfig.getInstance().getAccountId());
        assertEquals("123456", UserConfig.getInstance().getPassword());

        // When getSerial falls back to ANDROID_ID, changing it here gives this second login a
        // device string that differs from the one just bound.
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        UserLogin other = login("13800000001", "123456");
        waitUntil(() -> "该账号已在别的手机玩耍，请他退出后再重新登入！".equals(ShadowToast.getTextOfLatestToast()));
        // The second login screen must have started nothing.
        assertNull(started(other));
    }

    // On the bound phone a changed system version is sent to the server.
    @Test
    public void loginOnTheBoundPhoneUpdatesItsVersion()
    {
        UserConfig.getInstance().setFirst(false);
        Db.User u = server.db().userByPhone("13800000001");
        // Seeds the binding with exactly the string this device sends, so the login is accepted as
        // coming from the bound phone.
        u.phoneEquipment = Common.getSerial(RuntimeEnvironment.getApplication()) + "|" + Common.getLocalMacAddress(RuntimeEnvironment.getApplication());
        u.phoneType = "Android";
        u.phoneSystemVersion = "23";
        UserLogin login = login("13800000001", "123456");
        waitStarted(login, MainsActivity.class);
        // Polls the server record until it holds the running SDK string in place of the seeded
        // version.
        waitUntil(() -> Build.VERSION.SDK.equals(u.phoneSystemVersion));
    }

    // Refusal: an account bound to another phone is refused here.
    @Test
    public void loginOnAnotherPhoneIsRefused()
    {
        // This seed user is already bound to another device string, as a later assertion confirms.
        UserLogin login = login("13800000002", "654321");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该账号已在别的手机玩耍，请他退出后再重新登入！", ShadowToast.getTextOfLatestToast());
        assertNull(started(login));
        // The refusal leaves the other phone's binding untouched.
        assertEquals("OTHERPHONE01|02:00:00:00:00:02", server.db().userByPhone("13800000002").phoneEquipment);
        // Nothing of the refused login is kept that would let a later start in without the server.
        assertEquals("", UserConfig.getInstance().getPassword());
        assertEquals(0, UserConfig.getIsLogin());
    }

    // A guest enters the main screen with the tourist lock tab.
    @Test
    public void touristEntersWithTheTouristLockTab()
    {
        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        // The guest path starts the main screen without a request, so the intent is read without
        // waiting.
        login.onClickTourists(null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainsActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, UserConfig.getIsLogin());
        // Building the main screen from that intent shows which fragment a guest is given.
        MainsActivity m = Robolectric.buildActivity(MainsActivity.class, main).setup().get();
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main)
                instanceof LockTouristFragment);
    }

    // The first login shows the server's guide list; a pick opens its how-to pages.
    @Test
    public void firstLoginShowsTheGuide() throws Exception
    {
        // There is no setFirst(false) here, so the fresh preferences treat this as the first
        // login.
        UserLogin login = login("13800000001", "123456");
        Intent guide = waitStarted(login, StepActivity.class);
        // The flag is already cleared when the guide opens, so a later login skips the guide.
        assertFalse(UserConfig.getInstance().isFirst());
        StepActivity step = Robolectric.buildActivity(StepActivity.class, guide).setup().get();
        ListView list = (ListView) step.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the second guide entry; its step count, name and page address come from
        // the server's list.
        list.performItemClick(null, 1, 1);
        Intent how = shadowOf(step).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), how.getComponent().getClassName());
        assertEquals("4", how.getStringExtra("step"));
        assertEquals("小米手机", how.getStringExtra("type"));
        assertEquals("http://www.community.example/process/xiaomi", how.getStringExtra("url"));
        ProcessActivity pages = Robolectric.buildActivity(ProcessActivity.class, how).setup().get();
        // page() fetches the loaded URL itself, because the shadow web view records the URL
        // without rendering it.
        assertTrue(page((WebView) pages.findViewById(R.id.wv_process)).contains("第1步，共4步"));
    }

    // An unknown number is offered registration; SMS code, community, password → back to login filled in.
    @Test
    public void unknownNumberRegisters()
    {
        String phone = "13900000009";
        UserLogin login = login(phone, "abc123");
        // ProgressDialog is itself an AlertDialog, so the wait skips the busy indicator shown
        // during the check and stops at the registration offer.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的手机号码暂未注册，是否注册？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Registration is opened for a result, so the login screen can refill the number when it
        // returns.
        Intent regIntent = waitStartedForResult(login, UserRegister.class);
        ActivityController<UserRegister> regCtl = Robolectric.buildActivity(UserRegister.class, regIntent).setup();
        UserRegister reg = regCtl.get();
        assertEquals(phone, reg.et_phone.getText().toString());

        reg.onClickCheckCode(null);
        AccountApi account = AccountApi.of(server);
        // The server keeps each issued SMS code by phone, and the test types that code in later.
        waitUntil(() -> account.smsCodes.containsKey(phone));

        reg.onClickCommunity(null);
        Intent pickIntent = waitStartedForResult(reg, NewAddCommunity.class);
        NewAddCommunity picker = Robolectric.buildActivity(NewAddCommunity.class, pickIntent).setup().get();
        ListView communities = (ListView) picker.findViewById(R.id.lvShequ);
        // The list holds three communities once the server's reply arrives.
        waitUntil(() -> communities.getAdapter().getCount() == 3);
        communities.performItemClick(null, 1, 1); // 宁波市: 北岸人家, 翠湖小区, 阳光花园 by first letter
        assertTrue(picker.isFinishing());
        // Robolectric does not route the picker's result by itself, so it is handed to the
        // registration screen here.
        shadowOf(reg).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("翠湖小区", reg.tv_community.getText().toString());

        reg.et_check_code.setText(account.smsCodes.get(phone));
        reg.et_password.setText("abc123");
        reg.et_pwd.setText("abc123");
        reg.chk_protocal.setChecked(true);
        reg.onClickSubmit(null);
        waitUntil(reg::isFinishing);
        Db.User u = server.db().userByPhone(phone);
        // The stored user carries the picked community's id and the chosen password, and the new
        // account id is also saved locally.
        assertEquals("1002", u.vid);
        assertEquals("abc123", u.password);
        assertEquals(u.accountId, UserConfig.getInstance().getAccountId());

        ((EditText) login.findViewById(R.id.login_input_accout)).setText("");
        shadowOf(login).receiveResult(regIntent, Activity.RESULT_OK, null);
        assertEquals(phone, ((EditText) login.findViewById(R.id.login_input_accout)).getText().toString());
        regCtl.pause().stop().destroy();
    }

    private ActivityController<ForgetPwd1Activity> forgetPwd()
    {
        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        // The forgot-password screen is started plainly, so it is taken with
        // getNextStartedActivity.
        login.onClickForget(null);
        ActivityController<ForgetPwd1Activity> ctl = Robolectric.buildActivity(ForgetPwd1Activity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        ImageView picture = (ImageView) ctl.get().findViewById(R.id.img_check_piccode);
        // The picture code arrives from the server asynchronously and must be loaded before a test
        // reads the issued code.
        waitUntil(() -> picture.getDrawable() != null);
        return ctl;
    }

    // Picture code + SMS code → a new password.
    @Test
    public void forgottenPasswordIsReset()
    {
        ActivityController<ForgetPwd1Activity> ctl = forgetPwd();
        ForgetPwd1Activity f1 = ctl.get();
        AccountApi account = AccountApi.of(server);
        String phone = "13800000001";
        f1.et_phone.setText(phone);
        // Each test starts a fresh server, so the only captcha issued so far is the one this
        // screen loaded.
        f1.et_check_piccode.setText(account.captchas.values().iterator().next());
        f1.onClickCheckCode(null);
        waitUntil(() -> account.smsCodes.containsKey(phone));
        f1.et_check_code.setText(account.smsCodes.get(phone));
        f1.onClickNext(null);
        ForgetPwd2Activity f2 = Robolectric.buildActivity(ForgetPwd2Activity.class,
                waitStartedForResult(f1, ForgetPwd2Activity.class)).setup().get();
        f2.et_password.setText("newpw8");
        f2.et_pwd.setText("newpw8");
        f2.onClickSubmit(null);
        waitUntil(f2::isFinishing);
        // Success finishes the screen with RESULT_OK, and the server then holds the new password.
        assertEquals(Activity.RESULT_OK, shadowOf(f2).getResultCode());
        assertEquals("newpw8", server.db().userByPhone(phone).password);
        ctl.pause().stop().destroy();
    }

    // Refusal: a wrong picture code sends no SMS.
    @Test
    public void wrongPictureCodeSendsNoSms()
    {
        ActivityController<ForgetPwd1Activity> ctl = forgetPwd();
        ForgetPwd1Activity f1 = ctl.get();
        String real = AccountApi.of(server).captchas.values().iterator().next();
        f1.et_phone.setText("13800000001");
        // Appending a digit ensures the code no longer matches.
        f1.et_check_piccode.setText(real + "9");
        f1.onClickCheckCode(null);
        TextView send = f1.tv_check_code;
        waitUntil(() -> "图形验证码输入失败".equals(ShadowToast.getTextOfLatestToast()));
        // The send control stays enabled after the refusal, and the server has issued no SMS code.
        assertTrue(send.isEnabled());
        assertTrue(AccountApi.of(server).smsCodes.isEmpty());
        ctl.pause().stop().destroy();
    }

    // A network change logs in again and uploads the unsent door and garage logs of an earlier run, then marks them uploaded.
    @Test
    public void networkChangeReloginsAndUploadsDoorLogs()
    {
        Db.User u = loggedIn("13800000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitStarted(splash, MainsActivity.class);
        DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
        OpenLockLogDao dao = app.getOpenLockLogDao();
        // A person-door row whose building id is its Bluetooth ID, built through row().
        OpenLockLog door = row(new BleLock().setBluetoothID("C0:00:00:00:10:02").setLanyaId("10002")
                .setDoorType(BleLock.DT_PERSON).setTitle("1幢1单元").setBuilding(101));
        dao.insert(door);
        OpenLockLog garage = row(new BleLock().setBluetoothID("C0:00:00:00:10:03").setLanyaId("10003")
                .setDoorType(BleLock.DT_GARAGE).setDoorTypeValue(BleLock.DTV_IN).setTitle("车库入口").setBuilding(109));
        garage.setVersion(null); // stored before the log had a version column
        dao.insert(garage);
        app.getDaoSession().clear(); // read back from the database, as after a restart

        u.nickname = "网络恢复";
        // The connectivity broadcast triggers the relogin; the nickname changed on the server just
        // before shows when that relogin has fetched fresh details.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> "网络恢复".equals(UserConfig.getInstance().getName()));
        // Each row is reloaded from the database until its uploaded flag turns true.
        waitUntil(() -> dao.load(door.getId()).getIsUploaded());
        // The door log goes to the BluetoothData upload, carrying the row's village id and its
        // Bluetooth ID as the building id.
        JsonObject sent = AccountApi.of(server).uploads.get("BluetoothData").get(0);
        assertEquals("1001", sent.get("VillageID").getAsString());
        assertEquals("C0:00:00:00:10:02", sent.get("BuildingID").getAsString());
        waitUntil(() -> dao.load(garage.getId()).getIsUploaded());
        // The garage log, even with a null version, goes to the separate garage upload, keyed by
        // its lock's LanyaId.
        assertEquals("10003", AccountApi.of(server).uploads.get("uploadOpenGarageLog").get(0).get("LanYaID").getAsString());
    }

    /** An unsent open-lock row as the lock tab stores it. */
    private static OpenLockLog row(BleLock lock)
    {
        // On top of the lock's own fields, it marks the row as an effective BLE opening not yet
        // uploaded; uid 10001 matches the seed account id asserted in loginBindsTheFirstPhone, and
        // village 1001 is the value the upload test checks.
        OpenLockLog row = new OpenLockLog(lock);
        row.setUid(10001);
        row.setVillageId("1001");
        row.setOperationTime(new Date());
        row.setIsEffective(1);
        row.setIsUploaded(false);
        row.setBuildingId(lock.getBluetoothID());
        row.setEquipmentType(OpenLockLog.Type.BLE.getIndex());
        return row;
    }
}
