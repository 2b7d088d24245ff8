/*
 * Drives the user-centre screens under Robolectric against the server provided by ServerTestBase.
 * Each test logs a seeded user in with loggedIn, builds an activity, clicks views by id, and
 * follows the intents it starts, either through open/next or by handing results back with
 * receiveResult. Server work runs asynchronously, so the tests wait for it with waitUntil. Each
 * outcome is then checked in three places: the views and toasts, the state stored in UserConfig
 * and the DAO, and the server's own records (Db.User fields, server.file, AccountApi uploads).
 * Dialogs are answered through ShadowAlertDialog, and the main looper is idled so that posted
 * callbacks run before the assertions.
 */
package com.nb.community.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nb.community.DemoApplication;
import com.nb.community.R;
import com.nb.community.ServerTestBase;
import com.nb.community.db.OpenLockLog;
import com.nb.community.lock.BleLock;
import com.nb.community.login.UserLogin;
import com.nb.community.main.MainsActivity;
import com.nb.community.splash.SplashActivity;
import com.nb.community.usercenter.ModifyUserPwdActivity;
import com.nb.community.usercenter.MotidyMessage;
import com.nb.community.usercenter.MotifyPassports;
import com.nb.community.usercenter.OpenLogAct;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.usercenter.User_Shequ_info;
import com.nb.community.utils.InterObj;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import stubs.server.AccountApi;
import stubs.server.Db;

/** The user centre and the screens it opens, against the server stand-in. */
public class MeJobsTest extends ServerTestBase
{
    /**
     * Runs before every test and clears the three static InterObj picks, so a value chosen by one
     * test cannot carry into the next through static state.
     */
    @Before
    public void clearPicks()
    {
        InterObj.setmQuyu(null);
        InterObj.setmJiedao(null);
        InterObj.setmShequ(null);
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen)
    {
        // Returns the activity held by the controller that next(from, screen) yields; call it
        // right after the click that starts screen from from.
        return next(from, screen).get();
    }

    private static MeActivity userCentre()
    {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // click listeners are ready when the test touches them.
        return Robolectric.buildActivity(MeActivity.class).setup().get();
    }

