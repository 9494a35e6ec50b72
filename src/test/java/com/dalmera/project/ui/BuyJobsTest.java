/*
 * Drives the buy and community screens through Robolectric: sale lists by status or category,
 * keyword search, sale detail with its news and loan calculator, an entrust with sign-in inside a
 * dialog, community detail and collection, and business maps. follow, row and find are shared
 * helpers: follow opens the screen the previous one started, row gets a drawn list row, and find
 * walks a view tree. The tests compare list data and view texts with what the server returns, and
 * check the extras of the intents that taps start.
 */
package com.dalmera.project.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.AppTestBase;
import com.dalmera.project.R;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.ui.activity.BrowserActivity;
import com.dalmera.project.ui.activity.BuyCommonActivity;
import com.dalmera.project.ui.activity.BuyCommonSateTimeActivity;
import com.dalmera.project.ui.activity.PoiNearActivity;
import com.dalmera.project.ui.activity.SearchBuyShopActivity;
import com.dalmera.project.ui.activity.SearchBuyShopResultActivity;
import com.dalmera.project.ui.activity.shops.QFindBuyShopsActivity;
import com.dalmera.project.ui.activity.shops.ShopsDetailNewActivity;
import com.dalmera.project.ui.activity.village.VillageBusinessActivity;
import com.dalmera.project.ui.activity.village.VillageBusinessBuyActivity;
import com.dalmera.project.ui.activity.village.VillageDetailActivity;
import com.dalmera.project.ui.activity.village.VillageInfoActivity;
import com.dalmera.project.ui.activity.village.VillageNewDetailActivity;
import com.dalmera.project.utils.x5web.X5WebView;
import com.dalmera.project.widget.filtertab.entity.FilterSelectedEntity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Buying and community jobs (10 to 15) through the screens the app opens, against the backend stand-in. */
public class BuyJobsTest extends AppTestBase {
    /**
     * The same phone is used for the SMS login in a dialog and for signIn, so the server treats
     * them as one account.
     */
    private static final String PHONE = "13800000009";

