/*
 * Shows a full-screen pager of images and videos passed in the intent as a serializable list under
 * "sign_data", opening at the position in "sign_index". The title shows the current position and
 * the total, and the title bar is stretched under a transparent status bar. Lifecycle methods
 * forward to Jzvd and MediaPlayerHelper so playback pauses, resumes and is released with the
 * screen.
 */
package com.dalmera.project.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.ui.adapter.VideoImgPagerAdapter;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.MediaPlayerHelper;
import com.dalmera.project.utils.StatusBarUtils;

import java.util.ArrayList;

public class ShowVideoImgActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView titleText;
    private ImageView backButton;
    View titleBar;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_video_img;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {
        // The status bar is made transparent, so initTitleBar pads the title bar by the status bar
        // height to keep its content below it.
        StatusBarUtils.setLightStatusBar(this, false);
        StatusBarUtils.setStatusBarTransparent(this, false);

        initTitleBar();

        viewPager = findViewById(R.id.view_pager);
        // The list is read as a raw ArrayList; the start index defaults to 0 when absent.
        ArrayList imgVideoList = (ArrayList) getIntent().getSerializableExtra("sign_data");
        int index = getIntent().getIntExtra("sign_index", 0);
        VideoImgPagerAdapter videoImgPagerAdapter = new VideoImgPagerAdapter(this, imgVideoList, false);
        viewPager.setAdapter(videoImgPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0, so the third page of five puts 3 and 5 into the
                // title string.
                titleText.setText(String.format(getString(R.string.title_image_list), (position + 1), imgVideoList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(index);
        // The title is also set directly because selecting a page that is already current, such as
        // index 0, does not trigger onPageSelected.
        titleText.setText(String.format(getString(R.string.title_image_list), (index + 1), imgVideoList.size()));

    }
    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed and the activity stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All videos are released and the helper's activity reference is cleared once the screen
        // is destroyed.
        Jzvd.releaseAllVideos();
        MediaPlayerHelper.getInstance(getApplicationContext()).setActivity(null);
    }

    @Override
    protected void onPause() {
        // Jzvd's pause hook runs before super.onPause, and the helper is paused afterwards.
        Jzvd.goOnPlayOnPause();
        super.onPause();
        MediaPlayerHelper.getInstance(this).pause();
    }

    @Override
    protected void onResume() {
        Jzvd.goOnPlayOnResume();
        super.onResume();
        // The helper is handed this activity on resume; onDestroy clears that reference with null.
        MediaPlayerHelper.getInstance(this).resume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void onBackClicked(View view) {
        finish();
    }
    private void initTitleBar() {
        titleBar = findViewById(R.id.titleBarAll);

        // The bar is made 48dp plus the status bar height and padded at the top by that height, so
        // its background reaches under the status bar while the title and back button sit below
        // it.
        int height = StatusBarUtils.getStatusBarHeight(this);
        titleText = titleBar.findViewById(R.id.title_name);
        backButton = titleBar.findViewById(R.id.back_cl);
        titleText.setTextColor(Color.WHITE);
        ConstraintLayout.LayoutParams titleBarParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(this, 48.0F) + height);
        titleBar.setLayoutParams(titleBarParams);
        titleBar.setPadding(0, height, 0, 0);

        backButton.setImageResource(R.mipmap.online_fan_back);
        backButton.setOnClickListener(this::onBackClicked);
    }
}
