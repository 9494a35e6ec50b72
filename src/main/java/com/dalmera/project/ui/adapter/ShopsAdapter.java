/*
 * A RecyclerView adapter that lists housing items with their labels, rent, area and cover image,
 * and supports a selection mode for comparing houses. A long-press on a label turns selection mode
 * on. While the mode is on, a click on an item or a label adds or removes that house in
 * selectedHouses and refreshes every row. Clicks report the adapter position to the IndexListener
 * whether or not the mode is on. Selection is checked by building a new TimeHouseBean from the
 * housing id and 0L, so whether a house counts as selected depends on TimeHouseBean equality.
 */
package com.dalmera.project.ui.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.model.bean.pkshop.TimeHouseBean;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ShopsAdapter extends RecyclerView.Adapter<ShopsAdapter.ShopViewHolder> {
    /**
     * The list stays null until setItems or addData is called, and getItemCount treats null as an
     * empty list.
     */
    private List<HousingInfoBean> items;
    private Context context;
    private IndexListener listener;
    private boolean selectionMode;
    /**
     * A set, so a house can't be selected twice. getSelectedHouses hands out this same live
     * instance.
     */
    private Set<TimeHouseBean> selectedHouses = new ArraySet<>();

    public ShopsAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_business_shops, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShopViewHolder holder, int position) {
        HousingInfoBean item = items.get(position);
        List<HousingLabelBean> labelBeans = item.getHousingLabelList();

        // Each label's text comes from its bean's dict label.
        holder.labels.setLabels(labelBeans, (label, i, bean) -> {
            return bean.getDict().getLabel();
        });

        PriceUtils.styleLabels(context, labelBeans, holder.labels);

        holder.title.setText(item.getTitle());
        Spanned price = PriceUtils.formatRent(item.getMonthlyRent());
        holder.price.setText(price);
        // getConstructionArea must not be null, because floatValue is called on it. The area is
        // formatted with "#.##" and inserted into the square_meter string.
        holder.area.setText(String.format(context.getString(R.string.square_meter), NumberUtils.format(item.getConstructionArea().floatValue(), "#.##")));

        ImageLoader.loadImage(context, item.getFrontPicture(), holder.image, 3);

        // The checkbox icon shows only in selection mode. Its state is looked up again on every
        // bind, which is why toggleSelection calls notifyDataSetChanged.
        if (selectionMode) {
            holder.favoriteIcon.setVisibility(View.VISIBLE);
            TimeHouseBean houseInfo = new TimeHouseBean(item.getHousingId(), 0L);
            holder.favoriteIcon.setImageResource(selectedHouses.contains(houseInfo) ? R.mipmap.ic_house_compare_cb_select : R.mipmap.ic_house_compare_cb_unselect);
        } else {
            holder.favoriteIcon.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind and capture the position of that bind.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(item, position, v);
        });

        holder.labels.setOnLabelClickListener((textView, data, index) -> {
            onLabelClick(item, position, textView, data, index);
        });

        // The result comes from enterSelectionMode, which returns false on every path.
        holder.labels.setOnLabelLongClickListener((textView, data, index) -> {
            return onLabelLongClick(textView, data, index);
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private void onItemClick(HousingInfoBean item, int position, View v) {
        toggleSelection(item, position);
    }

    private void onLabelClick(HousingInfoBean item, int position, TextView textView, Object o, int i) {
        toggleSelection(item, position);
    }

    private boolean onLabelLongClick(TextView textView, Object o, int i) {
        // The index passed on is the label's index within its row, not the adapter position, and
        // that is the value that reaches onIndexSelected.
        return enterSelectionMode(i);
    }

    /**
     * While selection mode is on, this flips the house's membership and redraws all rows. Whenever
     * a listener is set, it then gets onIndexChanged with the position, in either mode.
     */
    public void toggleSelection(HousingInfoBean item, int position) {
        if (selectionMode) {
            TimeHouseBean houseInfo = new TimeHouseBean(item.getHousingId(), 0L);
            if (selectedHouses.contains(houseInfo)) {
                selectedHouses.remove(houseInfo);
            } else {
                selectedHouses.add(houseInfo);
            }
            notifyDataSetChanged();
        }

        if (listener == null) {
            return;
        }

        listener.onIndexChanged(position);
    }

    /**
     * Does nothing if the mode is already on. The flag is set before the listener check, so the
     * mode turns on even with no listener. Rows are not redrawn here, so the checkboxes appear on
     * the next bind.
     */
    private boolean enterSelectionMode(int position) {
        if (selectionMode) {
            return false;
        }
        selectionMode = true;
        if (listener == null) {
            return false;
        }
        listener.onIndexSelected(position);
        return false;
    }

    public HousingInfoBean getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live set, so changes made by the caller change the adapter's selection.
     */
    public Set<TimeHouseBean> getSelectedHouses() {
        return selectedHouses;
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Turning the mode off empties the selection, but rows are not refreshed here, so the caller
     * has to notify.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedHouses.clear();
        }
    }

    /**
     * Creates the list on first use, then appends to it. If the list came from setItems, the
     * caller's own list grows. A null argument throws inside addAll.
     */
    public void addData(List<HousingInfoBean> data) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Keeps the reference it is given. A null list counts as empty.
     */
    public void setItems(List<HousingInfoBean> sourceData) {
        this.items = sourceData;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding doesn't search the layout
     * again.
     */
    class ShopViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LabelsView labels;
        TextView title;
        TextView price;
        TextView area;
        ImageView favoriteIcon;

        public ShopViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            area = itemView.findViewById(R.id.area);
            labels = itemView.findViewById(R.id.labels);
            favoriteIcon = itemView.findViewById(R.id.favoriteIcon);
        }
    }

}
