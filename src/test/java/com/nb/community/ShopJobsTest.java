/*
 * Drives the shops-nearby screens and the main screen's community-service tab against the local
 * CommunityServer. shops logs in the first seed user, opens ShopAroundActivity from MeActivity and
 * waits until the all-stores grid holds its first page of ten; the category, search and detail
 * tests start from there with open, which clicks a view and builds the screen it started. The
 * stores, offers and name helpers read the pager's fragments directly through the activity's
 * public fields instead of scanning views. serviceTab builds MainsActivity, switches to the
 * service tab and finds its web view through the fragment manager. The last test stops the server
 * first so that the error path is taken.
 */
package com.nb.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nb.community.communityservice.CommunityServiceFragment;
import com.nb.community.main.MainsActivity;
import com.nb.community.me.MeActivity;
import com.nb.community.me.shop.BaseShopAroundAct;
import com.nb.community.me.shop.FoodAct;
import com.nb.community.me.shop.ShopAroundActivity;
import com.nb.community.me.shop.ShopDetailAct;
import com.nb.community.me.shop.ShopSearchAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shops nearby (all and offers, categories, search, detail) and the community-service tab. */
public class ShopJobsTest extends ServerTestBase
{
    /** Clicks the view and builds the screen the activity starts from that intent. */
    private <T extends Activity> T open(Activity from, View button, Class<T> screen)
    {
        button.performClick();
        return next(from, screen).get();
    }

    /** Shops nearby, opened from the user centre, once its first page is shown. */
    private ShopAroundActivity shops()
    {
        loggedIn("13800000001");
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        ShopAroundActivity a = open(me, me.findViewById(R.id.btn_shop_around), ShopAroundActivity.class);
        // The first page holds ten stores, and pulling up for the next page brings it to 12.
        waitUntil(() -> stores(a) == 10);
        return a;
    }

    private static int stores(BaseShopAroundAct a)
    {
        // Returns -1 while the grid adapter is unset, so the wait can't pass before the first
        // reply.
        return a.aboutViewPager.fragViewAdapter.allstore.myGridViewAdapter == null ? -1
                : a.aboutViewPager.fragViewAdapter.allstore.myGridViewAdapter.getCount();
    }

    private static int offers(BaseShopAroundAct a)
    {
        return a.aboutViewPager.fragViewAdapter.discount.mlistViewAdapter.getCount();
    }

    private static String name(BaseShopAroundAct a, int position)
    {
        return a.aboutViewPager.fragViewAdapter.allstore.suppliers.get(position).getShopName();
    }

