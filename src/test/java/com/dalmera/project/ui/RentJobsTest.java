/*
 * Exercises the rent list, search, quick find, preset lists and shop detail screens against the
 * test server's fixed shop data, asserting which housing ids each filter yields. Filter tabs open
 * popup windows, which popup finds as the newest view in Robolectric's window manager and lays out
 * so that click can tap a row by its text. Id lists are compared either in the adapter's order or,
 * through sortedIds, in numeric order.
 */
package com.dalmera.project.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.AppTestBase;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.ui.activity.ErrorRecoveryActivity;
import com.dalmera.project.ui.activity.LoginActivity;
import com.dalmera.project.ui.activity.RentShopActivity;
import com.dalmera.project.ui.activity.SearchResultActivity;
import com.dalmera.project.ui.activity.SearchaActivity;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.ui.activity.ShopsCommonActivity;
import com.dalmera.project.ui.activity.shops.QFindShopsActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.dalmera.project.ui.adapter.HouseAdapter;
import com.dalmera.project.widget.filtertab.adapter.ItemSelectAdapter;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Jobs 5-9: rent list with filters, search, quick find, preset lists, rent-shop detail. */
public class RentJobsTest extends AppTestBase {
    /** The content of the popup window shown last, laid out on a phone-sized screen. */
    static View popup(Activity a) {
        // Robolectric keeps each view added to the window manager in order, so the last one is the
        // newest popup.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        // Laid out so the popup's lists have children to tap.
        return layout(views.get(views.size() - 1));
    }

