/*
 * Tests the property tab of the main screen, whose title and circular module menu come from the
 * server. propertyTab opens the main activity on tab 0 and drains the main looper, and icon reads
 * which drawable a menu slot shows. The owner test waits for the title, the icons and the stored
 * isAuth flag, then checks the call slot and three module slots. The second test checks that a
 * guest gets a log-in dialog and a non-owner gets a certification dialog, and that each dialog
 * leads to its screen.
 */
package com.nb.community.property;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.ServerTestBase;
import com.nb.community.login.UserLogin;
import com.nb.community.main.MainsActivity;
import com.nb.community.me.attestation.AttestationActivity;
import com.nb.community.me.shop.ShopAroundActivity;
import com.nb.community.property.main.pay.PayListActivity;
import com.nb.community.property.main.support.SupportListActivity;
import com.nb.community.property.views.CircleMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The property tab's module menu from the server, the company's phone, the module screens. */
public class PropertyFragmentTest extends ServerTestBase
{
    /** The main screen with its property tab (tab 0) shown. */
    static MainsActivity propertyTab()
    {
        MainsActivity main = Robolectric.buildActivity(MainsActivity.class).setup().get();
        main.onTabClicked(main.findViewById(R.id.btn_home));
        // Idling the main looper runs whatever the tab click queued before the caller reads any
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static int icon(CircleMenu menu, int slot)
    {
        android.graphics.drawable.Drawable d = ((ImageView) menu.getChildAt(slot)).getDrawable();
        // A slot with no drawable gives 0, which matches no resource id, so a wait on an icon
        // keeps polling until the menu is filled.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void ownerSeesModulesCallsCompanyAndOpensModule()
    {
        loggedIn("13800000001");
        MainsActivity main = propertyTab();
        TextView title = main.findViewById(R.id.tv_property_name);
        CircleMenu menu = main.findViewById(R.id.circle_menu);
        // All three conditions are awaited together, so the later checks run only once the title,
        // the slot 3 icon and the isAuth flag in the PP preferences are all in place.
        waitUntil(() -> title.getText().toString().equals("阳光花园:欢迎您回家")
                && icon(menu, 3) == R.drawable.property_replair_icon
                && main.getSharedPreferences("PP", 0).getBoolean("isAuth", false));
        assertEquals(R.drawable.property_money_icon, icon(menu, 0));
        assertEquals(R.drawable.property_member_icon, icon(menu, 5));

        // Slot 6 does not open a screen: it starts an ACTION_CALL intent with the company's
        // number.
        menu.getChildAt(6).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:057400000001", call.getDataString());

        // Slots 0, 5 and 2 each start their module's screen. getNextStartedActivity takes started
        // intents off in order, so each check sees only the click just before it.
        menu.getChildAt(0).performClick();
        assertEquals(PayListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(5).performClick();
        assertEquals(ShopAroundActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(2).performClick();
        assertEquals(SupportListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A guest is asked to log in; a user who is not an owner here is sent to certification. */
    @Test
    public void guestAndNonOwnerAreSentAway()
    {
        MainsActivity guest = propertyTab();
        CircleMenu menu = guest.findViewById(R.id.circle_menu);
        // The guest's title is checked without any wait, so it must already be set when
        // propertyTab returns.
        assertEquals("示例云:欢迎您回家", ((TextView) guest.findViewById(R.id.tv_property_name)).getText().toString());
        menu.getChildAt(1).performClick();
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您尚未登录，请登录", shadowOf(login).getMessage().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled after the positive button so that anything the button queued runs
        // before the started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserLogin.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        loggedIn("13800000003");
        MainsActivity host = propertyTab();
        CircleMenu menu3 = host.findViewById(R.id.circle_menu);
        // Waiting for slot 1's icon makes sure this user's modules have loaded before the tap, so
        // the dialog that appears reflects the non-owner case and not the guest one.
        waitUntil(() -> icon(menu3, 1) == R.drawable.property_notice_icon);
        menu3.getChildAt(1).performClick();
        AlertDialog auth = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您的身份未通过认证，请立即前往认证?", shadowOf(auth).getMessage().toString());
        auth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AttestationActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
