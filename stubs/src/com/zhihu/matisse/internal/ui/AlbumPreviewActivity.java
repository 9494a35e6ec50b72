// Stand-in for Matisse's AlbumPreviewActivity: previews an album's media from the tapped one on.
package com.zhihu.matisse.internal.ui;

import android.database.Cursor;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewActivity extends BasePreviewActivity implements AlbumMediaCollection.AlbumMediaCallbacks {
    public static final String EXTRA_ALBUM = "extra_album", EXTRA_ITEM = "extra_item";
    private final AlbumMediaCollection collection = new AlbumMediaCollection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collection.onCreate(this, this);
        collection.load(getIntent().getParcelableExtra(EXTRA_ALBUM), false);
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        Item start = getIntent().getParcelableExtra(EXTRA_ITEM);
        List<Item> items = new ArrayList<>();
        while (cursor.moveToNext()) items.add(Item.valueOf(cursor));
        setItems(items, Math.max(0, items.indexOf(start)));
    }

    @Override
    public void onAlbumMediaReset() { }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        collection.onDestroy();
    }
}