    /** Opens the activity the screen started last, with the intent it put. */
    static <A extends Activity> A follow(Activity from, Class<A> type) {
        // Reading the next started intent takes it off the shadow's queue, so a second call sees
        // the activity started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** The row view at a position, laid out if the list has not drawn yet. */
    static View row(RecyclerView list, int position) {
        // layout makes sure the list is drawn; a position that is not laid out has no holder, so
        // itemView then throws a NullPointerException.
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of that type under root whose text (if a TextView) is text (null: any). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // The search is depth-first with the parent checked before its children; with a null text
        // any instance of the type matches.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        // Only reached when no view under root matches.
        return null;
    }

    /** The buy tab's sale lists (deals, a category), an item opens the sale detail. */
    @Test
    public void saleCategoryLists() throws InterruptedException {
        // With transactionStatus true the list shows only closed deals: three rows, each asserted
        // to carry that status.
        BuyCommonActivity deals = open(BuyCommonActivity.class, new Intent().putExtra("transactionStatus", true));
        RecyclerView list = deals.findViewById(R.id.recyclerView);
        await(() -> data(list).size() == 3);
        assertEquals("成交案例", text(deals.findViewById(R.id.layout_title), R.id.title));
        for (Object o : data(list)) assertTrue(((HousingSellInformation) o).getTransactionStatus());
        row(list, 0).performClick();
        // The first deal row passes id 10 as a String in sign_data.
        assertEquals("10", shadowOf(deals).getNextStartedActivity().getStringExtra("sign_data"));

        // everySearchCategory 2 filters to four rows, each of category 2.
        BuyCommonActivity shops = open(BuyCommonActivity.class, new Intent().putExtra("everySearchCategory", 2));
        RecyclerView list2 = shops.findViewById(R.id.recyclerView);
        await(() -> data(list2).size() == 4);
        assertEquals("底商", text(shops.findViewById(R.id.layout_title), R.id.title));
        for (Object o : data(list2)) assertEquals(2, (int) ((HousingSellInformation) o).getEverySearchCategory());
    }

    /** Search sale shops by keyword, switch to buildings, open one of each. */
    @Test
    public void searchSaleShopsAndBuildings() throws InterruptedException {
        SearchBuyShopActivity search = open(SearchBuyShopActivity.class, new Intent().putExtra("sign_data", "").putExtra("sign_index", 0));
        EditText input = search.findViewById(R.id.search_edittext);
        input.setText("万达");
        // Enter, sent as a key-up, submits the search; the search screen finishes itself and
        // starts the result screen.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(search.isFinishing());
        SearchBuyShopResultActivity result = follow(search, SearchBuyShopResultActivity.class);
        RecyclerView list = result.findViewById(R.id.recyclerView);
        await(() -> data(list).size() == 1);
        assertEquals("万达广场 2栋2F商铺", ((HousingSellInformation) data(list).get(0)).getTitle());
        row(list, 0).performClick();
        // The only match passes its id as the String "1" in sign_data.
        assertEquals("1", shadowOf(result).getNextStartedActivity().getStringExtra("sign_data"));

        result.findViewById(R.id.tv_top_context).performClick();
        // The popup opened by the top label offers the list kinds; layout1 switches to buildings.
        shadowOf(result.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout1).performClick();
        // The adapter is replaced on the switch, so the await checks for a non-null adapter
        // holding one CommunityInformation item.
        await(() -> list.getAdapter() != null && data(list).size() == 1 && data(list).get(0) instanceof CommunityInformation);
        assertEquals("楼盘", text(result.getWindow().getDecorView(), R.id.tv_top_context));
        row(list, 0).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(VillageNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A building row passes its id as an int extra, whereas sale rows pass a String.
        assertEquals(1, detail.getIntExtra("sign_data", 0));
    }

    /** The sale detail, its sales news list and the mortgage calculator page. */
    @Test
    public void saleDetailNewsAndCalculator() throws InterruptedException {
        ShopsDetailNewActivity detail = open(ShopsDetailNewActivity.class, new Intent().putExtra("sign_data", "1"));
        // The title fills in only after the detail has loaded, so the checks below wait for it.
        await(() -> text(detail.getWindow().getDecorView(), R.id.tv_title).length() > 0);
        View root = detail.getWindow().getDecorView();
        assertEquals("万达广场 2栋2F商铺", text(root, R.id.tv_title));
        assertEquals("在售", text(root, R.id.tv_save_state));
        assertTrue(text(root, R.id.bloan_view).contains("月供"));
        // The sales news section inside the detail must list three entries.
        await(() -> data(detail.findViewById(R.id.bsection_sell_time_view).findViewById(R.id.recyclerView)).size() == 3);

        detail.findViewById(R.id.bsuoy).performClick();
        BuyCommonSateTimeActivity news = follow(detail, BuyCommonSateTimeActivity.class);
        RecyclerView newsList = news.findViewById(R.id.recyclerView);
        await(() -> data(newsList).size() == 3);
        assertEquals("全部动态", text(news.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("交房通知", ((BuySateTime.CommunityNewsListBean) data(newsList).get(0)).getTitle());

        detail.findViewById(R.id.bloan_view).performClick();
        BrowserActivity browser = follow(detail, BrowserActivity.class);
        // Twenty milliseconds of idle time let the browser place its web view inside test_layout.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        X5WebView web = (X5WebView) ((ViewGroup) browser.findViewById(R.id.test_layout)).getChildAt(0);
        // The calculator URL carries the sale's total as totalMoney=84.0.
        assertEquals("https://pay.example/fd?totalMoney=84.0", web.getUrl());
        assertEquals("房贷计算器", text(browser.findViewById(R.id.layout_title), R.id.title));
    }

    /** A sale that does not load (here one no longer listed) leaves the loan and community taps without effect. */
    @Test
    public void unloadedSaleDetailIgnoresLoanAndCommunityTaps() {
        // No sale has id 999, so loading shows a toast and the detail stays empty.
        ShopsDetailNewActivity detail = open(ShopsDetailNewActivity.class, new Intent().putExtra("sign_data", "999"));
        await(() -> ShadowToast.getLatestToast() != null);
        detail.findViewById(R.id.bloan_view).performClick();
        detail.findViewById(R.id.btv_diamond).performClick();
        // After both taps no activity has been started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Entrust a buy-shop search; a guest signs in by SMS code in the dialog first. */
    @Test
    public void entrustAfterInlineLogin() throws InterruptedException {
        QFindBuyShopsActivity find = open(QFindBuyShopsActivity.class, new Intent());
        // Row 2 of the budget list and row 1 of the market type list are chosen; the budget row
        // becomes the price range 100 to 200.
        row(find.findViewById(R.id.list_buy_money), 2).performClick();
        row(find.findViewById(R.id.list_market_type), 1).performClick();
        find.findViewById(R.id.area).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first NumberPicker in the area dialog is set to 1, and its confirm text closes the
        // dialog.
        find(picker, NumberPicker.class, null).setValue(1);
        find(picker, TextView.class, "确定").performClick();
        assertEquals("芙蓉区", text(find.getWindow().getDecorView(), R.id.area));

        // A guest's submit opens a login dialog instead of sending the entrust.
        find.findViewById(R.id.submit_btn).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.verify_phone)).setText(PHONE);
        login.findViewById(R.id.send_verify_code_tv).performClick();
        await(() -> server.smsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.verify_code)).setText(server.smsCode(PHONE));
        ((CheckBox) login.findViewById(R.id.agreement_checkbox)).setChecked(true);
        login.findViewById(R.id.submit_tv).performClick();
        await(() -> server.table("entrusts").size() == 1);
        JsonObject entrust = server.table("entrusts").get(0).getAsJsonObject();
        // The area picked above is sent as code 430102.
        assertEquals("430102", entrust.get("desiredArea").getAsString());
        assertEquals("100", entrust.get("totalPriceStart").getAsString());
        assertEquals("200", entrust.get("totalPriceEnd").getAsString());
        // The login dialog must be gone or replaced, and the user signed in.
        await(() -> ShadowDialog.getLatestDialog() != login);
        assertTrue(UserSession.loggedIn);
    }

    /** Community detail (asked for although its map is hidden), collect, info page. */
    @Test
    public void communityDetailCollectAndInfo() throws InterruptedException {
        signIn(PHONE);
        VillageNewDetailActivity detail = open(VillageNewDetailActivity.class, new Intent().putExtra("sign_data", 1));
        View root = detail.getWindow().getDecorView();
        await(() -> text(root, R.id.tv_title).length() > 0);
        assertEquals("万达广场", text(root, R.id.tv_title));
        // The map layout is visible as soon as the detail opens.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_detail_housing_map).getVisibility());
        await(() -> detail.findViewById(R.id.layout_village_zb).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.tv_collection).performClick();
        await(() -> "已收藏".equals(text(root, R.id.tv_collection)));
        assertEquals(1, server.table("collects").size());

        detail.findViewById(R.id.ll_to_more_info).performClick();
        VillageInfoActivity info = follow(detail, VillageInfoActivity.class);
        LinearLayout basic = info.findViewById(R.id.layout_shop);
        // The basic info section holds eight rows, the first showing 2006, and the community
        // section holds thirteen.
        assertEquals(8, basic.getChildCount());
        assertNotNull(find(basic.getChildAt(0), TextView.class, "2006"));
        assertEquals(13, ((LinearLayout) info.findViewById(R.id.layout_village)).getChildCount());

        // VillageDetailActivity with id 2; its business link passes the same id on as an int.
        VillageDetailActivity older = open(VillageDetailActivity.class, new Intent().putExtra("sign_data", 2));
        await(() -> "悦方ID Mall".equals(text(older.getWindow().getDecorView(), R.id.tv_title)));
        await(() -> older.findViewById(R.id.layout_village_zb).getVisibility() == View.VISIBLE);
        older.findViewById(R.id.tv_commercial_go).performClick();
        assertEquals(2, shadowOf(older).getNextStartedActivity().getIntExtra("sign_data", 0));
    }

    /** Rules the buy screens rest on: sale price presets, one list divider, the collect state handed back. */
    @Test
    public void buyScreenRules() throws InterruptedException {
        FilterSelectedEntity preset = new FilterSelectedEntity();
        preset.setTid(2);
        // A preset with tid 2 and this name restricts the results to a total price between
        // 1,000,000 and 2,000,000, with five matches.
        preset.setName("100-200万");
        ArrayList<FilterSelectedEntity> presets = new ArrayList<>();
        presets.add(preset);
        SearchBuyShopResultActivity result = open(SearchBuyShopResultActivity.class, new Intent().putExtra("sign_data_list", presets));
        RecyclerView list = result.findViewById(R.id.recyclerView);
        await(() -> data(list).size() == 5);
        for (Object o : data(list)) {
            double price = ((HousingSellInformation) o).getTotalPrice();
            assertTrue(price >= 1000000 && price <= 2000000);
        }
        result.findViewById(R.id.tv_top_context).performClick();
        shadowOf(result.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout0).performClick();
        // Switching back to shops must leave exactly one item decoration, not one more for each
        // switch.
        assertEquals(1, list.getItemDecorationCount());
        // A result screen opened with no extras shows the shops label.
        assertEquals("商铺", text(open(SearchBuyShopResultActivity.class).getWindow().getDecorView(), R.id.tv_top_context));

        signIn(PHONE);
        VillageNewDetailActivity detail = open(VillageNewDetailActivity.class, new Intent().putExtra("sign_data", 1));
        View root = detail.getWindow().getDecorView();
        await(() -> detail.findViewById(R.id.layout_detail_housing_map).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_collection).performClick();
        await(() -> "已收藏".equals(text(root, R.id.tv_collection)));
        detail.findViewById(R.id.tv_show).performClick();
        Intent nearby = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(PoiNearActivity.class.getName(), nearby.getComponent().getClassName());
        // The nearby screen answers with collectId 0, which must turn the collect label back to
        // the uncollected text.
        shadowOf(detail).receiveResult(nearby, Activity.RESULT_OK, new Intent().putExtra("collectId", 0));
        assertEquals("收藏", text(root, R.id.tv_collection));
    }

    /** A community's business map: buildings, floors and shops, for rent and for sale. */
    @Test
    public void businessMapFloors() throws InterruptedException {
        // The rent map of community 1 must show at least one building, floor and shop; the first
        // building's label starts with 1栋.
        VillageBusinessActivity rent = open(VillageBusinessActivity.class, new Intent().putExtra("sign_data", 1));
        RecyclerView buildings = rent.findViewById(R.id.rv_business_rv);
        await(() -> buildings.getAdapter().getItemCount() > 0);
        assertEquals("万达广场", text(rent.findViewById(R.id.ll_topbar), R.id.tv_title));
        assertTrue(text(row(buildings, 0), R.id.tv_show).startsWith("1栋"));
        RecyclerView floors = rent.findViewById(R.id.list_floor);
        RecyclerView shops = rent.findViewById(R.id.grid_shop);
        assertTrue(floors.getAdapter().getItemCount() > 0);
        assertTrue(shops.getAdapter().getItemCount() > 0);

        VillageBusinessBuyActivity sale = open(VillageBusinessBuyActivity.class, new Intent().putExtra("sign_data", 1));
        RecyclerView saleBuildings = sale.findViewById(R.id.rv_business_rv);
        // The sale map of community 1 has exactly one building, labelled with its shop count in
        // brackets.
        await(() -> saleBuildings.getAdapter().getItemCount() == 1);
        assertEquals("2栋 (2)", text(row(saleBuildings, 0), R.id.tv_show));
        RecyclerView saleFloors = sale.findViewById(R.id.list_floor);
        // Clicking floor row 1's title loads that floor's shops into the grid.
        row(saleFloors, 1).findViewById(R.id.brand_item_title).performClick();
        RecyclerView saleShops = sale.findViewById(R.id.grid_shop);
        assertEquals("S1", text(row(saleShops, 0), R.id.item_ver_shop_number));
        row(saleShops, 0).findViewById(R.id.item_village_ver_business_container).performClick();
        // The first shop, S1, opens the sale detail with id 1 as a String.
        assertEquals("1", shadowOf(sale).getNextStartedActivity().getStringExtra("sign_data"));
    }
}
