/*
 * Binds rent-seeking items into rows built from the rent_seeking_item layout, with one row type.
 * Each row shows the area name or the unlimited string, an action time taken from the later of the
 * release and last-login times, budget and area ranges, and the first industry's name. A row click
 * sends its adapter position to the IndexListener.
 */
package com.dalmera.project.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.model.bean.RentSeekingIndustryBean;
import com.dalmera.project.utils.DateUtils;
import com.dalmera.project.utils.Utils;

import java.util.List;

/**
 * The item list is held by reference, so the caller must notify this adapter when the list
 * changes.
 */
public class RentSeekingAdapter extends RecyclerView.Adapter<RentSeekingAdapter.RentSeekingViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<RentSeekingBean.Item> items;
    private IndexListener itemClickListener;
    /**
     * The divider is shown only when this equals 1.
     */
    private int viewType;

    public RentSeekingAdapter(Context context, List<RentSeekingBean.Item> items) {
        this.context = context;
        // The inflater is created once here and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    private void onItemClick(int position, View view) {
        if (itemClickListener == null) {
            return;
        }
        itemClickListener.onIndexChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RentSeekingViewHolder holder, int position) {
        // The lambda captures the bind-time position, which is what the listener receives.
        holder.itemView.setOnClickListener(view -> {
            onItemClick(position, view);
        });
        holder.divider.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        RentSeekingBean.Item item = items.get(position);
        String areaName = item.getArea().getName();
        holder.nameView.setText(TextUtils.isEmpty(areaName) ? context.getResources().getString(R.string.unlimited) : areaName);
        long releaseTime = DateUtils.parseTime(item.getReleaseDate());
        long lastLoginTime = DateUtils.parseTime(item.getLastLoginTime());
        // Shows the later of the last login and release times. The date text is cleared when
        // formatting returns null.
        String releaseDate = DateUtils.formatTime(Math.max(lastLoginTime,releaseTime));
        if (releaseDate != null) {
            holder.dateView.setText(String.format(context.getString(R.string.rent_seeking_item_action_time), releaseDate));
        } else {
            holder.dateView.setText("");
        }
        // The budget range is formatted with a false flag and a thousand-yuan unit.
        String budgetValue = Utils.formatRange(item.getRentBudgetStart(), item.getRentBudgetEnd(), false, "千元");
        // When the budget end equals 99999 the bare range is shown; otherwise it is wrapped in the
        // budget format string.
        holder.budgetView.setText(item.getRentBudgetEnd() == 99999 ? budgetValue : String.format(context.getString(R.string.rent_seeking_item_budget_value), budgetValue));
        String areaRequirementValue = Utils.formatRange((float) item.getAreaRequirementsStart(), (float) item.getAreaRequirementsEnd(), true, "㎡");
        // Uses the same 99999 check for the area end, with the square-metre unit.
        holder.requirementView.setText(item.getAreaRequirementsEnd() == 99999 ? areaRequirementValue : String.format(context.getString(R.string.rent_seeking_item_area_requirements_value), areaRequirementValue));
        List<RentSeekingIndustryBean> lists = item.getRentSeekingIndustryBeanList();
        // With a null or empty industry list the industry text is left empty.
        holder.industryView.setText("");
        if (lists == null) {
            return;
        }
        if (lists.size() == 0) {
            return;
        }
        // Only the first entry's own name is shown, with no parent name.
        holder.industryView.setText(lists.get(0).getIndustry().getName());
    }

    @NonNull
    @Override
    public RentSeekingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type argument is ignored because every row uses the same layout.
        View view = inflater.inflate(R.layout.rent_seeking_item, viewGroup, false);
        return new RentSeekingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null item list gives zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    class RentSeekingViewHolder extends RecyclerView.ViewHolder {

        private View divider;
        private TextView nameView;
        private TextView dateView;
        private TextView industryView;
        private TextView requirementView;
        private TextView budgetView;

        public RentSeekingViewHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            dateView = itemView.findViewById(R.id.tv_item_time);
            requirementView = itemView.findViewById(R.id.tv_item_area);
            nameView = itemView.findViewById(R.id.tv_item_location);
            industryView = itemView.findViewById(R.id.tv_item_business);
            budgetView = itemView.findViewById(R.id.tv_item_price);
        }
    }
}
