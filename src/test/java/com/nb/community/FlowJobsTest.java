/*
 * Drives the coin reward screens end to end against the local CommunityServer. Each test logs a
 * seed user in through ServerTestBase.loggedIn, opens MeActivity and follows its campaign entry to
 * TrafficReceiveActivity, then clicks through to the claim, invite, history, exchange and record
 * screens. Every step goes the same way: click, read the intent the click started, then build that
 * screen from it, so the tests see the screen the app really starts. State is shared through the
 * server: openedOnDays seeds door logs before the page opens, and a reward claimed on one screen
 * shows up in the next request. Replies arrive on HTTP threads and are handled on the main looper,
 * so checks wait with waitUntil.
 */
package com.nb.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nb.community.me.InviteFamilyActivity;
import com.nb.community.me.MeActivity;
import com.nb.community.me.flow.TrafficHistoryActivity;
import com.nb.community.me.flow.TrafficReceiveActivity;
import com.nb.community.me.flow.TrafficReceiveListActivity;
import com.nb.community.me.flow.TrafficRetrievalRecordActivity;
import com.nb.community.me.flow.TrafficToActivity2Activity;
import com.nb.community.me.flow.TrafficToActivity3Activity;
import com.nb.community.me.flow.TrafficToReceiveActivity;
import com.nb.community.me.flow.model.GetInviteFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.server.AccountApi;

