/*
 * Drives the certification and community screens end to end. Each test logs a phone number in with
 * loggedIn, opens a screen by clicking a button in MeActivity, and rebuilds the started intent as
 * a real activity. Waiting for the server's replies to fill the lists, it asserts both the UI and
 * the recorded state from CertApi.of(server) or the Db.User. Robolectric only records started
 * activities, so pickers are built from their intents and their results handed back with
 * receiveResult. The count and shownDialog helpers give waitUntil something to poll.
 */
package com.nb.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nb.community.entity.MyCommunity;
import com.nb.community.me.MeActivity;
import com.nb.community.me.attestation.AttestationActivity;
import com.nb.community.me.attestation.GuestUserAttestation;
import com.nb.community.me.attestation.TenantAttestationFrag;
import com.nb.community.me.attestation.UserAttestationFrag;
import com.nb.community.me.community.MyCommunityActivity;
import com.nb.community.new_add_community.NewAddCommunity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.usercenter.User_Shequ_info;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.server.CertApi;
import stubs.server.Db;

/** Certification (owner, tenant, guests) and my communities, against the server stand-in. */
public class CertJobsTest extends ServerTestBase
{
    /** The user centre (MeActivity), its button pressed, and the screen it starts, built from that intent. */
    private <T extends Activity> T openFromUserCentre(int button, Class<T> screen)
    {
        // Tests that need recreate or pause/resume use the controller overload directly.
        return openControllerFromUserCentre(button, screen).get();
    }

