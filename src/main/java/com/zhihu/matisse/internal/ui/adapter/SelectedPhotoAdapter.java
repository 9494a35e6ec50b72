/*
 * Shows the current picks as a strip of thumbnails, each with a remove button. The adapter keeps
 * its own list, which setItems refills and getItems copies out. A remove tap only reports the
 * bound position through the IndexListener. The listener decides what happens next, for example
 * calling removeItem and then pushing a fresh list back with setItems.
 */
package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.utils.ImageLoader;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选照片
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.PhotoViewHolder> {
    /**
     * The adapter owns this list: setItems copies into it and getItems copies out of it, so
     * callers never hold a reference to it.
     */
    private List<Item> items;
    private Context context;
    private LayoutInflater inflater;
    private IndexListener listener;

    public SelectedPhotoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * The adapter does not remove anything here; removal is left to the listener, and with no
     * listener set the tap is ignored.
     */
    private void onRemoveClicked(int index, View view) {
        if (null != listener) {
            listener.onIndexChanged(index);
        }
    }

    /**
     * A fresh ArrayList is returned, so the caller can change it without affecting the rows shown.
     */
    public ArrayList<Item> getItems() {
        return new ArrayList<Item>(items);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, final int position) {
        Item item = items.get(position);
        // The content URI is turned into a path before loading, so each row shows the thumbnail
        // for that path.
        ImageLoader.loadImage(context, PathUtils.getPath(context, item.getContentUri()),
                holder.thumbnail);
        // The lambda captures the position from bind time, and that value is what the listener
        // receives.
        holder.removeButton.setOnClickListener(view -> onRemoveClicked(position, view));
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_selected_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Like List.remove, this throws IndexOutOfBoundsException for a position outside 0 to size
     * minus 1.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemChanged(position);
    }

    public void setOnItemRemovedListener(IndexListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing and then copying means later changes to the caller's list do not reach the adapter,
     * and every row is rebound.
     */
    public void setItems(List<Item> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The thumbnail and remove views are looked up once, when the holder is created, and reused on
     * every bind.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView removeButton;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_photo);
            removeButton = itemView.findViewById(R.id.iv_delete);
        }
    }

}
