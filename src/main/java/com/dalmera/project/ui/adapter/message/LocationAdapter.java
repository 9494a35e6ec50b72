/*
 * Shows a list of SelectLocationInfo entries in a RecyclerView. Each row carries the POI name, its
 * address, a check mark for the selected entry and, optionally, a distance. The setters configure
 * keyword highlighting, the click callback and distance display. Only setLocations triggers a
 * redraw, so setKeyword and setShowDistance take effect on the next bind. A click only reports the
 * row's position to the IndexListener; the adapter never changes any item's selected state itself.
 */
package com.dalmera.project.ui.adapter.message;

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
import com.dalmera.project.model.bean.SelectLocationInfo;
import com.dalmera.project.utils.NumberUtils;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    /**
     * Keyword set by setKeyword; when non-empty, its first match inside each name is coloured
     * during binding.
     */
    private String kyeWord;

    private LayoutInflater inflate;
    private List<SelectLocationInfo> locations;
    private IndexListener listener;
    /**
     * Defaults to false, so no distance text is written until setShowDistance(true) is called.
     */
    private boolean showDistance = false;

    public LocationAdapter(Context context, List<SelectLocationInfo> locationInfos) {
        this.locations = locationInfos;
        this.inflate = LayoutInflater.from(context);
    }

    /**
     * The itemView argument is unused; with no listener set, a click does nothing.
     */
    private void onItemClick(int index, View itemView) {
        if (listener != null) {
            listener.onIndexChanged(index);
        }
    }

    public SelectLocationInfo getItem(int position) {
        return locations.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder viewHolder, int index) {
        SelectLocationInfo item = getItem(index);
        String name = item.getPoiInfo().name;
        if (!TextUtils.isEmpty(kyeWord)) {
            // highlight the first occurrence of the search keyword
            SpannableStringBuilder stringBuffer = new SpannableStringBuilder(name);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4889FF"));
            // When the name lacks the keyword, no span is added and the plain builder is shown.
            // Example: name "ABCD" with keyword "BC" gives start 1 and end 3, colouring "BC".
            if (name.contains(kyeWord)) {
                int start = name.indexOf(kyeWord);
                int end = start + kyeWord.length();
                stringBuffer.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.titleView.setText(stringBuffer);
        } else {
            viewHolder.titleView.setText(name);
        }
        viewHolder.addressView.setText(item.getPoiInfo().address);
        viewHolder.checkView.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        // The lambda captures the index at bind time, which stays correct because the list is only
        // replaced through notifyDataSetChanged, rebinding every row.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(index, v));

        int distance = item.getPoiInfo().distance;
        // A negative distance means none is available, so the distance text is not written.
        if (distance >= 0 && showDistance) {
            // below 1000 in metres, otherwise in kilometres
            String s = distance < 1000 ? distance + "" : NumberUtils.format(distance / 1000F, "#.#") + "千";
            // Example: 850 gives "850米", while 2345 is divided to 2.345 and passed to NumberUtils
            // with "#.#" before both suffixes are appended.
            s += "米";
            viewHolder.distanceView.setText(s);
        }
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed
        // only for layout params.
        View view = inflate.inflate(R.layout.item_poi_location, viewGroup, false);
        return new LocationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    /**
     * Looks up the four text views once per inflated row so binding avoids repeated findViewById
     * calls.
     */
    class LocationViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView addressView;
        private TextView checkView;
        private TextView distanceView;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            addressView = itemView.findViewById(R.id.tv_address);
            checkView = itemView.findViewById(R.id.tv_check);
            distanceView = itemView.findViewById(R.id.tv_distance);
        }
    }

    public void setKeyword(String keyword) {
        this.kyeWord = keyword;
    }

    public void setClickListener(IndexListener listener) {
        this.listener = listener;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    /**
     * Swaps the list reference without copying it, then redraws all rows.
     */
    public void setLocations(List<SelectLocationInfo> locations) {
        this.locations = locations;
        notifyDataSetChanged();
    }
}
