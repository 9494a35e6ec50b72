/*
 * Builds the account page: a header with avatar, display name and three counters, above a menu of
 * five rows built from the icon array and two string arrays. The login flag in UserSession decides
 * what each view shows, and taps that need an account open LoginActivity with request code 10020
 * instead. refreshUserInfo runs on each onResume and on each CodeMessageEvent from EventBus2. When
 * logged in, it asks the LoginPresenter for totals, which come back through onTotalLoaded. Badge
 * visibility is kept in a field, so a setBadgeVisible call made before initMenu still takes effect
 * once the badge view exists.
 */
package com.dalmera.project.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.MyTotalBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.presenter.LoginPresenter;
import com.dalmera.project.ui.activity.AboutUSActivity;
import com.dalmera.project.ui.activity.FeedBackActivity;
import com.dalmera.project.ui.activity.HistoryActivity;
import com.dalmera.project.ui.activity.LoginActivity;
import com.dalmera.project.ui.activity.MyCollectionActivity;
import com.dalmera.project.ui.activity.MyReleaseActivity;
import com.dalmera.project.ui.activity.SettingActivity;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.bus.EventBus2;
import com.dalmera.project.utils.bus.event.CodeMessageEvent;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.MineView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MineFragment extends BaseFragment<LoginPresenter> implements View.OnClickListener, MineView {
    /**
     * Array order fixes the menu positions: entry i pairs with entry i of mine_menus_name and
     * mine_menus_value, and handleMenuItem switches on that same index. Reordering one of them
     * means reordering all three, and each string array needs at least five entries.
     */
    private final int[] iconIds = {
            R.mipmap.ic_menu_message,
            R.mipmap.ic_menu_feedback,
            R.mipmap.ic_menu_share,
            R.mipmap.ic_menu_about,
            R.mipmap.ic_menu_setting
    };
    /**
     * Holds the EventBus2 subscription made in initData; onDestroy clears it and sets it to null.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ImageView avatarView;
    private TextView bindButton;
    private TextView nameText;
    private TextView releaseCountText;
    private TextView collectCountText;
    private TextView historyCountText;
    private View badgeView;
    /** Kept for a version check answered before the menu exists. */
    private boolean badgeVisible;

    private void initMenu(Context context, View view) {
        String[] menuTitles = getResources().getStringArray(R.array.mine_menus_name);
        String[] menuValues = getResources().getStringArray(R.array.mine_menus_value);
        LinearLayout menuLayout = view.findViewById(R.id.mine_menu_group);
        for (int i = 0; i < iconIds.length; i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_mine_menu_item, null);
            // Lambdas need an effectively final value, so each row captures its own copy of the
            // loop index.
            int finalI = i;
            // Only the last row (i == 4) hides its divider.
            bindMenuItem(itemView, iconIds[i], menuTitles[i], menuValues[i], i == iconIds.length - 1);
            // The badge is taken from the fourth item (about) only.
            if (i == 3) {
                badgeView = itemView.findViewById(R.id.mine_menu_badge);
                // Applies any visibility stored before this badge view was created.
                setBadgeVisible(badgeVisible);
            }
            itemView.setOnClickListener(v -> onMenuItemClick(finalI, v));
            menuLayout.addView(itemView);
        }

    }

    /**
     * Indexes 0, 1 and 2 need login: when logged out they open LoginActivity for a result and
     * return. Index 4 checks login on its own through PriceUtils.toLogin. Index 3 opens without
     * any check.
     */
    private void handleMenuItem(int index) {
        if (!UserSession.loggedIn && (index == 0 || index == 1 || index == 2)) {
            startActivityForResult(new Intent(getContext(), LoginActivity.class), 10020);
            return;
        }
        switch (index) {
            case 0:
                // The map tells RongIM which conversation types the list covers; only PRIVATE is
                // given, with the value false.
                Map<String, Boolean> map = new HashMap<>();
                map.put(Conversation.ConversationType.PRIVATE.getName(), false);
                RongIM.getInstance().startConversationList(getContext(), map);
                break;
            case 1:
                startActivity(new Intent(getContext(), FeedBackActivity.class));
                break;
            case 2:
                // requireNonNull throws if the fragment is no longer attached to an activity.
                PriceUtils.share(Objects.requireNonNull(getActivity()),getString(R.string.chat_share),false);
                break;
            case 3:
                startActivity(new Intent(getContext(), AboutUSActivity.class));
                break;
            case 4:
                if (!UserSession.loggedIn) {
                    PriceUtils.toLogin(getContext());
                    return;
                }
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }
    }

    private void bindMenuItem(View itemView, int iconId, String title, String value, boolean lastItem) {
        ImageView titleView = itemView.findViewById(R.id.mine_menu_item_icon);
        TextView titleText = itemView.findViewById(R.id.mine_menu_item_title);
        TextView valueText = itemView.findViewById(R.id.mine_menu_item_value);
        View splitView = itemView.findViewById(R.id.mine_menu_item_split);
        titleView.setImageResource(iconId);
        valueText.setText(value);
        titleText.setText(title);
        splitView.setVisibility(lastItem ? View.GONE : View.VISIBLE);
    }

    /**
     * A click on any row hides the badge view, but badgeVisible keeps its value, so a later
     * setBadgeVisible(true) shows the badge again.
     */
    private void onMenuItemClick(int index, View v) {
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
        handleMenuItem(index);
    }

    /**
     * When already logged in, tapping the name does nothing.
     */
    private void onNameClick(Context context, View v) {
        if (!UserSession.loggedIn) {
            startActivityForResult(new Intent(context, LoginActivity.class), 10020);
        }
    }

    /**
     * Logged in: the bind button shows only when getWxOpenid is empty. The name is the nickname,
     * or the phone passed through PriceUtils.maskPhone when the nickname is empty. The counters
     * are filled later by onTotalLoaded. Logged out: a fixed text, dashes for two counters and the
     * local history count.
     */
    private void refreshUserInfo() {
        if (UserSession.loggedIn) {
            bindButton.setVisibility(TextUtils.isEmpty(UserSession.currentUser.getWxOpenid()) ? View.VISIBLE : View.GONE);
            String phone = PriceUtils.maskPhone(UserSession.currentUser.getPhone());
            String name = UserSession.currentUser.getNickName();
            nameText.setText(TextUtils.isEmpty(name) ? phone : name);
            // Placeholder and error both use the default avatar, so a missing or failing URL still
            // shows a circle-cropped default.
            Glide.with(this)
                    .load(UserSession.currentUser.getAvatar())
                    .placeholder(R.mipmap.ic_default_avatar)
                    .error(R.mipmap.ic_default_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(avatarView);
            // The request is asynchronous; the three counters change only when onTotalLoaded is
            // called.
            presenter.loadTotalCount(UserSession.token);
        } else {
            Glide.with(this)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(avatarView);
            nameText.setText("未登录");
            bindButton.setVisibility(View.GONE);
            releaseCountText.setText("-");
            collectCountText.setText("-");
            // The history count comes from PriceUtils rather than the server, so it shows even
            // when logged out.
            historyCountText.setText(String.valueOf(PriceUtils.getHistoryCount()));
        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(getActivity());
    }

    @Override
    public void initViews(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        avatarView = view.findViewById(R.id.mine_avatar_icon);
        bindButton = view.findViewById(R.id.mine_bing_btn);
        nameText = view.findViewById(R.id.mine_name_title);
        releaseCountText = view.findViewById(R.id.mine_my_release);
        collectCountText = view.findViewById(R.id.mine_my_collection);
        historyCountText = view.findViewById(R.id.mine_history_view);
        nameText.setOnClickListener(v -> onNameClick(context, v));
        // menus
        initMenu(context, view);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showLoginDialog();

            }
        });
        // These three layouts are handled by onClick(View) below, which switches on the view id.
        view.findViewById(R.id.mine_my_release_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_my_collection_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_many_layout).setOnClickListener(this);

    }

    /**
     * The flag is stored first, so the value survives until the badge view exists; the view is
     * updated only if it is already built.
     */
    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        if (badgeView != null) badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_page;
    }

    /**
     * Shows the default avatar and, when logged in, the name; onResume then runs the full
     * refreshUserInfo.
     */
    @Override
    public void initData() {
        super.initData();
        Glide.with(this)
                .load(R.mipmap.ic_default_avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(avatarView);
        if (UserSession.loggedIn) {
            String phone = PriceUtils.maskPhone(UserSession.currentUser.getPhone());
            String name = UserSession.currentUser.getNickName();
            nameText.setText(TextUtils.isEmpty(name) ? phone : name);
        }
        // Each CodeMessageEvent triggers a full refresh; onSubscribe hands the Disposable to
        // disposables so onDestroy can end the subscription.
        EventBus2.getInstance().toObservable(CodeMessageEvent.class).subscribe(new Observer<CodeMessageEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(CodeMessageEvent codeMessageEvent) {
                refreshUserInfo();
            }

            // In RxJava an error ends the stream, so after this no further events refresh the
            // page.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Release and collection need login; history opens without it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_my_release_layout:
                startPage(MyReleaseActivity.class, true);
                break;
            case R.id.mine_my_collection_layout:
                startPage(MyCollectionActivity.class, true);
                break;
            case R.id.mine_many_layout:
                startPage(HistoryActivity.class, false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // clear disposes every held subscription; the null check lets a repeated call pass
            // harmlessly.
            disposables.clear();
            disposables = null;
        }
    }

    /**
     * When needLogin is set and the user is logged out, LoginActivity opens with request code
     * 10020 and the target is not started.
     */
    private void startPage(Class target, boolean needLogin) {
        if (needLogin && !UserSession.loggedIn) {
            startActivityForResult(new Intent(getContext(), LoginActivity.class), 10020);
            return;

        }
        startActivity(new Intent(getContext(), target));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this fragment, including back from LoginActivity, so the header
        // follows the current session.
        refreshUserInfo();
    }

    @Override
    public void onDataLoadStart() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onRetry() {

    }

    /**
     * Replaces all three counters, including the history count that the logged-out path reads from
     * PriceUtils.
     */
    @Override
    public void onTotalLoaded(MyTotalBean total) {
        releaseCountText.setText(String.valueOf(total.getReleaseCount()));
        collectCountText.setText(String.valueOf(total.getCollectCount()));
        historyCountText.setText(String.valueOf(total.getHistoryCount()));
    }

    @Override
    public void onUserLoaded(User user) {

    }

    @Override
    public void onRequestError(ApiError error) {

    }

    @Override
    public void onErrorWithCode(ApiError error, int code) {

    }
}
