// Stand-in for Matisse's AlbumMediaCollection: loads the media of one album from the MediaStore.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

public class AlbumMediaCollection {
    static final String[] PROJECTION = {MediaStore.MediaColumns._ID, Album.COLUMN_ID, Album.COLUMN_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION};
    private Context context;
    private AlbumMediaCallbacks callbacks;
    private Cursor cursor;

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }

    /**
     * The selection's media types, newest first, of one bucket (or of all when bucketId is null);
     * null when the MediaStore cannot be read.
     */
    static Cursor query(Context context, String bucketId) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (MimeType t : SelectionSpec.getInstance().mimeTypeSet) {
            where.append(args.isEmpty() ? "?" : ",?");
            args.add(t.toString());
        }
        where.append(") AND ").append(MediaStore.MediaColumns.SIZE).append(">0");
        if (bucketId != null) {
            where.append(" AND ").append(Album.COLUMN_ID).append("=?");
            args.add(bucketId);
        }
        try {
            return context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION,
                    where.toString(), args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void onCreate(Context context, AlbumMediaCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** Loads the album's media, led by a capture row when asked; the callbacks get the cursor. */
    public void load(Album album, boolean enableCapture) {
        Cursor media = query(context, album.isAll() ? null : album.getId());
        if (media == null) media = new MatrixCursor(PROJECTION);
        if (enableCapture && album.isAll()) {
            MatrixCursor capture = new MatrixCursor(PROJECTION);
            capture.addRow(new Object[]{Item.ITEM_ID_CAPTURE, null, null, "Capture", 0, 0});
            media = new MergeCursor(new Cursor[]{capture, media});
        }
        onDestroy();
        cursor = media;
        callbacks.onAlbumMediaLoad(media);
    }

    public void onDestroy() {
        if (cursor == null) return;
        Cursor old = cursor;
        cursor = null;
        if (callbacks != null) callbacks.onAlbumMediaReset();
        old.close();
    }
}
