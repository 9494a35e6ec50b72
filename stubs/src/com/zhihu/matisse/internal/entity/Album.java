// Stand-in for Matisse's Album: one bucket of media (or all media) as a row of AlbumCollection's cursor.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {
    public static final String ALBUM_ID_ALL = "-1";
    /** Columns of an album row. */
    public static final String COLUMN_ID = "bucket_id", COLUMN_NAME = "bucket_display_name", COLUMN_URI = "uri",
            COLUMN_COUNT = "count";
    private final String id, displayName;
    private final Uri coverUri;
    private long count;

    public Album(String id, Uri coverUri, String displayName, long count) {
        this.id = id;
        this.coverUri = coverUri;
        this.displayName = displayName;
        this.count = count;
    }

    /** The album at the cursor's current row. */
    public static Album valueOf(Cursor c) {
        String uri = c.getString(c.getColumnIndexOrThrow(COLUMN_URI));
        return new Album(c.getString(c.getColumnIndexOrThrow(COLUMN_ID)), uri == null ? null : Uri.parse(uri),
                c.getString(c.getColumnIndexOrThrow(COLUMN_NAME)), c.getLong(c.getColumnIndexOrThrow(COLUMN_COUNT)));
    }

    public String getId() { return id; }

    public Uri getCoverUri() { return coverUri; }

    public long getCount() { return count; }

    /** The capture tile counts as one more item of the all-media album. */
    public void addCaptureCount() { count++; }

    /**
     * Ignores context and gives a fixed name for the all-media album, unlike Matisse, which reads
     * that name from its string resources.
     */
    public String getDisplayName(Context context) { return isAll() ? "所有照片" : displayName; }

    public boolean isAll() { return ALBUM_ID_ALL.equals(id); }

    public boolean isEmpty() { return count == 0; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(coverUri, 0);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in.readString(), in.readParcelable(Uri.class.getClassLoader()), in.readString(), in.readLong());
        }

        @Override
        public Album[] newArray(int size) { return new Album[size]; }
    };
}
