/*
 * Drives the notice list against the test server: waits for its two rows, taps each one and checks
 * that the URL each started page receives ends in its own cid. It then opens the second page and
 * checks that its WebView loaded exactly that URL and shows the expected notice text.
 */
package com.nb.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.nb.community.R;
import com.nb.community.property.main.bulletin.BulletinInfoWebViewActivity;
import com.nb.community.property.main.bulletin.BulletinListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The community's notices, each row opening its own page. */
public class BulletinTest extends PropertyTestBase
{
    @Test
    public void eachRowOpensItsOwnNoticePage() throws Exception
    {
        loggedIn("13800000001");
        BulletinListActivity list = Robolectric.buildActivity(BulletinListActivity.class).setup().get();
        ListView lv = list(list, R.id.srl);
        waitUntil(() -> rows(lv).getCount() == 2);

        // Row 0 must carry cid=302 and row 1 cid=301, so the list shows the higher cid first.
        // tapRow adds one to each index to skip the pull-to-refresh header.
        tapRow(lv, 0);
        assertTrue(started(list, BulletinInfoWebViewActivity.class).getStringExtra("URL").endsWith("cid=302"));
        tapRow(lv, 1);
        Intent second = started(list, BulletinInfoWebViewActivity.class);
        String url = second.getStringExtra("URL");
        assertTrue(url.endsWith("cid=301"));

        BulletinInfoWebViewActivity page = open(BulletinInfoWebViewActivity.class, second);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        assertTrue(page((WebView) page.findViewById(R.id.wv_content)).contains("停水通知"));
    }
}
