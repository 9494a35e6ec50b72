/*
 * Renders a list of facility entries, each row showing an icon loaded through Glide and a text
 * label from one DictBean. The list is supplied later through setData, so the adapter shows
 * nothing until then, and each call swaps in the caller's list and redraws every row.
 */
package com.dalmera.project.ui.adapter.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.DictBean;

import java.util.List;

/**
 * 功能:商铺页面配套设施适配器<br/>
 * 描述: 用于显示商品配套设施列表
 */
public class NewDetailFacilitiesAdapter extends RecyclerView.Adapter<NewDetailFacilitiesAdapter.FacilityViewHolder> {

    private Context context;


    /**
     * Stays null until setData is called; getItemCount treats null as an empty list.
     */
    private List<DictBean> dictList;

    public NewDetailFacilitiesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull FacilityViewHolder holder, int position) {
        // Only called for positions below getItemCount, so dictList is non-null here.
        DictBean b = dictList.get(position);
        // The default facility image is shown while loading and also when the icon fails to load,
        // so a missing or broken icon URL never leaves an empty slot.
        Glide.with(context).load(b.getIcon())
                .centerCrop()
                .error(R.mipmap.lnfrastructure_default)
                .placeholder(R.mipmap.lnfrastructure_default)
                .into(holder.icon);
        holder.label.setText(b.getLabel());
    }

    @NonNull
    @Override
    public FacilityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_recommended_facilities, parent, false);
        return new FacilityViewHolder(view);
    }


    /**
     * Keeps a reference to the caller's list rather than copying it, and passing null clears the
     * grid.
     */
    public void setData(List<DictBean> caseList) {
        dictList = caseList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dictList == null ? 0 : dictList.size();
    }

    class FacilityViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;

        public FacilityViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.label);
        }
    }
}