    private static int count(ListView list)
    {
        // A hidden list also counts as -1, because search hides the list when nothing matches.
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String text(View v, int id)
    {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // All stores: the community's stores (recommended first), those with offers, and the next page pulled up.
    @Test
    public void allStoresOffersAndTheNextPage()
    {
        ShopAroundActivity a = shops();
        assertEquals("老王面馆", name(a, 0));
        // Store 2 is top level; this is read on the model, not on its cell.
        assertTrue(a.aboutViewPager.fragViewAdapter.allstore.suppliers.get(2).isTopLevel());
        // The offers list fills separately from the grid and holds seven stores.
        waitUntil(() -> offers(a) == 7);
        // The offers header turns the pager to page 1.
        a.findViewById(R.id.layout_discount).performClick();
        assertEquals(1, a.aboutViewPager.mViewPager.getCurrentItem());

        // The pull-up handler is called directly, as a drag would, to load the next page, taking
        // the grid from 10 stores to 12.
        a.onPullUpToRefresh(a.mRefreshScrollView);
        waitUntil(() -> stores(a) == 12);
        assertEquals("宠物美容", name(a, 11));
    }

    // Category: the food stores only, with the ones that have offers.
    @Test
    public void aCategoryShowsItsStores()
    {
        ShopAroundActivity a = shops();
        // FoodAct shares BaseShopAroundAct's pager, so the same helpers read its stores and
        // offers.
        FoodAct food = open(a, a.findViewById(R.id.llayout_food), FoodAct.class);
        waitUntil(() -> stores(food) == 3);
        // The View overload of text searches the whole window from the decor view.
        assertEquals("食物", text(food.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("川味小厨", name(food, 2));
        waitUntil(() -> offers(food) == 2);
    }

    // Search: every keystroke asks again; the matching stores of all categories are listed.
    @Test
    public void searchListsTheMatchingStores()
    {
        ShopAroundActivity a = shops();
        ShopSearchAct search = open(a, a.findViewById(R.id.et_searchact), ShopSearchAct.class);
        ((EditText) search.findViewById(R.id.et_searchact)).setText("店");
        ListView list = (ListView) search.findViewById(R.id.lv_searchResult);
        waitUntil(() -> count(list) == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("好邻居便利店", text(row, R.id.tv_titie));
        assertEquals("3个按钮", text(row, R.id.tv_activity));
    }

    // Search in a category: a store of another category is not found there.
    @Test
    public void searchInACategoryFindsNothingElsewhere()
    {
        ShopAroundActivity a = shops();
        FoodAct food = open(a, a.findViewById(R.id.llayout_food), FoodAct.class);
        // A search opened from the food category stays within it, so a term that matches another
        // category's store yields the no-data view.
        ShopSearchAct search = open(food, food.findViewById(R.id.iv_search), ShopSearchAct.class);
        ((EditText) search.findViewById(R.id.et_searchact)).setText("超市");
        waitUntil(() -> search.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.lv_searchResult).getVisibility());
    }

    // Detail: a store opened from the grid, with its address, phone, offers and page.
    @Test
    public void aStoreShowsItsDetails()
    {
        ShopAroundActivity a = shops();
        GridView grid = a.aboutViewPager.fragViewAdapter.allstore.mGridView;
        // The cell at position 1 is built from the adapter, and the click relies on a listener on
        // the cell itself.
        View cell = grid.getAdapter().getView(1, null, grid);
        ShopDetailAct detail = open(a, cell, ShopDetailAct.class);
        View root = detail.getWindow().getDecorView();
        // The detail fields are filled from a reply, so the wait is on the shop name.
        waitUntil(() -> "好邻居便利店".equals(text(root, R.id.tv_shop_name)));
        assertEquals("东柳路3号", text(root, R.id.tv_address));
        assertEquals("057400001003", text(root, R.id.tv_phone));
        assertEquals("满100抵15", text(root, R.id.wb_di));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relativeLayout_ling).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.relativeLayout_shou).getVisibility());
        // The page URL ends with this store's id, 3.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("SupplierId=3"));
    }

    /** The main screen of a logged-in user with the community-service tab chosen. */
    private ActivityController<MainsActivity> serviceTab()
    {
        loggedIn("13800000001");
        ActivityController<MainsActivity> c = Robolectric.buildActivity(MainsActivity.class).setup();
        // btn_setting chooses the community-service tab.
        c.get().findViewById(R.id.btn_setting).performClick();
        // The fragment's view only exists once the tab has been chosen, so portal returns null
        // until then.
        waitUntil(() -> portal(c.get()) != null);
        return c;
    }

    private static WebView portal(MainsActivity main)
    {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CommunityServiceFragment && f.getView() != null)
                return (WebView) f.getView().findViewById(R.id.webView);
        return null;
    }

    // The tab asks the server, then loads the portal page of the user's community.
    @Test
    public void communityServiceShowsThePortalOfTheCommunity()
    {
        WebView web = portal(serviceTab().get());
        waitUntil(() -> web.getVisibility() == View.VISIBLE);
        // The portal URL carries the user's community and account ids, 1001 and 10001, followed by
        // further query parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "http://www.service.example/SheQuApi/Home/IndexSlh?vid=1001&uid=10001&"));
    }

    // Error path: with no server the tab only says so, and the main screen still closes cleanly.
    @Test
    public void communityServiceWithoutTheServer()
    {
        // With the server stopped before the tab opens, every request fails, which leads to the
        // network toast.
        server.stop();
        ActivityController<MainsActivity> c = serviceTab();
        waitUntil(() -> "请检查网络链接".equals(ShadowToast.getTextOfLatestToast()));
        // With no portal loaded, the web view stays INVISIBLE.
        assertEquals(View.INVISIBLE, portal(c.get()).getVisibility());
        // Takes the screen through pause, stop and destroy after the failed request, so a teardown
        // that throws would fail the test.
        c.pause().stop().destroy();
    }
}
