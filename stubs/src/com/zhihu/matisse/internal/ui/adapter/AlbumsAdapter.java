// Stand-in for Matisse's AlbumsAdapter: the album list rows (cover, name, count) of AlbumCollection's cursor.
package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;

public class AlbumsAdapter extends CursorAdapter {
    public AlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Built in code with one TextView for name and count, where Matisse inflates a layout with
        // separate cover, name and count views.
        LinearLayout row = new LinearLayout(context);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density), pad = size / 7;
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setPadding(pad, 0, pad, 0);
        row.addView(name);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Album album = Album.valueOf(cursor);
        ViewGroup row = (ViewGroup) view;
        ((TextView) row.getChildAt(1)).setText(album.getDisplayName(context) + " (" + album.getCount() + ")");
        ImageView cover = (ImageView) row.getChildAt(0);
        SelectionSpec.getInstance().imageEngine.loadThumbnail(context, cover.getLayoutParams().width, null, cover, album.getCoverUri());
    }
}
