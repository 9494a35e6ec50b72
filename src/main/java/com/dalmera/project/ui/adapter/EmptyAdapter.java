/*
 * Wraps another RecyclerView adapter and shows a single placeholder row when that adapter is
 * missing or has no items. While the wrapped adapter has items, counting, view types, holder
 * creation and binding are forwarded to it. Otherwise one row of type 999 is inflated from
 * item_empty and filled from the title, subtitle, button and icon settings. The chained setters
 * only store values, which apply at the next bind.
 */
package com.dalmera.project.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;

public class EmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * No observer is registered on this adapter here, so changes in the wrapped data reach the
     * list only after refresh.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private Context context;
    private String buttonText;
    private String title;
    private String subtitle;
    /**
     * Zero leaves the layout's own icon in place.
     */
    private int iconResId;
    private boolean buttonVisible;
    private boolean subtitleVisible;
    private OnGoClickListener goClickListener;

    public interface OnGoClickListener {
        void onGoClick();
    }

    public EmptyAdapter(RecyclerView.Adapter adapter, android.content.Context context) {
        this.wrappedAdapter = adapter;
        this.context = context;
    }

    /**
     * 点击按钮
     */
    private void handleGoClick(View view) {
        if (goClickListener !=null){
            goClickListener.onGoClick();
        }
    }

    /**
     * Call this after the wrapped data changes, because both the row count and the choice of
     * placeholder depend on that data.
     */
    public void refresh(){
        this.notifyDataSetChanged();
    }

    public EmptyAdapter setButtonText(String text) {
        this.buttonText = text;
        return this;
    }


    public EmptyAdapter setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        // A null or empty subtitle hides the subtitle view entirely.
        this.subtitleVisible = !TextUtils.isEmpty(subtitle);
        return this;
    }


    @Override
    public int getItemCount() {
        // Always at least one row: a wrapped adapter with 0 items gives 1 placeholder row, and one
        // with 7 items gives 7 rows.
        return wrappedAdapter !=null ? (wrappedAdapter.getItemCount() > 0 ? wrappedAdapter.getItemCount() : 1) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 999 marks the placeholder row, so wrapped adapters must not use 999 as a view type of
        // their own. onCreateViewHolder routes that type to the empty layout.
        return wrappedAdapter != null? (wrappedAdapter.getItemCount() > 0 ? wrappedAdapter.getItemViewType(position) : 999) : 999;
    }



    public EmptyAdapter setTitle(String title) {
        this.title = title;
        return this;
    }

    public EmptyAdapter setButtonVisible(boolean buttonVisible) {
        this.buttonVisible = buttonVisible;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders created by the wrapped adapter are passed back to it for binding.
        if (holder instanceof EmptyViewHolder){
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.buttonView.setOnClickListener(view -> handleGoClick(view));
            if (!TextUtils.isEmpty(title)) {
                emptyViewHolder.titleView.setText(title);
            }

            // The button is set INVISIBLE and keeps its space, while a hidden subtitle is GONE and
            // collapses.
            emptyViewHolder.buttonView.setVisibility(buttonVisible ? View.VISIBLE : View.INVISIBLE);
            emptyViewHolder.subtitleView.setVisibility(subtitleVisible ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(buttonText)){
                emptyViewHolder.buttonView.setText(buttonText);
            }

            if (!TextUtils.isEmpty(subtitle)){
                emptyViewHolder.subtitleView.setText(subtitle);
            }

            if (iconResId != 0){
                emptyViewHolder.iconView.setImageResource(iconResId);
            }
        } else {
            wrappedAdapter.onBindViewHolder(holder,position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 999) {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false));
        }else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    public void setOnGoClickListener(OnGoClickListener listener) {
        this.goClickListener = listener;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView buttonView;
        private TextView titleView;
        private TextView subtitleView;
        private ImageView iconView;

        public EmptyViewHolder(View view) {
            super(view);
            buttonView = view.findViewById(R.id.tv_null_button);
            titleView = view.findViewById(R.id.tv_null_legend);
            subtitleView = view.findViewById(R.id.tv_null_reason);
            iconView = view.findViewById(R.id.iv_null);
        }
    }
}