    private <T extends Activity> ActivityController<T> openControllerFromUserCentre(int button, Class<T> screen)
    {
        // A fresh MeActivity each call; it needs loggedIn to have run first.
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        me.findViewById(button).performClick();
        Intent intent = shadowOf(me).getNextStartedActivity();
        // Fails fast if the button started some other screen, rather than building the wrong class
        // from the intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static int count(ListView list)
    {
        // -1 means no adapter yet, so a wait such as count(list) == 0 cannot pass before the list
        // is even bound.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The showing dialog whose title contains this text, or null. */
    private static AlertDialog shownDialog(String title)
    {
        // getShownDialogs keeps dialogs that were later dismissed, so isShowing filters them out;
        // the title is matched by substring, and String.valueOf turns a null title into "null".
        for (Dialog d : ShadowDialog.getShownDialogs())
        {
            if (d instanceof AlertDialog && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains(title)) return (AlertDialog) d;
        }
        return null;
    }

    /** Picks the rows at these positions, level after level, in the started User_Shequ_info; returns it. */
    private Activity pick(Intent pickIntent, int... positions)
    {
        // Built from the caller's intent so the picker lists what that intent asks for.
        User_Shequ_info picker = Robolectric.buildActivity(User_Shequ_info.class, pickIntent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_common);
        // A one-element array because the lambda below can only capture effectively final locals;
        // it holds the first row of the level just left.
        Object[] shown = {null};
        for (int p : positions)
        {
            // Waits for a new first row, compared by reference, not just any rows, so the click
            // never lands on the previous level's list still on screen; the first pass compares
            // with null.
            waitUntil(() -> count(list) > 0 && list.getAdapter().getItem(0) != shown[0]);
            shown[0] = list.getAdapter().getItem(0);
            // The position doubles as the id, and no row view is needed.
            list.performItemClick(null, p, p);
        }
        // The picker must finish after the last level, which sets the result code callers read.
        assertTrue(picker.isFinishing());
        return picker;
    }

    // Owner: the owner's rows (with the rejection remark), then a room picked, a relation chosen and confirmed,
    // and a garage place saved with it: both replies are shown.
    @Test
    public void ownerCertifiesARoomWithARelation()
    {
        loggedIn("13800000001");
        AttestationActivity att = openFromUserCentre(R.id.btn_attestation, AttestationActivity.class);
        UserAttestationFrag owner = att.userAttestationFrag;
        // Both the three owner rows and att.flag must be set before the form is used.
        waitUntil(() -> count(owner.lv_atteatation) == 3 && att.flag);
        assertEquals(View.VISIBLE, owner.layout_garage.getVisibility());
        // Row 1 is built straight from the adapter; clicking it must show a dialog whose message
        // carries the rejection remark.
        View rejected = owner.mAdapter.getView(1, null, owner.lv_atteatation);
        assertEquals("2幢1单元301室", ((TextView) rejected.findViewById(R.id.unit_item_name)).getText().toString());
        rejected.performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("房产证姓名"));

        att.findViewById(R.id.layout_add_unit).performClick();
        Intent pickIntent = shadowOf(att).getNextStartedActivityForResult().intent;
        // The server later records this pick as room "10122".
        Activity picker = pick(pickIntent, 0, 1, 1); // 1幢, 2单元, 102
        // The result data is null, yet tv_new_unit shows the pick, so the screen does not read the
        // pick from the result intent.
        shadowOf(att).receiveResult(pickIntent, shadowOf(picker).getResultCode(), null);
        assertEquals("1幢2单元102", owner.tv_new_unit.getText().toString());
        owner.chk_garage.setChecked(true);
        att.findViewById(R.id.layout_add_garage).performClick();
        Intent garageIntent = shadowOf(att).getNextStartedActivityForResult().intent;
        shadowOf(att).receiveResult(garageIntent, shadowOf(pick(garageIntent, 0, 0, 1)).getResultCode(), null);

        // Saving sends the room and the garage; the room needs a relation and a confirmation
        // before it is sent.
        att.findViewById(R.id.tv_save).performClick();
        // The garage's reply may show the list's progress dialog over the relation dialog.
        waitUntil(() -> shownDialog("关系") != null);
        shadowOf(shownDialog("关系")).clickOnItem(2); // 子女
        shownDialog("确认").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Five rows means the room and the garage were both added, and the hidden pending fields
        // show the form was cleared.
        waitUntil(() -> count(owner.lv_atteatation) == 5 && owner.tv_new_unit.getVisibility() == View.GONE
                && owner.tv_new_garage.getVisibility() == View.GONE);
        // Two toasts, one per reply, which differ only in the trailing exclamation mark.
        assertTrue(ShadowToast.showedToast("添加成功！") && ShadowToast.showedToast("添加成功"));
        // The new room certification is found by its relation rather than by position.
        CertApi.Cert c = CertApi.of(server).state.certifications.stream().filter(x -> "子女".equals(x.relation))
                .findFirst().get();
        assertEquals(Arrays.asList("10001", "10122", CertApi.PENDING), Arrays.asList(c.accountId, c.roomId, c.status));
    }

    // Tenant: the tenant's rows, then a room, the owner's phone and the two photos (lease, ID) sent.
    @Test
    public void tenantCertifiesARoomWithPhotos() throws Exception
    {
        loggedIn("13800000001");
        // The photos are written under the external storage directory, so storage must read as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AttestationActivity att = openFromUserCentre(R.id.btn_attestation, AttestationActivity.class);
        att.findViewById(R.id.layout_tenant).performClick();
        TenantAttestationFrag tenant = att.tenantAttestationFrag;
        // lv_atteatation stays null until the tenant tab's view exists, hence the null check
        // before counting.
        waitUntil(() -> tenant.lv_atteatation != null && count(tenant.lv_atteatation) == 2);

        att.findViewById(R.id.layout_add_unit).performClick();
        Intent pickIntent = shadowOf(att).getNextStartedActivityForResult().intent;
        Activity picker = pick(pickIntent, 1, 0, 0); // 2幢, 1单元, 301
        shadowOf(att).receiveResult(pickIntent, shadowOf(picker).getResultCode(), null);
        tenant.et_owner_phone.setText("13800000003");

        byte[][] photos = new byte[2][];
        for (int i = 0; i < 2; i++)
        {
            File f = new File(Environment.getExternalStorageDirectory(), "photo" + i + ".png");
            // Copies two app drawables in as the photos; photos[i] keeps the bytes so they can be
            // compared with what the server stored.
            Files.write(f.toPath(), Files.readAllBytes(new File(i == 0 ? "src/main/res/drawable/icon_pass.png"
                    : "src/main/res/drawable/icon_reject.png").toPath()));
            photos[i] = Files.readAllBytes(f.toPath());
            // A final copy of i for the lambda below.
            final int slot = i;
            tenant.img_uploads[i].performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
            Intent album = shadowOf(att).getNextStartedActivityForResult().intent;
            // Hands the file's Uri back as the album result.
            shadowOf(att).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            // The tag is set once the photo is taken in; waiting here keeps the next slot's click
            // after it.
            waitUntil(() -> tenant.img_uploads[slot].getTag() != null);
        }
        tenant.tv_save.performClick();
        // A third tenant row appears once the save succeeds.
        waitUntil(() -> count(tenant.lv_atteatation) == 3);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // get(5) relies on exactly five certifications being recorded before this save.
        CertApi.Cert c = CertApi.of(server).state.certifications.get(5);
        assertEquals(Arrays.asList("tenant", "10211", "13800000003"), Arrays.asList(c.kind, c.roomId, c.ownerPhone));
        assertEquals(2, c.photos.size());
        // Only the second photo's bytes are compared with the file the server stored.
        assertTrue(Arrays.equals(photos[1], server.file(c.photos.get(1))));
    }

    // Tenant: the picked room and garage and the owner's phone stay when the screen is made again.
    @Test
    public void tenantFormSurvivesRecreation()
    {
        loggedIn("13800000001");
        ActivityController<AttestationActivity> ctl = openControllerFromUserCentre(R.id.btn_attestation,
                AttestationActivity.class);
        AttestationActivity att = ctl.get();
        att.findViewById(R.id.layout_tenant).performClick();
        TenantAttestationFrag tenant = att.tenantAttestationFrag;
        // Waits for the tenant list and att.flag before picking.
        waitUntil(() -> tenant.lv_atteatation != null && att.flag);
        att.findViewById(R.id.layout_add_unit).performClick();
        Intent unitIntent = shadowOf(att).getNextStartedActivityForResult().intent;
        shadowOf(att).receiveResult(unitIntent, shadowOf(pick(unitIntent, 1, 0, 0)).getResultCode(), null);
        tenant.chk_garage.setChecked(true);
        att.findViewById(R.id.layout_add_garage).performClick();
        Intent garageIntent = shadowOf(att).getNextStartedActivityForResult().intent;
        shadowOf(att).receiveResult(garageIntent, shadowOf(pick(garageIntent, 0, 0, 1)).getResultCode(), null);
        tenant.et_owner_phone.setText("13800000003");

        // recreate destroys and rebuilds the activity, so tenant now refers to a dead fragment and
        // the new one is looked up in the fragment manager.
        ctl.recreate();
        TenantAttestationFrag again = null;
        for (Object f : ctl.get().getSupportFragmentManager().getFragments())
            if (f instanceof TenantAttestationFrag) again = (TenantAttestationFrag) f;
        // The restored text has no trailing room character, unlike the owner row text.
        assertEquals("2幢1单元301", again.tv_new_unit.getText().toString());
        assertEquals("地下车库A区A-002", again.tv_new_garage.getText().toString());
        assertEquals("13800000003", again.et_owner_phone.getText().toString());
        assertTrue(again.chk_garage.isChecked());
    }

    // Guests: the owner's guests from the owner tab, one added (name, passage, relation) and one deleted.
    @Test
    public void guestsAreAddedAndDeleted()
    {
        loggedIn("13800000001");
        AttestationActivity att = openFromUserCentre(R.id.btn_attestation, AttestationActivity.class);
        // The guests screen is started plainly, not for a result.
        att.findViewById(R.id.tv_user).performClick();
        Intent intent = shadowOf(att).getNextStartedActivity();
        ActivityController<GuestUserAttestation> ctl = Robolectric.buildActivity(GuestUserAttestation.class, intent).setup();
        GuestUserAttestation guests = ctl.get();
        ListView list = (ListView) guests.findViewById(R.id.attestation_user_list);
        // Two guests are listed before anything is added.
        waitUntil(() -> count(list) == 2);

        ((TextView) guests.findViewById(R.id.attestation_user_input_1)).setText("王五");
        guests.findViewById(R.id.attestation_user_input_2).performClick();
        // No result is delivered from this picker; the screen gets the pick some other way.
        pick(shadowOf(guests).getNextStartedActivity(), 2); // 车库入口
        guests.findViewById(R.id.attestation_user_input_3).performClick();
        pick(shadowOf(guests).getNextStartedActivity(), 3); // 亲属
        // The picked passage must still show after a pause and resume.
        ctl.pause().resume();
        assertEquals("车库入口", text(guests, R.id.attestation_user_input_2));
        guests.findViewById(R.id.attestation_user_btn).performClick();
        waitUntil(() -> count(list) == 3);
        // The name is padded with spaces, and the relation follows in parentheses.
        assertEquals("王五     (亲属)", ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.unit_user_item_name)).getText().toString());

