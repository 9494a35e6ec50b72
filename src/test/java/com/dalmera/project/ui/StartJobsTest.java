/*
 * Robolectric tests that launch the app through StartApp.launch on a fixed 360dp by 760dp xhdpi
 * screen and check what the main screen shows and which activities its taps start. Every test
 * except the first calls agreePrivacy before launching, so the privacy prompt does not intercept
 * the launch. Data arrives asynchronously from the fake server, so tests poll with await until
 * lists fill or texts change. Some tests read or edit server tables to compute the expected
 * values. Started activities are checked through the Intent that nextStarted returns.
 */
package com.dalmera.project.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalmera.project.MainActivity;
import com.dalmera.project.AppTestBase;
import com.dalmera.project.R;
import com.dalmera.project.StartApp;
import com.dalmera.project.ui.activity.BuyCommonActivity;
import com.dalmera.project.ui.activity.LoginActivity;
import com.dalmera.project.ui.activity.RentShopActivity;
import com.dalmera.project.ui.activity.SolicitingActivity;
import com.dalmera.project.ui.activity.UserAgreementActivity;
import com.dalmera.project.ui.activity.shops.QFindBuyShopsActivity;
import com.dalmera.project.utils.CacheManager;
import com.dalmera.project.widget.dialog.PrivacyDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4, the buy tab of 10 and 26, from the launcher Activity, against the stand-ins. */
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartJobsTest extends AppTestBase {
    /**
     * Returns null when the activity has no view with that id yet, since findViewById does so.
     */
    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Treats a missing list or an unbound adapter as empty, so await conditions can call it before
     * the screen has inflated or filled the list.
     */
    private static int count(RecyclerView rv) {
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void firstStartAsksPrivacyOnceThenShowsTheMainTabs() throws Exception {
        // With no agreePrivacy call this is a first start, so the latest dialog must be the
        // privacy prompt.
        Activity main = StartApp.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_pp);
        // The test relies on the span order: index 1 opens the privacy terms page and index 0
        // starts an activity with sign_index 1.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[1].onClick(content);
        Intent privacy = nextStarted();
        assertEquals(UserAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("用户隐私条款", text(StartApp.start(privacy).getWindow().getDecorView(), R.id.title_name));
        links[0].onClick(content);
        assertEquals(1, nextStarted().getIntExtra("sign_index", -1));
        dialog.findViewById(R.id.tv_agree_btn).performClick();
        assertFalse(dialog.isShowing());
        List<String> tabs = java.util.Arrays.asList("首页", "买铺", "消息", "我的");
        await(() -> StartApp.texts(main.getWindow().getDecorView()).containsAll(tabs), () -> StartApp.texts(main.getWindow().getDecorView()).toString());

        // Clears recorded dialogs, so a null latest dialog after the second launch shows that the
        // earlier agreement suppressed the prompt.
        ShadowDialog.reset();
        assertTrue(StartApp.launch() instanceof MainActivity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionOffersTheAppMarket() throws Exception {
        agreePrivacy();
        // Sets the server's first version record to v1.1 so launch finds a newer version; the
        // dialog then quotes that string verbatim.
        server.table("versions").get(0).getAsJsonObject().addProperty("version", "v1.1");
        Activity main = StartApp.launch();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到有新版本v1.1,是否更新？", text(dialog.getWindow().getDecorView(), R.id.tv_msg));
        // The fourth child of the mine menu group shows its badge once the newer version is known.
        assertEquals(View.VISIBLE, ((ViewGroup) main.findViewById(R.id.mine_menu_group)).getChildAt(3).findViewById(R.id.mine_menu_badge).getVisibility());
        dialog.findViewById(R.id.tv_confirm).performClick();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dalmera.project", market.getDataString());
    }

    @Test
    public void publishMenuShowsTheLocatedCityWeatherAndAsksForLogin() throws Exception {
        agreePrivacy();
        MainActivity main = (MainActivity) StartApp.launch();
        // Waits for MainActivity's weather field, read through the field helper, so the publish
        // menu has weather to show.
        await(() -> field(main, "weather") != null);
        main.findViewById(R.id.add_iv).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("26", text(menu, R.id.tv3));
        assertTrue(text(menu, R.id.tv4).endsWith("多云"));
        // Without a signed-in user, publishing a shop leads to LoginActivity, while buy_shop below
        // goes straight to QFindBuyShopsActivity.
        menu.findViewById(R.id.publish_shop).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.add_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_shop).performClick();
        assertEquals(QFindBuyShopsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeShowsBannersSectionsCommunitiesAndPagesShops() throws Exception {
        agreePrivacy();
        Activity main = StartApp.launch();
        await(() -> count(list(main, R.id.rl_view)) > 0);
        ViewGroup banner = main.findViewById(R.id.banner);
        assertEquals(server.table("banners").size(), ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        List<String> shown = StartApp.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("查看商铺", "地图找铺", "热门楼盘", "全部商铺", "万达广场")));
        RecyclerView shops = list(main, R.id.rl_view);
        // The first page holds 8 shops plus one extra row at position 8, the entry clicked at the
        // end.
        assertEquals(8 + 1, count(shops));
        ((SmartRefreshLayout) main.findViewById(R.id.home_refresh)).autoLoadMore();
        // One load-more appends a second page of 8, giving 16 + 1.
        await(() -> count(shops) > 9);
        assertEquals(16 + 1, count(shops));
        // Tapping tv_shop_fi_good reloads from the first page, so the count falls back to 8 + 1.
        main.findViewById(R.id.tv_shop_fi_good).performClick();
        await(() -> count(shops) < 17);
        assertEquals(8 + 1, count(shops));
        // Position 8 must be laid out; otherwise findViewByPosition returns null and the cast
        // chain throws.
        View more = ((ViewGroup) shops.getLayoutManager().findViewByPosition(8)).getChildAt(0);
        more.performClick();
        assertEquals(RentShopActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void buyTabListsCategoriesAndPagesTheCommunitiesOfShopsForSale() throws Exception {
        agreePrivacy();
        MainActivity main = (MainActivity) StartApp.launch();
        // The buy tab is selectTab(1), yet mine is selectTab(4) and the index extra 4 lands on
        // pager page 3, so tab numbers and pager pages differ.
        main.selectTab(1);
        await(() -> count(list(main, R.id.buy_list)) > 0 && count(communities(main)) > 0);
        main.findViewById(R.id.buy_category_2).performClick();
        Intent category = nextStarted();
        assertEquals(BuyCommonActivity.class.getName(), category.getComponent().getClassName());
        // buy_category_2 passes its number, 2, as everySearchCategory.
        assertEquals(2, category.getIntExtra("everySearchCategory", 0));
        main.findViewById(R.id.buy_deals).performClick();
        assertTrue(nextStarted().getBooleanExtra("transactionStatus", false));

        // Collects each community that has at least one sell record with transactionStatus false;
        // the set collapses duplicates, so its size is the number of rows the fully loaded list
        // should hold.
        Set<String> forSale = new HashSet<>();
        for (JsonElement s : server.table("sell")) {
            JsonObject o = s.getAsJsonObject();
            if (!o.get("transactionStatus").getAsBoolean()) forSale.add(o.get("communityId").getAsString());
        }
        int firstPage = count(communities(main));
        // The first page must fall short of the total, or the load-more below would prove nothing.
        assertTrue(firstPage < forSale.size());
        ((SmartRefreshLayout) main.findViewById(R.id.buy_refresh)).autoLoadMore();
        await(() -> count(communities(main)) > firstPage);
        // One load-more must bring in every remaining community.
        assertEquals(forSale.size(), count(communities(main)));
    }

    /**
     * The communities list is the rv inside the buy list's row at position 2; it is null until
     * that row is laid out, which count turns into 0.
     */
    private static RecyclerView communities(Activity main) {
        RecyclerView outer = main.findViewById(R.id.buy_list);
        View row = outer.getLayoutManager().findViewByPosition(2);
        return row == null ? null : row.findViewById(R.id.rv);
    }

    @Test
    public void mineShowsTheCountsOfTheSignedInUser() throws Exception {
        agreePrivacy();
        // Logs in through the fake server and caches the returned user under the key user, so the
        // launched app starts signed in.
        JsonObject user = get("pro/api/accountPasswordLogin?loginName=13800000001&password=123456", null).getAsJsonObject("user");
        CacheManager.getInstance().put(new CacheManager.CacheEntry("user", user.toString()));
        // Fetches the expected counts with that user's token, to compare with the mine page.
        JsonObject total = get("pro/myInterface/totalCount", user.get("token").getAsString());
        MainActivity main = (MainActivity) StartApp.launch();
        main.selectTab(4);
        View mine = main.getWindow().getDecorView();
        // Counts show - until loaded, so a change in the collection count marks the load as done.
        await(() -> !"-".equals(text(mine, R.id.mine_my_collection)));
        assertEquals("李先生", text(mine, R.id.mine_name_title));
        assertEquals(total.get("releaseCount").getAsString(), text(mine, R.id.mine_my_release));
        assertEquals(total.get("collectCount").getAsString(), text(mine, R.id.mine_my_collection));
        assertEquals(total.get("historyCount").getAsString(), text(mine, R.id.mine_history_view));
    }

    /** Faults in the main screen's own rules: result routing, login before publishing, the index extra, double-back exit. */
    @Test
    public void mainScreenRoutesResultsIndexAndBack() throws Exception {
        agreePrivacy();
        MainActivity main = (MainActivity) StartApp.launch();
        await(() -> count(list(main, R.id.rl_view)) > 0);
        // The section grid is the rv inside home_list's row at position 2; its first child opens
        // the quick-find screen.
        RecyclerView sections = list(main, R.id.home_list).getLayoutManager().findViewByPosition(2).findViewById(R.id.rv);
        // Drops earlier starts so that nextStarted yields the Intent from this click.
        shadowOf(app).clearNextStartedActivities();
        sections.getChildAt(0).performClick();
        Intent quickFind = nextStarted();
        // A cancelled result starts nothing; only RESULT_OK routes on to SolicitingActivity.
        shadowOf(main).receiveResult(quickFind, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());
        shadowOf(main).receiveResult(quickFind, Activity.RESULT_OK, null);
        assertEquals(SolicitingActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.add_iv).performClick();
        // Publishing a rental also requires login first.
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_rent).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The first back press only shows the toast; the second finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // The index extra 4 selects pager page 3, the fourth tab.
        MainActivity mine = (MainActivity) StartApp.start(new Intent(app, MainActivity.class).putExtra("index", 4));
        assertEquals(3, ((ViewPager) mine.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
