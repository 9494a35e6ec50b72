// Stand-in for Matisse's SelectedItemCollection: the picked items in order, their kind, and the rules
// for adding one (the maximum count, and no images with videos when the types are exclusive).
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection", STATE_COLLECTION_TYPE = "state_collection_type";
    public static final int COLLECTION_UNDEFINED = 0, COLLECTION_IMAGE = 1, COLLECTION_VIDEO = 2, COLLECTION_MIXED = 3;
    private final Context context;
    private LinkedHashSet<Item> items = new LinkedHashSet<>();
    private int collectionType = COLLECTION_UNDEFINED;

    public SelectedItemCollection(Context context) { this.context = context; }

    /** Restores the selection written by onSaveInstanceState or getDataWithBundle (none when null). */
    public void onCreate(Bundle bundle) {
        items = new LinkedHashSet<>();
        collectionType = COLLECTION_UNDEFINED;
        if (bundle == null) return;
        List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
        if (saved != null) items.addAll(saved);
        collectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, asList());
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    public Bundle getDataWithBundle() {
        Bundle b = new Bundle();
        onSaveInstanceState(b);
        return b;
    }

    /** Replaces the selection (null empties it). */
    public void overwrite(ArrayList<Item> newItems, int type) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        collectionType = items.isEmpty() ? COLLECTION_UNDEFINED : type;
    }

    /** Why the item can't be added, or null when it can. */
    public String isAcceptable(Item item) {
        int max = SelectionSpec.getInstance().maxSelectable;
        if (items.size() >= max) return "最多只能选择" + max + "个文件";
        if (SelectionSpec.getInstance().mediaTypeExclusive && !items.isEmpty() && typeOf(item) != collectionType) {
            return "不能同时选择图片和视频";
        }
        return null;
    }

    private static int typeOf(Item item) { return item.isImage() ? COLLECTION_IMAGE : item.isVideo() ? COLLECTION_VIDEO : COLLECTION_UNDEFINED; }

    public boolean add(Item item) {
        boolean added = items.add(item);
        if (added) {
            int t = typeOf(item);
            collectionType = collectionType == COLLECTION_UNDEFINED || collectionType == t ? t : COLLECTION_MIXED;
        }
        return added;
    }

    public boolean remove(Item item) {
        boolean removed = items.remove(item);
        if (items.isEmpty()) collectionType = COLLECTION_UNDEFINED;
        return removed;
    }

    public boolean isSelected(Item item) { return items.contains(item); }

    /** The item's 1-based place in the selection, or 0 when not selected. */
    public int checkedNumOf(Item item) { return asList().indexOf(item) + 1; }

    public int count() { return items.size(); }

    public ArrayList<Item> asList() { return new ArrayList<>(items); }

    public ArrayList<Uri> asListOfUri() {
        ArrayList<Uri> r = new ArrayList<>();
        for (Item i : items) r.add(i.getContentUri());
        return r;
    }

    public ArrayList<String> asListOfString() {
        ArrayList<String> r = new ArrayList<>();
        for (Item i : items) r.add(PathUtils.getPath(context, i.getContentUri()));
        return r;
    }
}
