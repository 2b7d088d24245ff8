/*
 * Exercises the property repair screens under Robolectric against the server from
 * PropertyTestBase. The list loads the server's requests; the add form collects text, a contact
 * address, a picked time and a photo, then submits. The server's PropertyApi state is then checked
 * for what arrived. pickPhoto and photo supply an album photo in the form the selector returns.
 * The other tests cover a submit that fails and a form rebuilt from saved state after its time
 * picker was open.
 */
package com.nb.community.property;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.property.main.repair.RepairAddActivity;
import com.nb.community.property.main.repair.RepairInfoActivity;
import com.nb.community.property.main.repair.RepairListActivity;
import com.nb.community.property.views.multi_image_selector.MultiImageSelectorActivity;
import com.nb.community.property.views.timepicker.SlideDateTimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import stubs.server.PropertyApi;

/** My repair requests, one with its photos, a new one with time, text, contact and a photo. */
public class RepairTest extends PropertyTestBase
{
    /** A photo picked in the album, as MultiImageSelectorActivity returns it. */
    static void pickPhoto(Activity form, File photo)
    {
        // iv_add raises a choice dialog whose item at index 1 starts MultiImageSelectorActivity.
        form.findViewById(R.id.iv_add).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = started(form, MultiImageSelectorActivity.class);
        // The form asks the selector for at most 4 photos.
        assertEquals(4, pick.getIntExtra("max_select_count", 0));
        // The result carries the chosen paths as a string list under "select_result", here holding
        // one path.
        Intent data = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, data);
    }

    static File photo() throws Exception
    {
        // The temp file is deleted when the JVM exits.
        File f = File.createTempFile("IMG_", ".png");
        f.deleteOnExit();
        // The relative source path resolves against the working directory, so tests must run from
        // the module root. REPLACE_EXISTING is needed because createTempFile has already created
        // the target.
        Files.copy(Paths.get("src/main/res/drawable/property_add_image.png"), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    @Test
    public void newRepairWithPhotoIsListedAndShown() throws Exception
    {
        loggedIn("13800000001");
        RepairListActivity list = Robolectric.buildActivity(RepairListActivity.class).setup().get();
        ListView lv = list(list, R.id.srl);
        // The server's seed gives two repair requests.
        waitUntil(() -> rows(lv).getCount() == 2);

        list.onClickAdd(null);
        Intent addIntent = started(list, RepairAddActivity.class);
        RepairAddActivity add = open(RepairAddActivity.class, addIntent);
        ((EditText) add.findViewById(R.id.et_content)).setText("卫生间下水道堵塞");
        editContact(add, R.id.tv_address, "1幢1单元101");
        add.findViewById(R.id.tv_book_time).performClick();
        // Idling commits the fragment transaction, so the picker can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag(SlideDateTimePicker.TAG)).getDialog();
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String bookTime = ((TextView) add.findViewById(R.id.tv_book_time)).getText().toString();
        // Passing bookTime as the message shows the actual text if it does not match yyyy-MM-dd
        // HH:mm.
        assertTrue(bookTime, bookTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        File photo = photo();
        pickPhoto(add, photo);
        LinearLayout images = add.findViewById(R.id.ll_image_list);
        waitUntil(() -> images.getChildCount() == 2);

        add.findViewById(R.id.iv_submit).performClick();
        waitUntil(add::isFinishing);
        // Index 2 is the third request, after the two seeded ones.
        PropertyApi.Case saved = state().repairs.get(2);
        assertEquals("卫生间下水道堵塞", saved.description);
        // The booked time is sent as the request's endDate, in the same text the form showed.
        assertEquals(bookTime, saved.endDate);
        assertEquals("1幢1单元101", saved.address);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.file(saved.images.get(0)));

        // The list reloads even on RESULT_CANCELED, which is why the count reaches 3.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> rows(lv).getCount() == 3);
        // The new request is at row 0, so the list shows it first.
        tapRow(lv, 0);
        RepairInfoActivity info = open(RepairInfoActivity.class, started(list, RepairInfoActivity.class));
        waitUntil(() -> "卫生间下水道堵塞".equals(((TextView) info.findViewById(R.id.tv_description)).getText().toString()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv1).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.rl_duty_root).getVisibility());
        info.findViewById(R.id.iv1).performClick();
        Intent browse = started(info, ImageBrowerActivity.class);
        assertEquals(Collections.singletonList(saved.images.get(0)), browse.getStringArrayListExtra("Data"));
        // iv1 is the first image, and the browser receives position 1 for it under "postion".
        assertEquals(1, browse.getIntExtra("postion", 0));
    }

    /** With the server unreachable the form says so and can be sent again: no progress dialog left open. */
    @Test
    public void failedSubmitLeavesFormUsable() throws Exception
    {
        loggedIn("13800000001");
        RepairAddActivity add = Robolectric.buildActivity(RepairAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText("门铃坏了");
        editContact(add, R.id.tv_address, "1幢1单元101");
        add.findViewById(R.id.tv_book_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag(SlideDateTimePicker.TAG)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server is stopped only after the form is filled, so only the submit fails.
        server.stop();

        add.findViewById(R.id.iv_submit).performClick();
        // The progress dialog is shown at once when the submit is clicked.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The failed request must close the progress dialog, and the form stays open.
        waitUntil(() -> !progress.isShowing());
        assertFalse(add.isFinishing());
        add.findViewById(R.id.iv_submit).performClick();
        // A second submit shows a new dialog, so the form really sends again.
        assertNotSame(progress, ShadowDialog.getLatestDialog());
    }

    /** The app killed by the system behind an open time picker comes back on the form without it; the time is picked again. */
    @Test
    public void formRestoredAfterTheAppWasKilledPicksTheTimeAgain()
    {
        loggedIn("13800000001");
        ActivityController<RepairAddActivity> killed = Robolectric.buildActivity(RepairAddActivity.class).setup();
        killed.get().findViewById(R.id.tv_book_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        // The state is saved while the picker fragment is showing.
        killed.saveInstanceState(saved);

        RepairAddActivity add = Robolectric.buildActivity(RepairAddActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        // setup(saved) rebuilds the form from that bundle without restoring the picker.
        assertNull(add.getSupportFragmentManager().findFragmentByTag(SlideDateTimePicker.TAG));
        add.findViewById(R.id.tv_book_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag(SlideDateTimePicker.TAG)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking again fills the time in the same yyyy-MM-dd HH:mm format.
        assertTrue(((TextView) add.findViewById(R.id.tv_book_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }
}
