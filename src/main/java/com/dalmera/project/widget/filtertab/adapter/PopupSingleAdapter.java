/*
 * Binds a list of filter beans into a single-choice RecyclerView list, showing each bean's name
 * and drawing the selected row bold, in the selected color, with its marker image visible.
 * Selection lives in the beans themselves through getSelecteStatus and setSelecteStatus, so the
 * adapter and the owner of the list share one state. A tap marks only that bean as selected,
 * clears the rest, redraws every row and then reports the position to the listener.
 */
package com.dalmera.project.widget.filtertab.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import io.rong.imkit.R;

import java.util.List;

public class PopupSingleAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<BaseFilterBean> mList;
    private OnItemClickListener onItemClickListener;

    /**
     * Both row text colors are resolved once in the constructor, not on each bind.
     */
    private int tabTextSelect, tabTextUnSelect;

    public PopupSingleAdapter(Context context, List<BaseFilterBean> list) {
        this.mContext = context;
        this.mList = list;
        tabTextSelect = context.getResources().getColor(2131099736);
        tabTextUnSelect = mContext.getResources().getColor(2131099707);

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mList == null ? 0 : mList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder holders = (ViewHolder) holder;
        final BaseFilterBean bean = mList.get(position);
        holders.tv_content.setText(bean.getItemName());

        // The whole list is scanned on each bind. When no bean has status 1, the first bean is
        // marked selected, so a list that arrives with no selection defaults to item 0. This reads
        // mList.get(0), so binding expects a non-empty list.
        boolean notHas = true;

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getSelecteStatus() == 1) {
                notHas = false;
                break;
            }
        }

        // Select the first item when nothing is selected
        if (notHas) {
            mList.get(0).setSelecteStatus(1);
        }


        // Only status 0 is drawn as unselected; any other value, such as 2, is drawn as selected.
        if (bean.getSelecteStatus() == 0) {
            holders.tv_content.setTextColor(tabTextUnSelect);
            holders.tv_content.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // INVISIBLE rather than GONE keeps the marker's space in the row layout.
            holders.img_sort.setVisibility(View.INVISIBLE);
        } else {
            holders.tv_content.setTextColor(tabTextSelect);
            holders.tv_content.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holders.img_sort.setVisibility(View.VISIBLE);
        }

        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three items and a tap on position 1, the statuses become 0, 1, 0. All rows
                // are redrawn because the previously selected row changed too.
                for (int i = 0; i < mList.size(); i++) {
                    if (i == position) {
                        mList.get(position).setSelecteStatus(1);
                    } else {
                        mList.get(i).setSelecteStatus(0);
                    }
                }
                notifyDataSetChanged();
                // The listener is called without a null check, so setOnItemClickListener must run
                // before the first tap.
                onItemClickListener.onItemClick(position);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets its layout params from the
        // parent and RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(2131493081, parent, false));
    }


    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content;
        ImageView img_sort;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            img_sort = itemView.findViewById(R.id.img_sort);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
