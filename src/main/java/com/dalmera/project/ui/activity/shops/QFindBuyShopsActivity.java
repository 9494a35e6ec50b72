/*
 * Collects a shop-buying request. The user picks one price chip and one area chip from grids built
 * from the bundled demo_data.json, can pick a district, and can type a free-text description;
 * submit then checks that both grids have a selection. A logged-in user goes straight to
 * submitSearch. Anyone else gets a bottom dialog that asks for a phone number, a verification code
 * and agreement consent before presenter.login is called. The LoadingStateView callbacks drive the
 * rest: onRetry starts the 60-second resend countdown, onHideLoading closes the dialog and
 * submits, onShowLoading shows the success notice and onRefresh opens the area picker.
 */
package com.dalmera.project.ui.activity.shops;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.AreaBean;
import com.dalmera.project.presenter.LoginPresenter2;
import com.dalmera.project.ui.activity.UserAgreementActivity;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.LoadingStateView;
import com.dalmera.project.widget.GridSpacingItemDecoration;
import com.dalmera.project.widget.dialog.BottomDialog;
import com.dalmera.project.widget.dialog.ConfirmDialog;
import com.dalmera.project.widget.filtertab.adapter.ItemSelectAdapter;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements Runnable so the activity itself is the task that countdownExecutor repeats once a
 * second; see run.
 */
public class QFindBuyShopsActivity extends BaseActivity<LoginPresenter2> implements LoadingStateView, Runnable {
    // 价格
    private ItemSelectAdapter priceBuyAdapter;
    // 面积
    private ItemSelectAdapter buyHouseTypeAdapter;

    private RecyclerView buyHouseTypeList;
    private RecyclerView priceBuyList;

    private TextView countView;
    private EditText contentEdit;
    private TextView areaView;
    /**
     * Created fresh in onRetry for each countdown. It is shut down by tickCountdown after 60
     * ticks, or when the verification dialog is dismissed or cancelled, and stays null until the
     * first onRetry.
     */
    private ScheduledExecutorService countdownExecutor;
    /**
     * Points at the send-code label of the most recently built verification dialog;
     * showSubmitDialog reassigns it, so tickCountdown writes into the dialog on screen.
     */
    private TextView countdownView;
    /**
     * Elapsed seconds of the resend countdown: 0 means idle, and 1 to 59 means a countdown is
     * running, during which sendVerifyCode ignores taps.
     */
    private int countdownSeconds = 0;
    /**
     * Kept so that onHideLoading can close it; it is null until showSubmitDialog first runs.
     */
    private BottomDialog verifyDialog;

    private NestedScrollView scrollView;
    View titleBar;
    private ImageView backIcon;
    private TextView titleText;

    /**
     * Takes only the first selected chip of each grid and sends its bounds, with the presenter's
     * area code and the description text, to presenter.submitDemand. An empty selection leaves
     * both bounds null. Each name is cleaned by PriceUtils.cleanRangeText and must then read as
     * min-max: "100-200" splits into min "100" and max "200".
     */
    private void submitSearch() {
        List<BaseFilterBean> priceList = priceBuyAdapter.getSelectList();
        String min = null;//最低价格
        String max = null;//最高价格
        if (priceList.size() > 0) {
            BaseFilterBean bean = priceList.get(0);
            String text = PriceUtils.cleanRangeText(bean.getItemName());
            String[] split = text.split("-");
            min = split[0];
            max = split[1];
        }

        List<BaseFilterBean> houseTypeList = buyHouseTypeAdapter.getSelectList();
        String minArea = null;//最小面积
        String maxArea = null;//最大面积
        if (houseTypeList.size() > 0) {
            BaseFilterBean houseBean = houseTypeList.get(0);
            String text = PriceUtils.cleanRangeText(houseBean.getItemName());
            // Area names may carry a unit in either spelling, and both are stripped, so a cleaned
            // "50-100㎡" splits into "50" and "100".
            text = text.replace("㎡", "");
            text = text.replace("m²", "");
            String[] split = text.split("-");
            minArea = split[0];
            maxArea = split[1];
        }

        presenter.submitDemand(min, max, minArea, maxArea, presenter.getAreaCode(), contentEdit.getText().toString());

    }