    static void click(View root, int listId, String text) {
        RecyclerView list = root.findViewById(listId);
        // Only laid-out children are checked; a row that is itself a TextView is read directly,
        // otherwise its tv_content child.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tv = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tv_content);
            // The text must match exactly; the first match is tapped.
            if (tv.getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        // No match fails the test at once instead of waiting.
        throw new AssertionError("no item " + text);
    }

    static List<String> sortedIds(RecyclerView list) {
        // ids builds a new list, so sorting it leaves the adapter's data untouched.
        List<String> out = ids(((HouseAdapter) list.getAdapter()).getData());
        // Numeric order: string order would put 13 before 6, this gives [6, 13].
        java.util.Collections.sort(out, java.util.Comparator.comparingInt(Integer::parseInt));
        return out;
    }

    static List<String> ids(List<HousingInfoBean> list) {
        List<String> out = new ArrayList<>();
        for (HousingInfoBean h : list) out.add(h.getHousingId());
        return out;
    }

    @Test
    public void rentListFiltersByAreaAndRent() throws Exception {
        RentShopActivity a = open(RentShopActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        ViewGroup tabs = a.findViewById(R.id.filterTabView);
        HouseAdapter adapter = (HouseAdapter) list.getAdapter();
        // Waits for the first page of 10 shops and all five filter tabs before any tab is tapped.
        await(() -> adapter.getData().size() == 10 && tabs.getChildCount() == 5);
        tabs.getChildAt(0).performClick();
        // The area popup has a parent list of districts and a child list; picking the child
        // commits the area.
        click(popup(a), R.id.popup_parent, "芙蓉区");
        click(popup(a), R.id.popup_child, "不限");
        tabs.getChildAt(2).performClick();
        View rent = popup(a);
        // Rent is picked in the grid and committed by confirm.
        click(rent, R.id.popup_grid_recycler, "2000-5000元");
        rent.findViewById(R.id.tv_confirm).performClick();
        await(() -> adapter.getData().size() == 2);
        // Compared in the adapter's order, as returned.
        assertEquals("[6, 25]", ids(adapter.getData()).toString());
        assertEquals("芙蓉区", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("2000-5000元", ((TextView) tabs.getChildAt(2)).getText().toString());
        // A typed range with its minimum above its maximum is refused and keeps the committed pick.
        tabs.getChildAt(2).performClick();
        rent = popup(a);
        ((EditText) rent.findViewById(R.id.et_min_erea)).setText("6000");
        ((EditText) rent.findViewById(R.id.et_max_erea)).setText("5000");
        // Minimum 6000 above maximum 5000, so confirm is refused.
        rent.findViewById(R.id.tv_confirm).performClick();
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(2).performClick();
        // After the two taps the newest popup is read again; its grid must still select the
        // committed pick.
        RecyclerView grid = popup(a).findViewById(R.id.popup_grid_recycler);
        assertEquals("2000-5000元", ((ItemSelectAdapter) grid.getAdapter()).getSelectList().get(0).getItemName());
    }

    @Test
    public void searchShopsByKeyword() throws Exception {
        Intent start = new Intent().putExtra("sign_data", "五一").putExtra("sign_index", 0);
        SearchaActivity search = open(SearchaActivity.class, start);
        // Enter key up in the search field starts the search and finishes the search screen.
        search.findViewById(R.id.search_content).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(search.isFinishing());
        // The started result screen is opened from the intent search left.
        Intent next = shadowOf(search).getNextStartedActivity();
        SearchResultActivity a = open(SearchResultActivity.class, next);
        RecyclerView list = a.findViewById(R.id.recy_view);
        await(() -> ((HouseAdapter) list.getAdapter()).getData().size() > 0);
        assertEquals("[1, 13, 25]", sortedIds(list).toString());
    }

    @Test
    public void quickFindOpensResultsWithTheChosenRent() throws Exception {
        QFindShopsActivity q = open(QFindShopsActivity.class);
        RecyclerView prices = q.findViewById(R.id.list_market_price);
        // The price list is laid out first so its rows exist to tap.
        click(layout(prices), R.id.list_market_price, "2000-5000元");
        q.findViewById(R.id.confirm_button).performClick();
        // Confirm starts the result screen carrying the chosen rent.
        Intent next = shadowOf(q).getNextStartedActivity();
        SearchResultActivity a = open(SearchResultActivity.class, next);
        RecyclerView list = a.findViewById(R.id.recy_view);
        await(() -> ((HouseAdapter) list.getAdapter()).getData().size() > 0);
        assertEquals("[5, 6, 19, 20, 25]", sortedIds(list).toString());
    }

    /** Opened with a quick find's district and street, switching the search type drops them instead of closing the app. */
    @Test
    public void switchingTypeDropsTheQuickFindArea() throws Exception {
        // Starts as from a quick find, with a district code, a street code and the street's name.
        Intent start = new Intent().putStringArrayListExtra("sign_data_list2", new ArrayList<>(java.util.Arrays.asList("430102", "430102002")))
                .putExtra("sign_data_str", "朝阳街");
        SearchResultActivity a = open(SearchResultActivity.class, start);
        ViewGroup tabs = a.findViewById(R.id.ftv_filter);
        await(() -> tabs.getChildCount() == 5);
        // The area tab shows the street name passed in.
        assertEquals("朝阳街", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The type switch opens a popup held in mPopupWindow, read through the field helper; its
        // first option switches the type.
        a.findViewById(R.id.tv_type).performClick();
        ((android.widget.PopupWindow) field(a, "mPopupWindow")).getContentView().findViewById(R.id.btn_setting1).performClick();
        // After switching, the area tab is back at its default label.
        assertEquals("区域", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    /** The home navigation's "成交案例" opens the preset list of deals, each marked sold; a row opens its detail. */
    @Test
    public void presetListOfDeals() throws Exception {
        ShopsCommonActivity a = open(ShopsCommonActivity.class, new Intent().putExtra("transactionStatus", true));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Waits for more than one item before counting.
        await(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("成交案例", text(a.getWindow().getDecorView(), R.id.title_name));
        assertEquals(4, list.getAdapter().getItemCount());
        // Laid out so the first row exists to check and tap.
        View first = layout(list).getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.soldMarkView).getVisibility());
        first.performClick();
        // A row tap starts the detail with the shop's id, 30 for the first deal.
        assertEquals("30", shadowOf(a).getNextStartedActivity().getStringExtra("sign_data"));
    }

    @Test
    public void presetListShowsOnlyShopsWithVideo() throws Exception {
        Intent start = new Intent().putExtra("video", true);
        ShopsCommonActivity a = open(ShopsCommonActivity.class, start);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("有视频", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
        // Six shops have video.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void detailCollectsAfterLogin() throws Exception {
        // Opens shop 4's detail with nobody signed in.
        Intent start = new Intent().putExtra("sign_data", "4");
        ShopDetailActivity a = open(ShopDetailActivity.class, start);
        TextView title = a.findViewById(R.id.tv_title);
        await(() -> ((TextView) a.findViewById(R.id.tv_address)).getText().toString().equals("高桥路74号"));
        assertTrue(title.getText().toString().startsWith("高桥餐饮铺"));
        TextView collect = a.findViewById(R.id.btn_collect);
        // Collecting while signed out starts the login screen instead.
        collect.performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Completes that login; the next tap on collect then goes through.
        signIn(login, "13800000001");
        collect.performClick();
        await(() -> collect.getText().toString().equals("已收藏"));
        // The newest collects row must name shop 4.
        JsonObject row = server.table("collects").get(server.table("collects").size() - 1).getAsJsonObject();
        assertEquals("4", row.get("businessId").getAsString());
    }

    /** The feature boxes above the list go through "更多" and reload; a typed rent range replaces the grid picks. */
    @Test
    public void featureBoxAndTypedRentRangeNarrowTheRentList() throws Exception {
        RentShopActivity a = open(RentShopActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        ViewGroup tabs = a.findViewById(R.id.filterTabView);
        await(() -> list.getAdapter().getItemCount() == 10 && tabs.getChildCount() == 5);
        ViewGroup boxes = a.findViewById(R.id.findFilterLayout);
        // The third feature box alone narrows the list to 6 shops.
        boxes.getChildAt(2).performClick();
        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("[1, 6, 11, 16, 21, 26]", sortedIds(list).toString());
        tabs.getChildAt(2).performClick();
        View rent = popup(a);
        ((EditText) rent.findViewById(R.id.et_min_erea)).setText("4000");
        ((EditText) rent.findViewById(R.id.et_max_erea)).setText("6000");
        // The typed range 4000 to 6000 replaces the grid picks; with the box still on, 2 shops
        // remain.
        rent.findViewById(R.id.tv_confirm).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("[1, 6]", sortedIds(list).toString());
        // The box stays checked through the rent change, so both narrowings apply.
        assertTrue(((CheckBox) boxes.getChildAt(2)).isChecked());
    }

    /** Loading more appends the next page until the last short page. */
    @Test
    public void rentListPagesThroughAllShops() throws Exception {
        RentShopActivity a = open(RentShopActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = a.findViewById(R.id.smartLayout);
        await(() -> list.getAdapter().getItemCount() == 10);
        // Pages of 10: loading more takes the count from 10 to 20, then to 26, a short last page.
        for (int n : new int[]{20, 26}) {
            // Each load waits for the layout's idle state, so one load never starts while another
            // runs.
            await(() -> refresh.getState() == RefreshState.None);
            refresh.autoLoadMore();
            await(() -> list.getAdapter().getItemCount() == n);
        }
        await(() -> refresh.getState() == RefreshState.None);
        // After the short page there is nothing more to load, so autoLoadMore returns false.
        assertFalse(refresh.autoLoadMore());
        // 26 distinct ids show no page was appended twice.
        assertEquals(26, new java.util.HashSet<>(sortedIds(list)).size());
    }

    /** "Report an error" on the detail hands the shop to the report screen, whose submit (an XML onClick) files it. */
    @Test
    public void detailReportsAnError() throws Exception {
        Intent start = new Intent().putExtra("sign_data", "4");
        ShopDetailActivity d = open(ShopDetailActivity.class, start);
        await(() -> ((TextView) d.findViewById(R.id.tv_address)).getText().toString().equals("高桥路74号"));
        // Report starts the error screen with the shop, and the test opens it from that intent.
        d.findViewById(R.id.report_view).performClick();
        Intent report = shadowOf(d).getNextStartedActivity();
        ErrorRecoveryActivity e = open(ErrorRecoveryActivity.class, report);
        RecyclerView reasons = e.findViewById(R.id.recycler_reason);
        // The reasons are laid out first, then the one with that exact text is tapped.
        click(layout(reasons), R.id.recycler_reason, "价格不属实");
        // Submit's handler is wired from the layout XML, and performClick still runs it.
        e.findViewById(R.id.tv_submit).performClick();
        await(e::isFinishing);
        // The first corrections row must name shop 4 and start with the chosen reason.
        JsonObject row = server.table("corrections").get(0).getAsJsonObject();
        assertEquals("4", row.get("housingId").getAsString());
        assertTrue(row.get("correctionReason").getAsString().startsWith("价格不属实"));
    }
}
