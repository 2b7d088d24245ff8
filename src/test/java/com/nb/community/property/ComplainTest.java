/*
 * Tests the complaint screens against the test server's property state. The form helper logs in,
 * opens the add screen, waits until both spinners hold the server's options, and fills the
 * description and the address. Each test then presses submit and checks the toast, whether the
 * activity finished, and what the server kept or the list shows.
 */
package com.nb.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.property.main.complain.ComplainAddActivity;
import com.nb.community.property.main.complain.ComplainInfoActivity;
import com.nb.community.property.main.complain.ComplainListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PropertyApi;

/** My complaints, one complaint's detail, a new complaint. */
public class ComplainTest extends PropertyTestBase
{
    private ComplainAddActivity form(String text)
    {
        // Three complaint types is what the server state offers unless a test changes it before
        // opening the form.
        return form(text, 3);
    }

    private ComplainAddActivity form(String text, int typeCount)
    {
        loggedIn("13800000001");
        ComplainAddActivity add = Robolectric.buildActivity(ComplainAddActivity.class).setup().get();
        Spinner types = add.findViewById(R.id.sp1);
        Spinner targets = add.findViewById(R.id.sp2);
        // Both adapters are awaited so that nothing is filled or submitted before the spinners
        // load. The target spinner must always reach two entries, and a test that changes the type
        // list must pass its new count, or this wait never succeeds.
        waitUntil(() -> types.getAdapter().getCount() == typeCount && targets.getAdapter().getCount() == 2);
        ((EditText) add.findViewById(R.id.et_content)).setText(text);
        editContact(add, R.id.tv_address, "1幢1单元101");
        return add;
    }

    @Test
    public void newComplaintIsListedWithItsDetail()
    {
        loggedIn("13800000001");
        ComplainListActivity list = Robolectric.buildActivity(ComplainListActivity.class).setup().get();
        ListView lv = list(list, R.id.srl);
        waitUntil(() -> rows(lv).getCount() == 2);
        // onClickAdd is called directly with a null view. The intent it starts is kept so that a
        // result can be handed back for it later.
        list.onClickAdd(null);
        Intent addIntent = started(list, ComplainAddActivity.class);

        ComplainAddActivity add = form("电梯里有人抽烟");
        ((Spinner) add.findViewById(R.id.sp1)).setSelection(1);
        ((Spinner) add.findViewById(R.id.sp2)).setSelection(1);
        add.findViewById(R.id.iv_submit).performClick();
        waitUntil(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The list is handed a cancelled result, yet a third row is expected, so the list must
        // reload on any return from the add screen, not only on RESULT_OK.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> rows(lv).getCount() == 3);
        // Row 0 is expected to be the new complaint, which means the list puts the newest first.
        tapRow(lv, 0);
        ComplainInfoActivity info = open(ComplainInfoActivity.class, started(list, ComplainInfoActivity.class));
        waitUntil(() -> "电梯里有人抽烟".equals(text(info, R.id.tv_info_show_question)));
        // Spinner positions 1 and 1, chosen above, must come back as these type and place names on
        // the detail screen.
        assertEquals("服务态度", text(info, R.id.tv_info_show_type));
        assertEquals("总公司", text(info, R.id.tv_info_show_place));
        assertEquals("未处理", text(info, R.id.tv_info_show_status));
        assertEquals("张明", text(info, R.id.tv_info_show_name));
    }

    /** An empty description is refused on the phone: nothing is sent. */
    @Test
    public void emptyDescriptionIsNotSent()
    {
        ComplainAddActivity add = form("  ");
        add.findViewById(R.id.iv_submit).performClick();
        assertTrue(ShadowToast.showedToast("请填写投诉内容"));
        assertFalse(add.isFinishing());
        // Two is the server's starting number of complaints, so this proves nothing was stored.
        assertEquals(2, state().complaints.size());
    }

    /** With no complaint types from the server, the form asks for one instead of failing on submit. */
    @Test
    public void noComplaintTypeAsksForOne()
    {
        // The types are cleared before the form opens, which leaves the type spinner empty; that
        // is why form is given a count of 0.
        state().complaintTypes.clear();
        ComplainAddActivity add = form("楼下噪音太大", 0);
        add.findViewById(R.id.iv_submit).performClick();
        assertTrue(ShadowToast.showedToast("请选择投诉类型"));
        assertFalse(add.isFinishing());
    }

    /** With the server unreachable the form says so and no progress dialog is left open. */
    @Test
    public void failedSubmitClosesProgress()
    {
        ComplainAddActivity add = form("楼下噪音太大");
        // The server is stopped only after the form has loaded its spinners, so the submit request
        // is the only one that fails.
        server.stop();
        add.findViewById(R.id.iv_submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be showing right after the click and must be closed once the
        // failure toast appears.
        assertTrue(progress.isShowing());
        waitUntil(() -> "提交失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }
}