    /**
     * An empty phone number gets a toast. While countdownSeconds is above zero a tap does nothing,
     * so taps within the 60-second window send no new request. The countdown itself starts only in
     * onRetry.
     */
    private void sendVerifyCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.tips_please_enter_mobile_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (countdownSeconds > 0) {
            return;
        }
        presenter.loadAreaByCode(phone);
    }


    /**
     * Makes the two bracketed titles in the 22-character consent sentence tappable; each one opens
     * UserAgreementActivity with a different sign_index.
     */
    private void setAgreementText(TextView agreementText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("阅读并同意《用户服务协议》与《用户隐私条款》");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent _intent = new Intent(QFindBuyShopsActivity.this, UserAgreementActivity.class);
                _intent.putExtra("sign_index", 1);
                startActivity(_intent);
            }
        };
        // The end offset is exclusive, so 5 to 13 covers indices 5 through 12, the first bracketed
        // title including its brackets; tapping it opens sign_index 1.
        ssb.setSpan(span, 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent _intent = new Intent(QFindBuyShopsActivity.this, UserAgreementActivity.class);
                _intent.putExtra("sign_index", 0);
                startActivity(_intent);
            }
        };
        // Indices 14 through 21, the second bracketed title, open sign_index 0.
        ssb.setSpan(span1, 14, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // These URLSpans cover the same two ranges and only override updateDrawState to switch the
        // underline off.
        URLSpan urlSpan = new URLSpan(ssb.toString()) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(urlSpan, 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        URLSpan urlSpan1 = new URLSpan(ssb.toString()) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(urlSpan1, 14, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(ssb);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes the title bar 48dp plus the status bar height and pads its top by that height, so its
     * icons sit below the status bar while the page draws underneath it; loadData turns
     * fitsSystemWindows off.
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.title);
        int height = StatusBarUtils.getStatusBarHeight(this);
        titleText = titleBar.findViewById(R.id.title_tv);
        backIcon = titleBar.findViewById(R.id.back_iv);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 48f) + height);
        titleBar.setLayoutParams(params);
        titleBar.setPadding(0, height, 0, 0);
        backIcon.setImageResource(R.mipmap.title_house_back);
        backIcon.setOnClickListener(this::onBackClick);

    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Fades the title bar from transparent to opaque white as the page scrolls. Up to a 50dp
     * threshold the bar stays transparent, with the light back icon, no title and the light status
     * bar turned off. Past the threshold, alpha rises by 1/100 per pixel and caps at 255. With a
     * 150px threshold, scrollY 200 gives 50/100 = 0.5 and alpha 127, and scrollY 250 or more gives
     * 255.
     */
    private void updateTitleAlpha(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        final int threshold = DensityUtils.dp2px(QFindBuyShopsActivity.this, 50f);
        int alpha;
        if (scrollY > threshold) {
            float distance = scrollY - threshold;
            float alpha_t = distance / 100;
            if (alpha_t > 1.0f) {
                alpha_t = 1.0f;
            }
            alpha = (int) (0xff * (alpha_t));
            int color = Color.argb(alpha, 255, 255, 255);
            titleBar.setBackgroundColor(color);
            backIcon.setImageResource(R.mipmap.icon_base_more_back);
            titleText.setText("我要买铺");
            // When setLightStatusBar reports failure, the status bar color is set to gray instead.
            if (!StatusBarUtils.setLightStatusBar(QFindBuyShopsActivity.this, true)) {
                StatusBarUtils.setStatusBarColor(QFindBuyShopsActivity.this, Color.GRAY);
            }
        } else {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            backIcon.setImageResource(R.mipmap.title_house_back);
            titleText.setText("");
            StatusBarUtils.setLightStatusBar(QFindBuyShopsActivity.this, false);
        }
    }


    /**
     * Runs once a second on the UI thread, and the label shows the seconds left, so the first tick
     * shows "59s". On the 60th tick the label returns to the send-code text, the counter goes back
     * to 0 so a new request is allowed, and the executor is shut down to stop further ticks.
     */
    private void tickCountdown() {
        countdownSeconds += 1;
        countdownView.setText(String.format("%ds", 60 - countdownSeconds));
        if (countdownSeconds >= 60) {
            countdownView.setText(R.string.tips_send_verify_code);
            countdownSeconds = 0;
            countdownExecutor.shutdownNow();
        }
    }

    /**
     * Index 0 is the "all" entry that showAreaPicker puts first, so real areas are offset by one:
     * p1 = 3 reads presenter.getAreaList().get(2). The raw index, not the shifted one, is stored
     * with setAreaIndex.
     */
    private void onAreaPicked(int p1, int p2, int p3, View v) {
        presenter.setAreaIndex(p1);
        String areaName = p1 == 0 ? getResources().getString(R.string.inf_all) : presenter.getAreaList().get(p1 - 1).getName();
        areaView.setText(areaName);
    }

    /**
     * Four-column chip grid with 12dp side padding, 15dp top and bottom spacing, and 6dp column
     * and 8dp row gaps.
     */
    private void setupGrid(ItemSelectAdapter itemSelectAdapter, RecyclerView list_area) {
        GridLayoutManager buy_layoutManager = new GridLayoutManager(this, 4);
        GridSpacingItemDecoration.Builder builder = new GridSpacingItemDecoration.Builder();
        builder.setSideSpacing(ScreenUtils.dp2px(12f));
        builder.setTopAndBottomSpacing(ScreenUtils.dp2px(15f), ScreenUtils.dp2px(15f));
        builder.setColumnAndRowSpacing(ScreenUtils.dp2px(6f), ScreenUtils.dp2px(8f));
        GridSpacingItemDecoration buy_decoration = builder
                .build();
        list_area.addItemDecoration(buy_decoration);
        list_area.setLayoutManager(buy_layoutManager);
        list_area.setAdapter(itemSelectAdapter);
    }

    /**
     * Only the submit and send-code views are registered as BottomDialog click targets. Submit
     * checks, in order, a non-empty phone number, a non-empty code and a ticked checkbox, and
     * stops with a toast at the first failure. It then shows loading and calls presenter.login
     * with a null first argument.
     */
    private void showSubmitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_fast_login, null);
        EditText phoneEdit = view.findViewById(R.id.verify_phone);
        EditText verifyCodeEdit = view.findViewById(R.id.verify_code);
        // Rebinds the shared countdown label to this dialog's send-code view.
        countdownView = view.findViewById(R.id.send_verify_code_tv);
        CheckBox agreementCheckbox = view.findViewById(R.id.agreement_checkbox);

        TextView agreementText = view.findViewById(R.id.agreement);
        setAgreementText(agreementText);

        verifyDialog = new BottomDialog(this, view, new int[]{R.id.submit_tv, R.id.send_verify_code_tv});
        verifyDialog.setOnBottomItemClickListener(new BottomDialog.OnBottomItemClickListener() {
            @Override
            public void onItemClick(BottomDialog dialog, View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.send_verify_code_tv: {
                        sendVerifyCode(phoneEdit.getText().toString());
                        break;
                    }
                    case R.id.submit_tv: {
                        String mobile = phoneEdit.getText().toString();
                        if (TextUtils.isEmpty(mobile)) {
                            ToastUtils.show(getString(R.string.tips_please_enter_mobile_number));
                            return;
                        }
                        String verifyCode = verifyCodeEdit.getText().toString();
                        if (TextUtils.isEmpty(verifyCode)) {
                            ToastUtils.show(getResources().getString(R.string.tips_please_mobile_verify_code));
                            return;
                        }
                        if (!agreementCheckbox.isChecked()) {
                            ToastUtils.show("请同意下方用户条款与用户协议");
                            return;
                        }
                        showLoading();
                        presenter.login(null, mobile, verifyCode);
                        break;
                    }
                }
            }
        });

        // Closing the dialog stops any running countdown and resets the counter, so reopening it
        // allows an immediate resend.
        verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countdownExecutor == null) {
                    return;
                }
                countdownExecutor.shutdownNow();
                countdownSeconds = 0;
            }
        });

        // Cancel stops the ticking but leaves countdownSeconds unchanged.
        verifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (countdownExecutor == null) {
                    return;
                }
                countdownExecutor.shutdownNow();
            }
        });
        verifyDialog.show();
    }

    /**
     * The first entry is the localized "all" label, followed by each area name from the presenter;
     * a null list gives a picker with only that entry. onAreaPicked relies on this leading entry
     * for its index offset.
     */
    private void showAreaPicker() {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, (p1, p2, p3, v) -> onAreaPicked(p1, p2, p3, v));
        builder.setTitleText("区域");
        builder.setOptionsSelectChangeListener((p1, p2, p3) -> {
            // Unused
        });
        OptionsPickerView pvArea = builder.build();
        List<String> areaList = new ArrayList<>();
        areaList.add(getResources().getString(R.string.inf_all));
        List<AreaBean> list = presenter.getAreaList();
        if (list != null) {
            for (AreaBean areaBean : list) {
                areaList.add(areaBean.getName());
            }
        }
        pvArea.setPicker(areaList);
        pvArea.show();
    }

    /**
     * Hides the loading indicator and shows the notice that the buying request was received.
     */
    @Override
    public void onShowLoading() {
        dismissLoading();
        ConfirmDialog dialog = new ConfirmDialog(this, "提交成功", "您的购铺需求已收到，我们会尽快为您安排专业咨询师，请留意来电！");
        dialog.setConfirmText("好的");
        dialog.show();
    }

    @Override
    public void onError(ApiError error) {
        dismissLoading();
        ToastUtils.show(error.message);
    }

    /**
     * Closes the login dialog if one was built, then runs submitSearch.
     */
    @Override
    public void onHideLoading() {
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        submitSearch();
    }

    /**
     * Toasts that the code was sent and starts a new single-thread scheduler. It runs this
     * activity every second, the first time with no delay.
     */
    @Override
    public void onRetry() {
        ToastUtils.show("验证码已发送");
        countdownExecutor = Executors.newSingleThreadScheduledExecutor();
        countdownExecutor.scheduleWithFixedDelay(this, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_buy_shops;
    }

    @Override
    protected void setupViews() {
        presenter = new LoginPresenter2();

    }

    /**
     * Hides loading and opens the area picker; the area click handler in loadData shows loading
     * before it asks the presenter for the list.
     */
    @Override
    public void onRefresh() {
        dismissLoading();
        showAreaPicker();
    }

    @Override
    protected void loadData() {

        StatusBarUtils.setFitsSystemWindows(this, false);
        StatusBarUtils.setLightStatusBar(this, false);
        scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateTitleAlpha(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });

        initTitleBar();

        contentEdit = findViewById(R.id.shop_description);
        countView = findViewById(R.id.count_tv);

        areaView = findViewById(R.id.area);
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area list is fetched only when it is empty; once it has entries, the picker
                // opens directly.
                if (presenter.getAreaList().size() > 0) {
                    showAreaPicker();
                    return;
                }
                showLoading();
                presenter.loadAreaList();
            }
        });

        buyHouseTypeList = findViewById(R.id.list_market_type);
        priceBuyList = findViewById(R.id.list_buy_money);

        //模拟接口获取Json字符串，通过Gson解析成类对象
        String filterJson = PriceUtils.readAssetFile("demo_data.json");
        // FilterEntity supplies buyHouseType for the area grid and priceBuy for the price grid,
        // and both adapters get false as their third argument.
        FilterEntity filterEntity = new Gson().fromJson(filterJson, FilterEntity.class);
        List<BaseFilterBean> buyHouseType = filterEntity.getBuyHouseType();
        buyHouseTypeAdapter = new ItemSelectAdapter(this, buyHouseType, false);
        List<BaseFilterBean> priceBuy = filterEntity.getPriceBuy();
        priceBuyAdapter = new ItemSelectAdapter(this, priceBuy, false);

        setupGrid(buyHouseTypeAdapter, buyHouseTypeList);
        setupGrid(priceBuyAdapter, priceBuyList);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = 0;
                if (!TextUtils.isEmpty(s)) {
                    count = s.length();
                }
                countView.setText(count + "/50");
            }
        });

    }

    /**
     * Runs on the executor's thread and only posts tickCountdown to the UI thread, because Android
     * views may only be changed there.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void run() {
        runOnUiThread(() -> {
            tickCountdown();
        });
    }

    /**
     * Takes a View so it fits a click-handler signature. A price chip and an area chip must both
     * be selected before anything is sent. Users who are not logged in get the login dialog, and
     * their submission then comes from onHideLoading.
     */
    public void submit(View view) {
        if (priceBuyAdapter.getSelectList().size() == 0) {
            ToastUtils.show("请选择总价");
            return;
        }
        if (buyHouseTypeAdapter.getSelectList().size() == 0) {
            ToastUtils.show("请选择面积");
            return;
        }
        //处理提交
        if (!UserSession.loggedIn) {
            // 未登录去登录
            showSubmitDialog();

        } else {
            // 已登录提交搜索
            submitSearch();
        }
    }
}
