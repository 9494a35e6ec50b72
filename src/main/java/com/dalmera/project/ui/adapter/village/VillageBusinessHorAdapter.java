/*
 * Shows a building's floors as tags, styling each by its own selected flag, and reports a tapped
 * tag's position to an IndexListener. The adapter never changes a floor's selected flag itself. To
 * move the highlight, the caller must update the flags and push the list back through setFloors or
 * otherwise refresh.
 */
package com.dalmera.project.ui.adapter.village;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.CommunityBuildingNumberFloor;

import java.util.List;

public class VillageBusinessHorAdapter extends RecyclerView.Adapter<VillageBusinessHorAdapter.FloorViewHolder> {

    /**
     * Null until setFloors, and getItemCount reports 0 in that case.
     */
    private List<CommunityBuildingNumberFloor> floors;

    private Context context;

    private IndexListener listener;

    public VillageBusinessHorAdapter(Context context){
        this.context = context;
    }

    /**
     * 列表项的点击事件
     */
    private void onItemClicked(int position, View view) {
        // With no listener set the tap does nothing; only the position is forwarded.
        if (listener != null) {
            listener.onIndexChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FloorViewHolder floorViewHolder, int i) {
        CommunityBuildingNumberFloor floor = floors.get(i);
        floorViewHolder.nameView.setText(floor.getFloorName());
        // A selected floor gets white text on icon_tag_bg and any other floor gets red text on
        // icon_red_tag_bg. Both are set on every bind, so a recycled tag drops its previous
        // styling.
        floorViewHolder.nameView.setTextColor(context.getResources().getColor(
                floor.isSelected() ? R.color.colorWhite : R.color.colorRed
        ));
        floorViewHolder.nameView.setBackgroundResource(
                floor.isSelected() ? R.drawable.icon_tag_bg : R.drawable.icon_red_tag_bg
        );
        // Only the name view is clickable, and the position passed on is the one captured at this
        // bind.
        floorViewHolder.nameView.setOnClickListener((view)->{
            onItemClicked(i,view);
        });
    }

    @NonNull
    @Override
    public FloorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_village_business_hor,viewGroup,false);
        FloorViewHolder holder = new FloorViewHolder(view);
        return holder;
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return floors == null ? 0 : floors.size();
    }

    public void setFloors(List<CommunityBuildingNumberFloor> floors) {
        this.floors = floors;
        notifyDataSetChanged();
    }

    class FloorViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;

        public FloorViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looks up brand_item_title, the same id VillageBrandAdapter fills, inside
            // item_village_business_hor.
            nameView = itemView.findViewById(R.id.brand_item_title);
        }
    }
}
