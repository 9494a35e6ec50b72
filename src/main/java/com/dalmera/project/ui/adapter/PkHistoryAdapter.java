/*
 * Lists housing entries with a select/selected icon, and keeps the selection in a set of
 * TimeHouseBean keys. Lookups build a TimeHouseBean from the housing id and 0L and check the set
 * for it. A match therefore depends on how TimeHouseBean's equals and hashCode treat those two
 * fields. toggleSelection changes the set and redraws just the affected row, and convert reads the
 * set to choose the icon.
 */
package com.dalmera.project.ui.adapter;

import android.widget.ImageView;

import androidx.collection.ArraySet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.model.bean.pkshop.TimeHouseBean;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.widget.LabelsView;

import java.util.List;
import java.util.Set;

public class PkHistoryAdapter extends BaseQuickAdapter<HousingInfoBean, BaseViewHolder> {

    private Set<TimeHouseBean> selectedHouses = new ArraySet<>();

    public PkHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    public boolean isSelected(HousingInfoBean bean) {
        // Builds the same probe that convert uses, so both agree on what counts as selected.
        return selectedHouses.contains(new TimeHouseBean(bean.getHousingId(),0L));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HousingInfoBean info) {
        baseViewHolder.setText(R.id.titleView,info.getTitle());
        baseViewHolder.setText(R.id.rentView, PriceUtils.formatRent(info.getMonthlyRent()));
        LabelsView labelsView = baseViewHolder.getView(R.id.labelsView);
        List<HousingLabelBean> housingLabelList = info.getHousingLabelList();
        labelsView.setLabels(housingLabelList, (label, position1, data) -> data.getDict().getLabel());
        PriceUtils.styleLabels(getContext(), housingLabelList, labelsView);
        // The area is rounded to at most two decimals before formatting.
        baseViewHolder.setText(R.id.areaView, String.format(baseViewHolder.itemView.getResources().getString(R.string.house_info_constructon_area_value), NumberUtils.format(info.getConstructionArea().floatValue(), "#.##")));
        ImageView pictureView = baseViewHolder.getView(R.id.pictureView);
        ImageLoader.loadImage(baseViewHolder.itemView.getContext(), info.getFrontPicture(), pictureView, 3);
        TimeHouseBean timeHouseBean = new TimeHouseBean(info.getHousingId(),0L);
        // The icon is set on every bind so a reused row does not keep the previous item's state.
        if (selectedHouses.contains(timeHouseBean)) {
            baseViewHolder.setImageResource(R.id.selectionView,R.mipmap.selected_icon);
        } else {
            baseViewHolder.setImageResource(R.id.selectionView,R.mipmap.select_icon);
        }
    }


    /**
     * Returns the live set, not a copy; changes made by the caller show up on the next bind.
     */
    public Set<TimeHouseBean> getSelectedHouses() {
        return selectedHouses;
    }

    /**
     * Adds the key if it is missing and removes it if present. Only the row at position is
     * redrawn, so the caller must pass that item's adapter position.
     */
    public void toggleSelection(TimeHouseBean timeHouseBean,int position) {
        if (selectedHouses.contains(timeHouseBean)) {
            selectedHouses.remove(timeHouseBean);
        } else {
            selectedHouses.add(timeHouseBean);
        }
        notifyItemChanged(position);
    }
}
