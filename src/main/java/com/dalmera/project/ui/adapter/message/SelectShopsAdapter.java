/*
 * Binds HousingInfoBean rows showing labels, title, an optional remark, rent, area, picture and a
 * check icon, and lets the user select several rows. Selection is held as housing IDs in
 * selectedHousingIds rather than positions. getSelectedHousings maps those IDs back to beans in
 * the current data. A tap flips the row's ID in the set and rebinds only that row.
 */
package com.dalmera.project.ui.adapter.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.widget.LabelsView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectShopsAdapter extends BaseQuickAdapter<HousingInfoBean, BaseViewHolder> {

    /**
     * Public and mutable, and also returned as-is by getSelectedHousingIds, so outside changes
     * show up in the check icons on the next bind; the set holds no duplicate IDs.
     */
    public Set<String> selectedHousingIds = new ArraySet<>();

    public SelectShopsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HousingInfoBean housingInfoBean) {
        List<HousingLabelBean> labelList = housingInfoBean.getHousingLabelList();
        LabelsView labelTagView = baseViewHolder.getView(R.id.labelTagView);
        // Each label's text comes from its dict label; styleLabels then styles the same list on
        // the view.
        labelTagView.setLabels(labelList, (label, position, data) -> data.getDict().getLabel());
        PriceUtils.styleLabels(getContext(), labelList, labelTagView);

        TextView titleView = baseViewHolder.getView(R.id.titleView);
        titleView.setText(housingInfoBean.getTitle());

        TextView remarkView = baseViewHolder.getView(R.id.remarkView);
        // VISIBLE must be restored in the else branch, because a recycled row may still be GONE
        // from an earlier item without a remark.
        if (TextUtils.isEmpty(housingInfoBean.getRemark())) {
            remarkView.setVisibility(View.GONE);
        } else {
            remarkView.setText(housingInfoBean.getRemark());
            remarkView.setVisibility(View.VISIBLE);
        }
        TextView priceView = baseViewHolder.getView(R.id.priceView);
        priceView.setText(PriceUtils.formatRent(housingInfoBean.getMonthlyRent()));

        TextView measureView = baseViewHolder.getView(R.id.measureView);
        // The area is formatted with at most two decimals by "#.##" and inserted into the measure
        // string resource.
        measureView.setText(String.format(getContext().getString(R.string.measure), NumberUtils.format(housingInfoBean.getConstructionArea().floatValue(), "#.##")));

        ImageView imageView = baseViewHolder.getView(R.id.imageView);
        ImageLoader.loadImage(getContext(), housingInfoBean.getFrontPicture(), imageView, 3);

        ImageView checkView = baseViewHolder.getView(R.id.checkView);
        // The icon reflects whether this row's ID is in the set, so it stays right when the row is
        // rebound.
        checkView.setImageResource(selectedHousingIds.contains(housingInfoBean.getHousingId()) ? R.mipmap.ic_check_select : R.mipmap.ic_check_unselect);

        // toggle the selection state of this housing
        baseViewHolder.itemView.setOnClickListener((v) -> {
            if (selectedHousingIds.contains(housingInfoBean.getHousingId())) {
                selectedHousingIds.remove(housingInfoBean.getHousingId());
            } else {
                selectedHousingIds.add(housingInfoBean.getHousingId());
            }
            // The position is read at click time, so the row's current position is the one that
            // gets redrawn.
            notifyItemChanged(baseViewHolder.getAdapterPosition());
        });
    }

    /**
     * Order follows set iteration, not list order. An ID missing from the current data adds
     * nothing, and every bean sharing a selected ID is added. Cost grows as selected count times
     * data size.
     */
    public List<HousingInfoBean> getSelectedHousings() {
        Iterator<String> iterator = selectedHousingIds.iterator();
        List<HousingInfoBean> data = getData();
        List<HousingInfoBean> list = new ArrayList<>();
        while (iterator.hasNext()) {
            String housingId = iterator.next();
            for (HousingInfoBean housingInfoBean : data) {
                if (housingId.equals(housingInfoBean.getHousingId())) {
                    list.add(housingInfoBean);
                }
            }
        }
        return list;
    }

    /**
     * Returns the live set itself, not a copy.
     */
    public Set<String> getSelectedHousingIds() {
        return selectedHousingIds;
    }
}
