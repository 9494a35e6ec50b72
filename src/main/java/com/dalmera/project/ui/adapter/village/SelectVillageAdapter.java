/*
 * Shows a list of communities as rows whose name can have its first match of a search keyword
 * coloured, and reports row taps to an IndexListener as a position. The adapter keeps the list
 * reference it is given and reads and mutates it directly. setCommunities swaps that reference and
 * clear empties whatever list is current, and each is followed by a full refresh. The keyword is
 * read only while binding, so setKeyword alone restyles nothing until rows are bound again.
 */
package com.dalmera.project.ui.adapter.village;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.CommunityInformation;

import java.util.List;

public class SelectVillageAdapter extends RecyclerView.Adapter<SelectVillageAdapter.SelectVillageViewHolder> {

    /**
     * Never null-checked, because getItemCount and clear call it directly, so the constructor and
     * setCommunities must be given a list.
     */
    private List<CommunityInformation> communities;

    private IndexListener listener;

    private String keyword;

    private LayoutInflater inflater;

    public SelectVillageAdapter(Context context,List<CommunityInformation> communities){
        this.communities = communities;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 列表项的点击事件
     */
    private void onItemClicked(int position, View view) {
        // Without a listener a tap is ignored; the view argument is unused and only the position
        // is passed on.
        if (listener != null) {
            listener.onIndexChanged(position);
        }
    }

    public void clear() {
        // Empties the list in place, so a caller holding the same list sees it emptied too.
        communities.clear();
        notifyDataSetChanged();
    }

    public CommunityInformation getItem(int position) {
        return communities.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectVillageViewHolder holder, int i) {
        CommunityInformation communityInformation = getItem(i);
        String communityName = communityInformation.getCommunityName();
        // Matching is case-sensitive and colours only the first occurrence: for name "North Lake
        // Garden" and keyword "Lake", indexOf gives 6, so the span covers characters 6 to 10. A
        // name without the keyword still goes through the builder, uncoloured.
        if(!TextUtils.isEmpty(keyword)){
            SpannableStringBuilder builder = new SpannableStringBuilder(communityName);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4889FF"));
            if(communityName.contains(keyword)){
                int index = communityName.indexOf(keyword);
                builder.setSpan(span,index,index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.nameView.setText(builder);
        }else{
            holder.nameView.setText(communityName);
        }
        // The lambda captures the bind-time position i, and that value is what reaches the
        // IndexListener.
        holder.itemView.setOnClickListener((view)->{
            onItemClicked(i,view);
        });
    }

    @Override
    public int getItemCount() {
        return communities.size();
    }

    @NonNull
    @Override
    public SelectVillageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_select_village,viewGroup,false);
        SelectVillageViewHolder holder = new SelectVillageViewHolder(view);
        return holder;
    }

    class SelectVillageViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView,hiddenView;

        public SelectVillageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.village_item_name);
            hiddenView = itemView.findViewById(R.id.village_item_hidden);
            // The second text view is hidden on every row; only nameView is filled.
            hiddenView.setVisibility(View.GONE);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    public void setCommunities(List<CommunityInformation> communities) {
        this.communities = communities;
        notifyDataSetChanged();
    }

}
