/*
 * Renders a row of section posters as a white two-column grid and turns a tap into one of two shop
 * screens, started for a result through the host activity. The inner sectionAdapter is shared by
 * every bind. convert sets it on the RecyclerView, adds spacing once, installs the click handler
 * and then loads getSectionEntity. Only the first two positions react to taps.
 */
package com.dalmera.project.ui.fragment.main.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.home.SectionEntity;
import com.dalmera.project.ui.activity.shops.QFindShopsActivity;
import com.dalmera.project.ui.activity.shops.ReleaseShopsActivity;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.widget.GridSpacingItemDecoration;

import org.jetbrains.annotations.NotNull;

public class SectionBinder extends QuickItemBinder<SectionEntity> {

    BaseQuickAdapter sectionAdapter = new BaseQuickAdapter<SectionEntity, BaseViewHolder>(R.layout.item_section) {
        @Override
        protected void convert(@NotNull BaseViewHolder holder, @NotNull SectionEntity item) {
            holder.setImageResource(R.id.iv_poster, item.getIconRes());
        }
    };
    /**
     * Host activity that starts both screens, so their results return to it under codes 10030 and
     * 10031; both launch branches do nothing when it is null.
     */
    private Activity activity;

    public SectionBinder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gallery;
    }

    @Override
    public void convert(BaseViewHolder holder, SectionEntity data) {

        RecyclerView sectionRv = holder.getView(R.id.rv);
        sectionRv.setBackgroundColor(Color.WHITE);
        sectionRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        sectionRv.setAdapter(sectionAdapter);

        // Added only to a RecyclerView with no decorations, so rebinding does not stack spacing:
        // 12dp at the sides and between columns, with no row or edge gap.
        if (sectionRv.getItemDecorationCount() == 0) {
            GridSpacingItemDecoration.Builder builder = new GridSpacingItemDecoration.Builder();
            builder.setSideSpacing(ScreenUtils.dp2px(12.0F));
            builder.setTopAndBottomSpacing(ScreenUtils.dp2px(0.0F), ScreenUtils.dp2px(0.0F));
            builder.setColumnAndRowSpacing(ScreenUtils.dp2px(12.0F), ScreenUtils.dp2px(0.0F));
            GridSpacingItemDecoration galleryGridItemDecoration = builder.build();
            sectionRv.addItemDecoration(galleryGridItemDecoration);
        }

        sectionAdapter.setOnItemClickListener((adapter, view, position) -> onSectionClick(adapter, view, position));

        sectionAdapter.setNewInstance(data.getSectionEntity());
    }

    private void onSectionClick(BaseQuickAdapter adapter, View view, int position) {
        // Position 0 opens QFindShopsActivity with no login check. Position 1 requires
        // UserSession.loggedIn: without it the user is sent to login through PriceUtils.toLogin,
        // and only a logged-in user reaches ReleaseShopsActivity. Any other position does nothing.
        switch (position) {
            case 0:
                if (activity != null) {
                    Intent intent = new Intent(activity, QFindShopsActivity.class);
                    activity.startActivityForResult(intent, 10030);
                }
                break;
            case 1:
                if (!UserSession.loggedIn) {
                    PriceUtils.toLogin(activity);
                } else if (activity != null) {
                    Intent intent = new Intent(activity, ReleaseShopsActivity.class);
                    activity.startActivityForResult(intent, 10031);
                }
                break;
        }
    }

}
