// Stand-in for Matisse's Item: one image or video of the MediaStore (or the capture tile).
package com.zhihu.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;

public class Item implements Parcelable {
    public static final long ITEM_ID_CAPTURE = -1;
    public final long id;
    public final String mimeType;
    public final Uri uri;
    /** In bytes. */
    public final long size;
    /** In milliseconds, for videos. */
    public final long duration;

    public Item(long id, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        Uri base = MimeType.isImage(mimeType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MimeType.isVideo(mimeType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
        this.uri = ContentUris.withAppendedId(base, id);
        this.size = size;
        this.duration = duration;
    }

    /** The item at the cursor's current row (MediaStore columns _id, mime_type, _size, duration). */
    public static Item valueOf(Cursor c) {
        int d = c.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        return new Item(c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)), d < 0 ? 0 : c.getLong(d));
    }

    public Uri getContentUri() { return uri; }

    public boolean isCapture() { return id == ITEM_ID_CAPTURE; }

    public boolean isImage() { return MimeType.isImage(mimeType); }

    public boolean isVideo() { return MimeType.isVideo(mimeType); }

    @Override
    public boolean equals(Object o) { return o instanceof Item && ((Item) o).id == id && ((Item) o).uri.equals(uri); }

    @Override
    public int hashCode() { return uri.hashCode(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) { return new Item(in.readLong(), in.readString(), in.readLong(), in.readLong()); }

        @Override
        public Item[] newArray(int size) { return new Item[size]; }
    };
}
