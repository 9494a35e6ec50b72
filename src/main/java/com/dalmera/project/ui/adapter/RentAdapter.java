/*
 * Formats rent-seeking items for a single-layout list. Each row combines the area name with a
 * suffix from the first industry entry, the later of the release and last-login times, an area
 * requirement prefixed with a fixed Chinese label, and a per-month budget range.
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

public class RentAdapter extends BaseQuickAdapter<RentSeekingBean.Item, BaseViewHolder> {


    public RentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RentSeekingBean.Item item) {
        String areaName = item.getArea().getName();
        List<RentSeekingIndustryBean> lists = item.getRentSeekingIndustryBeanList();
        String industryName = "";
        if (lists != null && lists.size() > 0) {
            // Only the first industry entry is used. The suffix is "-name", or "-parent,name" when
            // a parent name exists.
            IndustryBean industryBean = lists.get(0).getIndustry();
            String parentIndustryName = industryBean.getParentName();
            String name = industryBean.getName();
            industryName = "-" + name;
            if (!TextUtils.isEmpty(parentIndustryName)) {
                industryName = "-" + parentIndustryName + "," + name;
            }
        }
        baseViewHolder.setText(R.id.industryView, (TextUtils.isEmpty(areaName) ? baseViewHolder.itemView.getContext().getResources().getString(R.string.unlimited) : areaName) + industryName);
        long releaseTime = DateUtils.parseTime(item.getReleaseDate());
        long lastLoginTime = DateUtils.parseTime(item.getLastLoginTime());
        // Shows the larger of the two parsed times. For example, release 1000 and login 5000 show
        // the time for 5000.
        baseViewHolder.setText(R.id.dateView, DateUtils.formatTime(Math.max(lastLoginTime,releaseTime)));
        String areaRequirementValue = Utils.formatRange((float) item.getAreaRequirementsStart(), (float) item.getAreaRequirementsEnd(), true, "㎡");
        // When the area end equals 99999 the bare range goes into the label; otherwise the range
        // is first wrapped in the requirements string.
        areaRequirementValue = String.format("求租面积：%s", item.getAreaRequirementsEnd() == 99999 ? areaRequirementValue : String.format(baseViewHolder.itemView.getContext().getString(R.string.rent_seeking_item_area_requirements_value), areaRequirementValue));
        baseViewHolder.setText(R.id.requirementView, areaRequirementValue);

        // The budget range gets a per-month suffix.
        baseViewHolder.setText(R.id.budgetView, Utils.formatBudget(item.getRentBudgetStart(), item.getRentBudgetEnd(), "/月"));
    }
}
