// Stand-in for Matisse's AlbumCollection: loads the albums (all media first, then each bucket) as a
// cursor of Album rows, and keeps which one is selected.
package com.zhihu.matisse.internal.model;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumCollection {
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private Activity activity;
    private AlbumCallbacks callbacks;
    private MatrixCursor cursor;
    private int currentSelection;

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    public void onCreate(Activity activity, AlbumCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) { outState.putInt(STATE_CURRENT_SELECTION, currentSelection); }

    /** Queries the MediaStore and hands the album cursor to the callbacks. */
    public void loadAlbums() {
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        Object[] all = {0L, Album.ALBUM_ID_ALL, null, null, 0L};
        Cursor media = AlbumMediaCollection.query(activity, null);
        while (media != null && media.moveToNext()) {
            String uri = Item.valueOf(media).getContentUri().toString();
            String id = media.getString(media.getColumnIndexOrThrow(Album.COLUMN_ID));
            Object[] row = buckets.get(id);
            if (row == null) {
                row = new Object[]{buckets.size() + 1L, id, uri, media.getString(media.getColumnIndexOrThrow(Album.COLUMN_NAME)), 0L};
                buckets.put(id, row);
            }
            row[4] = (Long) row[4] + 1;
            if (all[2] == null) all[2] = uri;
            all[4] = (Long) all[4] + 1;
        }
        if (media != null) media.close();
        onDestroy();
        // _id is the row number, which CursorAdapter needs.
        cursor = new MatrixCursor(new String[]{"_id", Album.COLUMN_ID, Album.COLUMN_URI, Album.COLUMN_NAME, Album.COLUMN_COUNT});
        cursor.addRow(all);
        for (Object[] row : buckets.values()) cursor.addRow(row);
        callbacks.onAlbumLoad(cursor);
    }

    public void onDestroy() {
        if (cursor == null) return;
        Cursor old = cursor;
        cursor = null;
        if (callbacks != null) callbacks.onAlbumReset();
        old.close();
    }

    public int getCurrentSelection() { return currentSelection; }

    public void setStateCurrentSelection(int position) { currentSelection = position; }
}
