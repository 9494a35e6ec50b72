// Stand-in for Matisse's AlbumMediaAdapter: the grid of an album's media (led by a capture tile), each
// with a check mark that adds it to or removes it from the selection.
package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

import java.util.Locale;

public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.MediaViewHolder> {
    private final SelectedItemCollection selection;
    private final int cellSize;
    private Cursor cursor;
    private CheckStateListener checkStateListener;
    private OnMediaClickListener onMediaClickListener;

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    public interface OnPhotoCapture {
        void capture();
    }

    /** cellSize: a grid cell's width in px. */
    public AlbumMediaAdapter(SelectedItemCollection selection, int cellSize) {
        this.selection = selection;
        this.cellSize = cellSize;
    }

    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    public void registerCheckStateListener(CheckStateListener l) { checkStateListener = l; }

    public void registerOnMediaClickListener(OnMediaClickListener l) { onMediaClickListener = l; }

    @Override
    public int getItemCount() { return cursor == null || cursor.isClosed() ? 0 : cursor.getCount(); }

    private Item itemAt(int position) {
        cursor.moveToPosition(position);
        return Item.valueOf(cursor);
    }

    @Override
    public int getItemViewType(int position) { return itemAt(position).isCapture() ? 1 : 0; }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder(parent.getContext(), cellSize, viewType == 1);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        Item item = itemAt(position);
        Context context = holder.itemView.getContext();
        holder.label.setVisibility(item.isVideo() || item.isCapture() ? View.VISIBLE : View.GONE);
        if (item.isCapture()) {
            holder.label.setText(SelectionSpec.getInstance().onlyShowVideos() ? "录像" : "拍照");
            holder.itemView.setOnClickListener(v -> {
                if (context instanceof OnPhotoCapture) ((OnPhotoCapture) context).capture();
            });
            return;
        }
        SelectionSpec spec = SelectionSpec.getInstance();
        // Passes null as the placeholder, unlike Matisse, which passes a placeholder drawable
        // taken from the theme.
        spec.imageEngine.loadThumbnail(context, (int) (cellSize * spec.thumbnailScale), null, holder.thumbnail, item.getContentUri());
        long s = item.duration / 1000;
        holder.label.setText(String.format(Locale.US, "%d:%02d", s / 60, s % 60));
        int num = selection.checkedNumOf(item);
        holder.check.setText(num == 0 ? "" : spec.countable ? String.valueOf(num) : "✓");
        ((GradientDrawable) holder.check.getBackground()).setColor(num == 0 ? 0x66000000 : Color.rgb(30, 136, 229));
        holder.check.setOnClickListener(v -> toggle(context, item));
        holder.itemView.setOnClickListener(v -> {
            if (onMediaClickListener != null) onMediaClickListener.onMediaClick(null, item, holder.getAdapterPosition());
        });
    }

    private void toggle(Context context, Item item) {
        if (selection.isSelected(item)) {
            selection.remove(item);
        } else {
            String cause = selection.isAcceptable(item);
            if (cause != null) {
                // The refusal reason is a plain string shown as a short toast here, where Matisse
                // passes an IncapableCause that can also be shown as a dialog.
                Toast.makeText(context, cause, Toast.LENGTH_SHORT).show();
                return;
            }
            selection.add(item);
        }
        notifyDataSetChanged();
        if (checkStateListener != null) checkStateListener.onUpdate();
    }

    /** Re-draws the check marks after the selection changed elsewhere. */
    public void refreshSelection() { notifyDataSetChanged(); }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView check, label;

        MediaViewHolder(Context context, int size, boolean capture) {
            super(new FrameLayout(context));
            FrameLayout cell = (FrameLayout) itemView;
            int pad = size / 40 + 1;
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.setPadding(pad, pad, pad, pad);
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setBackgroundColor(capture ? Color.DKGRAY : Color.LTGRAY);
            cell.addView(thumbnail, new FrameLayout.LayoutParams(-1, -1));
            int c = size / 4;
            check = new TextView(context);
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            GradientDrawable round = new GradientDrawable();
            round.setShape(GradientDrawable.OVAL);
            round.setStroke(2, Color.WHITE);
            check.setBackground(round);
            if (!capture) cell.addView(check, new FrameLayout.LayoutParams(c, c, Gravity.TOP | Gravity.END));
            label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setShadowLayer(2, 0, 0, Color.BLACK);
            label.setPadding(pad * 2, 0, pad * 2, pad);
            cell.addView(label, new FrameLayout.LayoutParams(-2, -2, capture ? Gravity.CENTER : Gravity.BOTTOM | Gravity.END));
        }
    }
}
