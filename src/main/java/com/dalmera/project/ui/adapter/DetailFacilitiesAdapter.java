/*
 * Shows a housing's supporting facilities as icon-and-label cells using a plain RecyclerView
 * adapter. setFacilities replaces the whole list and redraws every cell. Until it is called the
 * list is null and getItemCount reports zero rows. Each bind reads the facility's dict entry for
 * the icon URL and the label.
 */
package com.dalmera.project.ui.adapter;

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
import com.dalmera.project.model.bean.HousingSupportingFacilitiesBean;

import java.util.List;

public class DetailFacilitiesAdapter extends RecyclerView.Adapter<DetailFacilitiesAdapter.FacilityViewHolder> {

    /**
     * Used both to inflate item views and to scope Glide loads.
     */
    private Context context;
    private List<HousingSupportingFacilitiesBean> facilities;

    public DetailFacilitiesAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public FacilityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_facility,parent,false);
        return new FacilityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FacilityViewHolder holder, int position) {
        HousingSupportingFacilitiesBean facility=facilities.get(position);
        DictBean dictBean= facility.getDict();
        // The default facility icon shows while loading and stays if the load fails.
        Glide.with(context)
                .load(dictBean.getIcon())
                .centerCrop()
                .error(R.mipmap.ic_facility_default)
                .placeholder(R.mipmap.ic_facility_default)
                .into(holder.icon);
        holder.label.setText((dictBean.getLabel()));
    }

    @Override
    public int getItemCount() {
        return facilities == null ? 0 : facilities.size();
    }

    /**
     * Looks up the icon and label views once per inflated cell, so binds do not repeat the
     * lookups.
     */
    class FacilityViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView label;
        public FacilityViewHolder(@NonNull View itemView) {
            super(itemView);
            icon=itemView.findViewById(R.id.menu_image);
            label=itemView.findViewById(R.id.menu_name);
        }
    }

    public void setFacilities(List<HousingSupportingFacilitiesBean> facilities) {
        // The list is stored by reference. After changing it, call setFacilities again to redraw.
        this.facilities = facilities;
        notifyDataSetChanged();
    }
}
