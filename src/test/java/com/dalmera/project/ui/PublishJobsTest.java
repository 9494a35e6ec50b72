/*
 * Drives the shop-publishing, photo and video upload, rent-seeking and my-releases screens end to
 * end under Robolectric, then checks what reached the test server's tables. Multi-screen steps
 * chain through next and back: next opens the screen a step started for result, and back waits for
 * that screen to finish and delivers its result to the starter, so the two are called in that
 * order on the same pair. Dialog and picker steps go through choose and pickFirst, which first
 * wait for the dialog to show. The Media provider's static rows are shared by every test in the
 * class, so each test that registers it clears them first.
 */
package com.dalmera.project.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.AppTestBase;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.model.bean.SelectPhotoBean;
import com.dalmera.project.model.bean.UploadHousingInfoBean;
import com.dalmera.project.model.bean.upload.UploadBean;
import com.dalmera.project.net.api.ApiClient;
import com.dalmera.project.presenter.RentFilterPresenter;
import com.dalmera.project.ui.activity.MyReleaseActivity;
import com.dalmera.project.ui.activity.RentDetailActivity;
import com.dalmera.project.ui.activity.RentReleaseActivity;
import com.dalmera.project.ui.activity.SolicitingActivity;
import com.dalmera.project.ui.activity.shops.AddBusinessInfoActivity;
import com.dalmera.project.ui.activity.shops.AddDesInfoActivity;
import com.dalmera.project.ui.activity.shops.AddPropertyInfoActivity;
import com.dalmera.project.ui.activity.shops.AddRentInfoActivity;
import com.dalmera.project.ui.activity.shops.AddTransInfoActivity;
import com.dalmera.project.ui.activity.shops.ReleaseShopsActivity;
import com.dalmera.project.ui.activity.shops.SelectPhotoActivity;
import com.dalmera.project.ui.activity.shops.ShopsLocationActivity;
import com.dalmera.project.ui.activity.village.SelectVillageActivity;
import com.dalmera.project.ui.activity.village.SelectVillageLocationActivity;
import com.dalmera.project.ui.adapter.shops.SelectPhotoAdapter;
import com.dalmera.project.upload.callback.UploadCallback;
import com.dalmera.project.widget.EnhanceTabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhihu.matisse.ui.DalmeraMatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The publishing jobs (21 publish a shop, 22 photos and video, 23/24 rent-seeking, 32 my releases). */
public class PublishJobsTest extends AppTestBase {
    /** Opens the screen the given one started, for its result. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric hands back and removes the oldest start-for-result intent, so each call
        // consumes one start; with none queued this fails with a null pointer.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Fails fast when the step started a different screen than the caller expects, before
        // anything is opened.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return open(type, started.intent);
    }

    /** Hands a finished step's result back to the screen that started it. */
    static void back(Activity from, Activity step) {
        // Waits for finish so the step's result code and data are settled before they are read.
        await(step::isFinishing);
        // The step's own starting intent identifies which earlier request this result answers.
        shadowOf(from).receiveResult(step.getIntent(), shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        // Lets the starter's result handling, and anything it posts, run before the caller
        // continues.
        idle();
    }

    /** Taps the rows at the given positions of the latest dialog's list, then its button. */
    static void choose(int listId, int button, int... positions) {
        // Dialogs may fill their list after a request returns, so this waits for the newest dialog
        // to be showing with at least one row, not merely to exist.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            RecyclerView list = d == null || !d.isShowing() ? null : d.findViewById(listId);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(listId);
        // Positions are tapped in the order given, so a multi-select list such as choose(..., 0,
        // 1) ticks the first two rows.
        for (int p : positions) {
            // Scrolling and idling lay the row out; otherwise findViewHolderForAdapterPosition
            // returns null for an off-screen position.
            list.scrollToPosition(p);
            idle();
            list.findViewHolderForAdapterPosition(p).itemView.performClick();
        }
        // The button is tapped once after all rows, so the dialog commits every pick together.
        d.findViewById(button).performClick();
        idle();
    }

    /** Confirms the option picker, once it shows, at its first options. */
    static void pickFirst() {
        // A one-element array carries the found view out of the lambda, which can't assign a
        // local.
        View[] submit = new View[1];
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The picker's view is the first child of the dialog's content frame, and that view's
            // first child is taken as the top bar.
            View root = d == null || !d.isShowing() ? null : ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            View bar = root instanceof ViewGroup ? ((ViewGroup) root).getChildAt(0) : null;
            // A bar with exactly three children counts as ready, with its third child as the
            // confirm button; any other shape keeps the wait going.
            submit[0] = bar instanceof ViewGroup && ((ViewGroup) bar).getChildCount() == 3 ? ((ViewGroup) bar).getChildAt(2) : null;
            return submit[0] != null;
        });
        // Nothing is scrolled first, so the options confirmed are the ones the picker opened on.
        submit[0].performClick();
        idle();
    }

    /** Whether a text view under the root shows the text. */
    static boolean shows(View v, String text) {
        // Matches by containment, so shows(v, "85") is also true for a view reading 185; a match
        // counts only if the view and its parents are shown.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v.isShown();
        if (v instanceof ViewGroup) {
            // Depth-first over children; the first shown match ends the search.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Writes a fresh 64x48 PNG under the given name into the app's cache dir, overwriting any
     * earlier file of that name; the bytes are PNG whatever extension the name carries.
     */
    static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The photo step: three pictures picked, compressed and uploaded, then handed back. */
    private void addPhotos(Activity release) throws Exception {
        // Tapping add on the release screen starts the photo step for result.
        release.findViewById(R.id.iv_add_photo).performClick();
        SelectPhotoActivity photos = next(release, SelectPhotoActivity.class);
        RecyclerView grid = photos.findViewById(R.id.gv_photoPicker);
        // Grid position 0 starts the external picker for result; the test answers that request
        // itself instead of opening the picker.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(photos).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        for (String n : new String[]{"front.png", "left.png", "right.png"}) paths.add(image(n).getPath());
        // The three paths arrive under the picker's selection extra as if chosen by a user, which
        // sets off compression and upload.
        shadowOf(photos).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", paths));
        // Committing is held off until all three beans carry a server path.
        await(() -> uploaded(grid) == 3);
        photos.findViewById(R.id.tv_commit).performClick();
        back(release, photos);
    }

    /** The photo grid's beans: front, left, right, more, then the add tile. */
    static List<SelectPhotoBean> photos(RecyclerView grid) {
        // Reads the beans straight from the grid's adapter.
        return ((SelectPhotoAdapter) grid.getAdapter()).getPhotoList();
    }

    /**
     * Counts beans with a non-null server path; with three photos picked the count climbs from 0
     * to 3 as their uploads return.
     */
    static int uploaded(RecyclerView grid) {
        int n = 0;
        for (SelectPhotoBean b : photos(grid)) if (b.getHttpPath() != null) n++;
        return n;
    }

    /** Publish a shop for rent through the steps and find it among my releases. */
    @Test
    public void publishShopThroughTheSteps() throws Exception {
        // Signs in first, since the release and my-releases screens act for the current account.
        signIn("13800000003");
        ReleaseShopsActivity a = open(ReleaseShopsActivity.class);
        a.findViewById(R.id.tv_release).performClick();
        // Releasing before any photo is added only raises the toast asserted here; the screen
        // stays usable for the steps below.
        assertEquals("请添加正面照", ShadowToast.getTextOfLatestToast());
        addPhotos(a);
        List<TextView> rows = new ArrayList<>();
        ViewGroup property = a.findViewById(R.id.ll_property);
        // Collects each property row's tip view by index: 0 location, 1 typed area, 2 to 4 list
        // dialogs.
        for (int i = 0; i < property.getChildCount(); i++) rows.add(property.getChildAt(i).findViewById(R.id.tv_tip));
        // location: area, address on the map, building
        rows.get(0).performClick();
        Activity location = next(a, ShopsLocationActivity.class);
        // The area field opens an option picker, confirmed at its first options.
        location.findViewById(R.id.layout_select_area).findViewById(R.id.tv_msg).performClick();
        pickFirst();
        location.findViewById(R.id.layout_detail_addr).findViewById(R.id.tv_msg).performClick();
        Activity map = next(location, SelectVillageLocationActivity.class);
        // The map's address line fills in asynchronously, so it is awaited before the action
        // confirms it.
        await(() -> ((TextView) map.findViewById(R.id.tv_address)).length() > 0);
        map.findViewById(R.id.tv_action).performClick();
        back(location, map);
        location.findViewById(R.id.layout_building_name).findViewById(R.id.tv_msg).performClick();
        Activity building = next(location, SelectVillageActivity.class);
        // Typing the keyword runs the building search; rows appear only after it returns, hence
        // the wait before tapping the first.
        type(building, R.id.edt_search_code, "广场");
        RecyclerView found = building.findViewById(R.id.rcv_select_village_list);
        await(() -> found.getAdapter().getItemCount() > 0);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        back(location, building);
        // Submitting finishes the location screen with the chosen area, address and building,
        // which back then delivers to the release screen.
        location.findViewById(R.id.btn_submit_location).performClick();
        back(a, location);
        // The second property row is typed rather than tapped, so the area goes straight into its
        // input.
        type(property.getChildAt(1), R.id.et_content, "85");
        // Each remaining tip row opens a list dialog; row 3 takes two picks, rows 2 and 4 one
        // each.
        rows.get(2).performClick();
        choose(R.id.rv_list, R.id.tv_confirm, 0);
        rows.get(3).performClick();
        choose(R.id.rv_list, R.id.tv_confirm, 0, 1);
        rows.get(4).performClick();
        choose(R.id.rv_list, R.id.tv_confirm, 0);
        type(a, R.id.et_rent_money, "6800");
        // The rent-day field opens an option picker rather than taking text.
        a.findViewById(R.id.et_rent_day).performClick();
        pickFirst();
        a.findViewById(R.id.id_layout_select_attribute).findViewById(R.id.tv_msg).performClick();
        choose(R.id.rv_list, R.id.tv_confirm, 0);
        // Takes the first option of the transfer-fee block and the second of the business-state
        // block.
        a.findViewById(R.id.id_layout_trans_money).findViewById(R.id.rb_check1).performClick();
        a.findViewById(R.id.id_layout_business_state).findViewById(R.id.rb_check2).performClick();
        // description step: the title the lists show
        a.findViewById(R.id.id_layout_dec).findViewById(R.id.tv_msg).performClick();
        Activity des = next(a, AddDesInfoActivity.class);
        type(des.findViewById(R.id.id_layout_title), R.id.et_content, "步行街临街旺铺");
        des.findViewById(R.id.tv_save_button).performClick();
        back(a, des);

        // With photos, location, property rows, rent and description set, release now succeeds and
        // finishes with RESULT_OK.
        a.findViewById(R.id.tv_release).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The stored shop is found by the title typed in the description step.
        JsonObject shop = row("housing", "title", "步行街临街旺铺");
        assertNotNull(shop);
        assertEquals(6800, shop.get("monthlyRent").getAsInt());
        assertEquals(3, shop.get("transfer").getAsInt());
        // The new shop must also appear on the account's my-releases screen.
        View mine = open(MyReleaseActivity.class).getWindow().getDecorView();
        await(() -> shows(mine, "步行街临街旺铺"));
        List<String> listed = new ArrayList<>();
        // The public search must list it too; the subscribe callback fills listed asynchronously,
        // so the check waits on it.
        ApiClient.getInstance().searchHousingInfo(1, 10, "步行街").subscribe(l -> l.getHousingList().forEach(h -> listed.add(h.getTitle())));
        await(() -> listed.contains("步行街临街旺铺"));
    }

    /** The rent and transfer steps refuse a lease too long for a number instead of closing the app. */
    @Test
    public void leaseStepsRefuseALeaseTooLongForANumber() {
        // Both lease steps take the same bean extra and lease field, so one loop checks each of
        // them.
        for (Class<? extends Activity> step : Arrays.asList(AddRentInfoActivity.class, AddTransInfoActivity.class)) {
            Activity a = open(step, new Intent().putExtra("sign_data", new UploadHousingInfoBean()));
            // Eleven nines, 99999999999, is above int's maximum 2147483647, so the entry can't be
            // held as an int; submit must leave the screen open instead of finishing or crashing.
            type(a.findViewById(R.id.item_lease), R.id.et_content, "99999999999");
            a.findViewById(R.id.btSubmit).performClick();
            assertFalse(a.isFinishing());
        }
    }

    /** The device's media: rows of MediaStore columns over files in the cache dir. */
    public static class Media extends ContentProvider {
        /**
         * Static and shared by every test in the class, so tests clear it before adding; row order
         * sets the ids.
         */
        static final List<Object[]> ROWS = new ArrayList<>();
        /**
         * MediaStore column names the picker reads; every row in ROWS follows this order.
         */
        static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "mime_type", "_size", "duration", "_data"};

        static void add(File file, String mime, long duration) {
            // Ids count from 1 in row order, so after three images the next row gets 4; every row
            // sits in one bucket, and duration is in milliseconds as MediaStore keeps it.
            ROWS.add(new Object[]{ROWS.size() + 1L, "1", "Camera", mime, file.length(), duration, file.getPath()});
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and sort order are ignored; every cursor carries all columns.
            MatrixCursor c = new MatrixCursor(COLUMNS);
            for (Object[] row : ROWS) {
                // A uri ending in a row's id selects that single row, e.g. a path ending in 4
                // yields the fourth row added.
                boolean one = uri.getLastPathSegment().equals(String.valueOf(row[0]));
                // Otherwise a row is returned when the selection args name its mime type, which
                // narrows image-only or video-only queries.
                if (one || args != null && Arrays.asList(args).contains(row[3])) c.addRow(row);
            }
            return c;
        }

        /**
         * Type lookups and writes are not served: no type, no inserted uri, zero rows changed.
         */
        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Ticks the picker's items at the grid positions (0 is the capture tile) and applies. */
    static void pick(Activity from, int... positions) {
        // Opens the picker the caller started, ticks and applies, then hands the picker's result
        // back to the caller.
        back(from, picker(from, positions));
    }

    static FragmentActivity picker(Activity from, int... positions) {
        FragmentActivity m = next(from, DalmeraMatisseActivity.class);
        // Waits for the media fragment and for more laid-out children than positions, e.g. 4 for
        // three picks: the capture tile plus three items.
        await(() -> m.getSupportFragmentManager().findFragmentByTag("MediaSelectionFragment") != null
                && ((RecyclerView) m.getSupportFragmentManager().findFragmentByTag("MediaSelectionFragment").getView()).getChildCount() > positions.length);
        RecyclerView grid = (RecyclerView) m.getSupportFragmentManager().findFragmentByTag("MediaSelectionFragment").getView();
        // Positions are child indexes of the laid-out grid, which equal adapter positions only
        // while it is unscrolled; each item's second child is the one tapped.
        for (int p : positions) ((ViewGroup) grid.getChildAt(p)).getChildAt(1).performClick();
        // Returns without waiting for the picker to finish, so a refused pick leaves it open for
        // the caller to inspect.
        m.findViewById(R.id.button_apply).performClick();
        return m;
    }

    /** Pick photos and a video in the app's picker, compress and upload them with progress. */
    @Test
    public void pickAndUploadPhotosAndVideo() throws Exception {
        signIn("13800000003");
        // Registers Media under the authority media so the picker's queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Clears rows another test left in the shared list, so the three images get ids 1 to 3 and
        // the video 4.
        Media.ROWS.clear();
        for (String n : new String[]{"a.png", "b.png", "c.png"}) Media.add(image(n), "image/png", 0);
        File video = image("v.mp4");
        Media.add(video, "video/mp4", 20000);
        // The video file holds PNG bytes, so its thumbnail frame is handed to the shadow retriever
        // directly; its 20000 ms duration is under the limit that uploadRules checks.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        // An empty bean under sign_data opens the step with nothing preset.
        Intent open = new Intent().putExtra("sign_data", new UploadHousingInfoBean());
        SelectPhotoActivity a = open(SelectPhotoActivity.class, open);
        RecyclerView grid = a.findViewById(R.id.gv_photoPicker);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Positions 1 to 3 skip the capture tile at 0.
        pick(a, 1, 2, 3);
        await(() -> uploaded(grid) == 3);
        // Each finished upload leaves its bean's progress at 100.
        for (int i = 0; i < 3; i++) assertEquals(100f, photos(grid).get(i).getProgress(), 0);
        a.findViewById(R.id.iv_pic_video).performClick();
        // Position 1 is the first media item after the capture tile.
        pick(a, 1);
        // The video add view turning visible is taken as the sign the picked video has been
        // handled.
        await(() -> a.findViewById(R.id.iv_add_video).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_commit).performClick();
        await(a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        // The result carries the three photos as a list plus the cover and video beans, each with
        // its server path.
        assertEquals(3, ((List<?>) result.getSerializableExtra("sign_data_list")).size());
        assertTrue(((SelectPhotoBean) result.getSerializableExtra("sign_data_cover")).getHttpPath().endsWith(".png"));
        assertTrue(((SelectPhotoBean) result.getSerializableExtra("sign_data_video")).getHttpPath().endsWith(".mp4"));
    }

    /** The list once its first row is a data row (it holds the row view), not the empty view. */
    static RecyclerView list(Activity a, int id, int rowView) {
        // A list showing its empty view also has a child, so the first child must contain rowView
        // to count as data.
        await(() -> a.findViewById(id) != null && ((RecyclerView) a.findViewById(id)).getChildCount() > 0
                && ((RecyclerView) a.findViewById(id)).getChildAt(0).findViewById(rowView) != null);
        return a.findViewById(id);
    }

    /** Publish a rent-seeking post and see it in the rent-seeking list. */
    @Test
    public void publishRentSeeking() throws Exception {
        signIn("13800000001");
        SolicitingActivity list = open(SolicitingActivity.class);
        // Waits for the posts to load before the release screen is started from the list.
        list(list, R.id.rent_seeking_list, R.id.budgetView);
        list.findViewById(R.id.rent_seeking_release).performClick();
        RentReleaseActivity r = next(list, RentReleaseActivity.class);
        // Waits for the industry text to fill before anything else is entered.
        await(() -> ((TextView) r.findViewById(R.id.industry_text)).length() > 0);
        r.findViewById(R.id.area_text).performClick();
        // The area field opens an option picker confirmed at its first options.
        pickFirst();
        type(r, R.id.begin_editext, "求一间能做烘焙的铺子");
        r.findViewById(R.id.phone_protect_yes).performClick();
        r.findViewById(R.id.publish_text).performClick();
        back(list, r);
        // The stored post is found by the typed description; its user comes from the signed-in
        // account and its budget end from the screen's preset choice, as none was typed.
        JsonObject post = row("rentSeeking", "description", "求一间能做烘焙的铺子");
        assertEquals("1", post.get("userId").getAsString());
        assertTrue(post.get("phoneProtection").getAsBoolean());
        assertEquals(10000, post.get("rentBudgetEnd").getAsInt());
        // The industry label is split on hyphens and the second part is what the list row must
        // show.
        String industry = ((TextView) r.findViewById(R.id.industry_text)).getText().toString().split("-")[1];
        await(() -> shows(list.getWindow().getDecorView(), industry));
    }

    /** A rent-seeking post's detail: collect it, recommend my shops to it, chat and call. */
    @Test
    public void rentSeekingDetail() throws Exception {
        signIn("13800000001");
        SolicitingActivity list = open(SolicitingActivity.class);
        RecyclerView posts = list(list, R.id.rent_seeking_list, R.id.budgetView);
        // A row tap starts the detail with the post's id, and the test opens it from that intent.
        posts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        RentDetailActivity d = open(RentDetailActivity.class, open);
        String id = open.getStringExtra("sign_data");
        // The post number fills in once the detail has loaded, before any action is taken.
        await(() -> ((TextView) d.findViewById(R.id.tv_rent_seeking_no)).length() > 0);
        d.findViewById(R.id.iv_favorite).performClick();
        // Collecting is stored with the post's id as businessId.
        await(() -> row("collects", "businessId", id) != null);
        d.findViewById(R.id.btn_recommend).performClick();
        // The recommend dialog lists the account's shops; the first is chosen and confirmed.
        choose(R.id.rv_shops, R.id.tv_ok, 0);
        await(() -> row("recommendations", "rentSeekingId", id) != null);
        String shop = row("recommendations", "rentSeekingId", id).get("housingId").getAsString();
        // The recommended shop's title, read from the housing row the recommendation names, must
        // show in the detail's store list.
        await(() -> shows(d.findViewById(R.id.rv_stores), row("housing", "housingId", shop).get("title").getAsString()));
        d.findViewById(R.id.ll_chat).performClick();
        // Chat starts an intent whose data uri names a conversation.
        assertTrue(shadowOf(d).getNextStartedActivity().getData().toString().contains("conversation"));
    }

    /** The row of a list whose view shows the text's first match, or null. */
    static View rowShowing(RecyclerView list, String text) {
        // Only laid-out children are scanned, so a row scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    static String title(RecyclerView shops, int position) {
        // Position is a child index of the laid-out rows, not an adapter position.
        return ((TextView) shops.getChildAt(position).findViewById(R.id.titleView)).getText().toString();
    }

    /** My releases: light up, hide and shelve a shop, page on, delete a rent-seeking post. */
    @Test
    public void myReleases() throws Exception {
        signIn("13800000001");
        // Retitles every shop by its housingId so each row's title can be traced to its stored
        // row.
        for (JsonElement e : server.table("housing")) e.getAsJsonObject().addProperty("title", "铺" + e.getAsJsonObject().get("housingId").getAsString());
        MyReleaseActivity m = open(MyReleaseActivity.class);
        RecyclerView shops = list(m, R.id.recycler_shops_release, R.id.lightButton);
        // A row showing the light-up label is taken, and its title is kept to find the same row
        // after the list rebinds.
        View unlit = rowShowing(shops, "点亮");
        String lit = ((TextView) unlit.findViewById(R.id.titleView)).getText().toString();
        unlit.findViewById(R.id.lightButton).performClick();
        // The tapped row is found again by title, since it may be bound to a different child after
        // refresh.
        await(() -> ((TextView) rowShowing(shops, lit).findViewById(R.id.lightButton)).getText().toString().equals("已点亮"));
        // The lit shop's lightUpTime starts with today's date as yyyy-MM-dd, which myShop matches
        // by prefix.
        assertEquals(lit, myShop("lightUpTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).get("title").getAsString());
        // Loop step i taps menu[i] and expects status i + 1: hiding stores 1, shelving 2.
        int[] menu = {R.id.hideShopsItem, R.id.shelvesShopsItem};
        for (int i = 0; i < 2; i++) {
            String t = title(shops, 0);
            shops.getChildAt(0).findViewById(R.id.moreButton).performClick();
            ShadowDialog.getLatestDialog().findViewById(menu[i]).performClick();
            // A hidden or shelved shop leaves the list, so the first row's title changes once it
            // reloads.
            await(() -> shops.getChildCount() > 0 && !title(shops, 0).equals(t));
            assertEquals(t, myShop("status", "" + (i + 1)).get("title").getAsString());
        }
        // 13 shops left: the second page comes on load more
        ((SmartRefreshLayout) m.findViewById(R.id.refresh)).autoLoadMore();
        // Waits until the adapter holds all 13 remaining shops, the second page appended.
        await(() -> shops.getAdapter().getItemCount() == 13);

        ((EnhanceTabLayout) m.findViewById(R.id.tab_layout)).setSelected(1);
        // Tab 1 shows rent-seeking posts; a data row has a delete button.
        RecyclerView posts = list(m, R.id.recycler_rent_seeking, R.id.btn_delete);
        int before = posts.getAdapter().getItemCount();
        posts.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The post leaves the list only after the confirm dialog's positive button.
        await(() -> posts.getAdapter().getItemCount() == before - 1);
        // The server must then hold one post fewer for user 1, equal to the list count.
        assertEquals(before - 1, mine("rentSeeking", "1"));
    }

    /** User 1's shop whose value under the key starts with the prefix. */
    JsonObject myShop(String key, String prefix) {
        // Returns user 1's first housing row, in table order, whose key holds a value starting
        // with the prefix; rows lacking the key are skipped, and null means none.
        for (JsonElement e : server.table("housing")) {
            JsonObject h = e.getAsJsonObject();
            if (h.has(key) && h.get(key).getAsString().startsWith(prefix) && "1".equals(h.get("userId").getAsString())) return h;
        }
        return null;
    }

    int mine(String table, String user) {
        int n = 0;
        // Counts rows whose userId equals the given id string exactly.
        for (JsonElement e : server.table(table)) if (user.equals(e.getAsJsonObject().get("userId").getAsString())) n++;
        return n;
    }

    /** Publishing rules: the draft comes back, steps get and return what they hold. */
    @Test
    public void releaseDraftAndSteps() throws Exception {
        signIn("13800000003");
        ReleaseShopsActivity a = open(ReleaseShopsActivity.class);
        // Rent and one property row are filled but nothing is released.
        type(a, R.id.et_rent_money, "5200");
        ((ViewGroup) a.findViewById(R.id.ll_property)).getChildAt(4).findViewById(R.id.tv_tip).performClick();
        choose(R.id.rv_list, R.id.tv_confirm, 0);
        a.findViewById(R.id.id_layout_business_more).performClick();
        // The business step is started for result with a non-empty option list; it is not opened.
        Intent business = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddBusinessInfoActivity.class.getName(), business.getComponent().getClassName());
        assertTrue(((List<?>) business.getSerializableExtra("sign_data_list")).size() > 0);

        // A second release screen offers the first one's unfinished input in a dialog; confirming
        // restores the rent typed above.
        ReleaseShopsActivity again = open(ReleaseShopsActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("5200", ((TextView) again.findViewById(R.id.et_rent_money)).getText().toString());

        UploadHousingInfoBean saved = new UploadHousingInfoBean();
        saved.setCode("430102001");
        saved.setCodeStr("芙蓉区");
        saved.setAddress("五一大道1号");
        saved.setLatitude(28.19);
        saved.setLongitude(112.98);
        saved.setStoreName("五一广场");
        saved.setCommunityId(7);
        saved.setPropertyType(3);
        // With every location field preset, submit returns at once with the preset community id 7.
        Activity location = open(ShopsLocationActivity.class, new Intent().putExtra("sign_data", saved));
        location.findViewById(R.id.btn_submit_location).performClick();
        assertEquals(7, shadowOf(location).getResultIntent().getIntExtra("communityId", 0));
        // The property step likewise returns the preset property type 3 under type.
        Activity property = open(AddPropertyInfoActivity.class, new Intent().putExtra("sign_data", saved));
        property.findViewById(R.id.btSubmit).performClick();
        assertEquals(3, shadowOf(property).getResultIntent().getIntExtra("type", -1));
    }

    /** An own shop opens filled in and is saved under its id. */
    @Test
    public void editShop() throws Exception {
        signIn("13800000001");
        // Counts housing rows first so the save can be shown to update rather than add.
        int shops = server.table("housing").size();
        // Gives shop 4 a right-side picture path before it is opened for edit.
        row("housing", "housingId", "4").addProperty("rightPicture", "img/h4r.png");
        // A shop id string under sign_data opens the release screen on that shop.
        Intent edit = new Intent().putExtra("sign_data", "4");
        ReleaseShopsActivity a = open(ReleaseShopsActivity.class, edit);
        TextView rent = a.findViewById(R.id.et_rent_money);
        // Waits for the loaded rent before overwriting it.
        await(() -> rent.length() > 0);
        rent.setText("6100");
        a.findViewById(R.id.tv_release).performClick();
        await(a::isFinishing);
        // An unchanged row count and the new rent on shop 4 show the save updated that row.
        assertEquals(shops, server.table("housing").size());
        assertEquals(6100, row("housing", "housingId", "4").get("monthlyRent").getAsInt());
    }

    /** Upload rules: two .png files stay two parts; the picker refuses a video over 50 s. */
    @Test
    public void uploadRules() throws Exception {
        signIn("13800000003");
        List<String> urls = new ArrayList<>();
        // Both files are .png; getting two names back shows they went as two parts.
        ApiClient.getInstance().uploadTwoImages(image("cover.png").getPath(), image("other.png").getPath(), new UploadCallback<UploadBean>() {
            @Override
            public void onProgress(int progress) { }

            @Override
            public void onFailure(Throwable e) { }

            @Override
            public void onSuccess(UploadBean bean) { urls.addAll(bean.getFileName()); }
        });
        // onSuccess runs asynchronously, so the check waits for the names.
        await(() -> !urls.isEmpty());
        assertEquals(2, urls.size());

        Robolectric.setupContentProvider(Media.class, "media");
        Media.ROWS.clear();
        // A 60000 ms video, 60 s, against the 20000 ms one accepted in
        // pickAndUploadPhotosAndVideo.
        Media.add(image("long.mp4"), "video/mp4", 60000);
        SelectPhotoActivity a = open(SelectPhotoActivity.class);
        a.findViewById(R.id.iv_pic_video).performClick();
        // picker doesn't wait for finish, so the refused pick is checked while the picker stays
        // open.
        FragmentActivity m = picker(a, 1);
        assertEquals("所选视频超过50s,无法上传", ShadowToast.getTextOfLatestToast());
        assertTrue(!m.isFinishing());
    }

    /** Editing a rent-seeking post and publishing it unchanged keeps its area, industry and ranges. */
    @Test
    public void editRentSeekingKeepsItsValues() throws Exception {
        signIn("13800000001");
        MyReleaseActivity m = open(MyReleaseActivity.class);
        ((EnhanceTabLayout) m.findViewById(R.id.tab_layout)).setSelected(1);
        RecyclerView posts = list(m, R.id.recycler_rent_seeking, R.id.btn_delete);
        posts.getChildAt(0).findViewById(R.id.btn_post_top).performClick();
        RentReleaseActivity r = next(m, RentReleaseActivity.class);
        // The post's id is read from the bean the list passed under sign_data.
        String id = String.valueOf(((RentSeekingBean.Item) r.getIntent().getSerializableExtra("sign_data")).getRentSeekingId());
        // A deep copy, so later changes to the stored row can't alter the baseline.
        JsonObject before = row("rentSeeking", "rentSeekingId", id).deepCopy();
        // Reads the screen's presenter through the field helper to see when its option lists have
        // loaded.
        RentFilterPresenter p = (RentFilterPresenter) field(r, "presenter");
        // Publishing waits until both industry and area options are loaded.
        await(() -> !p.getIndustryList().isEmpty() && !p.getAreaList().isEmpty());
        r.findViewById(R.id.publish_text).performClick();
        await(r::isFinishing);
        JsonObject after = row("rentSeeking", "rentSeekingId", id);
        for (String k : new String[]{"desiredArea", "industryList", "areaRequirementsStart", "areaRequirementsEnd", "expectLeaseStart", "expectLeaseEnd", "rentBudgetStart", "rentBudgetEnd"}) {
            // Compares as double text, and a value that comes back as a one-element array is
            // unwrapped: 30 before and [30] after both give 30.0.
            assertEquals(k, before.get(k).getAsDouble() + "", after.get(k).isJsonArray() ? after.get(k).getAsJsonArray().get(0).getAsDouble() + "" : after.get(k).getAsDouble() + "");
        }
    }
}
