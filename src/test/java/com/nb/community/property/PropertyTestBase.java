/*
 * Helpers the property screen tests share on top of ServerTestBase: reaching the server's property
 * state, unwrapping pull-to-refresh lists down to their adapter, tapping rows, checking and
 * opening the screens an activity started, and editing a contact field through its edit screen.
 */
package com.nb.community.property;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nb.community.R;
import com.nb.community.ServerTestBase;
import com.nb.community.property.adapter.CommonAdapter;
import com.nb.community.property.main.EditUserInfoActivity;

import org.robolectric.Robolectric;

import stubs.server.PropertyApi;

/** What the property screens' tests share: the server's property state, lists, started screens. */
abstract class PropertyTestBase extends ServerTestBase
{
    PropertyApi.State state()
    {
        // Gives the property state kept for this test's server; tests both inspect it and change
        // it before opening screens.
        return PropertyApi.of(server).state;
    }

    static ListView list(Activity a, int ptrId)
    {
        return ((PullToRefreshListView) a.findViewById(ptrId)).getRefreshableView();
    }

    static CommonAdapter<?> rows(ListView lv)
    {
        // The list's adapter is a HeaderViewListAdapter because of the pull-to-refresh header. The
        // cast throws if a screen wraps any adapter other than a CommonAdapter.
        return (CommonAdapter<?>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** Taps data row i (the pull-to-refresh header is row 0 of the list). */
    static void tapRow(ListView lv, int i)
    {
        // The view passed is null and the id is 0, so only item listeners that rely on the
        // position behave as a real tap would.
        lv.performItemClick(null, i + 1, 0);
    }

    /** The screen {@code a} started last, which must be {@code type}. */
    static Intent started(Activity a, Class<?> type)
    {
        // The main looper is idled first so that a start queued by a click has happened before the
        // intent is taken. If nothing was started, the next line throws a NullPointerException
        // rather than failing the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent)
    {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Edits a contact field through EditUserInfoActivity, as a tap on it does. */
    static void editContact(Activity form, int fieldId, String value)
    {
        form.findViewById(fieldId).performClick();
        Intent edit = started(form, EditUserInfoActivity.class);
        EditUserInfoActivity e = open(EditUserInfoActivity.class, edit);
        ((android.widget.EditText) e.findViewById(R.id.et_content)).setText(value);
        e.findViewById(R.id.tv_title_right).performClick();
        // The edit screen's result code and intent are passed back by hand, since Robolectric does
        // not deliver results between separately built activities.
        shadowOf(form).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }
}