    private static void click(Activity a, int id)
    {
        // performClick runs the view's own listener as a tap would; an id missing from the layout
        // makes findViewById return null and the test fails with a NullPointerException.
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text)
    {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void confirm()
    {
        // Answers the most recently shown dialog, so call it straight after the action that raised
        // the confirmation; otherwise an older dialog would be the one clicked.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, such as finishing the
        // activity, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File write(File f, byte[] data) throws IOException
    {
        // try-with-resources closes the stream even when write throws; returning f lets callers
        // build and write the file in one expression.
        try (FileOutputStream out = new FileOutputStream(f))
        {
            out.write(data);
        }
        return f;
    }

    private static OpenLockLog log(long time, int effective)
    {
        // Builds a door-open row for a personal-type BLE lock; effective is 1 or 0, which lets
        // tests mix rows the history counts with rows it skips.
        OpenLockLog row = new OpenLockLog(new BleLock().setBluetoothID("C0:00:00:00:10:02").setLanyaId("10002")
                .setDoorType(BleLock.DT_PERSON).setTitle("1幢1单元").setBuilding(101));
        row.setUid(10001);
        row.setVillageId("1001");
        row.setOperationTime(new Date(time));
        row.setIsEffective(effective);
        // Marked not uploaded, so the row is pending for the logout upload.
        row.setIsUploaded(false);
        row.setEquipmentType(OpenLockLog.Type.BLE.getIndex());
        // Inserted through the app's own DAO, so the screens that read the local log (OpenLogAct,
        // logout) see it.
        DemoApplication.getInstance().getOpenLockLogDao().insert(row);
        return row;
    }

    // The lock tab opens the user centre with the user's name; a door mode switched in its settings comes
    // back as 2304 and the main screen restarts the app.
    @Test
    public void userCentreShowsTheUserAndPassesAModeSwitchBack()
    {
        Db.User u = loggedIn("13800000001");
        // With the stored flag at "1", the click on chbWifi later flips it to "0"; that change is
        // the mode switch the result code carries back.
        UserConfig.getInstance().setIsWifi("1");
        MainsActivity main = Robolectric.buildActivity(MainsActivity.class).setup().get();
        click(main, R.id.ivMe);
        // get (not peek) consumes the started intent; 2304 is the request code the main screen
        // gets back with the user centre's result.
        ShadowActivity.IntentForResult toMe = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2304, toMe.requestCode);
        MeActivity me = Robolectric.buildActivity(MeActivity.class, toMe.intent).setup().get();
        assertEquals(u.nickname, text(me, R.id.tv_username));

        click(me, R.id.btn_settings);
        // peek leaves the intent queued, because open on the next line reads the same started
        // activity.
        ShadowActivity.IntentForResult toSettings = shadowOf(me).peekNextStartedActivityForResult();
        SettingActivity settings = open(me, SettingActivity.class);
        click(settings, R.id.chbWifi);
        confirm();
        assertEquals("0", UserConfig.getInstance().isWifi());
        assertTrue(settings.isFinishing());
        // Results are handed back by hand in order: first the settings result code into the user
        // centre, which then finishes, then the user centre's code into the main screen.
        shadowOf(me).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), null);
        assertTrue(me.isFinishing());
        shadowOf(main).receiveResult(toMe.intent, shadowOf(me).getResultCode(), null);
        // The main screen answers that result by starting SplashActivity and finishing itself;
        // that is the restart.
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    // The avatar taken from the album is cropped, uploaded, stored and served by the server, and shown.
    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws IOException
    {
        Db.User u = loggedIn("13800000001");
        // External storage is reported as MEDIA_MOUNTED so that code checking it takes the mounted
        // path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MeActivity me = userCentre();
        click(me, R.id.img_head);
        // The choice at index 1 of the avatar dialog is the one that starts the ACTION_PICK
        // asserted below.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Three arbitrary bytes are enough here; the screen passes only the file's Uri on to the
        // crop.
        File picked = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), new byte[] {1, 2, 3});
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Receiving the pick makes the screen start a crop whose data is the same Uri.
        ShadowActivity.IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        byte[] cropped = {4, 5, 6, 7};
        // The crop output goes to the EXTRA_OUTPUT location the screen chose. The test writes four
        // different bytes there and reports RESULT_OK with an empty intent, so the screen must
        // read that file rather than returned data.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(out.getPath()), cropped);
        shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The wait ends only when the server's user has a head image and UserConfig stores the
        // same name, so both the upload and the local update have finished.
        waitUntil(() -> u.headImage != null && u.headImage.equals(UserConfig.getInstance().getHeadImage()));
        // The server holds {4,5,6,7}, not the picked {1,2,3}, which shows the cropped file is what
        // was sent.
        assertArrayEquals(cropped, server.file(u.headImage));
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
    }

    // A tourist is asked to log in; offline, the personal screens are refused but settings still open.
    @Test
    public void touristsAndOfflineUsersAreGated()
    {
        MeActivity me = userCentre();
        assertEquals("游客", text(me, R.id.tv_username));
        click(me, R.id.btn_personal);
        assertEquals("您尚未登录，是否立即登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The login question is only a dialog; no activity is started until it is answered.
        assertNull(shadowOf(me).getNextStartedActivity());

        loggedIn("13800000001");
        // IsLogin 2 gives the logged-in-but-offline state, in which the personal screen answers
        // with the network toast below.
        UserConfig.setIsLogin(2);
        click(me, R.id.btn_personal);
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(me).getNextStartedActivity());
        click(me, R.id.btn_settings);
        // Settings still opens in the offline state.
        assertEquals(SettingActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    // Settings → change password; the new one is stored and is the one that logs in next.
    @Test
    public void changedPasswordIsTheOneThatLogsInNext()
    {
        Db.User u = loggedIn("13800000001");
        MeActivity me = userCentre();
        click(me, R.id.btn_settings);
        SettingActivity settings = open(me, SettingActivity.class);
        click(settings, R.id.btnModifyPwd);
        ModifyUserPwdActivity pwd = open(settings, ModifyUserPwdActivity.class);
        // The old password matches the seeded user's "123456", the same value the next test
        // asserts on the server record.
        type(pwd, R.id.et_old_password, "123456");
        type(pwd, R.id.et_new_password, "abc789");
        type(pwd, R.id.et_new_password_again, "abc789");
        click(pwd, R.id.motify_btn);
        // The screen finishes only after the server has accepted the change.
        waitUntil(pwd::isFinishing);
        assertEquals("abc789", UserConfig.getInstance().getPassword());

        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        type(login, R.id.login_input_accout, u.phone);
        // Logging in with the old password must now fail at the server.
        type(login, R.id.login_input_password, "123456");
        login.onClickLogin(null);
        waitUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.login_input_password, "abc789");
        login.onClickLogin(null);
        // peek keeps the intent for the assertion below; a successful login starts MainsActivity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainsActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
    }

    // A wrong old password is refused by the server, two new passwords that differ by the screen; nothing changes.
    @Test
    public void wrongOldPasswordOrDifferingNewPasswordsChangeNothing()
    {
        Db.User u = loggedIn("13800000001");
        InterObj.setIntentChooseID(3);
        ModifyUserPwdActivity pwd = Robolectric.buildActivity(ModifyUserPwdActivity.class).setup().get();
        type(pwd, R.id.et_old_password, "654321");
        type(pwd, R.id.et_new_password, "abc789");
        type(pwd, R.id.et_new_password_again, "abc789");
        click(pwd, R.id.motify_btn);
        // Server-side refusal: the toast arrives asynchronously, hence the wait.
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(pwd, R.id.et_old_password, "123456");
        // Only the confirmation now differs (abc789 against abc780); the screen refuses before any
        // request, so the toast is checked at once.
        type(pwd, R.id.et_new_password_again, "abc780");
        click(pwd, R.id.motify_btn);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // The server record and the local copy both keep the old password, and the screen stays
        // open.
        assertEquals("123456", u.password);
        assertEquals("123456", UserConfig.getInstance().getPassword());
        assertFalse(pwd.isFinishing());
    }

    // Logging out uploads the pending door logs first, then signs out and opens the login on a new task.
    @Test
    public void logOutUploadsPendingLogsAndClearsTheTask()
    {
        loggedIn("13800000001");
        // One effective row stamped now, still pending upload.
        OpenLockLog pending = log(System.currentTimeMillis(), 1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.btnUnlogin);
        confirm();
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserLogin.class.getName(), login.getComponent().getClassName());
        // Exact equality means no other flags are set; NEW_TASK together with CLEAR_TASK drops the
        // old back stack beneath the login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals(0, UserConfig.getIsLogin());
        assertNull(UserConfig.getInstance().getPassword());
        // Exactly one item reached the server under "BluetoothData": the pending row.
        assertEquals(1, AccountApi.of(server).uploads.get("BluetoothData").size());
        // Reloading the row by id shows the DAO copy is now flagged uploaded.
        assertTrue(DemoApplication.getInstance().getOpenLockLogDao().load(pending.getId()).getIsUploaded());
    }

    // Shake-to-open turns on only where the account allows it; auto-open follows its switch.
    @Test
    public void shakeNeedsTheAccountsPermission()
    {
        loggedIn("13800000001");
        UserConfig c = UserConfig.getInstance();
        // setIsShakeAshake(false) withholds the permission the shake switch checks, and shake
        // starts off.
        c.setIsShakeAshake(false);
        c.setIsShake(false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox shake = (CheckBox) settings.findViewById(R.id.chbShake);
        shake.performClick();
        // Without the permission the click is undone: the box stays unchecked and the stored
        // setting stays false.
        assertFalse(shake.isChecked());
        assertFalse(c.isShake());
        c.setIsShakeAshake(true);
        // Once the permission is granted, the same click turns shake on.
        shake.performClick();
        assertTrue(c.isShake());
        click(settings, R.id.chbAutomatic);
        assertTrue(c.isAutoOpenDoor());
    }

    // Personal info loads from the server, and the edited profile is what the server hands out next time.
    @Test
    public void editedProfileIsWhatGetUserInfoReturns()
    {
        Db.User u = loggedIn("13800000001");
        MeActivity me = userCentre();
        click(me, R.id.btn_personal);
        MotidyMessage info = open(me, MotidyMessage.class);
        // The nickname field fills only after the server answer, so the wait ends when it equals
        // the seeded nickname.
        waitUntil(() -> u.nickname.equals(text(info, R.id.et_nickname)));
        // The phone is shown masked, keeping the first three and last four digits: 13800000001
        // becomes 138****0001.
        assertEquals("138****0001", text(info, R.id.et_phone));
        assertEquals("张**", text(info, R.id.et_realname));
        type(info, R.id.et_nickname, "明明");
        info.onClickSave(null);
        waitUntil(info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving did not send the masked phone text back; the server keeps the full number.
        assertEquals("13800000001", u.phone);

        // A freshly built screen loads from the server again, so seeing the new nickname proves it
        // was stored there.
        MotidyMessage again = Robolectric.buildActivity(MotidyMessage.class).setup().get();
        waitUntil(() -> "明明".equals(text(again, R.id.et_nickname)));
        assertEquals("明明", UserConfig.getInstance().getName());
    }

    // The overseas passport number and photo are sent with the profile; the server stores and serves the photo.
    @Test
    public void passportAndItsPhotoAreSaved() throws IOException
    {
        // A different seeded user, 13800000003, is used for the passport case.
        Db.User u = loggedIn("13800000003");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MotidyMessage info = Robolectric.buildActivity(MotidyMessage.class).setup().get();
        waitUntil(() -> u.nickname.equals(text(info, R.id.et_nickname)));
        // Ticking the overseas box starts the passport screen for a result, which is later fed
        // back to info.
        click(info, R.id.chk_is_outside);
        ShadowActivity.IntentForResult toPassport = shadowOf(info).getNextStartedActivityForResult();
        MotifyPassports passport = Robolectric.buildActivity(MotifyPassports.class, toPassport.intent).setup().get();
        type(passport, R.id.et_passport, "E12345678");
        passport.onClickAddImg(null);
        // Choice index 1 leads to the album pick.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(passport).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "passport.png");
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            // A valid 40×30 PNG at quality 100 is the picked photo; the server's copy is compared
            // with its exact bytes at the end.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album answers with a media content address, whose file path the media provider knows.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider()
        {
            // Every query, whatever its Uri, projection or selection, gets one row whose DATA
            // column is the photo path.
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
            {
                MatrixCursor row = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
                row.addRow(new Object[] { photo.getPath() });
                return row;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // Id 7 is arbitrary, since the provider ignores the Uri it is asked about.
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        shadowOf(passport).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ImageView image = (ImageView) passport.findViewById(R.id.img_upload);
        // A non-null tag on the preview ImageView is the signal that the picked photo has been
        // taken in.
        waitUntil(() -> image.getTag() != null);
        passport.onClickSave(null);
        waitUntil(passport::isFinishing);
        // The passport screen finishes with RESULT_OK, and that code is what the profile screen
        // then receives.
        assertEquals(Activity.RESULT_OK, shadowOf(passport).getResultCode());
        assertEquals("E12345678", u.passport);
        assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), server.file(u.passportImage));
        shadowOf(info).receiveResult(toPassport.intent, Activity.RESULT_OK, null);
        // Receiving RESULT_OK from the passport screen makes the profile screen finish too.
        assertTrue(info.isFinishing());
    }

    // Region → street → community are picked from the server's lists; each field shows its own pick.
    @Test
    public void regionStreetAndCommunityArePickedFromTheSeed()
    {
        loggedIn("13800000001");
        // The controller is kept so the screen can be paused and resumed after the picks.
        ActivityController<MotidyMessage> info = Robolectric.buildActivity(MotidyMessage.class).setup();
        info.get().findViewById(R.id.message_motify_input_4).performClick();
        User_Shequ_info picker = open(info.get(), User_Shequ_info.class);
        ListView list = (ListView) picker.findViewById(R.id.lv_common);
        Db.Region region = null;
        // The loop keeps the first seeded region with parentId "116" (the null check stops later
        // matches); the picker is expected to list it first.
        for (Db.Region r : server.db().regions) if ("116".equals(r.parentId) && region == null) region = r;
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(region.regname, ((com.nb.community.webserver.bean.BulletinBean) list.getAdapter().getItem(0)).getTitle());
        shadowOf(list).performItemClick(0);
        Db.Street street = null;
        for (Db.Street s : server.db().streets) if (region.regid.equals(s.regionId) && street == null) street = s;
        String streetName = street.sname;
        // The same ListView serves each level, so the wait is for its first title to change to the
        // street.
        waitUntil(() -> streetName.equals(((com.nb.community.webserver.bean.BulletinBean) list.getAdapter().getItem(0)).getTitle()));
        shadowOf(list).performItemClick(0);
        Db.Community community = null;
        // As for the region, the first seeded community of the picked street is the one expected
        // at the top of the list.
        for (Db.Community c : server.db().communities) if (street.sid.equals(c.streetId) && community == null) community = c;
        String communityName = community.name;
        waitUntil(() -> communityName.equals(((com.nb.community.webserver.bean.BulletinBean) list.getAdapter().getItem(0)).getTitle()));
        shadowOf(list).performItemClick(0);
        // The third pick closes the picker.
        assertTrue(picker.isFinishing());

        // pause then resume makes the screen refresh its fields from the picks before they are
        // read.
        info.pause().resume();
        assertEquals(region.regname, text(info.get(), R.id.message_motify_input_4));
        assertEquals(streetName, text(info.get(), R.id.message_motify_input_7));
        assertEquals(communityName, text(info.get(), R.id.message_motify_input_6));
    }

    // The door-open history lists the effective opens of the local log, newest first, with date and weekday.
    @Test
    public void openLogListsEffectiveOpensNewestFirst()
    {
        loggedIn("13800000001");
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600 * 1000;
        // The deprecated Date constructor takes year − 1900 and a zero-based month and uses the
        // default time zone: 2024-01-07 08:30:05 local, a Sunday.
        long newest = new Date(2024 - 1900, 0, 7, 8, 30, 5).getTime();
        // Rows at 01-05 (effective), 01-07 (effective) and 01-06 (not effective) are inserted out
        // of order, so the list must both filter and sort.
        log(newest - 2 * day, 1);
        log(newest, 1);
        log(newest - day, 0);
        MeActivity me = userCentre();
        click(me, R.id.btn_open_log);
        OpenLogAct history = open(me, OpenLogAct.class);
        ListView list = (ListView) history.findViewById(R.id.list);
        // Only the two effective rows are listed; the 01-06 row is left out.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The newest row comes first: the date in the 年/月/日 pattern with the weekday, then the
        // time as HH:mm:ss.
        assertEquals("2024年01月07日 星期日", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("08:30:05", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        // Second is 01-05, a Friday.
        assertEquals("2024年01月05日 星期五", ((TextView) second.findViewById(R.id.tv_date)).getText().toString());
    }

    // The version page and the how-to page open from the user centre; the guide the tourist's main screen
    // offers (MyFragActivity.showProcessDialog, no extras) shows its own default page.
    @Test
    public void versionAndHowToPagesOpen() throws Exception
    {
        loggedIn("13800000001");
        MeActivity me = userCentre();
        click(me, R.id.btn_about);
        // The version page only needs to open.
        open(me, VersionAct.class);
        click(me, R.id.btn_process);
        Process1Activity howTo = open(me, Process1Activity.class);
        String page = "http://www.portal.example/H5/OperationFlow/index.html";
        // The how-to screen loads this fixed URL into its WebView.
        assertEquals(page, shadowOf((WebView) howTo.findViewById(R.id.wv_process)).getLastLoadedUrl());
        assertTrue(page((WebView) howTo.findViewById(R.id.wv_process)).contains("小米手机"));

        // As a tourist (IsLogin 0), the main screen raises a dialog while it is being set up;
        // confirming it starts ProcessActivity without extras.
        UserConfig.setIsLogin(0);
        MainsActivity main = Robolectric.buildActivity(MainsActivity.class).setup().get();
        confirm();
        ProcessActivity guide = open(main, ProcessActivity.class);
        // Without extras the guide loads the same default page.
        assertEquals(page, shadowOf((WebView) guide.findViewById(R.id.wv_process)).getLastLoadedUrl());
    }
}