/** Coins: monthly door-open reward, invite and registration rewards, history, exchange and its records. */
public class FlowJobsTest extends ServerTestBase
{
    /** Presses the button and builds the screen it starts from that intent (resumed, so its requests go out). */
    private <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> screen)
    {
        // The click has to come first, because next reads the intent this click made the activity
        // start and fails if the button started nothing.
        from.findViewById(button).performClick();
        return next(from, screen);
    }

    /** The activity page, opened from the user centre's activity entry, once its activities are shown. */
    private ActivityController<TrafficReceiveActivity> activities()
    {
        // setup() runs create, start and resume, so MeActivity is on screen before its button is
        // clicked.
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        ActivityController<TrafficReceiveActivity> c = open(me, R.id.btn_campaign_center, TrafficReceiveActivity.class);
        // The third activity block becoming visible is taken as the sign that the page has been
        // filled from the server; reading earlier would see the layout's defaults.
        waitUntil(() -> c.get().findViewById(R.id.rllyActivity3).getVisibility() == View.VISIBLE);
        return c;
    }

    /** The server received door logs of this user, one open on each of the first `days` days of this month. */
    private void openedOnDays(String accountId, int days)
    {
        // The rows use the current month, so the server counts them toward this month whatever day
        // the test runs; callers keep days small (5 and 10) so every date exists.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        List<JsonObject> rows = new ArrayList<>();
        for (int d = 1; d <= days; d++)
        {
            JsonObject row = new JsonObject();
            row.addProperty("uid", Long.valueOf(accountId));
            row.addProperty("VillageID", "1001");
            // For d = 5 this gives the current month, day 05, at 08:00:00.000; %02d pads the day
            // to two digits.
            row.addProperty("OperationTime", String.format("%s-%02d 08:00:00.000", month, d));
            row.addProperty("IsEffective", 1);
            rows.add(row);
            // The same JsonObject is added twice, so the list holds 2 × days rows, which is 20
            // rows for days = 10.
            rows.add(row); // a second open the same day counts once
        }
        // computeIfAbsent creates the BluetoothData list on first use and otherwise appends to the
        // rows already there, so two calls in one test add up.
        AccountApi.of(server).uploads.computeIfAbsent("BluetoothData", k -> new ArrayList<>()).addAll(rows);
    }

    /**
     * Returns -1 while no adapter is set, so a wait on a count can't pass before the list is
     * filled, and an empty list (0) stays distinct from one not yet loaded.
     */
    private static int count(ListView list)
    {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static View row(ListView list, int position)
    {
        // Asks the adapter for a fresh row with no recycled view, so the row shows the item's
        // current data even when the ListView hasn't laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Presses the positive button of the most recent AlertDialog, so it must follow the click that
     * opened the confirmation; otherwise it hits an older dialog, or fails if none was shown.
     */
    private static void confirm()
    {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void waitForToast(String text)
    {
        // Only the latest toast is read, and the wait ends as soon as it carries this text.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Activity 1: ten door-open days reach the first two of the four rules; the 10-day reward is claimed and
    // the page then shows no reward left this month.
    @Test
    public void doorOpenDaysGiveTheMonthlyReward()
    {
        // This seed user's account id is 10001, the uid passed to openedOnDays next.
        loggedIn("13800000001");
        // The opens are uploaded before the page opens, so the page's first request already sees
        // ten days.
        openedOnDays("10001", 10);
        ActivityController<TrafficReceiveActivity> page = activities();
        TrafficReceiveActivity a = page.get();
        assertEquals("活动一：开门领芝麻币", text(a, R.id.tvTitleActivity1));
        assertEquals("当月累计开门20天", text(a, R.id.text4));
        // With ten days, block m2 is shown and m3 is hidden; they mark which of the rules are
        // reached.
        assertEquals(View.VISIBLE, a.findViewById(R.id.m2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.m3).getVisibility());

        // rlly2 leads to the claim screen for the ten-day rule, whose counter reads days over the
        // rule's days, 10/10 here.
        TrafficToReceiveActivity claim = open(a, R.id.rlly2, TrafficToReceiveActivity.class).get();
        assertEquals("10/10", text(claim, R.id.textView));
        claim.findViewById(R.id.receive).performClick();
        confirm();
        // The claim screen finishing is the sign that the server accepted the claim; the toast is
        // checked after it.
        waitUntil(claim::isFinishing);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming makes the page request its data again, so it reflects the reward
        // just taken.
        page.pause().resume();
        // With this month's reward taken, both m1 and m2 are hidden.
        waitUntil(() -> a.findViewById(R.id.m1).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.m2).getVisibility());
    }

    // Refusal: the month's reward taken on one screen is refused on a second one opened before it.
    @Test
    public void theMonthlyRewardIsClaimedOnlyOnce()
    {
        loggedIn("13800000001");
        // Five days reach the rule behind rlly1.
        openedOnDays("10001", 5);
        TrafficReceiveActivity a = activities().get();
        a.findViewById(R.id.rlly1).performClick();
        // The intent is read directly instead of through next, so two claim screens can be built
        // from one intent and both be open before either one claims.
        Intent intent = shadowOf(a).getNextStartedActivity();
        TrafficToReceiveActivity first = Robolectric.buildActivity(TrafficToReceiveActivity.class, intent).setup().get();
        TrafficToReceiveActivity second = Robolectric.buildActivity(TrafficToReceiveActivity.class, intent).setup().get();
        first.findViewById(R.id.receive).performClick();
        confirm();
        waitUntil(first::isFinishing);

        // The second screen was set up before the first claim, so it still offers the button, and
        // only the server can refuse it.
        second.findViewById(R.id.receive).performClick();
        confirm();
        waitForToast("本月已经领取过了");
        // Unlike the accepted claim, the refused one leaves its screen open.
        assertFalse(second.isFinishing());
    }

    // Activity 2: the invited family members, one reward claimed; the invitation goes out with the phone number.
    @Test
    public void inviteRewardsAndInvitingFamily()
    {
        loggedIn("13800000001");
        TrafficToActivity2Activity invites = open(activities().get(), R.id.rllyActivity2, TrafficToActivity2Activity.class).get();
        ListView list = (ListView) invites.findViewById(R.id.lv);
        // The seed data gives this user two invited family members.
        waitUntil(() -> count(list) == 2);
        assertEquals("邀请家人小红注册", ((TextView) row(list, 0).findViewById(R.id.tvRemark)).getText().toString());
        // The second row has no click listener, so its reward can't be claimed; this is checked on
        // the listener, not on how the row looks.
        assertFalse(row(list, 1).findViewById(R.id.tvExchange).hasOnClickListeners());

        row(list, 0).findViewById(R.id.tvExchange).performClick();
        confirm();
        waitForToast("领取成功");
        // An IsDraw of 1 on the adapter item shows that the claim reached the list's data and not
        // just the toast.
        waitUntil(() -> ((GetInviteFlow) list.getAdapter().getItem(0)).getIsDraw() == 1);

        InviteFamilyActivity invite = open(invites, R.id.tvInvite, InviteFamilyActivity.class).get();
        invite.findViewById(R.id.btn_invite).performClick();
        // The invite button starts a chooser, and the share intent itself is wrapped under
        // EXTRA_INTENT.
        Intent send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The invitation text carries the inviting user's phone.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("13800000001"));
    }

    // Activity 3: an invited user's own registration reward (taken) and the invited-registration one (claimed).
    @Test
    public void registrationRewards()
    {
        // A second seed user, one who registered through an invitation.
        loggedIn("13800000002");
        TrafficToActivity3Activity rewards = open(activities().get(), R.id.rllyActivity3, TrafficToActivity3Activity.class).get();
        ListView list = (ListView) rewards.findViewById(R.id.lv);
        waitUntil(() -> count(list) == 2);
        // Row 1 is the invited-registration reward; row 0, the user's own registration reward, is
        // already taken.
        assertEquals("受阿明邀请注册奖励", ((TextView) row(list, 1).findViewById(R.id.tvRemark)).getText().toString());

        row(list, 1).findViewById(R.id.tvExchange).performClick();
        confirm();
        waitForToast("领取成功");
        // The claim is confirmed on the item's data, as in the invite test.
        waitUntil(() -> ((GetInviteFlow) list.getAdapter().getItem(1)).getIsDraw() == 1);
    }

    // History: gains (with a coin passed on by another user) and spendings, from the activity page's coin centre.
    @Test
    public void historyOfGainsAndSpendings()
    {
        loggedIn("13800000001");
        TrafficHistoryActivity history = open(activities().get(), R.id.ivTrafficCentre, TrafficHistoryActivity.class).get();
        ListView gained = (ListView) history.findViewById(R.id.lvGet);
        ListView spent = (ListView) history.findViewById(R.id.lvCost);
        // Four gains are expected, and the second of them is a coin passed on by another user.
        waitUntil(() -> count(gained) == 4);
        View passed = row(gained, 1);
        assertEquals("收到小红赠送", ((TextView) passed.findViewById(R.id.tvRemark)).getText().toString());
        assertEquals("+5", ((TextView) passed.findViewById(R.id.tvFlow)).getText().toString());

        // No wait follows this switch, so the spendings have to be loaded already by the time the
        // gains are.
        history.findViewById(R.id.tvCost).performClick();
        assertEquals(View.VISIBLE, spent.getVisibility());
        assertEquals(2, count(spent));
        assertEquals("-10", ((TextView) row(spent, 0).findViewById(R.id.tvFlow)).getText().toString());
    }

    // Balance and exchange: an item above the balance can't be exchanged; one within it takes the coins off and
    // shows in the exchange records.
    @Test
    public void exchangeTakesCoinsAndShowsInTheRecords()
    {
        loggedIn("13800000001");
        TrafficHistoryActivity history = open(activities().get(), R.id.ivTrafficCentre, TrafficHistoryActivity.class).get();
        TrafficReceiveListActivity shop = open(history, R.id.tvChange, TrafficReceiveListActivity.class).get();
        ListView items = (ListView) shop.findViewById(R.id.traffic_list);
        // The seed shop offers three items.
        waitUntil(() -> count(items) == 3);
        // The seed balance is 10.
        assertEquals("我的芝麻币：10个", text(shop, R.id.my_traffic));
        // Item 1 costs more than the balance, so its exchange button has no listener.
        assertFalse(row(items, 1).findViewById(R.id.exchange).hasOnClickListeners());

        // Item 0 costs the whole balance: after the exchange, 10 − 10 leaves 0.
        row(items, 0).findViewById(R.id.exchange).performClick();
        confirm();
        waitForToast("兑换成功");
        // The balance text is refreshed from the server after the exchange toast, so it is waited
        // for separately.
        waitUntil(() -> "我的芝麻币：0个".equals(text(shop, R.id.my_traffic)));

        TrafficRetrievalRecordActivity records = open(shop, R.id.tvHistory, TrafficRetrievalRecordActivity.class).get();
        ListView list = (ListView) records.findViewById(R.id.traffic_retrieval_record_list);
        // The records now list three exchanges, the new one first.
        waitUntil(() -> count(list) == 3);
        assertEquals("10M流量", ((TextView) row(list, 0).findViewById(R.id.retrieval_traffic_name)).getText().toString());
        // next asserts the started class, which checks that tvGet leads back to the history
        // screen.
        open(records, R.id.tvGet, TrafficHistoryActivity.class);
    }
}
