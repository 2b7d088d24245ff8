/*
 * Tests the praise posts against the test server. openList logs in, opens the list and waits for a
 * given row count; row builds a fresh view for one row from the adapter; post looks a post up by
 * id in the server's state. The tests like, unlike and delete through those views and check both
 * the views and the server's posts, then open one user's posts and add a new post.
 */
package com.nb.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.property.main.support.SupportAddtActivity;
import com.nb.community.property.main.support.SupportListActivity;
import com.nb.community.property.main.support.SupportMyListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.PropertyApi;

/** The praise posts, likes, deleting one's own, one user's posts, a new post. */
public class SupportTest extends PropertyTestBase
{
    /**
     * Set by openList and read by row and the tests, so openList must run first in every test.
     */
    private SupportListActivity list;
    private ListView lv;

    private void openList(int rows)
    {
        loggedIn("13800000001");
        list = Robolectric.buildActivity(SupportListActivity.class).setup().get();
        lv = list(list, R.id.pull_to_refresh_listview_content);
        waitUntil(() -> rows(lv).getCount() == rows);
    }

    private View row(int i)
    {
        // Each call builds a new view with no convertView, so clicks on it go through the
        // adapter's own listeners and not through the list.
        return rows(lv).getView(i, null, lv);
    }

    private PropertyApi.Post post(String id)
    {
        // Gives null when the id is no longer in the server state, which the delete check relies
        // on.
        for (PropertyApi.Post p : state().posts) if (p.id.equals(id)) return p;
        return null;
    }

    @Test
    public void likeUnlikeAndDeleteOwnPost()
    {
        openList(2);
        View other = row(1);
        assertEquals(View.GONE, other.findViewById(R.id.tv_delete).getVisibility());
        other.findViewById(R.id.iv_support).performClick();
        // The count changes at once on the click, before the server has stored the like; the wait
        // that follows checks that the server caught up.
        assertEquals("2", ((TextView) other.findViewById(R.id.tv_number)).getText().toString());
        waitUntil(() -> post("601").likes.contains("10001"));

        View mine = row(0);
        mine.findViewById(R.id.iv_support).performClick();
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_number)).getText().toString());
        waitUntil(() -> !post("602").likes.contains("10001"));
        // The count is checked again after the server has answered, so the reply must not undo the
        // change made locally.
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_number)).getText().toString());

        // Delete asks for confirmation first. The positive button and an idle loop are needed
        // before the row goes away.
        mine.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> rows(lv).getCount() == 1);
        assertEquals(null, post("602"));
    }

    @Test
    public void oneUsersPostsAndNewPost()
    {
        openList(2);
        row(1).findViewById(R.id.iv_head).performClick();
        Intent mineIntent = started(list, SupportMyListActivity.class);
        // The head tap must pass the author's id as an int extra; a missing extra would read as 0.
        assertEquals(10002, mineIntent.getIntExtra("UID", 0));
        SupportMyListActivity others = open(SupportMyListActivity.class, mineIntent);
        ListView olv = list(others, R.id.ptrl_content);
        waitUntil(() -> rows(olv).getCount() == 1);
        assertEquals("保安师傅帮忙搬东西，点赞！", ((TextView) rows(olv).getView(0, null, olv).findViewById(R.id.tv_content)).getText().toString());

        list.onClickAdd(null);
        Intent addIntent = started(list, SupportAddtActivity.class);
        SupportAddtActivity add = open(SupportAddtActivity.class, addIntent);
        ((EditText) add.findViewById(R.id.et_content)).setText("快递柜装好了，谢谢物业");
        add.findViewById(R.id.tv_submit).performClick();
        waitUntil(add::isFinishing);
        // A cancelled result is again expected to reload the list, here to three rows with the new
        // post first and deletable by its author.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> rows(lv).getCount() == 3);
        assertEquals("快递柜装好了，谢谢物业", ((TextView) row(0).findViewById(R.id.tv_content)).getText().toString());
        assertTrue(row(0).findViewById(R.id.tv_delete).getVisibility() == View.VISIBLE);
        // Nothing is deleted in this test, so post 602 must still be on the server.
        assertFalse(post("602") == null);
    }
}
