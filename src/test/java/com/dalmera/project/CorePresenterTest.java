package com.dalmera.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.net.api.ApiClient;
import com.dalmera.project.presenter.HomePresenter;
import com.dalmera.project.presenter.HousingFilterPresenter2;
import com.dalmera.project.presenter.HousingListPresenter;
import com.dalmera.project.presenter.LoginPresenter;
import com.dalmera.project.presenter.LoginPresenter2;
import com.dalmera.project.presenter.RentSeekingPresenter;
import com.dalmera.project.utils.CacheManager;
import com.dalmera.project.utils.DateUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.Utils;
import com.dalmera.project.utils.bus.EventBus2;
import com.dalmera.project.utils.bus.event.CodeMessageEvent;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.exception.ErrorHandler;
import com.dalmera.project.view.FavoriteView;
import com.dalmera.project.view.HousingListView;
import com.dalmera.project.view.LoadingStateView;
import com.dalmera.project.view.MineView;
import com.dalmera.project.view.RentSeekingListView;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The session, paging, error and formatting rules the presenters rest on, against the backend stand-in. */
public class CorePresenterTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    /** A view that records each callback as {name, args...}. */
    static class Calls {
        /**
         * Records in order of arrival; `await` takes out the earliest record with the name, so two
         * awaits for the same name need two calls.
         */
        final List<Object[]> list = new ArrayList<>();

        <V> V view(Class<V> type) {
            // Every interface method returns null. The view interfaces used here must therefore
            // have no primitive return type, since a proxy returning null for one throws
            // `NullPointerException`.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
                // For example, `onHousingListLoaded(true, bean)` becomes {"onHousingListLoaded",
                // true, bean}; a method without parameters gets a null args array and a
                // one-element record.
                Object[] c = new Object[(a == null ? 0 : a.length) + 1];
                c[0] = m.getName();
                if (a != null) System.arraycopy(a, 0, c, 1, a.length);
                list.add(c);
                return null;
            }));
        }

        /** Waits (main looper and io threads) for the next call of that name and returns its args. */
        Object[] await(String name) {
            // A one-element array, because the lambda can only write to an effectively final
            // holder.
            Object[][] hit = new Object[1][];
            AppTestBase.await(() -> {
                for (Object[] c : list) {
                    if (c[0].equals(name)) {
                        // Removing inside the for-each is only allowed because the loop returns
                        // right after; iterating on would throw `ConcurrentModificationException`.
                        list.remove(c);
                        hit[0] = c;
                        return true;
                    }
                }
                return false;
            }, () -> "no " + name + " in " + names());
            return hit[0];
        }

        private List<Object> names() {
            List<Object> n = new ArrayList<>();
            // For the timeout message; an `ApiError` argument is shown next to its name so a
            // failed request is visible.
            for (Object[] c : list) n.add(c[0] + (c.length > 1 && c[1] instanceof ApiError ? "(" + c[1] + ")" : ""));
            return n;
        }
    }

    private String smsCode(LoginPresenter p, Calls calls) throws InterruptedException {
        p.bindWechat(PHONE);
        calls.await("onRetry");
        return server.smsCode(PHONE);
    }

    @Test
    public void everyLoginPathLeavesTheSameSession() throws Exception {
        Calls calls = new Calls();
        List<Object> events = new ArrayList<>();
        // Collects the code of each `CodeMessageEvent`; a sign-in is expected to post 1 first.
        EventBus2.getInstance().toObservable(CodeMessageEvent.class).subscribe(e -> events.add(e.code));
        LoginPresenter login = new LoginPresenter(null);
        login.attachView(calls.view(MineView.class));
        // Arguments are evaluated before the call, so the code is requested and awaited before
        // `login` runs.
        login.login(null, PHONE, smsCode(login, calls));
        calls.await("onHideLoading");
        String token = UserSession.token;
        assertTrue(UserSession.loggedIn);
        assertNotNull(token);
        assertEquals(token, UserSession.currentUser.getToken());
        assertEquals("U10001", UserSession.currentUser.getUserNo());
        assertEquals(1, events.get(0));

        // a restart restores the same session from the cache
        UserSession.logout();
        new HomePresenter().loadUserFromCache();
        assertTrue(UserSession.loggedIn);
        assertEquals(token, UserSession.token);
        assertEquals("U10001", UserSession.currentUser.getUserNo());

        // the inline SMS login of the entrust form
        UserSession.logout();
        LoginPresenter2 inline = new LoginPresenter2();
        inline.attachView(calls.view(LoadingStateView.class));
        // Sends the SMS code as the entrust form does; `calls` is shared, so this `onRetry` is a
        // new record, since the earlier one was taken out.
        inline.loadAreaByCode(PHONE);
        calls.await("onRetry");
        inline.login(null, PHONE, server.smsCode(PHONE));
        calls.await("onHideLoading");
        assertTrue(UserSession.loggedIn);
        assertEquals(UserSession.currentUser.getToken(), UserSession.token);
        assertEquals("U10001", UserSession.currentUser.getUserNo());

        // Signing out empties the token and the cached user to "", not null, and is awaited
        // through `onDataLoadStart`.
        login.logout();
        calls.await("onDataLoadStart");
        assertFalse(UserSession.loggedIn);
        assertEquals("", UserSession.token);
        assertEquals("", CacheManager.getInstance().getString("user"));
    }

    @Test
    public void failuresReachTheViewAsApiErrors() throws Exception {
        Calls calls = new Calls();
        LoginPresenter login = new LoginPresenter(null);
        login.attachView(calls.view(MineView.class));
        login.login(null, PHONE, "000000");
        ApiError refused = (ApiError) calls.await("onRequestError")[1];
        assertEquals(400, refused.code);
        assertEquals("验证码错误", refused.message);

        LoginPresenter2 areas = new LoginPresenter2();
        areas.attachView(calls.view(LoadingStateView.class));
        String base = server.url();
        try {
            System.setProperty("dalmera.baseUrl", base + "nowhere/");
            ApiClient.getInstance().resetClient();
            areas.loadAreaList();
            assertEquals(404, ((ApiError) calls.await("onError")[1]).code);

            // A loopback port where no connection is expected to be accepted, so the failure has
            // no HTTP status and maps to `NETWORK_ERROR`.
            System.setProperty("dalmera.baseUrl", "http://127.0.0.1:1/");
            ApiClient.getInstance().resetClient();
            areas.loadAreaList();
            assertEquals(ErrorHandler.NETWORK_ERROR, ((ApiError) calls.await("onError")[1]).code);
        } finally {
            // Restored in finally, or every later test would talk to the broken address.
            System.setProperty("dalmera.baseUrl", base);
            ApiClient.getInstance().resetClient();
        }
    }

    @Test
    public void pagesFollowOnWithoutRepeats() throws Exception {
        Calls calls = new Calls();
        HousingFilterPresenter2 list = new HousingFilterPresenter2();
        list.attachView(calls.view(HousingListView.class));
        list.loadHousingPage(1);
        Object[] first = calls.await("onHousingListLoaded");
        list.loadHousingPage(2);
        Object[] second = calls.await("onHousingListLoaded");
        // The first argument tells a first page from a following one.
        assertEquals(true, first[1]);
        assertEquals(false, second[1]);
        List<HousingInfoBean> page1 = ((HousingInfoListBean) first[2]).getHousingList();
        assertEquals(10, page1.size());
        Set<String> ids = new HashSet<>();
        for (HousingInfoBean h : page1) ids.add(h.getHousingId());
        // `Set.add` returns false for an id already seen, so any repeat between the pages fails
        // here.
        for (HousingInfoBean h : ((HousingInfoListBean) second[2]).getHousingList()) assertTrue(ids.add(h.getHousingId()));

        // a guest's browsing history is paged from the ids kept on the device
        for (String id : ids) PriceUtils.saveHistory(id, "Local_browsing_history");
        HousingListPresenter history = new HousingListPresenter();
        history.attachView(calls.view(FavoriteView.class));
        // Pages of 10 over the kept ids: with 15 ids, page 1 holds 10 and page 2 the remaining 5.
        history.loadHousingHistory(1, 10);
        List<?> h1 = (List<?>) calls.await("onHousingListLoaded")[1];
        history.loadHousingHistory(2, 10);
        List<?> h2 = (List<?>) calls.await("onHousingListLoaded")[1];
        assertEquals(10, h1.size());
        assertEquals(ids.size() - 10, h2.size());
        for (Object h : h2) assertFalse(h1.contains(h));
    }

    @Test
    public void aShopLitTodayShowsLit() throws Exception {
        Calls calls = new Calls();
        LoginPresenter login = new LoginPresenter(null);
        login.attachView(calls.view(MineView.class));
        login.login(null, PHONE, smsCode(login, calls));
        calls.await("onHideLoading");
        RentSeekingPresenter mine = new RentSeekingPresenter();
        mine.attachView(calls.view(RentSeekingListView.class));
        // The signed-in user's shops; the first is expected unlit before `updateLight`.
        mine.loadHousingLight(1, 20);
        List<HousingInfoBean> before = (List<HousingInfoBean>) calls.await("onHousingListLoaded")[1];
        String id = before.get(0).getHousingId();
        assertFalse(before.get(0).isLight());
        mine.updateLight(id, 0);
        calls.await("onStateChanged");
        mine.loadHousingLight(1, 20);
        // Afterwards exactly the updated shop is lit and all others stay unlit.
        for (HousingInfoBean h : (List<HousingInfoBean>) calls.await("onHousingListLoaded")[1]) {
            assertEquals(h.getHousingId().equals(id), h.isLight());
        }
    }

    @Test
    public void pricesAndDatesAsShown() {
        // Rounded to two decimals: 1234.567 gives 1234.57.
        assertEquals("1234.57元/月", PriceUtils.formatRent(1234.567).toString());
        assertEquals("138****0001", PriceUtils.maskPhone(PHONE));
        // An open upper end becomes 99999 and an open lower end 0; `formatRange` turns 50–99999
        // back into open-ended text.
        assertEquals("500-99999", PriceUtils.cleanRangeText("500㎡以上"));
        assertEquals("0-20", PriceUtils.cleanRangeText("20㎡以下"));
        assertEquals("50㎡以上", Utils.formatRange(50, 99999, false, "㎡"));
        // 500 ms more than five minutes, so the whole minutes round down to 5 despite the time the
        // call takes.
        assertEquals("5分钟前", DateUtils.formatTime(System.currentTimeMillis() - 5 * 60_000L - 500));
        assertEquals("2024-03-03", DateUtils.formatDate("2024-03-03 10:00:00"));
        // A date-time keeps its date part; a bare year comes back unchanged.
        assertEquals("2015", DateUtils.formatDate("2015"));
        assertNotEquals(0, DateUtils.parseTime("2024-03-03"));
    }
}
