/*
 * Binds comparison rows to a RecyclerView. Each item is either a section title, marked by a
 * leading "|" in its name, or a data row whose cell texts come from the item's array. On every
 * bind the row's column views are rebuilt with columnCount cells, then filled, colored and shown
 * or hidden by the item's diff flag and the adapter's settings. Each row's horizontal scroll view
 * carries the recycler view as its tag so its scrolling can be mirrored across rows.
 */
package com.dalmera.project.widget.pkshop.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.model.bean.pkshop.PkShopData;
import com.dalmera.project.utils.appcontext.AppContext;
import com.dalmera.project.widget.pkshop.view.AnimateScrollView;

import io.rong.imkit.R;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.AdapterViewHolder> {
    private boolean       showHeader;
    private boolean       hideDiffRows;
    private List<PkShopData> items;
    private int          columnCount;
    private RecyclerView recyclerView;

    /**
     * 初始化
     */
    public TabAdapter(List<PkShopData> mItems, int mColumnCount, RecyclerView freeRecyclerView) {
        items = mItems;
        this.columnCount=mColumnCount;
        recyclerView = freeRecyclerView;
    }

    /**
     * Inflates colum fresh cells and returns their text and divider views through the two arrays,
     * which must hold at least colum slots.
     */
    private void buildColumns(LinearLayout llAll, LinearLayout llException,
                              TextView[] textViews, View[] ivTmp, int colum) {
        llException.removeAllViews();
        // Three children are treated as the base state; a header cell inserted at index 2 by an
        // earlier bind of this recycled holder is removed so cells don't pile up.
        if (llAll.getChildCount() != 3){
            llAll.removeViewAt(2);
        }
        for (int i = 0;i<colum;i++){
            View inflate = View.inflate(AppContext.getContext(), R.layout.view_column, null);
            textViews[i] = (TextView) inflate.findViewById(R.id.tv);
            ivTmp[i] = inflate.findViewById(R.id.iv);
            // With showHeader on, the first cell sits inside ll_all at index 2 instead of joining
            // the other cells.
            if (showHeader && i == 0)
                llAll.addView(inflate,2);
            else
                llException.addView(inflate);
        }
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        TextView[] tvTmps = new TextView[columnCount];
        View[] ivTmps = new View[columnCount];
        buildColumns(holder.llAll,holder.llException,tvTmps,ivTmps,columnCount);
        PkShopData bean = items.get(position);
        //根据前缀加不同表头
        String name = bean.getName();
        // Every "|" is stripped from a title, e.g. "|Screen" shows as "Screen".
        boolean topTitle = name.startsWith("|");
        //表头处理
        if (topTitle){
            name= name.replace("|","");
            holder.cl.setVisibility(View.VISIBLE);
            holder.llRow.setVisibility(View.GONE);
            holder.tvTitle.setText(name);
        }else {
            holder.cl.setVisibility(View.GONE);
            holder.llRow.setVisibility(View.VISIBLE);
            holder.tvName.setText(bean.getName());
        }
        //不同行的不同处理
        for (int i = 0; i < columnCount;i++){
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows flagged as diff are collapsed to zero size only when hideDiffRows is set; title
            // rows never collapse.
            boolean bool=bean.isDiff()&!topTitle;
            if(hideDiffRows&&bool){
                holder.llAll.setVisibility(View.GONE);
                lp.width=0;
                lp.height=0;
            }else {
                holder.llAll.setVisibility(View.VISIBLE);
                lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            holder.llAll.setLayoutParams(lp);
            //各个view的适配
            TextView textView = tvTmps[i];
            View divider = ivTmps[i];
            // The item's array must have at least columnCount entries, or this get throws.
            String temp = bean.getArray().get(i);

            textView.setText(temp);
            // Diff rows stay white; other rows tint non-empty cells, except on title rows.
            if (bean.isDiff()){
                textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else {
                boolean hthis=(temp.length()>0&!topTitle);
                if(hthis){
                    textView.setBackgroundColor(Color.parseColor("#FDF1EE"));
                }else {
                    textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
            // INVISIBLE keeps the divider's space, so empty cells stay aligned with filled ones.
            if (temp != null && temp.length() > 0) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
        }
        // Title rows get a listener returning true, which consumes touches so their scroll view
        // can't be dragged; data rows scroll normally.
        holder.scrollView.setOnTouchListener(new FlagTouchListener(topTitle));
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterViewHolder(View.inflate(parent.getContext(), R.layout.item_pk_row, null));
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cl;
        LinearLayout llRow;
        AnimateScrollView scrollView;
        LinearLayout llException;
        LinearLayout llAll;
        TextView tvTitle;
        TextView tvName;

        public AdapterViewHolder(View itemView) {
            super(itemView);
            llAll = itemView.findViewById(R.id.ll_all);
            cl = itemView.findViewById(R.id.ll_tab_title);
            llRow = itemView.findViewById(R.id.ll_body);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvName = itemView.findViewById(R.id.tv_name);
            scrollView = itemView.findViewById(R.id.scrollView);
            llException = itemView.findViewById(R.id.ll_exception);
            // AnimateScrollView casts this tag to FreeRecyclerView, so the recycler view given to
            // the constructor must be one.
            scrollView.setTag(recyclerView);
        }
    }

    public void setHideDiffRows(boolean hideDiff){
        hideDiffRows=hideDiff;
    }

    /**
     * Only rows bound after this call get the smaller column count.
     */
    public void decrementColumnCount(){
        this.columnCount--;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
}
