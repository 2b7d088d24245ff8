/*
 * Tests paying a bill against the test server, with PayTask's outcome set through setPaidForTest.
 * The bills helper opens the list and waits for three rows. One test goes from the list to the
 * bill detail and then to the pay screen with the payment marked paid. The other goes straight
 * from a row's pay button with the payment left unpaid.
 */
package com.nb.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nb.community.R;
import com.nb.community.property.alipay.PropertyPayActivity;
import com.nb.community.property.main.pay.PayInfoActivity;
import com.nb.community.property.main.pay.PayListActivity;
import com.nb.community.property.main.pay.PaySuccessActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The bills, one bill's detail, paying it. */
public class PayTest extends PropertyTestBase
{
    @After
    public void unpaid()
    {
        // The paid flag is set through a static call, so it is reset after every test to keep one
        // test's outcome out of the next.
        PayTask.setPaidForTest(false);
    }

    private ListView bills()
    {
        loggedIn("13800000001");
        PayListActivity list = Robolectric.buildActivity(PayListActivity.class).setup().get();
        ListView lv = list(list, R.id.srl);
        waitUntil(() -> rows(lv).getCount() == 3);
        return lv;
    }

    @Test
    public void paidBillClosesPayFlowAndShowsSuccess()
    {
        ListView lv = bills();
        tapRow(lv, 1);
        PayInfoActivity info = open(PayInfoActivity.class, started((android.app.Activity) lv.getContext(), PayInfoActivity.class));
        assertEquals("WY201605001", ((TextView) info.findViewById(R.id.tv_info_show_name)).getText().toString());
        assertEquals("未缴费", ((TextView) info.findViewById(R.id.tv_description)).getText().toString());

        info.findViewById(R.id.tv_btn_toPay).performClick();
        // The flag is set after the detail screen's click but before the pay screen opens, so the
        // payment the pay screen makes reads it.
        PayTask.setPaidForTest(true);
        PropertyPayActivity pay = open(PropertyPayActivity.class, started(info, PropertyPayActivity.class));
        pay.findViewById(R.id.tv_btn_toPay).performClick();
        waitUntil(pay::isFinishing);
        // A paid result must start PaySuccessActivity from the pay screen and must also finish the
        // detail screen behind it.
        started(pay, PaySuccessActivity.class);
        assertTrue(info.isFinishing());
    }

    /** The payment stand-in answers unpaid: the screen stays, says so, and nothing goes on. */
    @Test
    public void unpaidBillStaysOnPayScreen()
    {
        ListView lv = bills();
        // getView builds row 2 straight from the adapter, so its own pay button can be clicked
        // without tapping the row.
        View row = rows(lv).getView(2, null, lv);
        assertEquals("TC201605001", ((TextView) row.findViewById(R.id.tv_value_orderId)).getText().toString());
        row.findViewById(R.id.tv_btn_toPay).performClick();
        PropertyPayActivity pay = open(PropertyPayActivity.class, started((android.app.Activity) lv.getContext(), PropertyPayActivity.class));
        pay.findViewById(R.id.tv_btn_toPay).performClick();
        waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid answer must leave the pay screen open and must start no screen at all.
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