        // Deletes the first listed guest after the confirmation dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.unit_user_item_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 是
        waitUntil(() -> count(list) == 2);
        // The first of the two listed guests is gone; the second and the new one remain on the
        // server in that order.
        assertEquals(Arrays.asList("李阿姨", "王五"), Arrays.asList(CertApi.of(server).state.guests.get(0).name,
                CertApi.of(server).state.guests.get(1).name));
    }

    // List and add: the bound communities, then one picked in NewAddCommunity is bound and listed.
    @Test
    public void aPickedCommunityIsBoundAndListed()
    {
        Db.User u = loggedIn("13800000001");
        MyCommunityActivity my = openFromUserCentre(R.id.btn_community, MyCommunityActivity.class);
        ListView list = my.myCommunity0Frag.list;
        waitUntil(() -> count(list) == 2);

        // Called directly with a null view instead of clicking.
        my.onClickAdd(null);
        Intent pickIntent = shadowOf(my).getNextStartedActivityForResult().intent;
        NewAddCommunity picker = Robolectric.buildActivity(NewAddCommunity.class, pickIntent).setup().get();
        ListView communities = (ListView) picker.findViewById(R.id.lvShequ);
        waitUntil(() -> count(communities) == 3);
        communities.performItemClick(null, 0, 0); // 北岸人家
        // Unlike User_Shequ_info, this picker's result intent is forwarded, carrying the chosen
        // community.
        shadowOf(my).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitUntil(() -> count(list) == 3);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("北岸人家", ((MyCommunity) list.getAdapter().getItem(2)).getSheQu());
        // The server's list for the user gains "1003" after the two it had.
        assertEquals(Arrays.asList("1001", "1002", "1003"), u.communities);
    }

    // Switch: tapping another community makes it current, here and on the server.
    @Test
    public void tappingACommunityMakesItCurrent()
    {
        Db.User u = loggedIn("13800000001");
        MyCommunityActivity my = openFromUserCentre(R.id.btn_community, MyCommunityActivity.class);
        ListView list = my.myCommunity0Frag.list;
        waitUntil(() -> count(list) == 2);

        // Clicking the row's view, not performItemClick, is what switches.
        list.getAdapter().getView(1, null, list).performClick(); // 翠湖小区
        // The screen finishes once the switch is confirmed.
        waitUntil(my::isFinishing);
        assertEquals("切换成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1002", UserConfig.getInstance().getSheQu());
        assertEquals("翠湖小区 白鹤路8号", UserConfig.getInstance().getCurrAddress());
        assertEquals(2, shadowOf(my).getResultIntent().getIntExtra("index", 0));
        // u.vid is the current community as the server holds it.
        assertEquals("1002", u.vid);
    }

    // Delete: in edit mode a ticked community is deleted; the certified one can't be ticked.
    @Test
    public void tickedCommunitiesAreDeleted()
    {
        Db.User u = loggedIn("13800000001");
        MyCommunityActivity my = openFromUserCentre(R.id.btn_community, MyCommunityActivity.class);
        waitUntil(() -> count(my.myCommunity0Frag.list) == 2);
        // Edit mode swaps in myCommunity1Frag, whose list exists only after its view is made,
        // hence the wait.
        my.onClickEdit(null);
        waitUntil(() -> my.myCommunity1Frag.list != null);
        ListView list = my.myCommunity1Frag.list;
        assertEquals("完成", my.tv_edit.getText().toString());

        list.getAdapter().getView(0, null, list).performClick(); // 阳光花园, certified
        list.getAdapter().getView(1, null, list).performClick(); // 翠湖小区
        // Two rows were clicked but only one is selected.
        assertEquals(1, my.myCommunity1Frag.myAdapter.getSelectCommunities().size());
        my.findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> count(list) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only "1001", the certified community, stays bound.
        assertEquals(Arrays.asList("1001"), u.communities);
    }

    // Refusal: the only community can't be deleted; it stays listed and bound.
    @Test
    public void theOnlyCommunityIsNotDeleted()
    {
        // This user has a single bound community, "1003".
        Db.User u = loggedIn("13800000003");
        MyCommunityActivity my = openFromUserCentre(R.id.btn_community, MyCommunityActivity.class);
        waitUntil(() -> count(my.myCommunity0Frag.list) == 1);
        my.onClickEdit(null);
        waitUntil(() -> my.myCommunity1Frag.list != null);
        ListView list = my.myCommunity1Frag.list;
        list.getAdapter().getView(0, null, list).performClick();
        my.findViewById(R.id.tv_delete).performClick();
        // Waits for the refusal toast, since neither the list nor the server changes.
        waitUntil(() -> "默认小区不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("1003"), u.communities);
        // The list still shows the one community after the refusal.
        assertEquals(1, count(list));
    }
}
