/*
 * Drives the chat screens as a signed-in user and checks what reached the other party by reading
 * RongStandIn.messages(receiver, type, sender). Each step opens the next screen by taking the
 * intent the previous action started and passing it to open. Picker results are fed back into the
 * conversation with receiveResult, and idle() is called before any assertion that depends on the
 * send. Switching users calls both RongIM logout and UserSession.logout before the next login.
 * Shared helpers sign in, open a conversation, reach the Messages tab and press plugin buttons.
 */
package com.dalmera.project.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dalmera.project.MainActivity;
import com.dalmera.project.AppTestBase;
import com.dalmera.project.R;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.ui.activity.message.BaiDuLocationActivity;
import com.dalmera.project.ui.activity.message.BaiduMapShowActivity;
import com.dalmera.project.ui.activity.message.ConversationActivity;
import com.dalmera.project.ui.activity.message.SelectShopsActivity;
import com.dalmera.project.ui.fragment.message.MyConversationListFragment;
import com.dalmera.project.utils.message.RongUtils;
import com.dalmera.project.utils.message.bean.RentSeekingMsg;
import com.dalmera.project.utils.message.bean.ShopsMsg;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33-35 (Messages, chat plugins and cards, push) as user A (U10001) of the app; B (U10002) is the other side. */
public class ChatJobsTest extends AppTestBase {
    /**
     * Every conversation here is one-to-one, so this one type is used for all lookups and
     * Message.obtain calls.
     */
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    // A sends a text and one of A's shops (plugin "发送店铺") to B; B's Messages tab lists A with 2 unread,
    // and the conversation it opens shows the card.
    @Test
    public void textAndShopCardReachTheOtherSidesList() {
        // login also asserts that Rong connected as the session's user, so the messages below
        // carry A's id as sender.
        login("13800000001");
        ConversationActivity chat = openConversation("U10002", "B");
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("你好");
        // The text is sent before the card, so in B's received list the text is index 0 and the
        // card is index 1.
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Index 3 of the plugin panel is the shop plugin; the index follows the panel's layout
        // order.
        plugin(chat, 3).performClick();
        // The plugin starts the shop picker for a result; keeping this record lets the picker's
        // answer be routed back to the same request.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        SelectShopsActivity select = open(SelectShopsActivity.class, pick.intent);
        RecyclerView shops = select.findViewById(R.id.rv_housing_list);
        // The shop list loads asynchronously, so the test waits for at least one row before laying
        // out and clicking the first one.
        await(() -> shops.getAdapter().getItemCount() > 0);
        // A RecyclerView has no child rows until a layout pass runs, so getChildAt(0) needs this
        // first.
        layout(shops);
        shops.getChildAt(0).performClick();
        select.findViewById(R.id.iv_save).performClick();
        // Results are not passed between activities automatically here, so the picker's result
        // code and intent are handed to the conversation explicitly.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // idle() comes before the lookup so the send started by the result handling has run.
        idle();
        List<Message> got = RongStandIn.messages("U10002", PRIVATE, "U10001");
        assertEquals("你好", ((TextMessage) got.get(0).getContent()).getContent());
        // The sent card's title is kept so B's rendered row can be compared with what A actually
        // sent.
        String title = ((ShopsMsg) got.get(1).getContent()).getItem().getTitle();

        // Both the Rong connection and the app session are cleared, so the next login starts as B
        // and does not reuse A's state.
        RongIM.getInstance().logout();
        UserSession.logout();
        login("13800000002");
        RecyclerView list = (RecyclerView) messagesTab().getView();
        layout(list);
        // There is one conversation row because both messages come from A, and its unread badge
        // counts both as 2.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.rc_left_unread_count_text)).getText().toString());
        // Clicking the row starts an intent, which open(Intent) resolves to ConversationActivity
        // through the manifest.
        list.getChildAt(0).performClick();
        ConversationActivity other = (ConversationActivity) open(nextStarted());
        ViewGroup rows = other.findViewById(R.id.rc_list);
        // Row 1 is the shop card, matching the send order, and its title must equal the title A
        // sent.
        assertEquals(title, ((TextView) rows.getChildAt(1).findViewById(R.id.house_title)).getText().toString());
    }

    // A sender without a nickname (U10003) is named by the masked phone in the list and in the conversation's title.
    @Test
    public void senderWithoutNicknameShowsTheMaskedPhone() {
        // The message is placed from U10003 to B before B signs in, so it is already waiting when
        // the list opens.
        RongStandIn.send("U10003", Message.obtain("U10002", PRIVATE, TextMessage.obtain("在吗")));
        login("13800000002");
        RecyclerView list = (RecyclerView) messagesTab().getView();
        // The title may be filled in after the row first appears, so layout and reading repeat
        // until it shows 138****0003, which is the first three and last four digits with four
        // masked.
        await(() -> "138****0003".equals(((TextView) layout(list).getChildAt(0).findViewById(R.id.rc_conversation_title)).getText().toString()));
        list.getChildAt(0).performClick();
        // The conversation's own title bar, inside include_title, must show the same masked phone.
        assertEquals("138****0003", ((TextView) open(nextStarted()).findViewById(R.id.include_title).findViewById(R.id.tv_title)).getText().toString());
    }

