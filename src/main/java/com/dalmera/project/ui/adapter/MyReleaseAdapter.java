/*
 * Formats a user's rent-seeking posts for a single-layout list. Each row combines the area name
 * with a suffix from the first industry entry, a formatted release date, the area requirement
 * range and the budget range.
 */
package com.dalmera.project.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.model.bean.RentSeekingIndustryBean;
import com.dalmera.project.utils.DateUtils;
import com.dalmera.project.utils.Utils;

import java.util.List;

public class MyReleaseAdapter extends BaseQuickAdapter<RentSeekingBean.Item, BaseViewHolder> {


    public MyReleaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RentSeekingBean.Item item) {
        // Only the first industry entry is used. The suffix is "-name", or "-parent,name" when a
        // parent name exists; for example, parent "Food" and name "Cafe" give "-Food,Cafe".
        String areaName = item.getArea().getName();
        List<RentSeekingIndustryBean> lists = item.getRentSeekingIndustryBeanList();
        String industryName = "";
        if (lists != null && lists.size() > 0) {
            IndustryBean industryBean = lists.get(0).getIndustry();
            String parentIndustryName = industryBean.getParentName();
            String name = industryBean.getName();
            industryName = "-" + name;
            if (!TextUtils.isEmpty(parentIndustryName)) {
                industryName = "-" + parentIndustryName + "," + name;
            }
        }
        // An empty area name is replaced by the unlimited string before the industry suffix is
        // appended.
        baseViewHolder.setText(R.id.industryView, (TextUtils.isEmpty(areaName) ? baseViewHolder.itemView.getContext().getResources().getString(R.string.unlimited) : areaName) + industryName);
        baseViewHolder.setText(R.id.dateView, DateUtils.formatTime(DateUtils.parseTime(item.getReleaseDate())));
        String areaRequirementValue = Utils.formatRange((float)item.getAreaRequirementsStart(), (float)item.getAreaRequirementsEnd(), true, "㎡");
        // When the area end equals 99999 the formatted range is shown on its own; otherwise it is
        // inserted into the requirements format string.
        baseViewHolder.setText(R.id.requirementView, item.getAreaRequirementsEnd() == 99999 ? areaRequirementValue : String.format(baseViewHolder.itemView.getContext().getString(R.string.rent_seeking_item_area_requirements_value), areaRequirementValue));
        // The budget range gets a per-month suffix.
        baseViewHolder.setText(R.id.budgetView, Utils.formatBudget(item.getRentBudgetStart(),item.getRentBudgetEnd(),"/月"));

    }
}