    // A location picked in BaiDuLocationActivity goes out through the map plugin and opens, centred, on
    // BaiduMapShowActivity.
    @Test
    public void sentLocationOpensOnTheMap() {
        // Connects to Rong directly as U10001, skipping the login screen, because this test needs
        // only a sender id.
        RongUtils.connect(RongStandIn.token("U10001"), -1);
        ConversationActivity chat = openConversation("U10002", "B");
        // The location permissions are granted before the plugin is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Index 2 of the plugin panel is the location plugin.
        plugin(chat, 2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        BaiDuLocationActivity location = open(BaiDuLocationActivity.class, pick.intent);
        RecyclerView places = location.findViewById(R.id.location_recycler);
        // Waits until nearby places have loaded before confirming with right_btn.
        await(() -> places.getAdapter().getItemCount() > 0);
        location.findViewById(R.id.right_btn).performClick();
        shadowOf(chat).receiveResult(pick.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        idle();
        LocationMessage sent = (LocationMessage) RongStandIn.messages("U10002", PRIVATE, "U10001").get(0).getContent();
        // The sent message must carry a non-empty POI text, not just coordinates.
        assertTrue(sent.getPoi() != null && !sent.getPoi().isEmpty());

        // Row 0 is the location just sent; clicking the first child of its rc_content must start
        // the map viewer.
        ViewGroup card = ((ViewGroup) chat.findViewById(R.id.rc_list)).getChildAt(0).findViewById(R.id.rc_content);
        ((ViewGroup) card).getChildAt(0).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        assertEquals(BaiduMapShowActivity.class.getName(), show.getComponent().getClassName());
        BaiduMapShowActivity map = open(BaiduMapShowActivity.class, show);
        MapView mapView = map.findViewById(R.id.bdmapView);
        layout(mapView);
        // Converts the MapView's centre pixel back to coordinates after layout, so the check
        // covers where the map actually centred and not only the intent extras.
        LatLng centre = mapView.getMap().getProjection().fromScreenLocation(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
        // Both coordinates are compared within 1e-4 degrees to absorb projection rounding.
        assertEquals(28.212993, centre.latitude, 1e-4);
        assertEquals(112.973641, centre.longitude, 1e-4);
    }

    // A message for A while A is away arrives as a notification (MyPushMessageReceiver); tapping it
    // opens the conversation with the sender.
    @Test
    public void pushWhileAwayOpensTheConversation() {
        RongUtils.connect(RongStandIn.token("U10001"), -1);
        // Connecting and then disconnecting leaves A with a known user id but no live connection,
        // which is the away state this test needs.
        RongIM.getInstance().disconnect();
        RongStandIn.send("U10002", Message.obtain("U10001", PRIVATE, TextMessage.obtain("在吗")));
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected, and its content text is the message body.
        assertEquals(1, all.size());
        assertEquals("在吗", shadowOf(all.get(0)).getContentText().toString());
        // PendingIntent.send throws the checked CanceledException, so any failure is rethrown as
        // an AssertionError that fails the test.
        try {
            all.get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
        Intent tap = nextStarted();
        // The notification's intent must name the sender as the targetId query parameter of its
        // data Uri, and it must resolve to ConversationActivity.
        assertEquals("U10002", tap.getData().getQueryParameter("targetId"));
        assertTrue(open(tap) instanceof ConversationActivity);
    }

    // Plugin results come back by plugin index: the camera's raw code 512 (from the activity, forwarded by
    // ConversationActivity) must reach MyCameraPlugin, which sends the photo.
    @Test
    public void cameraResultReachesTheCameraPlugin() {
        RongUtils.connect(RongStandIn.token("U10001"), -1);
        ConversationActivity chat = openConversation("U10002", "B");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fake camera activity is registered for ACTION_IMAGE_CAPTURE so the capture intent
        // resolves in the package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Index 1 of the plugin panel is the camera plugin.
        plugin(chat, 1).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The result goes to the conversation with an empty data intent; the check below passes
        // only if it reaches the camera plugin and an ImageMessage is sent to U10002.
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(RongStandIn.messages("U10002", PRIVATE, "U10001").get(0).getContent() instanceof ImageMessage);
    }

    // Card templates are shared by every row: each bind must fill the view it is given, not the last one made.
    @Test
    public void cardTemplatesBindTheGivenView() {
        Gson gson = new Gson();
        // Each bean is parsed from JSON holding only an id, title, rent and area, and the two
        // titles differ so a misrouted bind is visible.
        HousingInfoBean a = gson.fromJson("{\"housingId\":\"1\",\"title\":\"A铺\",\"monthlyRent\":1000,\"constructionArea\":50}", HousingInfoBean.class);
        HousingInfoBean b = gson.fromJson("{\"housingId\":\"2\",\"title\":\"B铺\",\"monthlyRent\":2000,\"constructionArea\":80}", HousingInfoBean.class);
        // If the first view were filled from the second message, this would read B铺 instead of A铺.
        assertEquals("A铺", bindFirstOfTwo(ShopsMsg.obtain(a), ShopsMsg.obtain(b), R.id.house_title));
        // Rent-seeking cards take their title from the area name, which titleOf mirrors.
        RentSeekingBean.Item r1 = gson.fromJson("{\"rentSeekingId\":1,\"area\":{\"name\":\"开福区\"},\"areaRequirementsEnd\":99999}", RentSeekingBean.Item.class);
        RentSeekingBean.Item r2 = gson.fromJson("{\"rentSeekingId\":2,\"area\":{\"name\":\"雨花区\"},\"areaRequirementsEnd\":99999}", RentSeekingBean.Item.class);
        assertEquals("开福区", bindFirstOfTwo(RentSeekingMsg.obtain(r1), RentSeekingMsg.obtain(r2), R.id.rent_title));
    }

    /**
     * Creates both views before binding either and binds the second first, so a template that
     * writes into its last-created or last-bound view fails. The template is looked up by the
     * first message's class, so both messages must be the same type. v2 is checked with
     * startsWith, and v1's text is returned for the caller to compare.
     */
    @SuppressWarnings("unchecked")
    private String bindFirstOfTwo(io.rong.imlib.model.MessageContent first, io.rong.imlib.model.MessageContent second, int titleId) {
        FragmentActivity host = open(FragmentActivity.class);
        IContainerItemProvider.MessageProvider p = RongContext.getInstance().getMessageTemplate(first.getClass());
        FrameLayout parent = new FrameLayout(host);
        // Both views share an unattached parent and host, and newView is only asked to inflate
        // them.
        View v1 = p.newView(host, parent), v2 = p.newView(host, parent);
        p.bindView(v2, 1, UIMessage.obtain(Message.obtain("U10002", PRIVATE, second)));
        p.bindView(v1, 0, UIMessage.obtain(Message.obtain("U10002", PRIVATE, first)));
        assertTrue(((TextView) v2.findViewById(titleId)).getText().toString().startsWith(titleOf(second)));
        return ((TextView) v1.findViewById(titleId)).getText().toString();
    }

    /**
     * Anything that is not a ShopsMsg is cast to RentSeekingMsg, so only these two types may be
     * passed.
     */
    private static String titleOf(io.rong.imlib.model.MessageContent c) {
        return c instanceof ShopsMsg ? ((ShopsMsg) c).getItem().getTitle() : ((RentSeekingMsg) c).getItem().getArea().getName();
    }

    /** Signs in on the login screen, which connects Rong with the user's remark. */
    private void login(String phone) {
        signIn(phone);
        // Confirms that signing in connected Rong as the session's user number, so later sends
        // carry the right sender id.
        assertEquals(UserSession.currentUser.getUserNo(), RongIM.getInstance().getCurrentUserId());
    }

    /** The conversation screen RongIM.startConversation opens (ShopDetailActivity's chat button). */
    private ConversationActivity openConversation(String targetId, String title) {
        // startConversation only starts the kit's intent; the started intent is then opened as the
        // conversation screen.
        RongIM.getInstance().startConversation(app, PRIVATE, targetId, title);
        return (ConversationActivity) open(nextStarted());
    }

    /** The screen the manifest gives an intent of the kit's (rong://...). */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            // Resolves the intent through the package manager the way the system would, then
            // creates the class named by the matching manifest entry. An unknown class name fails
            // the test as an AssertionError.
            return open((Class<? extends Activity>) Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The Messages tab that RongIM.startConversationList (MineFragment's message entry) lands on. */
    private MyConversationListFragment messagesTab() {
        // The privacy agreement comes first, because MainActivity is opened straight from the
        // started intent below.
        agreePrivacy();
        // For each listed conversation type the Boolean is the kit's aggregate flag: private chats
        // are listed per contact (false) and system messages are folded together (true).
        Map<String, Boolean> types = new HashMap<>();
        types.put(PRIVATE.getName(), false);
        types.put(Conversation.ConversationType.SYSTEM.getName(), true);
        RongIM.getInstance().startConversationList(app, types);
        MainActivity main = (MainActivity) open(nextStarted());
        idle();
        // The list must land on page 2 of the main ViewPager.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        // Returns the first MyConversationListFragment among the main activity's fragments; if
        // there is none, the test fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MyConversationListFragment) return (MyConversationListFragment) f;
        throw new AssertionError("no Messages tab");
    }

    /**
     * Presses the plugin toggle and returns the panel child at the given index; each test calls it
     * once per conversation screen.
     */
    private static View plugin(Activity chat, int index) {
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        return ((ViewGroup) chat.findViewById(R.id.rc_plugin_layout)).getChildAt(index);
    }
}
